/*
 * Holds the string keys under which the hotel module records its filter choices (price, keyword,
 * location, brand) and its search inputs (room count, check-in date, nights, city).
 */
package ctrip.viewcache.util;

public class SaveRecordKeyOfHotel {
    //酒店筛选价格
    public static String FILTER_PRICE = "hotel_filter_price";
    /**
     * The price filter keys all share the hotel_filter_price prefix, with the ENUM keys adding
     * price, star and null suffixes.
     */
    public static String FILTER_PRICE_BOOL = "hotel_filter_price_bool";
    public static String FILTER_PRICE_ENUM = "hotel_filter_price_enum";
    public static String FILTER_PRICE_ENUM_PRICE = "hotel_filter_price_enum_price";
    public static String FILTER_PRICE_ENUM_STAR = "hotel_filter_price_enum_star";
    public static String FILTER_PRICE_ENUM_NULL = "hotel_filter_price_enum_null";
    //酒店关键字搜索记录
    public static String FILTER_KEYWORD = "hotel_filter_keyword";
    public static String FILTER_KEYWORD_TAG = "hotel_filter_keyword_tag";
    //位置筛选记录
    public static String FILTER_LOCATION_TAG = "hotel_filter_location_TAG";
    /**
     * The location keys share the hotel_filter_location prefix and differ only in suffix.
     */
    public static String FILTER_LOCATION_ENUM_METROSTATION = "hotel_filter_location_station";
    public static String FILTER_LOCATION_ENUM_LINE = "hotel_filter_location_line";
    //酒店筛选城区记录
    public static String FILTER_LOCATION_ENUM_CANTON = "hotel_filter_location_canton";
    //酒店筛选港口记录
    public static String FILTER_LOCATION_ENUM_PORT = "hotel_filter_price_location_port";
    //酒店筛选商圈记录
    public static String FILTER_LOCATION_ENUM_COMMECIAL = "hotel_filter_location_commecial";
    //酒店筛选——我的位置
    public static String LOCATION_KEY = "hotel_location_key";
    public static String BRAND_KEY = "hotel_brand_key";
    //酒店关键字搜索
    public static String KEYWORD_KEY = "hotel_keyword_key";

    //酒店查询相关
    public static String ROOM_COUNT="hotel_room_count";
    /**
     * Unlike the other keys, these three values are upper-case and have no hotel_ prefix.
     */
    public static String CHECKIN_DATE="CHECKIN_DATE";
    public static String NIGHT_COUNT = "NIGHT_COUNT";
    public static String CITY_MODEL_NAME = "CITY_MODEL_NAME";
}
