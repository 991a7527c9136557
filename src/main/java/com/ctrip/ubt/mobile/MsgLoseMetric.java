/*
 * Holds process-wide counters for dropped tracking data, one each for repeated events, the
 * per-second limit and bad arguments, plus one tag map per reason. initTag fills each map with the
 * same appid and sdkver and its own reason string: maxrepeat, maxpersecond or errorarg. Calling it
 * again overwrites those three entries.
 */
package com.ctrip.ubt.mobile;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 丢失数据统计（重复打点、每秒上限、参数错误）
 */
public class MsgLoseMetric {
    public static final AtomicLong Repeat_Num = new AtomicLong(0);
    public static final AtomicLong MaxPerSec_Num = new AtomicLong(0);
    public static final AtomicLong ERRORArg_Num = new AtomicLong(0);

    public static final Map<String, String> RepeatMetricTag = new HashMap<String, String>();
    public static final Map<String, String> MaxPerSecMetricTag = new HashMap<String, String>();
    public static final Map<String, String> ErrorArgMetricTag = new HashMap<String, String>();

    public static void initTag(String appID, String sdkVersion) {
        initTag(RepeatMetricTag, appID, sdkVersion, "maxrepeat");
        initTag(MaxPerSecMetricTag, appID, sdkVersion, "maxpersecond");
        initTag(ErrorArgMetricTag, appID, sdkVersion, "errorarg");
    }

    private static void initTag(Map<String, String> tag, String appID, String sdkVersion, String reason) {
        tag.put("appid", appID);
        tag.put("sdkver", sdkVersion);
        tag.put("reason", reason);
    }
}
