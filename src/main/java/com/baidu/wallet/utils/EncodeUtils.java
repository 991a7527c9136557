/*
 * Base64-encodes a string's UTF-8 bytes on one line; null input or an encoding failure returns "".
 * For example "ab" becomes "YWI=".
 */
package com.baidu.wallet.utils;

import android.util.Base64;

/**
 * 请求参数编码（Base64）
 */
public final class EncodeUtils {
    public static String encode(String src) {
        if (src == null) {
            return "";
        }
        try {
            return Base64.encodeToString(src.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
