/*
 * Reports the sum of the dropped-message counters kept in MsgLoseMetric as one metric, with tags
 * that break the total down by cause.
 */
package com.ctrip.ubt.mobile.metric;

import com.ctrip.ubt.mobile.MsgLoseMetric;
import com.ctrip.ubt.mobile.UBTMobileAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 退出时汇总本次运行丢弃的数据条数
 */
public class ErrorCollection {
    private static final ErrorCollection instance = new ErrorCollection();

    public static ErrorCollection getInstance() {
        return instance;
    }

    public void sendErrorMetric() {
        long total = MsgLoseMetric.Repeat_Num.get() + MsgLoseMetric.MaxPerSec_Num.get()
                + MsgLoseMetric.ERRORArg_Num.get();
        // Nothing is sent when no message was dropped.
        if (total <= 0) {
            return;
        }
        Map<String, String> tag = new HashMap<String, String>();
        // The counters are read again for the tags, so each tag carries its own count; for
        // example, 2, 0 and 1 go with a value of 3.
        tag.put("repeat", String.valueOf(MsgLoseMetric.Repeat_Num.get()));
        tag.put("maxpersecond", String.valueOf(MsgLoseMetric.MaxPerSec_Num.get()));
        tag.put("errorarg", String.valueOf(MsgLoseMetric.ERRORArg_Num.get()));
        UBTMobileAgent.getInstance().sendMetric("fx.ubt.mobile.error", total, tag);
    }
}
