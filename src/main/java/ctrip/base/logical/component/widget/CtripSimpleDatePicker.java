/*
 * Shows a Calendar date in a text view and steps it one day at a time with increment and decrement
 * buttons, kept inside the range given to setRange. A tap calls changeCurrent once. A long press
 * sets a direction flag and posts repeatRunnable, which reposts itself every repeatSpeed
 * milliseconds until the button, linked back through setPicker, calls cancelIncrement or
 * cancelDecrement. Each real change saves the old date in mPrevious, tells the
 * OnSimpleDateChangedListener, then redraws the text through the Formatter. A range must be set
 * before any button is used, because stepping clones mCurrent and compares it with both ends.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.business.R;
import ctrip.foundation.util.DateUtil;

import java.util.Calendar;

/**
 * A simple date picker with increment and decrement buttons that move the
 * selected date one day at a time within a given range. Holding a button
 * keeps stepping until it is released.
 */
public class CtripSimpleDatePicker extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, IWheelPicker {

    // 默认打印
    public static final Formatter DATE_FORMATTER = new Formatter() {
        // Indexed by DAY_OF_WEEK - 1: Calendar.SUNDAY is 1, so index 0 holds Sunday's name and
        // index 6 holds Saturday's.
        final String[] weekNames = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        // This formatter is a single static instance, so every picker that uses it shares this
        // buffer and the argument array.
        final StringBuilder buffer = new StringBuilder();
        // Writes into buffer, so each call must clear buffer first or its text would be appended
        // to the previous result.
        final java.util.Formatter javaFormatter = new java.util.Formatter(buffer);
        final Object[] formatArgs = new Object[3];

        @Override
        public String toString(Calendar calendar) {
            // 默认使用简单格式: ‘今天’或者 'X月X日 周X'
            if (isSameDay(calendar, DateUtil.getCurrentCalendar())) {
                return "今天";
            }

            // Calendar.MONTH is zero-based. A 5 March date has MONTH 2, so it prints as 3.
            formatArgs[0] = Integer.valueOf(calendar.get(Calendar.MONTH) + 1);
            formatArgs[1] = Integer.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            formatArgs[2] = weekNames[calendar.get(Calendar.DAY_OF_WEEK) - 1];
            buffer.delete(0, buffer.length());
            javaFormatter.format("%d月%d日 %s", formatArgs);
            // The Formatter's toString returns the whole buffer, which after the clear holds only
            // this call's text.
            return javaFormatter.toString();
        }

        @Override
        public String toDateString(Calendar calendar) {
            formatArgs[0] = Integer.valueOf(calendar.get(Calendar.MONTH) + 1);
            formatArgs[1] = Integer.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            // The pattern below has only two specifiers, so the third slot is cleared and is never
            // read.
            formatArgs[2] = null;
            buffer.delete(0, buffer.length());
            javaFormatter.format("%d月%d日", formatArgs);
            return javaFormatter.toString();
        }

        private boolean isSameDay(Calendar calendar1, Calendar calendar2) {
            // A null on either side gives false, so the caller then falls through to the month/day
            // form.
            return calendar1 != null && calendar2 != null
                    && calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                    && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
                    && calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
        }
    };

