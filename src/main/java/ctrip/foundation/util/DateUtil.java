/*
 * Formats, parses and compares dates in the Asia/Shanghai zone with a fixed Chinese locale, using
 * numbered patterns from FORMATS. Strings are parsed strictly into Calendars, and null stands for
 * invalid input. Comparisons cut both Calendars down to a level, then subtract their milliseconds.
 * The current time comes from CtripTime, so relative labels such as today and tomorrow follow the
 * server-corrected clock.
 */
package ctrip.foundation.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期工具. 日期串: yyyyMMdd(日期), yyyyMMddHHmmss(日期时间).
 * 比较的 level: 1 年, 2 日, 3 时, 4 分, 5 秒 (比较前把更小的字段清零).
 */
public class DateUtil {

    /** 格式编号 -> SimpleDateFormat 模式 */
    private static final String[] FORMATS = {
            "",
            "yyyyMMddHHmmss",        // 1
            "yyyy-MM-dd HH:mm:ss",   // 2
            "yyyy/MM/dd HH:mm:ss",   // 3
            "yyyy年MM月dd日 HH:mm:ss", // 4
            "yyyyMMddHHmm",          // 5
            "yyyyMMdd",              // 6
            "yyyy-MM-dd",            // 7
            "yyyy年MM月dd日",          // 8
            "MM-dd",                 // 9
            "MM月dd日",                // 10
            "HH:mm",                 // 11
            "yyyy-MM-dd HH:mm",      // 12
            "yyyy-MM-dd HH:mm:ss.SSS", // 13
            "yyyy/MM/dd HH:mm:ss",   // 14
            "yyyy年MM月",              // 15
            "MM/dd",                 // 16
            "M月d日",                  // 17
    };

    /**
     * Indexed by getWeek's 0 to 6, with Sunday first.
     */
    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Fixed Gregorian holidays keyed by MMdd, so each matches the same day in every year.
     */
    private static final HashMap<String, String> HOLIDAYS = new HashMap<String, String>();

    static {
        HOLIDAYS.put("0101", "元旦");
        HOLIDAYS.put("0214", "情人节");
        HOLIDAYS.put("0308", "妇女节");
        HOLIDAYS.put("0501", "劳动节");
        HOLIDAYS.put("0601", "儿童节");
        HOLIDAYS.put("1001", "国庆节");
        HOLIDAYS.put("1225", "圣诞节");
    }

    /**
     * Builds a new formatter on every call, since SimpleDateFormat is not thread-safe; the fixed
     * zone and locale keep output independent of device settings.
     */
    private static SimpleDateFormat format(int type) {
        SimpleDateFormat format = new SimpleDateFormat(FORMATS[type], Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format;
    }

    /** 按服务器时间校正的当前时间 */
    public static Calendar getCurrentCalendar() {
        // Server-corrected through CtripTime; getLocalCalendar uses only the device clock.
        return CtripTime.getCurrentCalendar();
    }

    /** 本机时间 */
    public static Calendar getLocalCalendar() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar;
    }

    /** yyyyMMddHHmmss */
    public static String getCurrentTime() {
        return getCalendarStrBySimpleDateFormat(getCurrentCalendar(), 1);
    }

    /** yyyyMMdd */
    public static String getCurrentDate() {
        return getCalendarStrBySimpleDateFormat(getCurrentCalendar(), 6);
    }

    /**
     * FORMATS index 0 is empty, so valid types run from 1 to its last index; a null calendar or
     * any other type gives the empty string.
     */
    public static String getCalendarStrBySimpleDateFormat(Calendar calendar, int type) {
        if (calendar == null || type <= 0 || type >= FORMATS.length) {
            return "";
        }
        return format(type).format(calendar.getTime());
    }

    /** 日期串(yyyyMMdd 或 yyyyMMddHHmmss) 按格式编号显示 */
    public static String CalendarStrBySimpleDateFormat(String dateStr, int type) {
        // A string longer than 8 characters is read as a date-time, otherwise as a date; a
        // 12-character yyyyMMddHHmm string is padded with zero seconds.
        Calendar calendar = dateStr != null && dateStr.length() > 8 ? getCalendarByDateTimeStr(dateStr) : getCalendarByDateStr(dateStr);
        return getCalendarStrBySimpleDateFormat(calendar, type);
    }

    /** yyyyMMdd -> Calendar; 不合法返回 null */
    public static Calendar getCalendarByDateStr(String dateStr) {
        // Fewer than 8 characters gives null; a longer string is cut to its first 8, so a
        // date-time string yields its date at midnight.
        if (dateStr == null || dateStr.length() < 8) {
            return null;
        }
        return parse(dateStr.substring(0, 8), 6);
    }

    /** yyyyMMddHHmmss(不足位补 0) -> Calendar; 不合法返回 null */
    public static Calendar getCalendarByDateTimeStr(String dateStr) {
        if (dateStr == null || dateStr.length() < 8) {
            return null;
        }
        // Shorter input is padded with zeros and longer input is cut: a 12-character string gets
        // 00 seconds, and an 8-character one gets midnight.
        String str = (dateStr + "000000").substring(0, 14);
        return parse(str, 1);
    }

