/*
 * Keeps the last value for each metric name and returns the change since that value. The first
 * call for a name returns 0; calls with 10 and then 12.5 return 0 and then 2.5. Synchronized
 * because the map is shared across callers.
 */
package com.ctrip.ubt.mobile.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 差值指标：记录上一次的值，返回与其的差
 */
public class DeltaMetricModel {
    private static final Map<String, Double> lastValues = new HashMap<String, Double>();

    public static synchronized double initOrUpdateDeltaMetric(String metricName, double value) {
        Double last = lastValues.put(metricName, value);
        return last == null ? 0 : value - last;
    }
}
