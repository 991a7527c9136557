/*
 * Constants shared by the statistics code: the JSON keys of session, event, exception and header
 * fields, the two cache file names, size caps in bytes, and periods in milliseconds. DataCore uses
 * them to build, cache and reload payloads, and LogSender uses them to strip header keys and pick
 * the log type.
 */
package com.baidu.wallet.base.stastics;

public class Config {
	public static final String RES_PREFIX = "wallet_stastics_";
	public static final String HOST = "http://stat.example/";
	public static final String LOG_SEND_URL = "/mobile_stat";
	public static final boolean DEBUG = true;
	/**
	 * These are the top-level keys of the cached and sent JSON: sessions under SESSION_PART,
	 * events under EVENTS_PART, and, in crash payloads, the exception array under EXCEPTION_PART.
	 */
	public static final String EVENTS_PART = "events";
	public static final String EVENT_ID = "dim_event_id";
	public static final String EVENT_LABEL = "dim_event_label";
	public static final String EVENT_VALUE = "dim_event_value";
	public static final String EVENT_START_TIME = "dim_event_st_time";
	public static final String EVENT_DURATION = "dim_event_dur";
	public static final String EVENT_OWNER = "dim_event_owner";
	public static final String EVENT_SESSION_ID = "dim_session_id";

	/**
	 * LogSender.shouldSend removes this key, along with CUID_SEC, UA, OPERATOR and LINKED_WAY,
	 * from a payload before comparing it with the last sent data.
	 */
	public static final String DEVICE_MAC_ID = "head_mac";
	public static final String CUID_SEC = "head_cuid";

	public static final String EXCEPTION_PART = "exception";

	public static final String EXCEPTION_CONTENT = "dim_excep_cont";
	public static final String EXCEPTION_TIME = "dim_excep_time";
	public static final String EXCEPTION_FREE_MEMORY = "dim_excep_free_mem";
	public static final String EXCEPTION_TOTAL_MEMORY = "dim_excep_total_mem";
	public static final String EXCEPTION_TYPE = "dim_excep_type";
	public static final String EXCEPTION_LINE_WAY = "dim_excep_line_way";
	public static final String POST_PARAM_DATA = "payload";
	public static final String POST_PARAM_SIGN = "sign";
	public static final String TAG = "wallet_stastics";
	/**
	 * The first file holds the session and event arrays written by DataCore.saveCache, and the
	 * second holds the exception array.
	 */
	public static final String STAT_CACHE_FILE_NAME = "befe5b2c729481d3a0dea6748aaa7d98.json";
	public static final String EXCEPT_FILE_NAME = "baf6dbd265b64019b20884be93e10560.json";
	public static final String PAGE_ID = "dim_page_id";
	public static final String PAGE_NAME = "dim_page_name";
	public static final String PAGE_START_TIME = "dim_page_st_time";
	public static final String PAGE_END_TIME = "dim_page_end_time";
	public static final String PAGE_DURATION = "dim_page_dur";
	public static final String ORDER_ID = "dim_page_order_no";
	public static final String INTERNAL_ID = "dim_page_internal_no";
	public static final String EXPERIMENT_ID = "dim_page_exp_no";
	public static final String SESSTION_ID = "dim_sess_id";
	public static final String SESSTION_START_TIME = "dim_sess_st_time";
	public static final String SESSTION_PAGE_VIEW = "dim_sess_pv";
	public static final String OPERATOR = "head_operator";
	public static final String PRODUCT_ID = "head_product_id";
	public static final String UA = "head_ua";
	/**
	 * Only LOG_TYPE_CRASH selects the exception path in DataCore and LogSender; any other type
	 * string is handled as a normal log.
	 */
	public static final String LOG_TYPE_NORMAL = "normal_log";
	public static final String LOG_TYPE_CRASH = "crash_log";
	/**
	 * 200 * 1024 = 204,800 bytes. When the cache reaches this size, saveCache sends instead of
	 * writing, and the put...WithFlush methods drop any record that would push the cache past it.
	 */
	public static final int MAX_CACHE_JSON_CAPACITY = 200 * 1024;
	/**
	 * 5 * 1024 = 5,120; loadExceptionData cuts a longer exception cache down to this length before
	 * parsing.
	 */
	public static final int MAX_CACHE_JSON_CAPACIT_EXCEPTION = 5 * 1024;

	public static final String SESSION_PART = "session";
	public static final String SESSION_COUNTED = "dim_sess_ctd";
	public static final String WALLET_EXCEPTION_FILTER_STRING = "com.baidu.android.pay,com.baidu.balance,com.baidu.bankdetection,com.baidu.fastpay,com.baidu.home,com.baidu.paysdk,com.baidu.personal,com.baidu.scancode,com.baidu.transfer,com.baidu.wallet";
	/**
	 * 7 * 24 * 3600 * 1000 = 604,800,000 ms (seven days), which fits in an int before widening to
	 * long. Records older than this are skipped when the caches are loaded.
	 */
	public static final long MAX_LOG_DATA_EXSIT_TIME = 7 * 24 * 3600 * 1000;
	public static final String LINKED_WAY = "head_linked_way";
	public static final boolean CACHE_EXT = true;
	public static final boolean OFFDUPLICATESENDLOG = false;
	public static final int SESSION_PERIOD = 30000;
	public static final int SENDING_LOG_TIMER_PERIOD = 30000;

}
