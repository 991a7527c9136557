/*
 * Subclass of CtripImageViewFillScroll that adds no behavior; both constructors pass straight to
 * the parent.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CtripImageViewFillScrollForExtend extends
		CtripImageViewFillScroll {

	public CtripImageViewFillScrollForExtend(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public CtripImageViewFillScrollForExtend(Context context) {
		super(context);
	}

}
