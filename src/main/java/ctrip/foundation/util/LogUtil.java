/*
 * Debug and verbose output reaches Logcat only when the app is debuggable, while error output is
 * always written. Trace, metric and monitor events are forwarded by reflection to the
 * UBTMobileAgent singleton, and any failure there is reported through d, so it is silent in
 * non-debuggable builds.
 */
package ctrip.foundation.util;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import ctrip.foundation.FoundationContextHolder;

/**
 * 日志工具; 埋点(trace/metric/monitor) 经反射交给 UBT, 同 CommLogUtil
 */
public class LogUtil {

    private static final String TAG = "CtripLog";

    /** 调试日志开关: 应用是可调试版本(debuggable) 时打开 */
    public static boolean xlgEnabled() {
        Context context = FoundationContextHolder.context;
        // Evaluated on every call; until FoundationContextHolder.context is set, d and v drop
        // everything.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // Null messages are skipped rather than passed to Log.
        if (xlgEnabled() && msg != null) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, Throwable e) {
        if (xlgEnabled()) {
            Log.d(tag, "", e);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (msg != null) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, "", e);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (xlgEnabled() && msg != null) {
            Log.v(tag, msg);
        }
    }

    public static void logTrace(String key, Map<String, ?> value) {
        // The map is passed as an Object without conversion, unlike metrics and monitors, whose
        // tag values are turned into strings first.
        callUBT("trace", new Class[]{String.class, Object.class}, key, value);
    }

    public static void logMetrics(String name, Number value, Map<String, ?> tags) {
        callUBT("sendMetric", new Class[]{String.class, Number.class, Map.class}, name, value, toStringMap(tags));
    }

    public static void logMonitor(String name, Number value, Map<String, ?> tags) {
        callUBT("trackMonitor", new Class[]{String.class, Number.class, Map.class}, name, value, toStringMap(tags));
    }

    private static Map<String, String> toStringMap(Map<String, ?> map) {
        Map<String, String> result = new HashMap<String, String>();
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                // Each value goes through String.valueOf, so a null value becomes the text "null";
                // a null map gives an empty map.
                result.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return result;
    }

    private static void callUBT(String methodName, Class<?>[] types, Object... args) {
        try {
            // The class is looked up on every call, and getMethod needs the exact parameter types
            // given, e.g. (String, Number, Map) for sendMetric.
            Class<?> agent = Class.forName("com.ctrip.ubt.mobile.UBTMobileAgent");
            // getInstance is static, so invoke gets a null receiver.
            Object instance = agent.getMethod("getInstance").invoke(null);
            Method method = agent.getMethod(methodName, types);
            method.invoke(instance, args);
        } catch (Throwable e) {
            // Catching Throwable covers an absent class, a missing method and exceptions thrown
            // inside the target, which arrive wrapped in InvocationTargetException.
            d(TAG, "UBT " + methodName + " failed: " + e);
        }
    }
}
