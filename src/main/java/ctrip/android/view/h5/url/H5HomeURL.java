package ctrip.android.view.h5.url;

import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页入口(用车、旅游、商户)对应的离线包页面URL
 */
public class H5HomeURL {

    /** 旅游类页面: 模块名 + 页面 */
    public enum eH5TravelURLType {
        H5TravelURLType_Ticket_FromHome("ticket", "index.html"),
        H5TravelURLType_Vacation_FromHome("tour", "index.html"),
        H5TravelURLType_Deals_FromHome("deals", "index.html");

        public final String moduleName;
        public final String page;

        eH5TravelURLType(String moduleName, String page) {
            this.moduleName = moduleName;
            this.page = page;
        }
    }

    /** 用车产品(模块名) */
    public enum eH5CarType {
        ;
        public String moduleName;
    }

    /** 用车页面 */
    public enum eH5CarURLType {
        ;
        public String page;
    }

    /** 商户页面: 模块名 + 页面 */
    public enum eH5MerchantURLType {
        ;
        public String moduleName;
        public String page;
    }

    /**
     * Returns null when either part is missing; otherwise the module folder URL plus the page,
     * with parameters appended.
     */
    public static String makeUseCarUrl(eH5CarType carType, eH5CarURLType urlType, HashMap<String, Object> additional) {
        if (carType == null || urlType == null) {
            return null;
        }
        return appendParams(H5URL.getHybridModuleURL(carType.moduleName) + urlType.page, additional);
    }

    public static String makeTravelUrl(eH5TravelURLType urlType, HashMap<String, Object> additional) {
        if (urlType == null) {
            return null;
        }
        return appendParams(H5URL.getHybridModuleURL(urlType.moduleName) + urlType.page, additional);
    }

    public static String makeMerchantUrl(eH5MerchantURLType urlType) {
        if (urlType == null) {
            return null;
        }
        // Merchant URLs take no extra parameters.
        return H5URL.getHybridModuleURL(urlType.moduleName) + urlType.page;
    }

    /** 附加参数拼成查询串 */
    private static String appendParams(String url, HashMap<String, Object> additional) {
        if (additional == null || additional.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        // Picks "&" when the URL already has a query, so "a.html?x=1" becomes "a.html?x=1&k=v".
        builder.append(url.contains("?") ? "&" : "?");
        // HashMap iteration order is unspecified, so the parameter order in the result can vary.
        for (Map.Entry<String, Object> entry : additional.entrySet()) {
            // Entries with an empty key or a null value are skipped.
            if (!StringUtil.emptyOrNull(entry.getKey()) && entry.getValue() != null) {
                builder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
        }
        // Drops the final character, which is either the trailing "&" after the last pair or the
        // lone "?" or "&" when every entry was skipped, so the URL is then returned unchanged.
        builder.setLength(builder.length() - 1);
        return builder.toString();
    }
}
