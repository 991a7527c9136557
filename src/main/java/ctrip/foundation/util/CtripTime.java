/*
 * Stores server minus device milliseconds; for example, server 1,005,000 and device 1,000,000 give
 * 5,000, which getCurrentCalendar adds to the device clock. Before initServerTime the offset is 0
 * and the device clock is used unchanged.
 */
package ctrip.foundation.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 服务器时间: initServerTime 记下服务器与本机的差, getCurrentCalendar 返回按服务器校正的北京时间
 */
public class CtripTime {

    private static long timeOffset = 0;
    private static boolean fetchTime = false;

    public static void initServerTime(long serverTimeMillis) {
        timeOffset = serverTimeMillis - System.currentTimeMillis();
        fetchTime = true;
    }

    /** 是否已取得服务器时间 */
    public static boolean isFetchTime() {
        return fetchTime;
    }

    public static Calendar getCurrentCalendar() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        calendar.setTimeInMillis(System.currentTimeMillis() + timeOffset);
        return calendar;
    }
}
