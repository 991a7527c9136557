/*
 * Treats both null and a zero-length string as empty. Whitespace counts as content.
 */
package ctrip.android.bundle.util;

/**
 * bundle框架用的字符串工具
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
