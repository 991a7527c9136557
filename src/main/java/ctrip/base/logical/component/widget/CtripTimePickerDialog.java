/*
 * Shows a dialog around a CtripTimePicker and passes the chosen hour and minute to an
 * OnCtripTimeSetListener, optionally limiting choices to a start–end window. The constructor
 * stores the initial time, wires the buttons, inflates the picker and registers the dialog as its
 * change listener. setTimeRange parses the bounds, pulls the stored time into the window and
 * pushes the ranges to the picker. onTimeChanged then narrows the minute range whenever the picked
 * hour is a boundary hour. The bound fields and the stored hour/minute are shared by these
 * methods, and the title is redrawn through updateTitle.
 */
package ctrip.base.logical.component.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import ctrip.business.R;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * 时间选择对话框，支持24小时制、分钟步长以及可选时间段
 */
public class CtripTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener, CtripTimePicker.OnCtripTimeChangedListener {
    private final DateFormat timeFormat;
    /**
     * Scratch calendar reused by every updateTitle call; only its hour and minute fields are
     * overwritten.
     */
    private final Calendar calendar;
    private final CtripTimePicker timePicker;
    private final OnCtripTimeSetListener timeSetListener;

    /**
     * Stored time: written by the constructor and setTimeRange only, never by picker changes, and
     * reapplied to the picker by setHourRange and setMinuteRange.
     */
    int hour;
    int minute;
    boolean is24HourView;
    /**
     * Window bounds default to 00:00–23:59 below; only setTimeRange changes them, and
     * onTimeChanged reads them to limit minutes at the first and last hour.
     */
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;

    public CtripTimePickerDialog(Context context, OnCtripTimeSetListener callBack,
                                 int hourOfDay, int minute, boolean is24HourView) {
        this(context, R.style.CtripDialog, callBack, hourOfDay, minute, 1, is24HourView);
    }

    public CtripTimePickerDialog(Context context, OnCtripTimeSetListener callBack, int hourOfDay, int minute, int minuteStep, boolean is24HourView) {
        this(context, R.style.CtripDialog, callBack, hourOfDay, minute, minuteStep, is24HourView);
    }

