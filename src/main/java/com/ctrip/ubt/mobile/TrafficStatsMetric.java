/*
 * Measures the bytes this app's uid has received plus sent since remarkInitialTraffic recorded a
 * baseline, and reports that total as the fx.ubt.mobile.traffic metric with page and session tags.
 * remarkInitialTraffic must run first; otherwise both baselines are 0 and the metric is the uid's
 * whole counters.
 */
package com.ctrip.ubt.mobile;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Process;

import java.util.HashMap;
import java.util.Map;

/**
 * 本次运行的流量统计：启动时记下起点，退出时发送差值
 */
public class TrafficStatsMetric {
    private static long initialRx;
    private static long initialTx;

    public static void remarkInitialTraffic(Context context, String appID) {
        initialRx = TrafficStats.getUidRxBytes(Process.myUid());
        initialTx = TrafficStats.getUidTxBytes(Process.myUid());
    }

    public static void sendMetric(String appID, int sid, String clientCode, int pvid, String page,
                                  String vid, Map<String, String> meta) {
        long rx = TrafficStats.getUidRxBytes(Process.myUid());
        long tx = TrafficStats.getUidTxBytes(Process.myUid());
        // TrafficStats returns a negative value when per-uid statistics are unsupported, so
        // nothing is sent then.
        if (rx < 0 || tx < 0) {
            return;
        }
        Map<String, String> tag = new HashMap<String, String>();
        tag.put("appid", appID);
        tag.put("cid", clientCode);
        tag.put("sid", String.valueOf(sid));
        tag.put("pvid", String.valueOf(pvid));
        tag.put("page", page);
        tag.put("vid", vid);
        // meta must not be null.
        tag.put("access", meta.get("access"));
        // A baseline of rx 1000 and tx 400 with current rx 5000 and tx 900 gives 4000 + 500 =
        // 4500.
        UBTMobileAgent.getInstance().sendMetric("fx.ubt.mobile.traffic", (rx - initialRx) + (tx - initialTx), tag);
    }
}
