/*
 * Horizontal minus/value/plus control that keeps an int between a minimum and maximum given by the
 * caller. Each tap on minus or plus logs an action code and moves the value by one only if it
 * stays within bounds. It then refreshes which buttons are enabled and passes the new value to the
 * listener. Taps do not change the shown text; callers set it with setNumberDisplay.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;

/**
 * <p>
 * 横向加减键控件
 */
public class CtripNumberPickerHorizontal extends LinearLayout {

    /**
     * All three start at 0, so both buttons start disabled until initParameter gives a wider
     * range.
     */
    private int currentValue = 0;
    private int minValue = 0;
    private int maxValue = 0;

    private int minusIconRes = R.drawable.common_selector_ic_minus;
    private int plusIconRes = R.drawable.common_selector_ic_plus;

    private ImageView minusButton;
    private TextView valueView;
    private ImageView plusButton;

    private OnPlusAndMinusButtonClickListener listener;

    public CtripNumberPickerHorizontal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initView(context);
    }

    public CtripNumberPickerHorizontal(Context context) {
        this(context, null);
    }

    public CtripNumberPickerHorizontal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.selectview_minus) {
                // The log call runs on every tap, even when the value is already at the bound and
                // nothing changes.
                CtripActionLogUtil.logCode("c_night_minus");
                if (currentValue > minValue) {
                    currentValue -= 1;
                    updateButtons();
                    if (null != listener) {
                        listener.onClick(currentValue);
                    }
                }
            } else if (id == R.id.selectview_plus) {
                CtripActionLogUtil.logCode("c_room_plus");
                if (currentValue < maxValue) {
                    currentValue += 1;
                    updateButtons();
                    if (null != listener) {
                        listener.onClick(currentValue);
                    }
                }
            }
        }
    };

    public void initView(Context context) {
        // Inflated without a parent and then added as the only child of this layout.
        View content = LayoutInflater.from(context).inflate(R.layout.common_ctrip_plus_minus_layout, null);
        minusButton = (ImageView) content.findViewById(R.id.selectview_minus);
        minusButton.setImageResource(minusIconRes);
        plusButton = (ImageView) content.findViewById(R.id.selectview_plus);
        plusButton.setImageResource(plusIconRes);
        valueView = (TextView) content.findViewById(R.id.selectview_number);

        minusButton.setOnClickListener(clickListener);
        plusButton.setOnClickListener(clickListener);
        updateButtons();

        addView(content);
    }

    /**
     * Minus is disabled at or below minValue and plus at or above maxValue. With range 1..3 at
     * value 1, only plus is enabled.
     */
    private void updateButtons() {
        // 箭头按钮的置灰与否
        if (currentValue <= minValue) {
            minusButton.setEnabled(false);
        } else {
            minusButton.setEnabled(true);
        }
        if (currentValue >= maxValue) {
            plusButton.setEnabled(false);
        } else {
            plusButton.setEnabled(true);
        }
    }

    /**
     * 从外部传进当前的选择值，最小可选值，最大可选值(由外部限定)
     */
    public void initParameter(int defalut, int minValue, int maxValue) {
        // Values are taken as given: a default outside the range is not clamped, and button states
        // follow from comparing it with the bounds.
        this.currentValue = defalut;
        this.minValue = minValue;
        this.maxValue = maxValue;

        // 按钮状态初始化
        updateButtons();
    }

    public int getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(int currentValue) {
        // Does not refresh the buttons or the shown text.
        this.currentValue = currentValue;
    }

    /**
     * <h2>设置显示文字</h2>
     *
     * @param numberDisplay
     */
    public void setNumberDisplay(String numberDisplay) {
        if (null != valueView) {
            valueView.setText(numberDisplay);
        }
    }

    public void setOnPlusAndMinusButtonClickListener(OnPlusAndMinusButtonClickListener listener) {
        this.listener = listener;
    }

    public interface OnPlusAndMinusButtonClickListener {
        public void onClick(int value);// value当前最新选择值
    }
}
