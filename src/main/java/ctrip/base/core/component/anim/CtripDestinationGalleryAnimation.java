/*
 * Slides a view inside a RelativeLayout by animating its bottomMargin between 0 and -distance.
 * Showing runs from -distance to 0, and hiding runs from 0 to -distance.
 */
package ctrip.base.core.component.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class CtripDestinationGalleryAnimation extends Animation {

	private boolean finished = false;

	private View view;
	private int startMargin;
	private int endMargin;

	private RelativeLayout.LayoutParams layoutParams;

	public CtripDestinationGalleryAnimation(View view, int duration, int distance
			, boolean mIsVisibleAfter) {
		setDuration(duration);
		setInterpolator(new DecelerateInterpolator(1.5f));
		this.view = view;
		layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		// Hiding starts at margin 0, and showing starts at -distance, whatever margin the view had
		// before.
		if (!mIsVisibleAfter) {
            startMargin = 0;
            endMargin = -distance;
		}
		else {
			startMargin = -distance;
			endMargin = 0;
		}
        // The view is made visible in both directions, and it stays visible after a hide finishes.
        view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			// Example: distance 200 when showing and interpolatedTime 0.25 give -200 + 200 × 0.25
			// = -150.
			layoutParams.bottomMargin = startMargin + (int)((endMargin - startMargin) * interpolatedTime);
			view.requestLayout();
		} else if (!finished) {
			// The flag ensures the exact end margin is applied and laid out only once.
			layoutParams.bottomMargin = endMargin;
			view.requestLayout();
			finished = true;
	 	}
	 }
}
