/*
 * Holds share-related constants: download and redirect URLs, the names of keys for messaging and
 * microblog app credentials, a thumbnail size and an API-level threshold. Five credential fields
 * are non-final statics that start as empty strings, so they hold no usable value until some code
 * assigns them at runtime; every other member is a compile-time constant.
 */
package ctrip.business.share.util;

public class CTConstantValue {
    public static final String CTRIP_STD_URL = "http://download.vendor.example/client/android/app_std.apk";
    public static final String CTRIP_TIE_YOU_URL = "http://a.trains.example";
    public static final String CTRIP_TRAVEL_URL = "http://i1.reviews.example/download/reviews-m_5_7.apk";
    public static final String CTRIP_VERYZHUN_URL = "http://cdn.flights.example/Download/flights_app.apk ";
    public static final String CTRIP_WIRELESS_STD_URL = "http://m.vendor.example/m/c350";
    public static final String CTRIP_WIRELESS_STD_URL_WEIBO = "http://m.vendor.example/m/c366 ";
    /**
     * Each KEY_ constant's value is the same text as its own name.
     */
    public static final String KEY_QQ_APP_ID = "KEY_QQ_APP_ID";
    public static final String KEY_QQ_APP_KEY = "KEY_QQ_APP_KEY";
    public static final String KEY_WX_APP_ID = "KEY_WX_APP_ID";
    public static final String KEY_XLWB_CONSUMER_KEY = "KEY_XLWB_CONSUMER_KEY";
    public static final String KEY_XLWB_CONSUMER_SECRET = "KEY_XLWB_CONSUMER_SECRET";
    public static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";
    public static final String REDIRECTURL = "http://m.vendor.example";
    public static final int THUMB_SIZE = 100;
    public static final int WEIBO_MULTIPLE_MESSAGE_MINI_API_LEVEL = 10351;
    public static String WX_APP_ID = "";
    public static String QQ_APP_ID = "";
    public static String QQ_APP_KEY = "";
    public static String XLWB_CONSUMER_KEY = "";
    public static String XLWB_CONSUMER_SECRET = "";
}
