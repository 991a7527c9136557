/*
 * LinearLayout with no behaviour of its own; both constructors only pass through to the
 * superclass.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 图片浏览上的团购信息条(布局中的子view由布局给出)
 */
public class CtripGrouponInfoBar extends LinearLayout {

	public CtripGrouponInfoBar(Context context) {
		super(context);
	}

	public CtripGrouponInfoBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
