/*
 * A minus, value and plus counter laid out in a RelativeLayout. The constructor reads optional
 * icon and size attributes, then initView builds the two ImageView buttons and the centered
 * TextView. A click steps value by one within minValue..maxValue, refreshes the text, re-enables
 * the opposite button, passes the new value to the listener, and disables the pressed button once
 * it reaches its bound. setMinValue and setMaxValue clamp value and disable buttons, so they rely
 * on the views that the constructor has already created.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

public class CtripHorizontalNumberPicker extends RelativeLayout{
	private int value = 1;
	private int minValue = 1;
	private int maxValue = Integer.MAX_VALUE;
	
	/**
	 * Button size in dp, converted to pixels in initView; read as plain integers from the
	 * drawable_width and drawable_height attributes, default 30.
	 */
	private int buttonWidth = 30;
	private int buttonHeight = 30;
	private int minusDrawable = R.drawable.common_horizontal_minus_number_pic;
	private int plusDrawable = R.drawable.common_horizontal_add_number_pic;
	
	private OnLeftAndRightButtonClickListener valueListener;
    private String minusActionCode;
    private String plusActionCode;
    
    private TextView valueText;
    private ImageView minusButton;
	private ImageView plusButton;
	
	public CtripHorizontalNumberPicker(Context context) {
		this(context, null);
	}
	
	public CtripHorizontalNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes must be read before initView, because the drawables and button size are used
		// when the buttons are created.
		readStyledAttributes(context, attrs);
		initView(context, attrs);
	}
	
	private void readStyledAttributes(Context context, AttributeSet attrs) {
		if(attrs == null){
			return;
		}
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CtripHorizontalNumberPicker);
		minusDrawable = typedArray.getResourceId(R.styleable.CtripHorizontalNumberPicker_minus_drawable, R.drawable.common_horizontal_minus_number_pic);
		plusDrawable = typedArray.getResourceId(R.styleable.CtripHorizontalNumberPicker_plus_drawable, R.drawable.common_horizontal_add_number_pic);
		buttonWidth = typedArray.getInteger(R.styleable.CtripHorizontalNumberPicker_drawable_width, 30);
		buttonHeight = typedArray.getInteger(R.styleable.CtripHorizontalNumberPicker_drawable_height, 30);
		typedArray.recycle();
	}
	
	public void initView(final Context context, AttributeSet attrs){
		minusButton = new ImageView(context);
		LayoutParams layoutParams2 = new LayoutParams(DeviceInfoUtil.getPixelFromDip(
				getResources().getDisplayMetrics(), buttonWidth),
				DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), buttonHeight));
		layoutParams2.addRule(ALIGN_PARENT_LEFT);
		layoutParams2.addRule(CENTER_VERTICAL);
		layoutParams2.leftMargin = 0;
		minusButton.setImageResource(minusDrawable);
		minusButton.setPadding(0, 0, 0, 0);
		minusButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only whether a minus action code is set decides the logging; the code that is
				// logged is fixed.
				if(!StringUtil.emptyOrNull(minusActionCode)){
		            CtripActionLogUtil.logCode("c_grade_minus");
				}
				// Example with minValue 1 and value 2: a click shows 1, enables plus and passes 1
				// to the listener, then the check below disables minus. A further click at 1
				// changes nothing and does not call the listener.
				if( value > minValue){
					value --;
					valueText.setText(String.valueOf(value));
					plusButton.setEnabled(true);
					if(valueListener != null){
						valueListener.onClick(value);
					}
				}
				if( value == minValue){
					v.setEnabled(false);
				}
			}
		});
		// With the defaults, value and minValue are both 1, so minus starts disabled.
		if(value < minValue){
			value = minValue;
		}else if(value == minValue){
			minusButton.setEnabled(false);
		}
		addView(minusButton, layoutParams2);
		
		valueText = new TextView(context);
		valueText.setTextSize(15);
		valueText.setTextColor(Color.parseColor("#333333"));
		valueText.setText(String.valueOf(value));
		LayoutParams layoutParams3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams3.addRule(CENTER_IN_PARENT);
		layoutParams3.addRule(CENTER_VERTICAL);
		addView(valueText, layoutParams3);
		
		plusButton = new ImageView(context);
		LayoutParams layoutParams4 = new LayoutParams(DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), buttonWidth),
				DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), buttonHeight));
		layoutParams4.addRule(ALIGN_PARENT_RIGHT);
		layoutParams4.addRule(CENTER_VERTICAL);
		layoutParams4.rightMargin = 0;
		plusButton.setImageResource(plusDrawable);
		plusButton.setPadding(0, 0, 0,0 );
		plusButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!StringUtil.emptyOrNull(plusActionCode)){
		            CtripActionLogUtil.logCode("c_grade_plus");
				}
				if( value < maxValue){
					value ++;
					valueText.setText(String.valueOf(value));
					minusButton.setEnabled(true);
					if(valueListener != null){
						valueListener.onClick(value);
					}
				}
				if( value == maxValue){
					v.setEnabled(false);
				}
			}
		});
		// maxValue starts at Integer.MAX_VALUE, so plus starts enabled unless setMaxValue lowers
		// it later.
		if(value > maxValue){
			value = maxValue;
		}else if(value == maxValue){
			plusButton.setEnabled(false);
		}
		addView(plusButton,layoutParams4);
	}
	
	public int getValue() {
		return value;
	}

	/**
	 * Stores the number only; the shown text and the button states are left as they are.
	 */
	public void setValue(int value) {
		this.value = value;
	}

	public void setMinValue(int value){
		this.minValue = value;
		// A bound above the current value pulls value up and shows it. This method only disables
		// minus; minus is enabled again when plus is clicked.
		if(this.value < minValue){
			this.value = minValue;
			valueText.setText(String.valueOf(this.value));
			minusButton.setEnabled(false);
		}else if(this.value == minValue){
			minusButton.setEnabled(false);
		}
	}

	public void setMaxValue(int value){
		this.maxValue = value ;
		// 容错兜底：maxValue不合法(<=0)时置为1
		if(this.maxValue <= 0){
			this.maxValue = 1;
		}
		// Example: value 5 and setMaxValue(3) give value 3, text "3" and plus disabled, while
		// setMaxValue(0) is first raised to 1. The listener is not called for these changes.
		if(this.value > maxValue){
			this.value = maxValue;
			valueText.setText(String.valueOf(this.value));
			plusButton.setEnabled(false);
		}else if(this.value == maxValue){
			plusButton.setEnabled(false);
		}
	}
	/**
	 * Sets the shown text without touching value, so the text can differ from getValue until the
	 * next click.
	 */
	public void setNumberDisplay(String value){
		if(valueText != null){
			valueText.setText(value);
		}
	}


	/**
	 * The codes are only checked for being non-empty before the fixed click codes are logged.
	 */
	public void setActionCode(String leftActionCode, String rightActionCode) {
		this.minusActionCode = leftActionCode;
		this.plusActionCode = rightActionCode;
	}
	
	public void setOnLeftAndRightButtonClickListener(OnLeftAndRightButtonClickListener listener){
		valueListener = listener;
	}
	
	public interface OnLeftAndRightButtonClickListener{
		public void onClick(int value);
	}
}
