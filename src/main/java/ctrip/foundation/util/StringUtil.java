/*
 * Null-tolerant string checks, parsers with -1 fallbacks, URL tests on the parsed path or host,
 * and small formatters. Where a check has two flavours the difference matters: emptyOrNull trims
 * and isEmpty does not, so "  " counts as empty only for the first.
 */
package ctrip.foundation.util;

import java.security.MessageDigest;

import android.net.Uri;

/**
 * 字符串工具
 */
public class StringUtil {

    /** null 或 空串(去空格后) */
    public static boolean emptyOrNull(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isNotBlank(String str) {
        return !emptyOrNull(str);
    }

    /** 转换失败返回 -1 */
    public static int toInt(String str) {
        try {
            // trim allows surrounding spaces, and a null string throws inside the try, so null,
            // bad text and a real "-1" all return -1.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    public static long toLong(String str) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    public static double toDouble(String str) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /** 全角字符(非 ASCII)按 2 计 */
    public static int getSBCCaseLength(String str) {
        if (str == null) {
            return 0;
        }
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            // Counts by UTF-16 char: "a中" gives 1 + 2 = 3, and a character outside the BMP counts
            // 4 because both of its surrogates are at least 128.
            len += str.charAt(i) < 128 ? 1 : 2;
        }
        return len;
    }

    /** yyyyMMdd 是否是合法日期 */
    public static boolean isDateRight(String date) {
        // isNumString limits input to eight ASCII digits before parsing; with lenient off, day 30
        // of the second month is rejected rather than rolled into the next month.
        if (date == null || date.length() != 8 || isNumString(date) != 1) {
            return false;
        }
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            format.parse(date);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** 1: 全是数字; 0: 否 */
    public static int isNumString(String str) {
        if (isEmpty(str)) {
            return 0;
        }
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) < '0' || str.charAt(i) > '9') {
                return 0;
            }
        }
        return 1;
    }

    public static boolean isIntegerString(String str) {
        if (isEmpty(str)) {
            return false;
        }
        try {
            // Unlike isNumString, this accepts a leading sign, rejects values beyond int range
            // such as ten nines, and does not trim.
            Integer.parseInt(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** txt,apk,ipa,exe 文件下载地址 */
    public static boolean isFileForUrl(String url) {
        if (emptyOrNull(url)) {
            return false;
        }
        // Only the path is tested, so a query does not hide the suffix: "/a.APK?v=1" has path
        // "/a.APK", which matches after lowercasing.
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        path = path.toLowerCase();
        return path.endsWith(".txt") || path.endsWith(".apk") || path.endsWith(".ipa") || path.endsWith(".exe");
    }

    /** 本应用自己的网址(应用的域名, 或本机上的服务) */
    public static boolean isCtripURL(String url) {
        if (emptyOrNull(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        // Matches hosts ending in ".example" and the loopback address; a bare host "example" has
        // no leading dot and fails.
        return host.endsWith(".example") || host.equals("127.0.0.1");
    }

    public static String getMD5(byte[] source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes in 0..255, so every byte prints as
                // exactly two lowercase hex digits, 32 in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** yyyyMMdd; month 从 1 开始 */
    public static String formatDateString(int year, int month, int day) {
        // Zero padding: (900, 3, 5) gives "09000305".
        return String.format("%04d%02d%02d", year, month, day);
    }

    public static String escapeSql(String str) {
        if (str == null) {
            return "";
        }
        // Doubles single quotes for SQL literals, so it's becomes it''s; null gives an empty
        // string.
        return str.replace("'", "''");
    }
}
