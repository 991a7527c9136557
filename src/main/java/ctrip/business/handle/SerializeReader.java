/*
 * Reads fields back from a byte array in the layout SerializeWriter produces, moving one cursor,
 * position, forward through data. Every read goes through readBytes, which stops at the end of the
 * array, so a field read past the end comes back as 0 or an empty string. Nothing in the bytes
 * marks where one field ends, so callers must read fields in the same order and with the same
 * widths used when writing.
 */
package ctrip.business.handle;

import java.io.UnsupportedEncodingException;

/**
 * 按 SerializeWriter 的格式读字段; 读到末尾之后的字段为 0 / ""
 */
public class SerializeReader {

    private byte[] data;
    private int position = 0;
    private String charsetName;

    public SerializeReader(byte[] data, String charsetName) {
        // A null array is treated as empty, so every later read returns 0 or "" instead of
        // failing.
        this.data = data == null ? new byte[0] : data;
        this.charsetName = charsetName;
    }

    private byte[] readBytes(int length) {
        // Clamps to the bytes left: with 10 bytes and position 8, a request for 4 copies 2, and a
        // negative length copies none.
        int n = Math.max(0, Math.min(length, data.length - position));
        byte[] bytes = new byte[n];
        System.arraycopy(data, position, bytes, 0, n);
        position += n;
        return bytes;
    }

    public long readLong(int width) {
        // Decoded with the platform default charset and trimmed, so an all-space or empty field
        // reads as 0, while any other non-digit text makes parseLong throw NumberFormatException.
        String text = new String(readBytes(width)).trim();
        return text.length() == 0 ? 0 : Long.parseLong(text);
    }

    public int readInt(int width) {
        return (int) readLong(width);
    }

    /** length 个字节的文本, 去掉补位的空格 */
    public String readString(int length) {
        try {
            String text = new String(readBytes(length), charsetName);
            int end = text.length();
            // Only trailing padding is removed, so a value that itself ended in spaces loses them.
            while (end > 0 && text.charAt(end - 1) == ' ') {
                end--;
            }
            return text.substring(0, end);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String readDynamicString(int lengthWidth) {
        try {
            // The length prefix is read first and then decides how many bytes the text takes; an
            // empty prefix reads as 0 and gives "".
            return new String(readBytes(readInt(lengthWidth)), charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public int readInt4() {
        byte[] b = readBytes(4);
        int value = 0;
        for (byte x : b) {
            // Big-endian, matching writeInt4; with only two bytes 0x01 0x02 left, the result is
            // 258.
            value = (value << 8) | (x & 0xff);
        }
        return value;
    }

    public boolean hasMore() {
        return position < data.length;
    }
}
