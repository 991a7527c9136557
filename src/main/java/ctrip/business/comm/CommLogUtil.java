/*
 * Debug logging and metric-reporting helpers for the communication layer. writeCommLog builds the
 * request, response and exception records of a task and prints them through d. All of this is
 * skipped in the production environment, as decided by isProduct. The trace, metric and monitor
 * helpers reach a UBT agent class only by reflection, so there is no compile-time dependency on
 * it. When the class or method is absent, the exception is printed and nothing is sent.
 */
package ctrip.business.comm;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CommLogUtil {
    /**
     * In production the whole body is skipped, so the records are never built; a null record
     * prints as {}.
     */
    public static void writeCommLog(Task mTask) {
        if (!isProduct()) {
            CommLogModel commDataLogRequest = null;
            CommLogModel commDataLogResponse = null;
            CommExpLogModel commExpLogRequest = null;
            commDataLogRequest = CommLogModel.buildCommDataLogRequest(mTask, mTask.getRequestDataBean());
            d("comm_log", "requestLog: " + (null == commDataLogRequest ? "{}" : commDataLogRequest.getJSONObject().toString()));
            commDataLogResponse = CommLogModel.buildCommDataLogResponse(mTask, mTask.getResponseDataBean());
            d("comm_log", "responseLog: " + (null == commDataLogResponse ? "{}" : commDataLogResponse.getJSONObject().toString()));
            // The exception record is printed through its toString, while the two data records are
            // printed as JSON.
            commExpLogRequest = CommExpLogModel.buildCommExpLog(mTask);
            d("comm_log", "commExpLog: " + (null == commExpLogRequest ? "{}" : commExpLogRequest.toString()));
    }
    }

    /**
     * Each call looks up the class and its methods again by name. getInstance is static, so the
     * receiver passed to invoke is ignored, and the returned instance then receives
     * trace(actionId, value).
     */
    public static void logTrace(String actionId, Object value) {
        try {
            Class UBTMobileAgent = Class
                    .forName("com.ctrip.ubt.mobile.UBTMobileAgent");
            Method getInstanceMethod = UBTMobileAgent
                    .getMethod("getInstance");
            Object instance = getInstanceMethod.invoke(UBTMobileAgent);
            Method sendMetricMethod = UBTMobileAgent.getMethod("trace",
                    String.class, Object.class);
            sendMetricMethod.invoke(instance, actionId, value);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Follows the same reflective path as logTrace but calls sendMetric(String, Number, Map), so
     * tags may be any Map implementation.
     */
    public static void logMetrics(String metricsName, Number var,
                                  Map<String, String> tags) {
        try {
            Class UBTMobileAgent = Class
                    .forName("com.ctrip.ubt.mobile.UBTMobileAgent");
            Method getInstanceMethod = UBTMobileAgent
                    .getMethod("getInstance");
            Object instance = getInstanceMethod.invoke(UBTMobileAgent);
            Method sendMetricMethod = UBTMobileAgent.getMethod("sendMetric",
                    String.class, Number.class, Map.class);
            sendMetricMethod.invoke(instance, metricsName, var, tags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * trackMonitor is looked up with a Map parameter, which the HashMap argument satisfies.
     */
    public static void logMonitor(String monitorName, Number var,
                                  HashMap<String, String> tags) {
        try {
            Class UBTMobileAgent = Class
                    .forName("com.ctrip.ubt.mobile.UBTMobileAgent");
            Method getInstanceMethod = UBTMobileAgent
                    .getMethod("getInstance");
            Object instance = getInstanceMethod.invoke(UBTMobileAgent);
            Method sendMetricMethod = UBTMobileAgent.getMethod("trackMonitor",
                    String.class, Number.class, Map.class);
            sendMetricMethod.invoke(instance, monitorName, var, tags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes to Log.d only outside production; e below is gated the same way.
     */
    public static void d(String tag, String message) {
        if (!isProduct())
            Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        if (!isProduct())
            Log.e(tag, message);
    }

    /**
     * Reads the environment type through the CommConfig singleton on every call, so a change of
     * environment applies to the next log call.
     */
    public static boolean isProduct() {
        return (CommConfig.getInstance().getCommConfigSource().getCurrentEnvType()
                == CommConfig.EnvTypeEnum.ENV_TYPE_PRODUCT);
    }

}
