/*
 * Declares the tracking operations an agent offers: setup through init, events, metrics and
 * monitors, key-value traces, page views with attributes, delta metrics, app and screen lifecycle
 * callbacks, and hooks for hybrid pages and JavaScript logs. The overloads that take a short
 * priority accept the same arguments plus an explicit priority.
 */
package com.ctrip.ubt.mobile;

import android.content.Context;

import java.util.Map;

/**
 * UBT 打点接口
 */
public interface UBTAgent {
    void init(Context context, String appID, String cid, boolean runInMainProcess, Environment env);

    void sendEvent(String actionType, String target, String category, Map<String, Object> extras);

    void sendMetric(String name, Number value, Map<String, String> tag);

    void sendMetric(String name, Number value, Map<String, String> tag, short priority);

    void trackMonitor(String name, Number value, Map<String, String> tags);

    void trace(String key, Object value);

    void trace(String key, Object value, short priority);

    void setGlobalVars(Map<String, Object> map);

    int startPageView(String pageId);

    int startPageView(String pageId, Map<String, Object> attributes);

    void appendCurrentPVAttributes(Map<String, Object> attributes);

    void initDeltaMetric(String metricName, double initValue);

    void sendDeltaMetric(String metricName, double curValue, Map<String, String> tag);

    void appTerminated();

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onDestory();

    String startHybridPage(String pageId);

    boolean trackJSLog(String actionType, Map traceLog);
}
