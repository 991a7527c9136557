/*
 * Combines two CtripSimpleNumberPicker children into an hour and minute selector and keeps
 * currentHour and currentMinute as its own copy of the time. The change listeners of the child
 * pickers ask the OnCtripTimeChangedListener for approval. A false answer restores the old value
 * in both the field and the picker. The setters and refresh methods change the fields, update the
 * pickers, then dispatch the new time. The time is saved to and restored from a SavedState parcel
 * across instance-state cycles.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import ctrip.business.R;

import java.util.Calendar;

/**
 * A view for selecting the time of day, in 24 hour mode.
 */
public class CtripSimpleTimePicker extends FrameLayout {

    /**
     * Approves every change, so before a real listener is set the children's changes are always
     * accepted.
     */
    private static final OnCtripTimeChangedListener NO_OP_LISTENER = new OnCtripTimeChangedListener() {

        @Override
        public boolean onTimeChanged(CtripSimpleTimePicker view, int hourOfDay, int minute) {
            return true;
        }
    };
    private final CtripSimpleNumberPicker hourPicker;
    private final CtripSimpleNumberPicker minutePicker;
    private OnCtripTimeChangedListener timeChangedListener;
    private boolean is24HourView = true;
    private int currentHour = 0;
    private int currentMinute = 0;

    public CtripSimpleTimePicker(Context context) {
        this(context, null);
    }

