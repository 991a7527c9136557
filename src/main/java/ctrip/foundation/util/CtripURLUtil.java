package ctrip.foundation.util;

import java.util.HashMap;

import android.net.Uri;

public class CtripURLUtil {

    /** URL 的查询参数 */
    public static HashMap<String, String> getValueMap(Uri uri) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (uri == null || uri.isOpaque()) {
            return map;
        }
        for (String name : uri.getQueryParameterNames()) {
            map.put(name, uri.getQueryParameter(name));
        }
        return map;
    }

    /** 线上(http/https)地址, 而非本地包 */
    public static boolean isOnlineHTTPURL(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** 给页面地址加上来自 App 的标记 from_native_page=1 */
    public static String addFromFlagForURL(String url) {
        if (url == null || url.contains("from_native_page=")) {
            return url;
        }
        int hash = url.indexOf('#');
        String main = hash >= 0 ? url.substring(0, hash) : url;
        String fragment = hash >= 0 ? url.substring(hash) : "";
        return main + (main.contains("?") ? "&" : "?") + "from_native_page=1" + fragment;
    }
}
