/*
 * RelativeLayout that, when inflated from XML with no background of its own, takes the
 * round-corner background. The code constructor skips this.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ctrip.business.R;

/**
 * @description 相对布局，默认带上了控件的圆角样式
 */

public class CtripRelativeLayout extends RelativeLayout {

	public CtripRelativeLayout(Context context) {
		super(context);

	}

	public CtripRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.applyDefaultBackground();
	}

	/**
	 * Fills in only when no background is set, so an XML background stays.
	 */
	private void applyDefaultBackground() {
		Drawable drawable =getBackground();
		if (drawable == null ) {
			this.setBackgroundResource(R.drawable.common_bg_round_corner);
		}
	}
}
