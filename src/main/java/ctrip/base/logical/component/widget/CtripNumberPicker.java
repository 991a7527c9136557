/*
 * Number picker made of an editable text field between increment and decrement buttons. It holds
 * an int in an inclusive min..max range that wraps around at both ends. The value is shown as a
 * formatted number or as an entry of a displayedValues array. Typed text is filtered as it is
 * entered, then parsed and committed when the field loses focus or a button is tapped. Taps step
 * by 1, or in fast mode by multiples of 30; long presses post a repeating Runnable until the
 * paired CtripNumberPickerButton reports the release. Each accepted change records previousValue
 * and notifies the OnChangedListener before the text is refreshed.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.business.R;

/**
 * 数字选择滚轮控件
 */
class CtripNumberPicker extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener, View.OnLongClickListener, IWheelPicker {

    /**
     * Zero-pads to at least two digits, so 5 becomes "05" and 123 stays "123". One builder and one
     * argument array are reused across calls, with the builder emptied each time. formatValue uses
     * plain String.valueOf until this or another formatter is passed to setFormatter.
     */
    public static final Formatter DEFAULT_FORMATTER = new Formatter() {
        final StringBuilder builder = new StringBuilder();
        final java.util.Formatter formatter = new java.util.Formatter(builder);
        final Object[] args = new Object[1];

        public String toString(int value) {
            args[0] = value;
            builder.delete(0, builder.length());
            formatter.format("%02d", args);

            return formatter.toString();
        }
    };

    public interface OnChangedListener {
        void onChanged(CtripNumberPicker picker, int oldVal, int newVal);
    }

    public interface Formatter {
        String toString(int value);
    }

    /**
     * 数字控件内部处理
     *
     */
    private class RangeInputFilter implements InputFilter {
        public RangeInputFilter() {
            super();
        }

        /**
         * Returns the text to insert: the original slice to accept the edit, or an empty string to
         * drop it. With displayedValues set, the field's text after the edit is lower-cased and
         * accepted only if some displayed value starts with it. For example, with "Jan" in the
         * list, typing "ja" passes but "jx" is dropped. Without displayed values, the digit filter
         * decides.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            if (null != displayedValues) {
                CharSequence filtered = String.valueOf(source.subSequence(start, end));
                String result = "" + dest.subSequence(0, dstart)
                        + filtered
                        + dest.subSequence(dend, dest.length());
                result = result.toLowerCase();
                for (String val : displayedValues) {
                    String valLowerCase = val.toLowerCase();
                    if (valLowerCase.startsWith(result)) {
                        return filtered;
                    }
                }
                return "";
            } else {
                return inputFilter.filter(source, start, end, dest, dstart, dend);
            }
        }
    }

    /**
     * 数字控件内部处理
     *
     */
    private class DigitKeyListener extends NumberKeyListener {
        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_NUMBER;
        }

        @Override
        protected char[] getAcceptedChars() {
            return DIGITS;
        }

        /**
         * super.filter drops non-digit characters and returns null when nothing was removed, so
         * null means keep the original slice. An empty field is allowed. Otherwise the whole
         * resulting number must not exceed maxValue: with max 59, typing 7 after 5 gives 57 and
         * passes, while 7 after 6 gives 67 and is dropped. The minimum is not checked while
         * typing.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            CharSequence filtered = super.filter(source, start, end, dest,
                    dstart, dend);
            if (null == filtered) {
                filtered = source.subSequence(start, end);
            }
            String result = "" + dest.subSequence(0, dstart) + filtered
                    + dest.subSequence(dend, dest.length());
            if ("".equals(result)) {
                return result;
            }
            if (parseValue(result) > maxValue) {
                return "";
            } else {
                return filtered;
            }
        }
    }

    private static final char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    private CtripNumberPickerButton incrementButton;
    private CtripNumberPickerButton decrementButton;
    private final TextView inputText;
    /**
     * Digit filter used only as the fallback that RangeInputFilter calls; it is not installed on
     * the field itself.
     */
    private final InputFilter inputFilter;
    protected int minValue;
    protected int maxValue;
    /**
     * Value before the last accepted change, passed to the listener as oldVal.
     */
    protected int previousValue;
    private String[] displayedValues;
    protected int value;
    private OnChangedListener changedListener;
    private Formatter formatter;
    private boolean incrementing;
    private boolean decrementing;
    /**
     * Milliseconds between repeated steps during a long press.
     */
    private long repeatDelay = 300;
    private final Handler handler;
    private String unit = "";

