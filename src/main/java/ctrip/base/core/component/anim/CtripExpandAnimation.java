/*
 * Animates a view's topMargin inside a LinearLayout from its current value to a target. The target
 * is -height when mIsVisibleAfter is true and 0 otherwise. The view is made visible when the
 * animation is built, and it is moved through margin changes rather than a transformation.
 */
package ctrip.base.core.component.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class CtripExpandAnimation extends Animation {

	private boolean finished = false;

	private View view;
	private int startMargin;
	private int endMargin;

	private LinearLayout.LayoutParams layoutParams;

	public CtripExpandAnimation(View view, int duration, boolean mIsVisibleAfter) {
		setDuration(duration);
		setInterpolator(new DecelerateInterpolator(1.5f));
		this.view = view;
		// The cast requires the view's LayoutParams to be LinearLayout.LayoutParams.
		layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		if (mIsVisibleAfter) {
			startMargin = layoutParams.topMargin;
			// Uses the layout height value, not the measured height, as the distance.
			endMargin = -layoutParams.height;
		}
		else {
			startMargin = layoutParams.topMargin;
			endMargin = 0;
		}
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			// Example: topMargin 0, height 120, true and interpolatedTime 0.5 give 0 + (-120 ×
			// 0.5) = -60.
			layoutParams.topMargin = startMargin + (int)((endMargin - startMargin) * interpolatedTime);
			view.requestLayout();
		} else if (!finished) {
			// Runs once to land on the exact end value, which truncation may otherwise miss.
			layoutParams.topMargin = endMargin;
			view.requestLayout();
			finished = true;
	 	}
	 }
}
