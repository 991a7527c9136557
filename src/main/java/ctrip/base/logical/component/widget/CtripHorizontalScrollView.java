/*
 * Adds nothing to HorizontalScrollView; both constructors pass their arguments straight to the
 * superclass, so it behaves exactly like it.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CtripHorizontalScrollView extends HorizontalScrollView {

	public CtripHorizontalScrollView(Context context) {
		super(context);
	}

	public CtripHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
