/*
 * Opens CtripWheelDatePickDialog on a starting Calendar and checks the date that the positive
 * button reports to birthDateChanged. picked stays null until that callback runs, so the cancel
 * test can check that nothing was reported. Some tests read or set the static fields minYear,
 * maxYear and minDate. minDate is reset in finally, because a static value outlives the test that
 * set it.
 */
package ctrip.base.logical.component.widget.wheeldatepicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import ctrip.business.R;

/**
 * 生日滚轮对话框: 可选日期从minYear年1月1日到今天, 超出时停在边界; 确定时回调的月份从1开始
 */
@RunWith(RobolectricTestRunner.class)
// A plain Application: the app's start leaves threads that post to the main looper while the next test is set up
@Config(application = android.app.Application.class)
public class CtripWheelDatePickDialogTest {

    private Activity activity;
    private int[] picked;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        picked = null;
    }

    private CtripWheelDatePickDialog open(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        // set changes only year, month and day; the other Calendar fields keep the current time.
        cal.set(year, month, day);
        CtripWheelDatePickDialog dialog = new CtripWheelDatePickDialog(activity, cal, new CtripWheelDatePickDialog.OnDateChangedListener() {
            @Override
            public void birthDateChanged(int y, int m, int d) {
                picked = new int[] { y, m, d };
            }
        });
        dialog.show();
        return dialog;
    }

    private void confirm(CtripWheelDatePickDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted messages so the callback has filled picked before any check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmReturnsOneBasedMonth() {
        // Calendar.JANUARY is 0; the dialog reports it as 1.
        confirm(open(1990, Calendar.JANUARY, 5));
        assertEquals(1990, picked[0]);
        assertEquals(1, picked[1]);
        assertEquals(5, picked[2]);
    }

    @Test
    public void futureDateStopsAtToday() {
        Calendar today = Calendar.getInstance();
        // Two years in the future clamps to today, reported with a one-based month.
        CtripWheelDatePickDialog dialog = open(today.get(Calendar.YEAR) + 2, Calendar.MARCH, 1);
        confirm(dialog);
        assertEquals(today.get(Calendar.YEAR), picked[0]);
        assertEquals(today.get(Calendar.MONTH) + 1, picked[1]);
        assertEquals(today.get(Calendar.DAY_OF_MONTH), picked[2]);

        // 今年的月份滚轮只到本月
        CtripWheelNumberPicker month = (CtripWheelNumberPicker) dialog.getDatePicker().findViewById(R.id.wheelmonth);
        // The month wheel is zero-based, so in the current year its maximum is today's Calendar
        // month. The year wheel runs from minYear to maxYear.
        assertEquals(today.get(Calendar.MONTH), month.getMaxValue());
        CtripWheelNumberPicker year = (CtripWheelNumberPicker) dialog.getDatePicker().findViewById(R.id.wheelyear);
        assertEquals(CtripWheelDatePickDialog.maxYear, year.getMaxValue());
        assertEquals(CtripWheelDatePickDialog.minYear, year.getMinValue());
    }

    @Test
    public void dateBeforeMinYearStopsAtFirstDay() {
        // Twenty years before minYear clamps to January 1 of minYear.
        confirm(open(CtripWheelDatePickDialog.minYear - 20, Calendar.JULY, 9));
        assertEquals(CtripWheelDatePickDialog.minYear, picked[0]);
        assertEquals(1, picked[1]);
        assertEquals(1, picked[2]);
    }

    /** 设了最小日期: 打开过一次后, 下一次仍停在最小日期 */
    @Test
    public void minDateHoldsForTheNextDialog() {
        Calendar min = Calendar.getInstance();
        min.set(2000, Calendar.MARCH, 1);
        // 1990-01-05 is earlier than the 2000-03-01 minimum. The second dialog must still clamp to
        // it, which is reported as 2000, 3, 1. minDate is reset in finally, before the assertions,
        // so a failure cannot leave it set.
        CtripWheelDatePickDialog.minDate = min;
        try {
            open(1990, Calendar.JANUARY, 5);
            confirm(open(1990, Calendar.JANUARY, 5));
        } finally {
            CtripWheelDatePickDialog.minDate = null;
        }
        assertEquals(2000, picked[0]);
        assertEquals(3, picked[1]);
        assertEquals(1, picked[2]);
    }

    @Test
    public void cancelDoesNotReport() {
        CtripWheelDatePickDialog dialog = open(1990, Calendar.JANUARY, 5);
        // The negative button cancels, and no callback runs.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, picked);
    }
}