    public CtripSimpleTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CtripSimpleTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_simple_time_picker, this, true);

        hourPicker = (CtripSimpleNumberPicker) findViewById(R.id.hour);
        hourPicker.setOnChangeListener(new CtripSimpleNumberPicker.OnChangedListener() {

            @Override
            public void onChanged(CtripSimpleNumberPicker spinner, int oldVal, int newVal) {
                // A false result from the listener vetoes the step, and setCurrent shows oldVal
                // again. setCurrent does not notify, so this does not call back into this
                // listener.
                if (dispatchTimeChanged(newVal, currentMinute)) {
                    currentHour = newVal;
                } else {
                    currentHour = oldVal;
                }
                hourPicker.setCurrent(currentHour);
            }
        });

        minutePicker = (CtripSimpleNumberPicker) findViewById(R.id.minute);
        minutePicker.setFormatter(CtripSimpleNumberPicker.TWO_DIGIT_FORMATTER);
        // Minutes run from 0 to 59 and print as two digits.
        minutePicker.setRange(0, 59);
        // Holding a minute button steps every 100 ms instead of the default 300 ms.
        minutePicker.setSpeed(100);
        minutePicker.setOnChangeListener(new CtripSimpleNumberPicker.OnChangedListener() {

            @Override
            public void onChanged(CtripSimpleNumberPicker spinner, int oldVal, int newVal) {
                if (dispatchTimeChanged(currentHour, newVal)) {
                    currentMinute = newVal;
                } else {
                    currentMinute = oldVal;
                }
                minutePicker.setCurrent(currentMinute);
            }
        });

        // Gives the hour picker 0–23 with two-digit text. is24HourView starts true, so this branch
        // always runs here.
        updateHourRange();

        // initialize to current time
        Calendar now = Calendar.getInstance();
        // Set before the setters below so that their dispatch reaches the no-op listener. At hour
        // 0 or minute 0 the setters change nothing, and the pickers still show 0 from their
        // setRange calls.
        setOnTimeChangedListener(NO_OP_LISTENER);
        setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        setCurrentMinute(now.get(Calendar.MINUTE));

        if (!isEnabled()) {
            setEnabled(false);
        }

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        minutePicker.setEnabled(enabled);
        hourPicker.setEnabled(enabled);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Stores the fields, not the pickers' values, so a value set through setHourRange alone is
        // not saved.
        return new SavedState(superState, currentHour, currentMinute);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState. The setters then dispatch the restored
        // time to the listener.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        setCurrentHour(ss.getHour());
        setCurrentMinute(ss.getMinute());
    }

    /**
     * Set the callback that indicates the time has been adjusted by the user.
     * 
     * @param onTimeChangedListener the callback, should not be null.
     */
    public void setOnTimeChangedListener(OnCtripTimeChangedListener onTimeChangedListener) {
        timeChangedListener = onTimeChangedListener;
    }

    /**
     * Get current hour in 24 hour mode, in the range (0-23)
     * 
     * @return The current hour in the range (0-23).
     */
    public Integer getCurrentHour() {
        return currentHour;
    }

    /**
     * In 24 hour mode, value range (0-23)
     * 
     * @param currentHour
     */
    public void setCurrentHour(int currentHour) {
        // Only a different value refreshes the picker and dispatches, so setting the same hour
        // twice calls the listener once.
        if (this.currentHour != currentHour) {
            this.currentHour = currentHour;
            refreshHourPicker();
        }
    }

    public void setIs24HourView(boolean is24HourView) {
        // Only a true argument is acted on, and only when the flag currently differs. false is
        // ignored.
        if (is24HourView) {
            if (this.is24HourView != is24HourView) {
                this.is24HourView = is24HourView;
                updateHourRange();
                refreshHourPicker();
            }
        }
    }

    public boolean is24HourView() {
        return this.is24HourView;
    }

    /**
     * @return The current minute.
     */
    public Integer getCurrentMinute() {
        return currentMinute;
    }

    /**
     * Set the current minute.
     */
    public void setCurrentMinute(int currentMinute) {
        if (this.currentMinute != currentMinute) {
            this.currentMinute = currentMinute;

            refreshMinuteDisplay();
        }
    }

    @Override
    public int getBaseline() {
        // Aligns this view to a baseline with the hour picker's baseline.
        return hourPicker.getBaseline();
    }

    public void setHourRange(int minHour, int maxHour) {
        // Resets the picker's value to minHour without updating currentHour or calling the
        // listener.
        hourPicker.setRange(minHour, maxHour);
    }

    /**
     * 设置时间范围
     * 
     * @param minHour 起始小时
     * @param maxHour 结束小时
     * @param hour 当前使用小时
     */
    public void setHourRange(int minHour, int maxHour, int hour) {
        // An hour outside the range wraps to the opposite end: with 8–20, hour 22 becomes 8.
        // currentHour is not updated.
        hourPicker.setRange(minHour, maxHour, hour);
    }

    /**
     * 设定分钟的取值范围
     * 
     * @param minMinute 最小分钟数
     * @param maxMinue 最大分钟数
     */
    public void setMinuteRange(int minMinute, int maxMinue) {
        minutePicker.setRange(minMinute, maxMinue);
    }

    public int setMinuteRange(int minMinute, int maxMinue, int minute) {
        // Returns the minute the picker settled on after wrapping, which may differ from the one
        // passed in.
        return minutePicker.setRange(minMinute, maxMinue, minute);
    }

    private void refreshHourPicker() {
        int currentHour = this.currentHour;
        // For 12-hour display, 13–23 become 1–11 and 0 becomes 12. The converted hour, not the
        // 24-hour value, goes to the listener.
        if (!is24HourView) {
            if (currentHour > 12)
                currentHour -= 12;
            else if (currentHour == 0) {
                currentHour = 12;
            }
        }
        hourPicker.setCurrent(currentHour);
        // The listener's result is ignored here, so it cannot veto a value set by code.
        dispatchTimeChanged(currentHour, currentMinute);
    }

    private void updateHourRange() {
        if (is24HourView) {
            hourPicker.setRange(0, 23);
            hourPicker.setFormatter(CtripSimpleNumberPicker.TWO_DIGIT_FORMATTER);
        }
    }

    private boolean dispatchTimeChanged(int hour, int minute) {
        if (timeChangedListener != null) {
            return timeChangedListener.onTimeChanged(this, hour, minute);
        }
        // With no listener, every change is accepted.
        return true;
    }

    private void refreshMinuteDisplay() {
        minutePicker.setCurrent(currentMinute);
        // As with the hour, the listener's result is ignored here.
        dispatchTimeChanged(currentHour, currentMinute);
    }

    /**
     * @param listener the callback; null is ignored.
     */
    public void setHourPickerChangeListener(CtripSimpleNumberPicker.OnChangedListener listener) {
        // Replaces the constructor's listener instead of adding to it. After that, hour taps no
        // longer update currentHour or ask OnCtripTimeChangedListener.
        if (listener != null)
            hourPicker.setOnChangeListener(listener);
    }

    /**
     * @param listener the callback; null is ignored.
     */
    public void setMinutePickerChangeListener(CtripSimpleNumberPicker.OnChangedListener listener) {
        if (listener != null) {
            minutePicker.setOnChangeListener(listener);
        }
    }

    /**
     * Set the current hour (0-23) without invoking
     * {@link OnCtripTimeChangedListener#onTimeChanged}.
     */
    public void updateHourDisplayWithoutOnTimeChanged(int hour) {
        // Stores the 24-hour value and shows the converted one, using the same mapping as
        // refreshHourPicker, without dispatching.
        currentHour = hour;
        if (!is24HourView) {
            if (currentHour > 12)
                hour -= 12;
            else if (currentHour == 0) {
                hour = 12;
            }
        }
        hourPicker.setCurrent(hour);
    }

    /**
     * Set the current minute without invoking
     * {@link OnCtripTimeChangedListener#onTimeChanged}.
     */
    public void updateMinuteDisplayWithoutOnTimeChanged(int minute) {
        // Updates the field and the picker without dispatching. The picker does not clamp this
        // value.
        currentMinute = minute;
        minutePicker.setCurrent(minute);
    }

    /**
     * The callback interface used to indicate the time has been adjusted by the
     * user.
     */
    public interface OnCtripTimeChangedListener {

        /**
         * @param view The view associated with this listener.
         * @param hourOfDay The current hour.
         * @param minuteOfHour The current minute.
         */
        boolean onTimeChanged(CtripSimpleTimePicker view, int hourOfDay, int minuteOfHour);
    }

    /**
     * Holds the hour and minute across a save and restore, written after the parent's state.
     */
    private static class SavedState extends BaseSavedState {

        private final int savedHour;

        private final int savedMinute;

        /**
         * Used by Parcel to rebuild the state through the Parcel constructor.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {

                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

        /**
         * Constructor called from {@link CtripSimpleTimePicker#onSaveInstanceState()}
         */
        private SavedState(Parcelable superState, int hour, int minute) {
            super(superState);
            savedHour = hour;
            savedMinute = minute;
        }

        private SavedState(Parcel in) {
            super(in);
            // Must read in the same order as writeToParcel writes: hour, then minute, after the
            // parent's data.
            savedHour = in.readInt();
            savedMinute = in.readInt();
        }

        public int getHour() {
            return savedHour;
        }

        public int getMinute() {
            return savedMinute;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The parent's data goes first so the Parcel constructor can read it before the two
            // ints.
            super.writeToParcel(dest, flags);
            dest.writeInt(savedHour);
            dest.writeInt(savedMinute);
        }
    }
}
