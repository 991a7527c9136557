/*
 * ScrollView that passes each scroll position change to a listener and whose setScrollY jumps
 * without animation. Touch handling passes straight to ScrollView. The open status flag and the
 * dispatch listener are only stored by their setters.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 带滚动监听的 ScrollView，可通过 setScrollY() 直接滚动到指定位置。
 */
public class CtripScrollViewForPay extends ScrollView {

	private OnScrollingListener scrollingListener;
	private boolean CONTENT_OPEN_STATUS = false; //  initial value is closed
	private DispatchTouchEvent dispatchTouchListener;
	private boolean interceptEnabled = false;

	public CtripScrollViewForPay(Context context) {
		super(context);
	}

	public CtripScrollViewForPay(Context context, AttributeSet attrs) {
		super(context, attrs);
		// OVER_SCROLL_NEVER turns off over-scroll glow. It is set only in the XML
		// constructor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			setOverScrollMode(OVER_SCROLL_NEVER);
		}
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// Reports after super, giving the new and old Y. This covers finger scrolls, flings and
		// scrollTo calls, setScrollY included.
		super.onScrollChanged(x, y, oldx, oldy);
		if (null != scrollingListener) {
			scrollingListener.scrolling(y, oldy);
		}
	}

	/**
	 * Passing null stops the reports.
	 */
	public void setOnScrollingListener(OnScrollingListener listener) {
		scrollingListener = listener;
	}
	
	
	public void setContent_OPEN_STATUS(boolean content_open_status)
	{
		CONTENT_OPEN_STATUS = content_open_status;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		return super.onTouchEvent(ev);		
	}
	

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) { 
		return super.onInterceptTouchEvent(ev);
	}
	
	

	public void setDispatchTouchEvent(DispatchTouchEvent dispatch) {
		this.dispatchTouchListener = dispatch;
	}

	public static interface OnScrollingListener {

		/**
		 * @param currY 当前Y位置
		 * @param oldY 之前的Y位置
		 */
		public void scrolling(int currY, int oldY);
	}

	public static interface DispatchTouchEvent {
		public boolean dispatchTouchEventTo(MotionEvent event);
	}

	/**
	 * Scroll to y without animation
	 * 
	 * @param y
	 */
	@Override
	public void setScrollY(int y) {
		scrollTo(getScrollX(), y);
	}


}
