/*
 * Builds a message in memory by appending fields to a ByteArrayOutputStream, and toByteArr returns
 * everything written so far. Fixed-width numbers are zero-padded decimal ASCII, fixed-width text
 * is encoded with charsetName and padded with spaces or cut to the width, and dynamic text is
 * written as its byte count followed by its bytes.
 */
package ctrip.business.handle;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 按报文格式写字段: 定长数字右对齐补 0, 定长文本左对齐补空格(超长截断), 宽度按字节计
 */
public class SerializeWriter {

    private ByteArrayOutputStream out;
    private String charsetName;

    public SerializeWriter(int capacity, String charsetName) {
        this.out = new ByteArrayOutputStream(capacity);
        this.charsetName = charsetName;
    }

    public void writeInt(int value, int width) throws UnsupportedEncodingException {
        writeLong(value, width);
    }

    public void writeLong(long value, int width) throws UnsupportedEncodingException {
        // writeLong(7, 4) gives "0007"; 12345 at width 4 is too long and keeps its last digits,
        // "2345".
        String text = String.format("%0" + width + "d", value);
        if (text.length() > width) {
            text = text.substring(text.length() - width);
        }
        out.write(text.getBytes("ASCII"), 0, width);
    }

    public void writeString(String value, int width) throws UnsupportedEncodingException {
        byte[] bytes = (value == null ? "" : value).getBytes(charsetName);
        // Width counts encoded bytes, not characters.
        int n = Math.min(bytes.length, width);
        out.write(bytes, 0, n);
        for (int i = n; i < width; i++) {
            out.write(' ');
        }
    }

    /** 变长文本: lengthWidth 位的字节数 + 内容 */
    public void writeDynamicString(String value, int lengthWidth) throws UnsupportedEncodingException {
        byte[] bytes = (value == null ? "" : value).getBytes(charsetName);
        // The prefix is the encoded byte count, not the character count, which is what
        // readDynamicString reads back.
        writeInt(bytes.length, lengthWidth);
        out.write(bytes, 0, bytes.length);
    }

    public void writeInt4(int value) {
        // ByteArrayOutputStream.write keeps only the low 8 bits, so these four calls emit the
        // value big-endian.
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    public byte[] toByteArr() {
        return out.toByteArray();
    }
}
