/*
 * Tab strip that lays its tabs out top to bottom, and makes each added tab fill the available
 * width and height with no margins.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabWidget;

public class CtripVerticalTabWigdet extends TabWidget {

	public CtripVerticalTabWigdet(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	@Override
	public void addView(View child) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		param.setMargins(0, 0, 0, 0);

		child.setLayoutParams(param);
		super.addView(child);
	}
}
