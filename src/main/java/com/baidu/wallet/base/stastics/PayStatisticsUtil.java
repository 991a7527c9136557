/*
 * Static entry points for recording statistics. Each event and page method checks its arguments,
 * turns a null label into an empty string, and calls StatService inside a try that prints and
 * swallows exceptions. initMTJForOnce passes the app UA to StatService once per process. The
 * remaining helpers store order ids through BasicStoreTools and format strings for event values.
 */
package com.baidu.wallet.base.stastics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;

import com.baidu.wallet.utils.CommonUtils;

public final class PayStatisticsUtil {
	/**
	 * The flag is set before the call, so a failing setAppUa is not retried.
	 */
	private static boolean mtjInitialized = false;
	public static boolean fromGroup = false;

	private PayStatisticsUtil() {

	}

	public static void initMTJForOnce(Context context) {
		try {
			if (null != context && !mtjInitialized) {
				mtjInitialized = true;
				StatService.setAppUa(context,
						CommonUtils.getAppUa(context));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void onEventStart(Context context, String eventId, String label) {
		if (null == context)
			return;
		if(TextUtils.isEmpty(eventId)){
			return;
		}
		try {
			// Events without a context or id are dropped silently.
			StatService.onEventStart(context, eventId, label == null ? ""
					: label);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * duration is passed to StatService unchanged, as a string.
	 */
	public static void onEventEnd(Context context, String eventId, String label, String duration) {
		if (null == context) {
			return;
		}
		if(TextUtils.isEmpty(eventId)){
			return;
		}
		try {
			StatService.onEventEnd(context, eventId, label == null ? ""
					: label, duration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onEvent(Context context, String eventId) {
		onEvent(context, eventId, "");
	}

	public static void onEvent(Context context, String eventId, String label) {
		if (null == context) {
			return;
		}
		if(TextUtils.isEmpty(eventId)){
			return;
		}
		try {
			StatService.onEvent(context, eventId, label == null ? "" : label);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onEvent(Context context, String eventId, String label, String flag) {
		if (null == context) {
			return;
		}
		if(TextUtils.isEmpty(eventId)){
			return;
		}
		try {
			StatService.onEvent(context, eventId, label == null ? "" : label,
					flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This overload has no context or id check, and label is passed as is. v must be non-null and
	 * hold only Strings; iteration is outside the try, so a violation throws to the caller. The
	 * collection ["a", "b"] gives the value string ["a","b"].
	 */
	public static void onEvent(Context context, String eventId, String label, Collection v) {
		JSONArray values = new JSONArray();
		Iterator it = v.iterator();
		while (it.hasNext()) {
			values.put((String) it.next());
		}
		try {
			StatService.onEvent(context, eventId, label, values.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onPageStart(Context context, String pageName) {
		if (null == context)
			return;
		try {
			StatService.onPageStart(context, pageName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onPageEnd(Context context, String pageName) {
		if (null == context)
			return;
		try {
			StatService.onPageEnd(context, pageName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * sym is a regular expression, and split drops trailing empty strings, so sym "," with "a,b,"
	 * gives ["a","b"]. A null or empty argument gives an empty string.
	 */
	public static String transToJsonArrayString(String sym, String str) {
		String jsonString = "";
		if (str != null && str.length() > 0 && sym != null && sym.length() > 0) {
			String[] arr = str.split(sym);
			if (arr != null && arr.length > 0) {
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < arr.length; i++) {
					jsonArray.put(arr[i]);
				}
				jsonString = jsonArray.toString();
			}
		}
		return jsonString;
	}

	public static void setIterOrder(Context context, String orderStr) {
		BasicStoreTools.getInstance().setInternalID(context, orderStr);

	}

	public static void setExtOrder(Context context, String orderStr) {
		BasicStoreTools.getInstance().setOrderID(context, orderStr);
	}

	/**
	 * Each parameter is followed by "_", with null or empty ones left blank, and the time is
	 * appended last. ("a", null, "b") gives "a__b_" followed by yyyyMMddHHmmss; a null array gives
	 * an empty string.
	 */
	public static final String getGroupStr(String... params) {
		String result = "";
		if (null != params) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < params.length; i++) {
				if (!TextUtils.isEmpty(params[i])) {
					sb.append(params[i]);
				} else {
					sb.append("");
				}
				sb.append("_");
			}
			sb.append(getTime());
			result = sb.toString();
		}
		return result;

	}

	/**
	 * Creates a new SimpleDateFormat on each call, since instances are not thread-safe; the time
	 * is in the device's default zone.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getTime() {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		return format.format(date);
	}
}
