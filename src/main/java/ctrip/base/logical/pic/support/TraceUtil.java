/*
 * Forwards a click-tracking code unchanged to CtripActionLogUtil.logCode.
 */
package ctrip.base.logical.pic.support;

import ctrip.base.logical.util.CtripActionLogUtil;

/**
 * 图片页面的点击埋点
 */
public class TraceUtil {
    public static void write(String code) {
        CtripActionLogUtil.logCode(code);
    }
}
