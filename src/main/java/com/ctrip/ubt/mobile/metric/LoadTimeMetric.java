/*
 * Sends one metric whose value is the time from process start to this call. It is tagged with
 * whether a previous action time was known.
 */
package com.ctrip.ubt.mobile.metric;

import android.content.Context;
import android.os.Process;
import android.os.SystemClock;

import com.ctrip.ubt.mobile.UBTMobileAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动耗时：进程启动到 UBT 初始化完成；以及距上次活动的间隔
 */
public class LoadTimeMetric {
    private static final LoadTimeMetric instance = new LoadTimeMetric();

    public static LoadTimeMetric getInstance() {
        return instance;
    }

    public void init(Context context, long lastActionTime) {
        // Both clocks use elapsed realtime, so deep-sleep time counts and wall-clock changes do
        // not.
        long loadTime = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
        Map<String, String> tag = new HashMap<String, String>();
        // Zero means no previous action, giving coldstart 1 and no interval. For example, a last
        // action 30000 ms ago gives interval 30000.
        tag.put("coldstart", lastActionTime == 0 ? "1" : "0");
        if (lastActionTime > 0) {
            tag.put("interval", String.valueOf(System.currentTimeMillis() - lastActionTime));
        }
        UBTMobileAgent.getInstance().sendMetric("fx.ubt.mobile.loadtime", loadTime, tag);
    }
}
