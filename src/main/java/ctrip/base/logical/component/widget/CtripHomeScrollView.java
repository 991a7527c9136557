/*
 * Extends ScrollView so one OnScrollListener hears raw scroll changes, the position on each touch
 * event, and a final position once scrolling settles. Touch events report the position directly.
 * Lifting the finger starts a handler loop that reads getScrollY every 100 ms, reports each new
 * value through onScroll, and calls onFinishScroll once two reads in a row match. lastScrollY is
 * the value the touch path and the loop share.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import ctrip.foundation.util.LogUtil;

public class CtripHomeScrollView extends ScrollView{
	
	private OnScrollListener scrollListener;
	/**
	 * Last position seen by either the touch path or the polling handler; the loop compares
	 * against it to tell that scrolling has stopped.
	 */
	private int lastScrollY;
	
	public CtripHomeScrollView(Context context) {
		this(context, null);
	}

	public CtripHomeScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CtripHomeScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(scrollListener != null){
			scrollListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	public void setOnScrollListener(OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}
	
	// Polls the scroll position until it stops changing, then reports the end of the scroll
	private Handler scrollHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			int scrollY = CtripHomeScrollView.this.getScrollY();
			if(lastScrollY != scrollY){
				lastScrollY = scrollY;
				if(scrollListener != null){
					scrollListener.onScroll(scrollY);
				}
				scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 100);
			}else if(scrollListener != null){
				LogUtil.d("CtripHomeScrollView handler onFinishScroll");
				scrollListener.onFinishScroll(scrollY);
			}
		};
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		LogUtil.d("CtripHomeScrollView onTouchEvent action:" + ev.getAction() );
		if(scrollListener != null){
			lastScrollY = CtripHomeScrollView.this.getScrollY();
			scrollListener.onScroll(lastScrollY);
		}
		switch(ev.getAction()){
		case MotionEvent.ACTION_UP:
			// The first check runs 5 ms after the finger lifts. For a fling from 400 that reads
			// 620, then 810, then 810 again, the loop reports onScroll(620), onScroll(810), then
			// onFinishScroll(810).
			scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}



	public interface OnScrollListener{
		void onScrollChanged(CtripHomeScrollView scrollView, int l, int t, int oldl, int oldt);
		void onScroll(int scrollY);
		void onFinishScroll(int scrollY);
	}
}
