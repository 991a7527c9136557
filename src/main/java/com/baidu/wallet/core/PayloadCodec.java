/*
 * Converts statistics payloads to and from single-line Base64, as bytes or as a String, with no
 * line breaks in the output.
 */
package com.baidu.wallet.core;

import android.util.Base64;

/**
 * 统计数据的存储/上传编码（Base64）
 */
public final class PayloadCodec {
    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }

    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