    private static Calendar parse(String str, int type) {
        try {
            SimpleDateFormat format = format(type);
            // Strict parsing rejects values such as month 13 or day 32 instead of rolling them
            // forward; the failure becomes null below.
            format.setLenient(false);
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
            calendar.setTime(format.parse(str));
            return calendar;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Works on a clone, so the caller's Calendar is unchanged. Milliseconds are always cleared.
     * Level 5 keeps seconds, 4 keeps minutes, 3 keeps hours and 2 keeps the day. Level 1 or lower
     * also resets the date to the first day of the year.
     */
    private static Calendar cutByLevel(Calendar calendar, int level) {
        Calendar cal = (Calendar) calendar.clone();
        cal.set(Calendar.MILLISECOND, 0);
        if (level < 5) {
            cal.set(Calendar.SECOND, 0);
        }
        if (level < 4) {
            cal.set(Calendar.MINUTE, 0);
        }
        if (level < 3) {
            cal.set(Calendar.HOUR_OF_DAY, 0);
        }
        if (level < 2) {
            cal.set(Calendar.DAY_OF_YEAR, 1);
        }
        return cal;
    }

    /** first - second 的毫秒数(按 level 截断后) */
    public static long compareCalendarByLevel(Calendar first, Calendar second, int level) {
        // Null on either side returns 0, the same as equal. At level 2, 09:00 and 18:00 on one day
        // give 0; at level 3 they give -32,400,000, which is nine hours.
        if (first == null || second == null) {
            return 0;
        }
        return cutByLevel(first, level).getTimeInMillis() - cutByLevel(second, level).getTimeInMillis();
    }

    public static long compareDateStringByLevel(String first, String second, int level) {
        // Both strings go through the date-time parser, so a date-only string counts as midnight;
        // an invalid one becomes null and the result is 0.
        return compareCalendarByLevel(getCalendarByDateTimeStr(first), getCalendarByDateTimeStr(second), level);
    }

    public static boolean firstCalendarAfterSecondCalendar(Calendar first, Calendar second, int level) {
        // A null side gives false rather than an exception.
        return first != null && second != null && compareCalendarByLevel(first, second, level) > 0;
    }

    public static boolean firstCalendarBeforeSecondCalendar(Calendar first, Calendar second, int level) {
        return first != null && second != null && compareCalendarByLevel(first, second, level) < 0;
    }

    /** 新的 Calendar = calendar 的 field 加 amount */
    public static Calendar calculateCalendar(Calendar calendar, int field, int amount) {
        // Returns a changed copy; Calendar.add carries overflow into larger fields, so adding 1
        // day to a month's last day moves into the next month.
        if (calendar == null) {
            return null;
        }
        Calendar cal = (Calendar) calendar.clone();
        cal.add(field, amount);
        return cal;
    }

    /** 0 周日 .. 6 周六; null 返回 -1 */
    public static int getWeek(Calendar calendar) {
        if (calendar == null) {
            return -1;
        }
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes WEEK_NAMES
        // directly.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public static String getShowWeekByCalendar2(Calendar calendar) {
        int week = getWeek(calendar);
        return week < 0 ? "" : WEEK_NAMES[week];
    }

    /** yyyyMMdd -> "MM-dd 周X"; 不合法返回 "" */
    public static String getShowWeekByDate3(String dateStr) {
        Calendar cal = getCalendarByDateStr(dateStr);
        if (cal == null) {
            return "";
        }
        // Format 9 is MM-dd, followed by a space and the week name.
        return getCalendarStrBySimpleDateFormat(cal, 9) + " " + getShowWeekByCalendar2(cal);
    }

    /** calendar(null 为当前时间)之后第 months 个月的最后一天 */
    public static Calendar getMonthEndCalendar(Calendar calendar, int months) {
        Calendar cal = (Calendar) (calendar == null ? getCurrentCalendar() : calendar).clone();
        cal.add(Calendar.MONTH, months);
        // The months are added first, then the day is set to that month's real length; months 0
        // gives the end of the current month, and the time of day is kept.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return cal;
    }

    /** yyyyMMdd 的公历节日名, 无则 "" */
    public static String getHolidayString(String dateStr) {
        if (dateStr == null || dateStr.length() < 8) {
            return "";
        }
        // Characters 4 to 7 hold MMdd; the year is ignored and the digits are not checked.
        String name = HOLIDAYS.get(dateStr.substring(4, 8));
        return name == null ? "" : name;
    }

    private static int daysFromToday(String dateStr) {
        Calendar cal = getCalendarByDateStr(dateStr);
        if (cal == null) {
            // Invalid input maps to a value that matches none of the labels below.
            return Integer.MIN_VALUE;
        }
        // Both sides are cut to midnight, so tomorrow's date compared with now gives 86,400,000
        // whatever the hour, which divides to 1.
        return (int) (compareCalendarByLevel(cal, getCurrentCalendar(), 2) / 86400000L);
    }

    /** 今天/明天/后天, 其余 "" */
    public static String getDateStrCompareToDay(String dateStr) {
        // Past dates, dates more than two days ahead and invalid input all fall to the empty
        // string.
        switch (daysFromToday(dateStr)) {
            case 0:
                return "今天";
            case 1:
                return "明天";
            case 2:
                return "后天";
            default:
                return "";
        }
    }

    /** 昨天/今天/明天/后天/大后天, 其余 "" */
    public static String getFiveDateStrCompareToDay(String dateStr) {
        int days = daysFromToday(dateStr);
        // Adds yesterday (-1) and three days ahead to the labels of getDateStrCompareToDay, which
        // parses the string again for the remaining cases.
        if (days == -1) {
            return "昨天";
        } else if (days == 3) {
            return "大后天";
        }
        return getDateStrCompareToDay(dateStr);
    }

    /** 日期串与今天在 level 上相同 */
    public static boolean dateStringEqulsToday(String dateStr, int level) {
        // Parsed as a date-time, so at level 2 a plain yyyyMMdd string matches any time today;
        // invalid input gives false.
        Calendar cal = getCalendarByDateTimeStr(dateStr);
        return cal != null && compareCalendarByLevel(cal, getCurrentCalendar(), level) == 0;
    }
}
