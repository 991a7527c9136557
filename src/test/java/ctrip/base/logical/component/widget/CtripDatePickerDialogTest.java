/*
 * Checks CtripDatePickerDialog and CtripDatePicker by clicking the increment and decrement buttons
 * inside the year, month and day sub-views. Results are read back from the onDateSet callback or
 * from the shown input text. Each listener copies year, zero-based month and day into a
 * three-element array. The dialog's set button is BUTTON_NEGATIVE, and the main looper is idled
 * after the click before the array is checked.
 */
package ctrip.base.logical.component.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ctrip.business.R;

/**
 * 加减按钮的日期对话框(证件有效期, 生日): 按钮改年和日, 日在1..31间循环, "设置"按钮回调所选日期(月从0开始)
 */
@RunWith(RobolectricTestRunner.class)
public class CtripDatePickerDialogTest {

    @Test
    public void buttonsChangeDateAndSetReportsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] picked = new int[3];
        CtripDatePickerDialog dialog = new CtripDatePickerDialog(activity, new CtripDatePickerDialog.OnCtripDateSetListener() {
            @Override
            public void onDateSet(CtripDatePicker datePicker, int year, int month, int day) {
                picked[0] = year;
                picked[1] = month;
                picked[2] = day;
            }
        }, 1980, 0, 1);
        dialog.show();

        View year = dialog.findViewById(R.id.year);
        // Starting from 1980-01-01: year + gives 1981, and day − on day 1 wraps to 31. The month
        // stays 0.
        year.findViewById(R.id.increment).performClick();
        View day = dialog.findViewById(R.id.day);
        day.findViewById(R.id.decrement).performClick();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the messages the click posted, so the listener has filled picked before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1981, picked[0]);
        assertEquals(0, picked[1]);
        assertEquals(31, picked[2]);
    }

    /** 跨年范围: 月/日只在起始年的起始月受限; 被夹到起始日的日期也由"设置"回调 */
    @Test
    public void crossYearRangeFollowsShownDate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] picked = new int[3];
        CtripDatePickerDialog.OnCtripDateSetListener listener = new CtripDatePickerDialog.OnCtripDateSetListener() {
            @Override
            public void onDateSet(CtripDatePicker datePicker, int year, int month, int day) {
                picked[0] = year;
                picked[1] = month;
                picked[2] = day;
            }
        };
        // Starts at 2025-03-15 with the range 2024-06-10 to 2025-12-31. Month − gives February
        // (1). The day stays 15, because the lower bound only limits June 2024.
        CtripDatePickerDialog dialog = new CtripDatePickerDialog(activity, listener, 2025, 2, 15);
        dialog.setDateRange("20240610", "20251231");
        dialog.show();
        dialog.findViewById(R.id.month).findViewById(R.id.decrement).performClick();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, picked[1]);
        assertEquals(15, picked[2]);

        // 2024-06-05 lies before the start day of the start month, so it is shown as the 10th. Set
        // reports that clamped day, not the 5th.
        dialog = new CtripDatePickerDialog(activity, listener, 2024, 5, 5);
        dialog.setDateRange("20240610", "20251231");
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, picked[2]);
    }

    /** 旋转重建后恢复的日期要显示在选择器上 */
    @Test
    public void restoredStateIsShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CtripDatePicker picker = new CtripDatePicker(activity);
        // Both pickers get the same id because Android keys saved hierarchy state by view id; with
        // no id, or different ids, restore would find nothing.
        picker.setId(1);
        picker.updateDate(2001, 4, 6);
        SparseArray<Parcelable> state = new SparseArray<Parcelable>();
        picker.saveHierarchyState(state);
        CtripDatePicker restored = new CtripDatePicker(activity);
        restored.setId(1);
        restored.restoreHierarchyState(state);
        TextView year = (TextView) restored.findViewById(R.id.year).findViewById(R.id.timepicker_input);
        assertEquals("2001", year.getText().toString());
    }

    /** 没有监听器时, 1月31日改到2月, 日选择器要显示被夹到的月末日 */
    @Test
    public void monthChangeWithoutListenerClampsShownDay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CtripDatePicker picker = new CtripDatePicker(activity);
        // January 31, 2025; month + moves to February, which has 28 days in 2025. Both the stored
        // day and the day input text must drop to 28.
        picker.updateDate(2025, 0, 31);
        picker.findViewById(R.id.month).findViewById(R.id.increment).performClick();
        TextView day = (TextView) picker.findViewById(R.id.day).findViewById(R.id.timepicker_input);
        assertEquals(28, picker.getDayOfMonth());
        assertEquals("28", day.getText().toString());
    }
}
