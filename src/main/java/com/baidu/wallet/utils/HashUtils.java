/*
 * Returns the MD5 digest of a string's UTF-8 bytes as hex; null input or any digest error gives an
 * empty string.
 */
package com.baidu.wallet.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要（小写十六进制）
 */
public final class HashUtils {
    public static String hash(String src) {
        if (src == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and formatting with %02x gives two digits per byte, so the 16
                // digest bytes become 32 characters; byte -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