    // 控制是否开启快速调整(当前值支持每30分钟和每1分钟两种)
    private boolean fastMode;
    // 调整步幅
    private int step;

    /**
     * Steps once and reposts itself while incrementing or decrementing is set; clearing the flag
     * ends the loop at the next run. Fast-mode steps here add step directly, without the rounding
     * nextValue does: 15 becomes 45. updateValue then wraps anything outside the range.
     */
    private final Runnable repeater = new Runnable() {

        public void run() {
            if (incrementing) {
                if (fastMode) {
                    updateValue(value + step); // 快速模式时一次增加一个step
                } else {
                    updateValue(value + 1);
                }
                handler.postDelayed(this, repeatDelay);
            } else if (decrementing) {
                if (fastMode) {
                    updateValue(value - step); // 快速模式时一次减少一个step
                } else {
                    updateValue(value - 1);
                }
                handler.postDelayed(this, repeatDelay);
            }
        }

    };

    /**
     * @param context
     */
    public CtripNumberPicker(Context context) {
        this(context, null);
    }

    public CtripNumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CtripNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_number_picker, this, true);
        // Handler bound to the creating thread's looper, which runs the repeater.
        handler = new Handler();
        RangeInputFilter rangeFilter = new RangeInputFilter();
        inputFilter = new DigitKeyListener();

        incrementButton = (CtripNumberPickerButton) findViewById(R.id.increment);
        incrementButton.setOnClickListener(this);
        incrementButton.setOnLongClickListener(this);
        // Each button keeps a reference back to this picker so that releasing it can stop the
        // long-press repeat.
        incrementButton.setPicker(this);
        decrementButton = (CtripNumberPickerButton) findViewById(R.id.decrement);
        decrementButton.setOnClickListener(this);
        decrementButton.setOnLongClickListener(this);
        decrementButton.setPicker(this);

        inputText = (TextView) findViewById(R.id.timepicker_input);
        inputText.setOnFocusChangeListener(this);
        // Only rangeFilter is installed; it delegates to the digit filter when no displayed values
        // are set.
        inputText.setFilters(new InputFilter[]{rangeFilter});
        inputText.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        // 默认设置为非快速模式，每次增加或者减小一个单位
        // 设置仅用于时间控件
        fastMode = false;
        step = 1;

