/*
 * Pushes a view's content up and out of sight by moving its top padding from 0 to minus its
 * measured height, with an accelerating curve.
 */
package ctrip.base.core.component.anim;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CtripSlowUpAnimation extends Animation {

	private View view;
	private int viewHeight;

	public CtripSlowUpAnimation(int duration, View view) {
		setDuration(duration);
		setInterpolator(new AccelerateInterpolator(2.5f));
		this.view = view;
		// Height is taken once at construction, so the view must already be measured; a height of
		// 0 means nothing moves.
		viewHeight = view.getMeasuredHeight();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			// Example: height 200 and interpolatedTime 0.5 give a top padding of -100; other
			// padding sides are forced to 0.
			view.setPadding(0, (int)(-viewHeight * interpolatedTime), 0, 0);
		} else {
			view.setPadding(0, -viewHeight, 0, 0);
		}
	}

}