    public CtripTimePickerDialog(Context context, int theme, OnCtripTimeSetListener callBack, int hourOfDay, int minute, int minuteStep, boolean is24HourView) {
        super(context, theme);
        this.timeSetListener = callBack;
        this.hour = hourOfDay;
        this.minute = minute;
        this.is24HourView = is24HourView;
        this.timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        this.calendar = Calendar.getInstance();

        updateTitle(this.hour, this.minute);
        // From Ice Cream Sandwich on, the confirming label goes on the negative button and cancel
        // on the positive, swapping their on-screen sides. The cancel button has no listener, so
        // it only dismisses the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(R.string.system_set_title), this);
            setButton(DialogInterface.BUTTON_POSITIVE, context.getText(R.string.cancel), (OnClickListener) null);
        } else {
            setButton(DialogInterface.BUTTON_POSITIVE, context.getText(R.string.system_set_title), this);
            setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(R.string.cancel), (OnClickListener) null);
        }

        setIcon(R.drawable.common_ic_dialog_time);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.common_ctrip_time_picker_dialog, null);
        setView(view);

        timePicker = (CtripTimePicker) view.findViewById(R.id.timePicker);
        startHour = 0;
        startMinute = 0;
        endHour = 23;
        endMinute = 59;
        // initialize state
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePicker.setMinuteStep(minuteStep);
        timePicker.setIs24HourView(this.is24HourView);
        timePicker.setOnTimeChangedListener(this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button is not checked: whichever button was given this listener reports the picker's
        // current value, and a null callback makes confirming a no-op.
        if (timeSetListener != null) {
            timePicker.clearFocus();
            timeSetListener.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        }
    }

    @Override
    public void onTimeChanged(CtripTimePicker view, int hourOfDay, int minute) {
        // Minutes span 0–59 except at a boundary hour. With a window 09:30–21:00, hour 9 allows
        // 30–59, hour 21 allows 0–0 and hour 12 allows 0–59.
        int startminute = 0;
        if (hourOfDay == startHour) {
            startminute = startMinute;
        }

        int endminute = 59;
        if (hourOfDay == endHour) {
            endminute = endMinute;
        }

        // The minute returned by the picker, not the one passed in, is used for both the title and
        // the current minute.
        int rightMinute = timePicker.setMinuteRange(startminute, endminute, minute);

        // change the title
        updateTitle(hourOfDay, rightMinute);
        timePicker.setCurrentMinute(rightMinute);
    }

    public void updateTime(int hourOfDay, int minutOfHour) {
        timePicker.setCurrentHour(hourOfDay);
        timePicker.setCurrentMinute(minutOfHour);
    }

    /**
     * The title follows the device's time format setting, not is24HourView, so a 24-hour picker
     * can show a 12-hour title.
     */
    private void updateTitle(int hourOfDay, int minuteOfHour) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minuteOfHour);
        setTitle(timeFormat.format(calendar.getTime()));
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // Saves the picker's values, not the stored hour/minute fields.
        state.putInt("hour", timePicker.getCurrentHour());
        state.putInt("minute", timePicker.getCurrentMinute());
        state.putBoolean("is24hour", timePicker.is24HourView());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring updates the picker and title but leaves the stored hour and minute fields
        // unchanged.
        int hour = savedInstanceState.getInt("hour");
        int minute = savedInstanceState.getInt("minute");
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePicker.setIs24HourView(savedInstanceState.getBoolean("is24hour"));
        timePicker.setOnTimeChangedListener(this);
        updateTitle(hour, minute);
    }

    /**
     * 设置选择器的小时范围<br>
     *
     * @param startHour - 开始小时
     * @param endHour   - 结束小时
     */
    public void setHourRange(int startHour, int endHour) {
        // Reapplies the stored hour and minute, not the picker's current selection, after changing
        // the range.
        timePicker.setHourRange(startHour, endHour);
        // initialize state
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePicker.setIs24HourView(this.is24HourView);
        timePicker.setOnTimeChangedListener(this);
    }

    /**
     * 设置选择器的分钟范围<br>
     *
     * @param startMinute - 开始分钟
     * @param endMinute   - 结束分钟
     */
    public void setMinuteRange(int startMinute, int endMinute) {
        // Same reapplication as setHourRange, with the minute range changed instead.
        timePicker.setMinuteRange(startMinute, endMinute);
        // initialize state
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePicker.setIs24HourView(this.is24HourView);
        timePicker.setOnTimeChangedListener(this);
    }

    /**
     * 设置可操作的时间段，格式为HHMM<br>
     *
     * @param startTime - 开始时间，如0900
     * @param endTime   - 结束时间，如2100
     */
    public void setTimeRange(String startTime, String endTime) {
        // A null or empty string keeps the previous bound. Otherwise the first two characters are
        // the hour and the rest the minutes ("0930" gives 9 and 30). Shorter or non-digit input
        // throws from substring or Integer.valueOf.
        if (!TextUtils.isEmpty(startTime)) {
            startHour = Integer.valueOf(startTime.substring(0, 2));
            startMinute = Integer.valueOf(startTime.substring(2));
        }
        if (!TextUtils.isEmpty(endTime)) {
            endHour = Integer.valueOf(endTime.substring(0, 2));
            endMinute = Integer.valueOf(endTime.substring(2));
        }

        // Clamps the stored time into the window. With 09:30–21:00, 08:15 becomes 09:30 and 09:10
        // becomes 09:30, while 12:40 is left as it is.
        int startminute = 0;
        int endminute = 59;
        int rightHour = hour;
        int rightMinute = minute;
        if (hour == startHour) {
            startminute = startMinute;
            if (rightMinute < startMinute) {
                rightMinute = startMinute;
            }
        } else if (hour < startHour) {
            rightHour = startHour;
            startminute = startMinute;
            if (rightMinute < startMinute) {
                rightMinute = startMinute;
            }
        }

        // Checks the end bound against the original hour, so when start and end hours are equal,
        // both minute limits apply. With 09:30–21:00, 22:45 and 21:10 both become 21:00.
        if (hour == endHour) {
            endminute = endMinute;
            if (rightMinute > endMinute) {
                rightMinute = endMinute;
            }
        } else if (hour > endHour) {
            rightHour = endHour;
            endminute = endMinute;
            if (rightMinute > endMinute) {
                rightMinute = endMinute;
            }
        }

        // The computed minute window is only correct for rightHour; later hour changes recompute
        // it in onTimeChanged.
        timePicker.setHourRange(startHour, endHour, rightHour);
        timePicker.setMinuteRange(startminute, endminute, rightMinute);
        // The fields and title are only rewritten when clamping moved the time.
        if (rightHour != hour || rightMinute != minute) {
            hour = rightHour;
            minute = rightMinute;
            updateTitle(hour, minute);
        }
    }

    /**
     * The callback interface used to indicate the user is done filling in the time (they clicked on the
     * 'Set' button).
     */
    public interface OnCtripTimeSetListener {

        /**
         * @param view      The view associated with this listener.
         * @param hourOfDay The hour that was set.
         * @param minute    The minute that was set.
         */
        void onTimeSet(CtripTimePicker view, int hourOfDay, int minute);
    }
}