        // Pushes a disabled state down to the buttons and text field through the setEnabled
        // override.
        if (!isEnabled()) {
            setEnabled(false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The enabled state is mirrored to both buttons and the text field.
        super.setEnabled(enabled);
        incrementButton.setEnabled(enabled);
        decrementButton.setEnabled(enabled);
        inputText.setEnabled(enabled);
    }

    /**
     * 设置单位文字.
     *
     * @param strUnit
     */
    public void setUnit(String strUnit) {
        unit = strUnit;
    }

    public void setOnChangedListener(OnChangedListener listener) {
        changedListener = listener;
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    /**
     * Set the range of numbers allowed for the number picker. The current
     * value will be automatically set to the start.
     *
     * @param start the start of the range (inclusive)
     * @param end   the end of the range (inclusive)
     */
    public void setRange(int start, int end) {
        // Resets the value to start without notifying the listener.
        minValue = start;
        maxValue = end;
        value = start;

        updateText();
    }

    /**
     * Out-of-range values wrap to the opposite end: with range 1..12, 13 gives 1 and 0 gives 12.
     * The chosen value is shown and returned without notifying the listener.
     */
    public int setRangeAndValue(int start, int end, int selectValue) {
        minValue = start;
        maxValue = end;
        if (selectValue > maxValue) {
            this.value = minValue;
        } else if (selectValue < minValue) {
            this.value = maxValue;
        } else {
            this.value = selectValue;
        }

        // 控制间隔操作
        if (fastMode) {
            if (selectValue > maxValue) {
                this.value = selectValue - step;
            } else if (selectValue < minValue) {
                this.value = selectValue + step;
            } else {
                this.value = selectValue;
            }
        }
        updateText();
        return this.value;
    }

    /**
     * Set the range of numbers allowed for the number picker. The current
     * value will be automatically set to the start. Also provide a mapping
     * for values used to display to the user.
     *
     * @param start           the start of the range (inclusive)
     * @param end             the end of the range (inclusive)
     * @param displayedValues the values displayed to the user.
     */
    public void setDisplayedValues(int start, int end, String[] displayedValues) {
        // Displayed text is looked up in this array by index from value, so it must cover the
        // indices updateText computes.
        this.displayedValues = displayedValues;
        minValue = start;
        maxValue = end;
        value = start;

        updateText();
    }

    public void setValue(int current) {
        // The value is neither range-checked nor reported to the listener.
        this.value = current;
        updateText();
    }

    /**
     * Sets the speed at which the numbers will scroll when the +/-
     * buttons are longpressed. Default is one entry per 300ms.
     *
     * @param delay the speed (in milliseconds) at which the numbers
     *              will scroll.
     */
    public void setRepeatDelay(long delay) {
        repeatDelay = delay;
    }

    @Override
    public void onClick(View v) {
        // now perform the increment/decrement
        // 追加再次验证输入值合法化的标志，当点击事件和获取焦点两种事件同时发生时，此时的get值为上一个值，所以此处先确认输入值是否有效
        commitFromView(inputText);
        // 当焦点不在输入框时，为了获取最新的值，移动焦点到输入框，否则获取值动作不会重新发生(获取值方法 onFocusChange)
        if (!inputText.hasFocus()) {
            inputText.requestFocus();
        }
        // Fast mode moves to the next or previous multiple of step through nextValue and
        // previousValue. Otherwise the value moves by one, with updateValue wrapping at the ends.
        if (R.id.increment == v.getId()) {
            // 如果是加，在快速模式时每次增加一个step
            if (fastMode) {
                updateValue(nextValue());
            } else {
                updateValue(value + 1);
            }
        } else if (R.id.decrement == v.getId()) {
            // 如果是减，在快速模式时每次减小一个step
            if (fastMode) {
                updateValue(previousValue());
            } else {
                updateValue(value - 1);
            }
        }

    }

    /**
     * Uses the custom formatter if one is set, otherwise plain decimal text.
     */
    private String formatValue(int value) {
        return null != formatter ? formatter.toString(value) : String.valueOf(value);
    }

    /**
     * Wraps rather than clamps, so below minValue goes to maxValue: with range 0..59, 0 - 1 gives
     * 59. An unchanged value neither notifies nor redraws.
     */
    protected void updateValue(int current) {
        if (current > maxValue) {
            current = minValue;// 到达最大值，循环到最小值,如:分钟59->00
        } else if (current < minValue) {
            current = maxValue;
        }
        if (value != current) {
            previousValue = value;
            value = current;
            // The listener runs before the text is refreshed, so it sees the new value while the
            // field still shows the old one.
            notifyChanged();
            updateText();
        }
    }

    protected void notifyChanged() {// 可供继承子类override
        if (null != changedListener) {
            changedListener.onChanged(this, previousValue, value);
        }
    }

    /**
     * Without displayedValues the number is formatted. With them, a value at or below minValue
     * shows the entry at index minValue. Above it, the index is value - minValue when minValue is
     * 0 (which equals value), and value itself otherwise; with range 1..12, value 3 shows
     * displayedValues[3].
     */
    protected void updateText() {
        if (null == displayedValues) {
            inputText.setText(formatValue(value));
        } else {
            // 日期时间
            if (value - minValue <= 0) {
                inputText.setText(displayedValues[minValue]);
            } else {
                if (minValue == 0) {
                    // 月份
                    inputText.setText(displayedValues[value - minValue]);
                } else {
                    inputText.setText(displayedValues[value]);
                }
            }

        }
    }

    /**
     * 解析输入文字，在范围内时提交为当前值，然后刷新显示
     */
    private void commitText(CharSequence text) {
        // Text outside min..max, or equal to the current value, is not committed. updateText still
        // runs, so the field is redrawn from the current value.
        int current = parseValue(text.toString());
        if (current >= minValue && current <= maxValue && value != current) {
            previousValue = value;
            value = current;
            notifyChanged();
        }
        updateText();
    }

    public void onFocusChange(View v, boolean hasFocus) {
        // Text is committed when focus leaves the field, not on each keystroke.
        if (!hasFocus) {
            commitFromView(v);
        }
    }

    /**
     * Shared by focus loss and button taps. An empty field is redrawn from the current value
     * instead of being parsed.
     */
    private void commitFromView(View v) {
        CharSequence text = String.valueOf(((TextView) v).getText());
        if ("".equals(text)) {//仅针对月份时间选择组件，当更新内容结束，而图层还未渲染的中间状态text为"".equals()情况，致使数值为nuber0
            updateText();
        } else {
            commitText(text);
        }
    }

    /**
     * Returning true consumes the long click, so the click handler does not also fire on release.
     * The posted repeater keeps stepping until the button clears the flag.
     */
    public boolean onLongClick(View v) {

        /* 处理长按事件时，去掉当前inputText焦点，避免长按操作时边界值判定和输入框值发生冲突
         */
        inputText.clearFocus();

        if (R.id.increment == v.getId()) {
            incrementing = true;
            handler.post(repeater);
        } else if (R.id.decrement == v.getId()) {
            decrementing = true;
            handler.post(repeater);
        }
        return true;
    }

    public void cancelIncrement() {
        incrementing = false;
    }

    public void cancelDecrement() {
        decrementing = false;
    }

    /**
     * 设置调整步幅，目前可以设置30一次调整的快速模式(增量 减量以30为单位)和1一次调整的普通模式(增量 减量以1为单位)
     *
     * @param step
     */
    public void setStep(int step) {
        // Only exactly 30 turns on fast mode; any other argument sets step 1.
        if (30 == step) {
            // 开启30一次调整的快速模式
            fastMode = true;
            this.step = step;
        } else {
            // 开启1一次调整的普通模式
            fastMode = false;
            this.step = 1;
        }
    }

    /**
     * With displayedValues, the value is the index of the first entry whose lower-cased text
     * starts with the lower-cased input; empty input matches index 0. If no entry matches, the
     * text is parsed as an integer, and minValue is returned when that fails. Without
     * displayedValues the text is parsed directly.
     */
    private int parseValue(String str) {
        int current;
        if (null != displayedValues) {
            for (int i = 0; i < displayedValues.length; i++) {
                // Don't force the user to type in jan when ja will do
                str = str.toLowerCase();
                if (displayedValues[i].toLowerCase().startsWith(str)) {
                    if (minValue == 0) {
                        current = i + minValue;
                    } else {
                        current = i;
                    }
                    return current;
                }
            }

            try {
                return Integer.parseInt(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return minValue;
            }
        }

        return Integer.parseInt(str);
    }

    /**
     * 快速模式时获取以step为单位增加的下一个值
     *
     * @return
     */
    private int nextValue() {
        // Rounds up to the next multiple of step. With step 30, 15 gives 30 and 30 gives 60.
        int cv = value;
        int length = maxValue;
        if (length >= step) { // 最大值小于步幅时保持当前值
            int remainder = value % step;
            if (remainder == 0) {
                cv += step;
            } else {
                cv += (step - remainder);
            }
        }

        // 特别处理边界值为0的情况
        if (cv >= 60) {
            // Subtracts 60, so a result of 60 becomes 0 before the range check.
            cv -= 60;
        }
        // 输出合法性验证
        if (cv < minValue || cv > maxValue) {
            // A result outside the range leaves the value unchanged. With range 1..59, 30 goes to
            // 60, then 0, so 30 is returned.
            return value;
        }

        return cv;
    }

    /**
     * 快速模式时获取以step为单位减少的下一个值
     *
     * @return
     */
    private int previousValue() {
        // Rounds down to the previous multiple of step. With step 30, 45 gives 30 and 30 gives 0.
        // The subtraction only happens when step is at least minValue.
        int cv = value;
        if (step >= minValue) { // 步幅小于最小值时保持当前值
            int remainder = value % step;
            if (remainder == 0) {
                cv -= step;
            } else {
                cv -= remainder;
            }
        }

        // 特别处理边界值为0的情况
        if (cv == 0) {
            // Zero is raised by one step when the minimum is above 0, so min 1 turns 0 into 30. A
            // negative result wraps by adding 60, so 0 - 30 = -30 becomes 30.
            if (cv < minValue) {
                cv += step;
            }
        } else if (cv < 0) {
            cv += 60;
        }
        // 输出合法性验证
        if (cv < minValue || cv > maxValue) {
            return value;
        }

        return cv;
    }
}
