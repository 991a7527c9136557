/*
 * Keeps one shared tag and start time, so a second start before end overwrites the first; end logs
 * only in debuggable builds through LogUtil.d.
 */
package ctrip.foundation.util;

/**
 * 计时: start 记下起点, end 打出耗时(调试日志)
 */
public class Tick {

    private static String tag = "";
    private static long startTime = 0;

    public static void start(String name) {
        tag = name;
        startTime = System.currentTimeMillis();
    }

    public static void end() {
        LogUtil.d("Tick", tag + " cost " + (System.currentTimeMillis() - startTime) + "ms");
    }
}
