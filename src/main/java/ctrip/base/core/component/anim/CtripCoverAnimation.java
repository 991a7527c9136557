/*
 * Slides a view vertically inside a RelativeLayout by animating its topMargin from its current
 * value by distance. A positive distance moves it down, and a negative one moves it up.
 */
package ctrip.base.core.component.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class CtripCoverAnimation extends Animation {

	private boolean finished = false;

	private View view;
	private int startMargin;
	private int endMargin;
	
	private int distance; //distance between start and end position

	private RelativeLayout.LayoutParams layoutParams;

	public CtripCoverAnimation(View view, int duration, int distance) {
		setDuration(duration);
		setInterpolator(new DecelerateInterpolator(1.5f));
		this.view = view;
		this.distance = distance; 
		// The cast requires the view's LayoutParams to be RelativeLayout.LayoutParams; any other
		// type throws ClassCastException.
		layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		startMargin = layoutParams.topMargin;
		endMargin = layoutParams.topMargin + distance;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			// Example: start 10, distance 100 and interpolatedTime 0.5 give a top margin of 60.
			layoutParams.topMargin = startMargin + (int)(distance * interpolatedTime);
			view.requestLayout();
		} else if (!finished) {
			layoutParams.topMargin = endMargin;
			view.requestLayout();
			finished = true;
	 	}
	 }
}
