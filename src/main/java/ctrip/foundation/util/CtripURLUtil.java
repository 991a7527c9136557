/*
 * Reads query parameters of a URL into a map, tells http and https addresses apart, and appends a
 * from_native_page flag to page URLs.
 */
package ctrip.foundation.util;

import java.util.HashMap;

import android.net.Uri;

public class CtripURLUtil {

    /** URL 问号后的参数 (name=value, & 分隔); 也取 # 之后的, 如 ctrip://wireless/h5?page=index.html#list&path=car */
    public static HashMap<String, String> getValueMap(Uri uri) {
        // A null uri or a URL without ? gives an empty map. Everything after the first ? is split
        // on &, so in the documented example page maps to index.html#list and path maps to car.
        HashMap<String, String> map = new HashMap<String, String>();
        String url = uri == null ? "" : uri.toString();
        int question = url.indexOf('?');
        if (question < 0) {
            return map;
        }
        for (String pair : url.substring(question + 1).split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without = or with an empty name are skipped, a repeated name keeps its last
            // value, and names and values are URL-decoded.
            if (eq > 0) {
                map.put(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    /** 线上(http/https)地址, 而非本地包 */
    public static boolean isOnlineHTTPURL(String url) {
        if (url == null) {
            return false;
        }
        // Leading spaces and letter case are ignored.
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** 给页面地址加上来自 App 的标记 from_native_page=1 */
    public static String addFromFlagForURL(String url) {
        if (url == null || url.contains("from_native_page=")) {
            return url;
        }
        // The flag goes before any fragment: a.html#x becomes a.html?from_native_page=1#x, while
        // a.html?k=v gets &from_native_page=1 appended.
        int hash = url.indexOf('#');
        String main = hash >= 0 ? url.substring(0, hash) : url;
        String fragment = hash >= 0 ? url.substring(hash) : "";
        return main + (main.contains("?") ? "&" : "?") + "from_native_page=1" + fragment;
    }
}
