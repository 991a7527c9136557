/*
 * A LinearLayout that animates scrolling of its own content with a Scroller. Each new scroll
 * starts from the Scroller's last final position rather than the current scroll, so successive
 * calls build on the previous target. computeScroll applies the Scroller's position each frame
 * until it finishes.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class CtripHomeRecommendsLinearLayout extends LinearLayout {
	private Scroller scroller;
	
	public CtripHomeRecommendsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	/**
	 * For example, a final x of 0 and fx 300 give dx 300. delaySecond is passed to the Scroller as
	 * the duration, which it takes in milliseconds.
	 */
	public void smoothScrollTo(int fx, int fy, int delaySecond) {
	    int dx = fx - scroller.getFinalX();
	    int dy = fy - scroller.getFinalY();
	    smoothScrollBy(dx, dy, delaySecond);
	} 
	
	public void smoothScrollBy(int dx, int dy, int delaySecond) {
	    scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx,
	            dy, delaySecond);
	    invalidate();
	}

	@Override
	public void computeScroll() {
	    if (scroller.computeScrollOffset()) {
	        scrollTo(scroller.getCurrX(), scroller.getCurrY());
	        // postInvalidate keeps requesting frames until computeScrollOffset reports that the
	        // Scroller has finished.
	        postInvalidate();
	    }
	    super.computeScroll();
	}

}
