/*
 * Encode and Decode run the same XOR pass, so Decode(Encode(x)) gives x back; output length equals
 * input length and null yields null.
 */
package ctrip.foundation.util;

import android.content.Context;

/**
 * 报文/存储用的可逆编码(两端都用): 每个字节与按位置变化的掩码异或, Encode 与 Decode 互逆
 */
public class EncodeUtil {

    private static boolean debug = false;

    public static void setInfo(boolean isDebug, Context context) {
        debug = isDebug;
    }

    public static byte[] Encode(byte[] data) {
        return xor(data);
    }

    public static byte[] Decode(byte[] data) {
        return xor(data);
    }

    private static byte[] xor(byte[] data) {
        if (data == null) {
            return null;
        }
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // The cast keeps only the mask's low byte: at i = 40 the mask is 0x5A + 280 = 370,
            // which becomes 0x72.
            out[i] = (byte) (data[i] ^ (0x5A + i * 7));
        }
        return out;
    }
}
