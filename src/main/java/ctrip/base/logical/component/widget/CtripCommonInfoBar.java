/*
 * Extends the info bar so that the label has a fixed width of 100 dp and the value text takes the
 * remaining width. createChildViews lets the parent build both text views and then replaces their
 * layout params. Because of this, both views must carry LinearLayout.LayoutParams.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import ctrip.business.util.DeviceInfoUtil;

public class CtripCommonInfoBar extends CtripInfoBar {

	/**
	 * Label width in dp, converted to pixels for the current display each time it is used.
	 */
	protected final static int DEFAULT_WIDTH = 100; // 控件宽度

	public CtripCommonInfoBar(Context context) {
		this(context, null);
	}

	public CtripCommonInfoBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void createChildViews() {
		// The parent must create mLabelText and mValueText first; the casts below assume it has
		// given them LinearLayout.LayoutParams.
		super.createChildViews();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLabelText
				.getLayoutParams();
		lp.width = DeviceInfoUtil.getPixelFromDip(getResources()
				.getDisplayMetrics(), DEFAULT_WIDTH);
		lp.weight = 0;
		mLabelText.setLayoutParams(lp);
		mValueText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		mValueText.setPadding(0, 0, 0, 0);
		lp = (LinearLayout.LayoutParams) mValueText.getLayoutParams();
		// Zero width with weight 1 makes the value fill whatever space is left after the
		// fixed-width label.
		lp.width = 0;
		lp.weight = 1;
		mValueText.setLayoutParams(lp);
	}

	public void setValueTextGravityAndPadding(int gravity, int drawablePadding) {
		mValueText.setGravity(gravity);
		mValueText.setCompoundDrawablePadding(drawablePadding);
	}
	
	public void setLableTextAlignLeft() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLabelText
				.getLayoutParams();
		layoutParams.width = DeviceInfoUtil.getPixelFromDip(getResources()
				.getDisplayMetrics(), DEFAULT_WIDTH);
		layoutParams.weight = 0;
		// Keeps the fixed width and also pins the label to the top-left of the row, for example
		// beside a value that wraps onto several lines.
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		mLabelText.setLayoutParams(layoutParams);
	}
}
