/*
 * Builds a popup that takes no focus or touches, whose content is the common_calendar_popup
 * layout, optionally holding one caller-supplied view centered inside it. Every view is measured
 * before the window is shown, so its size is known up front and kept in mWindowWidth and
 * mWindowHeight.
 */
package ctrip.base.logical.component.commonview.ctcalendar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import ctrip.base.logical.component.commonview.ctcalendar.CalendarSelectViewHelper.CalendarModel;
import ctrip.business.R;

public class CalendarPopupWindow extends PopupWindow {
	public int mWindowWidth;
	public int mWindowHeight;
	
	private LinearLayout contentLayout;
	
	public CalendarPopupWindow(Context ctx,final CalendarModel selectedCalendarModel,View view) {
		super(ctx);
		contentLayout = (LinearLayout) ((LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.common_calendar_popup, null);
		
		if(view != null){
			measureView(view);
			// The inner view is sized to exactly what it measured, so measureView must run before
			// these params are built.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(view.getMeasuredWidth(), view.getMeasuredHeight());
			p.gravity = Gravity.CENTER;
			contentLayout.addView(view,p);
		}
		
		measureView(contentLayout);

		mWindowWidth = contentLayout.getMeasuredWidth();
		mWindowHeight = contentLayout.getMeasuredHeight();
		// content view
		setContentView(contentLayout);
		// popup size
		setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// popup properties
		setFocusable(false);
		setTouchable(false);
		setBackgroundDrawable(new ColorDrawable(0));  
	}
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// With a parent spec of 0, a positive width yields an EXACTLY spec of that width and any
		// other width leaves the child unbounded; a positive height, say 120, becomes EXACTLY 120,
		// otherwise the height is unspecified and the child reports its natural size.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
					View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
}
