/*
 * A vertical number picker, inflated from a layout that has increment and decrement buttons around
 * a text view. Every change goes through setValue, which wraps past either bound to the other end,
 * records the previous value, notifies the listener and then refreshes the text. A tap steps once.
 * A long press sets a direction flag and starts a handler loop that keeps stepping until
 * cancelIncrement or cancelDecrement clears that flag.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.business.R;

/**
 * 轮子挑选器
 */
class CtripWheelPicker extends LinearLayout
        implements View.OnClickListener, View.OnLongClickListener, IWheelPicker {
    /** 最小值 */
    protected int minValue;
    /** 最大值 */
    protected int maxValue;
    /** 当前选中的值 */
    protected int currentValue;
    /** 之前的值 */
    protected int previousValue;
    private TextView valueText;
    private CtripNumberPickerButton decrementButton;
    private CtripNumberPickerButton incrementButton;
    private boolean isIncrementing;
    private boolean isDecrementing;
    private String[] displayedValues;
    private OnChangedListener changeListener;
    private Formatter formatter;

    /**
     * The Interface OnChangedListener.
     */
    public interface OnChangedListener {

        /**
         * 当选中的值改变的时候.
         *
         * @param picker the picker
         * @param oldVal the old val
         * @param newVal the new val
         */
        void onChanged(CtripWheelPicker picker, int oldVal, int newVal);
    }

    /**
     * The Interface Formatter.
     */
    public interface Formatter {

        /**
         * To string.
         *
         * @param value the value
         * @return the string
         */
        String toString(int value);
    }

    /**
     * Created in the constructor, so the repeat loop posts to the looper of the thread that built
     * the view.
     */
    private final Handler handler;

    private final Runnable repeatUpdater = new Runnable() {

        public void run() {
            // Each run steps once and re-posts itself only while a flag is set, and incrementing
            // is checked first. Once the flags are cleared, the run already queued does nothing
            // and the chain ends.
            if (isIncrementing) {
                setValue(currentValue + 1);
                handler.postDelayed(this, repeatDelay);
            } else if (isDecrementing) {
                setValue(currentValue - 1);
                handler.postDelayed(this, repeatDelay);
            }
        }
    };
    /**
     * Milliseconds between repeated steps, so 300 gives about three steps a second during a long
     * press.
     */
    private long repeatDelay = 300;

    /**
     * Instantiates a new ctrip wheel picker.
     *
     * @param context  the context
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle the def style
     */
    public CtripWheelPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.common_wheel_picker, this, true);
        handler = new Handler();

        incrementButton = (CtripNumberPickerButton) findViewById(R.id.increment);
        incrementButton.setOnClickListener(this);
        incrementButton.setOnLongClickListener(this);
        incrementButton.setPicker(this);

        decrementButton = (CtripNumberPickerButton) findViewById(R.id.decrement);
        decrementButton.setOnClickListener(this);
        decrementButton.setOnLongClickListener(this);
        decrementButton.setPicker(this);

        valueText = (TextView) findViewById(R.id.wheel_picker_text);

        // If the view starts out disabled, this pushes that state down to the buttons and the
        // text, which would otherwise stay enabled.
        if (!isEnabled()) {
            setEnabled(false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        incrementButton.setEnabled(enabled);
        decrementButton.setEnabled(enabled);
        valueText.setEnabled(enabled);
    }

    public void onClick(View v) {
        if (R.id.increment == v.getId()) {
            setValue(this.currentValue + 1);
        } else if (R.id.decrement == v.getId()) {
            setValue(this.currentValue - 1);
        }
    }

    public boolean onLongClick(View v) {

        valueText.clearFocus();
        if (R.id.increment == v.getId()) {
            isIncrementing = true;
            handler.post(repeatUpdater);
        } else if (R.id.decrement == v.getId()) {
            isDecrementing = true;
            handler.post(repeatUpdater);
        }
        // Returning true consumes the long press, so no extra click step fires when the button is
        // released.
        return true;
    }

    @Override
    public void cancelIncrement() {
        isIncrementing = false;
    }

    @Override
    public void cancelDecrement() {
        isDecrementing = false;
    }

    /**
     * Sets the value.
     *
     * @param val the new value
     */
    protected void setValue(int val) {
        // Wraps instead of clamping. With min 0 and max 9, a value of 10 becomes 0 and -1 becomes
        // 9.
        if (val > this.maxValue) val = this.minValue;
        else if (val < this.minValue) val = this.maxValue;
        // An unchanged value returns early, so the listener is not called and previousValue stays
        // as it was, for example when min equals max.
        if (this.currentValue == val) return;
        this.previousValue = this.currentValue;
        this.currentValue = val;
        // The listener runs before the text is refreshed, so during the callback the text view
        // still shows the old value.
        notifyChanged();
        updateText();
    }

    /**
     * Notify changed.
     */
    protected void notifyChanged() {
        if (this.changeListener != null) this.changeListener
                .onChanged(this, this.previousValue, this.currentValue);
    }

    /**
     * Update text.
     */
    protected void updateText() {
        // When displayedValues is set, it is indexed by the offset from minValue. With min 1 and
        // value 3 the index is 2, so the array needs maxValue - minValue + 1 entries.
        if (this.displayedValues == null) this.valueText.setText(formatValue(this.currentValue));
        else
            this.valueText.setText(this.displayedValues[this.currentValue - this.minValue]);
    }

    private String formatValue(int value) {
        // Without a formatter, the value is shown as a plain decimal string.
        return (this.formatter != null) ? this.formatter.toString(value) : String.valueOf(value);
    }
}
