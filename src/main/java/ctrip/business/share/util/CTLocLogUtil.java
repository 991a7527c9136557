/*
 * Writes debug messages through LogUtil only while a shared static flag is on, and forwards
 * metrics and traces to a tracking agent reached purely through reflection. Both forwarding
 * methods fetch the agent's singleton on every call and then invoke the target method. Any
 * failure, including the agent class being absent, is printed and logged through i rather than
 * thrown, so callers continue normally. Logging starts off until setLogEnable(true) is called.
 */
package ctrip.business.share.util;

import ctrip.foundation.util.LogUtil;

import java.util.Map;

public class CTLocLogUtil {
    private static boolean logEnabled = false;
    public static final String TAG = "CTLocLogUtil";

    public static void i(String msg) {
        if (logEnabled) {
            LogUtil.d(TAG, msg);
        }
    }

    // The tracking agent is looked up by reflection so it stays optional at runtime.
    public static void logMetrics(String name, Number value, Map<String, String> tags) {
        Class clzz;
        try {
            i("logMetrics name:" + name);
            clzz = Class.forName("com.ctrip.ubt.mobile.UBTMobileAgent");
            // getInstance is static, so the receiver passed to invoke is ignored.
            Object agent = clzz.getMethod("getInstance", new Class[0]).invoke(clzz, new Object[0]);
            clzz.getMethod("sendMetric", new Class[]{String.class, Number.class, Map.class}).invoke(agent, new Object[]{name, value, tags});
        } catch (Exception e) {
            e.printStackTrace();
            i("logMetrics exception:" + e.getMessage());
        }
    }

    public static void logTrace(String traceName, Object map) {
        Class clzz;
        i("logTrace trace:" + traceName);
        try {
            clzz = Class.forName("com.ctrip.ubt.mobile.UBTMobileAgent");
            Object agent = clzz.getMethod("getInstance", new Class[0]).invoke(clzz, new Object[0]);
            clzz.getMethod("trace", new Class[]{String.class, Object.class}).invoke(agent, new Object[]{traceName, map});
        } catch (Exception e) {
            e.printStackTrace();
            i("logTrace exception:" + e.getMessage());
        }
    }

    public static void setLogEnable(boolean enable) {
        logEnabled = enable;
    }
}