    /**
     * If both flags are set, incrementing wins. When neither is set the runnable does not repost,
     * which ends the repeat. At a range end it keeps firing, but changeCurrent returns without a
     * change.
     */
    private final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (incrementing) {
                changeCurrent(true);
                handler.postDelayed(this, repeatSpeed);
            }else if(decrementing){
                changeCurrent(false);
                handler.postDelayed(this, repeatSpeed);
            }
        }
    };
    /**
     * Created with no Looper argument, so it posts to the thread that built the view.
     */
    private final Handler handler;

    private final TextView inputText;

    /**
     * mStart and mEnd are inclusive bounds. mPrevious holds the date before the last change made
     * by changeCurrent.
     */
    protected Calendar mStart, mEnd, mCurrent, mPrevious;

    private CtripNumberPickerButton incrementButton;
    private CtripNumberPickerButton decrementButton;

    private OnSimpleDateChangedListener dateChangedListener;
    private onDateClickListener dateClickListener;

    /**
     * Delay in milliseconds between steps while a button is held.
     */
    private long repeatSpeed = 300;

    private boolean incrementing;
    private boolean decrementing;

    /**
     * 日期格式
     */
    private Formatter formatter;

    private String addinfo = "";

    public CtripSimpleDatePicker(Context context) {
        this(context, null, 0);
    }

    public CtripSimpleDatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view and then looks up the children by id. Passing this to
     * setPicker lets each button call the cancel methods when it is released.
     */
    public CtripSimpleDatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_simple_date_picker, this, true);

        handler = new Handler();

        incrementButton = (CtripNumberPickerButton) findViewById(R.id.increment);
        incrementButton.setOnClickListener(this);
        incrementButton.setOnLongClickListener(this);
        incrementButton.setPicker(this);

        decrementButton = (CtripNumberPickerButton) findViewById(R.id.decrement);
        decrementButton.setOnClickListener(this);
        decrementButton.setOnLongClickListener(this);
        decrementButton.setPicker(this);

        inputText = (TextView) findViewById(R.id.datepicker_input);
        inputText.setOnClickListener(this);

        // Runs after the children exist, so a disabled state that was already set also reaches the
        // buttons and the text.
        if (!isEnabled()) {
            setEnabled(false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        incrementButton.setEnabled(enabled);
        decrementButton.setEnabled(enabled);
        inputText.setEnabled(enabled);
    }

    public void setAddinfo(String info) {
        this.addinfo = info;
    }

    public void setOnSimpleDateChangeListener(OnSimpleDateChangedListener listener) {
        this.dateChangedListener = listener;
    }

    public void setOnDateClickListener(onDateClickListener listener) {
        this.dateClickListener = listener;
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    /**
     * mCurrent starts as a clone of start, so it is a separate object from mStart.
     */
    public void setRange(Calendar start, Calendar end) {
        this.mStart = start;
        this.mEnd = end;
        mCurrent = (Calendar) mStart.clone();
        updateView();
    }

    /**
     * 设定时间范围
     * 
     * @param start 开始时间
     * @param end 结束时间
     * @param currentTime 当前时间
     * @return 返回当前时间
     */
    public Calendar setRange(Calendar start, Calendar end, Calendar currentTime) {
        mStart = start;
        mEnd = end;
        // Out-of-range input wraps to the opposite end instead of being clamped. With the range
        // 1–10 Jan, 15 Jan becomes 1 Jan and 20 Dec becomes 10 Jan. compareTo uses the full
        // instant, so a later time on the end day also counts as past the end.
        if (currentTime.compareTo(mEnd) > 0) {
            mCurrent = mStart;
        } else if (currentTime.compareTo(mStart) < 0) {
            mCurrent = mEnd;
        } else {
            mCurrent = currentTime;
        }
        updateView();
        // Returns the chosen object itself, which is one of the caller's three Calendars.
        return mCurrent;
    }

    /**
     * Neither clamps to the range nor notifies the listener; it only redraws.
     */
    public void setCurrent(Calendar currentValue) {
        this.mCurrent = currentValue;
        updateView();
    }

    public void setSpeed(long speed) {
        this.repeatSpeed = speed;
    }

    @Override
    public void onClick(View v) {
        if (!inputText.hasFocus()) {
            inputText.requestFocus();
        }
        int id = v.getId();
        if (id == R.id.increment) {
            changeCurrent(true);
        } else if (id == R.id.decrement) {
            changeCurrent(false);
        } else if (id == R.id.datepicker_input) {
            notifyDateClick(v);
        }
    }

    private String formatDate(Calendar date) {
        return (formatter != null) ? formatter.toString(date)
                : String.valueOf(date);
    }

    /**
     * Clamps to the range instead of wrapping the way the three-argument setRange does. At mEnd,
     * +1 gives a date past mEnd, which is reset to mEnd. It then equals mCurrent, so the method
     * returns with no notify and no redraw.
     */
    protected void changeCurrent(boolean next) {
        // Works on a clone so the old mCurrent stays unchanged and can become mPrevious.
        Calendar tmp = (Calendar) mCurrent.clone();
        tmp.add(Calendar.DATE, next ? 1 : -1);
        if (tmp.compareTo(mEnd) > 0) {
            tmp = mEnd;
        } else if (tmp.compareTo(mStart) < 0) {
            tmp = mStart;
        }
        if(mCurrent.compareTo(tmp) == 0){
            return;
        }
        mPrevious = mCurrent;
        mCurrent = tmp;
        // The listener runs before the text is redrawn and sees the new mCurrent. Its boolean
        // result is ignored.
        notifyChange();
        updateView();
    }

    protected void notifyChange() {
        if (dateChangedListener != null) {
            dateChangedListener.onDateChanged(this, mCurrent);
        }
    }

    protected void notifyDateClick(View v) {
        if (dateClickListener != null) {
            dateClickListener.onClick(v);
        }
    }

    public void updateView() {
        inputText.setText(formatDate(mCurrent));
    }

    @Override
    public boolean onLongClick(View v) {

        // Clears focus so the held button, not the text, keeps input while stepping.
        inputText.clearFocus();

        if (R.id.increment == v.getId()) {
            incrementing = true;
            // The first step runs on the next loop pass. Later steps are spaced by repeatSpeed.
            handler.post(repeatRunnable);
        } else if (R.id.decrement == v.getId()) {
            decrementing = true;
            handler.post(repeatRunnable);
        }
        // Returning true marks the long press as consumed, so the release does not also count as a
        // tap and add one more step.
        return true;
    }

    @Override
    public void cancelIncrement() {
        incrementing = false;
    }

    @Override
    public void cancelDecrement() {
        decrementing = false;
    }

    /**
     * Returns the stored object itself, so changing it in place changes the picker's value without
     * a redraw.
     */
    public Calendar getCurrent() {
        return mCurrent;
    }

    /**
     * The callback used to indicate the user changes the date.
     */
    public interface OnSimpleDateChangedListener {
        /**
         * @param view the view associated with this listener
         * @param selectedDate the selectedDate date that was changed
         */
        public boolean onDateChanged(CtripSimpleDatePicker view, Calendar selectedDate);
    }

    public interface onDateClickListener {
        void onClick(final View view);
    }

    /**
     * Formats the selected date for display.
     */
    public interface Formatter {
        public String toString(Calendar date);

        /**
         * 只显示月和日
         */
        public String toDateString(Calendar date);
    }
}
