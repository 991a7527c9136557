/*
 * A plain LinearLayout that adds no behavior of its own. It only declares a one-method click
 * callback that receives the clicked view.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CtripBaseListView extends LinearLayout {

	public CtripBaseListView(Context context) {
		super(context, null);
	}

	public CtripBaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * defStyle is accepted here but not passed on to the parent.
	 */
	public CtripBaseListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}
	
	public interface OnItemClickListener {
		void onItemClick(View view);
	}
}
