/*
 * Shows an int in a text view and steps it up or down within [mStart, mEnd], either by taps or by
 * a held button that repeats through repeatRunnable until the button calls cancelIncrement or
 * cancelDecrement. changeCurrent clamps the new value, records mPrevious, tells the
 * OnChangedListener, then calls updateView. updateView prints the value through the Formatter, or
 * shows an entry of displayedValues when one was given. Subclasses reuse the protected mCurrent,
 * mText and changeCurrent to change the step.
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

/**
 * A view for selecting a number entries have a unified style and can show both
 * simple entries and arrays of entries
 */
public class CtripSimpleNumberPicker extends LinearLayout implements View.OnClickListener,
        View.OnLongClickListener, IWheelPicker {

    /**
     * %02d pads to at least two digits: 5 prints as "05", while 123 stays "123". The static buffer
     * is shared by all pickers that use this formatter.
     */
    public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {

        final StringBuilder buffer = new StringBuilder();

        final java.util.Formatter javaFormatter = new java.util.Formatter(buffer);

        final Object[] formatArgs = new Object[1];

        @Override
        public String toString(int value) {
            formatArgs[0] = Integer.valueOf(value);
            // Clears the text of the previous call, because the Formatter appends to buffer.
            buffer.delete(0, buffer.length());
            javaFormatter.format("%02d", formatArgs);
            return javaFormatter.toString();
        }
    };

    /**
     * Each pass moves the value by one and reposts after repeatSpeed. Clearing both flags stops
     * the loop at its next run.
     */
    private final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (incrementing) {
                changeCurrent(mCurrent + 1);
                handler.postDelayed(this, repeatSpeed);
            } else if (decrementing) {
                changeCurrent(mCurrent - 1);
                handler.postDelayed(this, repeatSpeed);
            }
        }
    };
    private final Handler handler;

    protected final TextView mText;

    /**
     * mStart and mEnd are inclusive bounds. mPrevious is passed as the old value to the listener.
     */
    protected int mStart, mEnd, mCurrent, mPrevious;

    private CtripNumberPickerButton incrementButton;
    private CtripNumberPickerButton decrementButton;

    private OnChangedListener changeListener;

    private long repeatSpeed = 300;

    private boolean incrementing;
    private boolean decrementing;

    private Formatter formatter;

    /**
     * When set, updateView shows entries from this array instead of the formatted number.
     */
    private String[] displayedValues;

    private String addinfo = "";

    public CtripSimpleNumberPicker(Context context) {
        this(context, null);
    }

    public CtripSimpleNumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CtripSimpleNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_simple_number_picker, this, true);

        handler = new Handler();

        incrementButton = (CtripNumberPickerButton) findViewById(R.id.increment);
        incrementButton.setOnClickListener(this);
        incrementButton.setOnLongClickListener(this);
        incrementButton.setPicker(this);

        decrementButton = (CtripNumberPickerButton) findViewById(R.id.decrement);
        decrementButton.setOnClickListener(this);
        decrementButton.setOnLongClickListener(this);
        decrementButton.setPicker(this);

        mText = (TextView) findViewById(R.id.timepicker_input);

        if (!isEnabled()) {
            setEnabled(false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        incrementButton.setEnabled(enabled);
        decrementButton.setEnabled(enabled);
        mText.setEnabled(enabled);
    }

    public void setAddinfo(String info) {
        this.addinfo = info;
    }

    public void setOnChangeListener(OnChangedListener listener) {
        this.changeListener = listener;
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    public void setRange(int start, int end) {
        mStart = start;
        mEnd = end;
        mCurrent = start;
        updateView();
    }

    /**
     * Out-of-range input wraps to the opposite end. With the range 0–23, 30 becomes 0 and -1
     * becomes 23. The chosen value is returned.
     */
    public int setRange(int start, int end, int currentNumber) {
        mStart = start;
        mEnd = end;
        if (currentNumber > mEnd) {
            mCurrent = mStart;
        } else if (currentNumber < mStart) {
            mCurrent = mEnd;
        } else {
            mCurrent = currentNumber;
        }
        updateView();
        return mCurrent;
    }

    /**
     * Sets the array before the range, so the first updateView already shows array text.
     */
    public void setRange(int startRange, int endRange, String[] displayedValues) {
        this.displayedValues = displayedValues;
        mStart = startRange;
        mEnd = endRange;
        mCurrent = startRange;
        updateView();
    }

    /**
     * No clamping and no listener call; this is the path listeners use to push a value back
     * without starting a loop.
     */
    public void setCurrent(int currentValue) {
        this.mCurrent = currentValue;
        updateView();
    }

    public void setSpeed(long speed) {
        this.repeatSpeed = speed;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.increment) {
            changeCurrent(mCurrent + 1);
        } else if (id == R.id.decrement) {
            changeCurrent(mCurrent - 1);
        } else if (id == R.id.timepicker_input) {
            if (!mText.hasFocus()) {
                mText.requestFocus();
            }
        }
    }

    private String formatValue(int value) {
        // With no formatter set, the value prints in plain decimal, so 5 shows as "5".
        return (formatter != null) ? formatter.toString(value)
                : String.valueOf(value);
    }

    /**
     * Example with the range 0–59 and value 59: +1 gives 60, which is clamped to 59. It equals
     * mCurrent, so the method returns with no notify and no redraw.
     */
    protected void changeCurrent(int value) {

        if (value > mEnd) {
            value = mEnd;
        } else if (value < mStart) {
            value = mStart;
        }

        if (mCurrent == value) {
            return;
        }

        mPrevious = mCurrent;
        mCurrent = value;
        // The listener runs before the redraw. Since it may call setCurrent, the later updateView
        // shows whatever mCurrent holds after the listener returns.
        notifyChange();
        updateView();
    }

    protected void notifyChange() {
        if (changeListener != null) {
            changeListener.onChanged(this, mPrevious, mCurrent);
        }
    }

    protected void updateView() {
        if (displayedValues == null) {
            /*
             * If we don't have displayed values then use the current number
             * else use the display values.
             */
            mText.setText(formatValue(mCurrent));
        } else {
            // In every branch the index is the value itself: at or below the start it is mStart,
            // and when mStart is 0, mCurrent - mStart equals mCurrent. The array therefore needs
            // at least mEnd + 1 entries. With the range 2–4, the value 3 shows displayedValues[3].
            if (mCurrent - mStart <= 0) {
                mText.setText(displayedValues[mStart]);
            } else {
                if (mStart == 0)
                    mText.setText(displayedValues[mCurrent - mStart]);
                else {
                    mText.setText(displayedValues[mCurrent]);
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {

        // Clears focus from the text while a held button drives the value.
        mText.clearFocus();

        if (R.id.increment == v.getId()) {
            incrementing = true;
            handler.post(repeatRunnable);
        } else if (R.id.decrement == v.getId()) {
            decrementing = true;
            handler.post(repeatRunnable);
        }
        // Consumes the long press so the release does not also run onClick and add one more step.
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

    public int getCurrent() {
        return mCurrent;
    }

    public interface OnChangedListener {
        void onChanged(CtripSimpleNumberPicker picker, int oldVal, int newVal);
    }

    public interface Formatter {
        String toString(int value);
    }
}
