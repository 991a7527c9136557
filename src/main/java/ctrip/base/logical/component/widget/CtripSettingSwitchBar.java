/*
 * Builds a horizontal settings row in code: a title TextView that takes all spare width, followed
 * by a Switch, with 12dp padding on every side. The title comes from android:text in XML, and the
 * two setters only forward to the switch.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * 设置项: 左边标题(android:text), 右边开关; 开关是本view的直接子view
 */
public class CtripSettingSwitchBar extends LinearLayout {

	private TextView titleView;
	private Switch switchButton;

	public CtripSettingSwitchBar(Context context) {
		this(context, null);
	}

	public CtripSettingSwitchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Converts 12dp to pixels with rounding; at density 1.5 this is 18 + 0.5, truncated to 18.
		int padding = (int) (12 * getResources().getDisplayMetrics().density + 0.5f);
		setPadding(padding, padding, padding, padding);

		titleView = new TextView(context);
		titleView.setTextSize(15);
		titleView.setTextColor(0xff333333);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
			titleView.setText(a.getText(0));
			a.recycle();
		}
		// Zero width with weight 1 lets the title fill the remaining width and pushes the switch
		// to the right edge.
		addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		switchButton = new Switch(context);
		addView(switchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnCheckdChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		switchButton.setOnCheckedChangeListener(listener);
	}

	public void setSwitchChecked(boolean checked) {
		switchButton.setChecked(checked);
	}
}
