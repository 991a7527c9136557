/*
 * Checks that `CtripCalendarManager.goCalendar` opens the calendar screen and that tapping dates
 * finishes it with the chosen dates in the result intent. Each test builds a calendar model, opens
 * the calendar from the common-info activity as host, and taps day cells through `tap`. `tap` lays
 * out each list position at a fixed size and sends real touch events at the pixel where the target
 * date is drawn. Dates are built relative to today by `day` and compared by `sameDay`, so the
 * tests do not depend on the current date.
 */
package ctrip.base.logical.component.commonview.calender;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import ctrip.android.activity.manager.CtripCalendarManager;
import ctrip.base.logical.component.commonview.CommonInfoTestSupport;
import ctrip.base.logical.component.commonview.help.CalendarSelectViewHelper;
import ctrip.base.logical.model.exchangeModel.CtripCalendarModel;
import ctrip.business.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 日历：CtripCalendarManager.goCalendar 打开 CalendarSelectActivity，点选日期后带结果返回
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarSelectActivityTest {

    /**
     * Returns midnight of today plus the given number of days. For example, `day(10)` is ten days
     * from now at 00:00, and `day(0)` is today.
     */
    private static Calendar day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** 从深链打开的常用信息页调用 goCalendar，跟随到日历页 */
    private Activity openCalendar(CtripCalendarModel model) throws Exception {
        // Creates its own support object instead of a rule, because `goCalendar` only needs a host
        // activity to launch from.
        CommonInfoTestSupport support = new CommonInfoTestSupport();
        Activity host = support.openCommonInfo(0);
        CtripCalendarManager.goCalendar(host, model);
        // Waits, polling every 500 ms for up to 10 s, for the activity started next. The assertion
        // message prints whatever activity actually came up.
        Activity calendar = support.starter.follow(500, 10000);
        assertTrue(String.valueOf(calendar), calendar instanceof CalendarSelectActivity);
        return calendar;
    }

    /** 在日历列表里找到该日所在的周行并点击它 */
    private static boolean tap(Activity calendar, Calendar target) {
        ListView list = (ListView) calendar.findViewById(R.id.calendar_list);
        assertNotNull(list);
        for (int pos = 0; pos < list.getAdapter().getCount(); pos++) {
            // Scrolls each adapter position into view and forces measure and layout at 480×800.
            // This gives the rows real widths, so pixel offsets map to dates.
            list.setSelection(pos);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            for (int i = 0; i < list.getChildCount(); i++) {
                CtripWeekViewBase row = (CtripWeekViewBase) list.getChildAt(i);
                // Skips rows that are not day-number rows and rows that were not given a width by
                // the layout.
                if (row.getType() != CtripCalendarViewBase.DAYSNUMBER || row.getWidth() == 0) {
                    continue;
                }
                // Scans across the row in 4-pixel steps starting at x=1 and asks the row which
                // date sits under each x.
                for (int x = 1; x < row.getWidth(); x += 4) {
                    CalendarSelectViewHelper.CalendarModel m = row.getDateFromOffset(x);
                    // Days shown in a row but belonging to a neighbouring month are ignored. The
                    // tap therefore lands on the cell where the target date belongs to the
                    // displayed month.
                    if (m != null && m.isWithinCurrentMonth() && sameDay(m.getCalendar(), target)) {
                        long t = SystemClock.uptimeMillis();
                        // A down event and an up event 50 ms apart at y=5 make a tap. Idling the
                        // main looper lets the click handling run before the assertions.
                        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
                        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
                        ShadowLooper.idleMainLooper();
                        return true;
                    }
                }
            }
        }
        // Returns false when no laid-out row shows the target date within its own month.
        return false;
    }

    /**
     * Compares only year and day of year, so the time of day in either calendar does not matter.
     */
    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    @Test
    public void singleDateIsReturned() throws Exception {
        // Type 8198 with a range of today to 60 days ahead over 3 months. This is the single-date
        // mode that the result key below is read for.
        CtripCalendarModel model = new CtripCalendarModel.CalendarSelectExchangeModelBuilder()
                .setCalendarType(8198).setnTotalMonth(3)
                .setmMinDate(day(0)).setmMaxDate(day(60)).setmSelectedDate(day(1))
                .setmTitleText("选择日期").create();
        Activity calendar = openCalendar(model);

        assertTrue(tap(calendar, day(10)));

        // A single tap on an allowed date is enough to finish the activity with `RESULT_OK`.
        assertTrue(calendar.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
        Calendar picked = (Calendar) shadowOf(calendar).getResultIntent().getSerializableExtra(CtripCalendarManager.KEY_CALENDAR_SINGLE_DATE);
        assertTrue(sameDay(day(10), picked));
    }

    @Test
    public void dayOutsideTheRangeIsNotTaken() throws Exception {
        // The minimum date is 5 days ahead, so the tap on day 1 below falls before the allowed
        // range.
        CtripCalendarModel model = new CtripCalendarModel.CalendarSelectExchangeModelBuilder()
                .setCalendarType(8198).setnTotalMonth(3)
                .setmMinDate(day(5)).setmMaxDate(day(60)).setmSelectedDate(day(6))
                .create();
        Activity calendar = openCalendar(model);

        // The return value is not checked: whether or not the cell is found and tapped, the
        // activity must stay open with no result.
        tap(calendar, day(1));

        assertFalse(calendar.isFinishing());
        assertNull(shadowOf(calendar).getResultIntent());
    }

    @Test
    public void roundTripReturnsDepartAndReturnDates() throws Exception {
        // Type 8194 with departure and return dates preset, where two taps are expected before the
        // activity finishes.
        CtripCalendarModel model = new CtripCalendarModel.CalendarSelectExchangeModelBuilder()
                .setCalendarType(8194).setnTotalMonth(3).setnDelayOffset(-1)
                .setmMinDate(day(0)).setmMaxDate(day(60))
                .setmDepartSelectedDate(day(1)).setmReturnSelectedDate(day(3))
                .setbIsLeft(true).create();
        Activity calendar = openCalendar(model);

        // The first tap picks the departure date and the second picks the return date; only after
        // the second does the activity finish.
        assertTrue(tap(calendar, day(7)));
        assertTrue(tap(calendar, day(12)));

        assertTrue(calendar.isFinishing());
        Intent result = shadowOf(calendar).getResultIntent();
        // The two dates come back under separate keys, the depart key and the arrive key.
        assertTrue(sameDay(day(7), (Calendar) result.getSerializableExtra(CtripCalendarManager.KEY_CALENDAR_DEPART_DATE)));
        assertTrue(sameDay(day(12), (Calendar) result.getSerializableExtra(CtripCalendarManager.KEY_CALENDAR_ARRIVE_DATE)));
    }
}
