/*
 * A ViewPager whose swiping stays off until setScrollble(true) is called. scrollable starts false,
 * and both touch handlers short-circuit on it, so they neither intercept nor consume events while
 * it is false.
 */
package ctrip.android.view.home;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollbleViewPager extends ViewPager {
	private boolean scrollable;

	public ScrollbleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		return scrollable &&super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollable && super.onTouchEvent(ev);
	}

	
	public boolean isScrollble() {
		return scrollable;
	}

	public void setScrollble(boolean scrollble) {
		this.scrollable = scrollble;
	}
}
