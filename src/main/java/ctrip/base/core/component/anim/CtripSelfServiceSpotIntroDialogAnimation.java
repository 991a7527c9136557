/*
 * Animates a view's bottomMargin inside a RelativeLayout from its current value to a target. The
 * target is -height when hiding (mIsVisibleAfter false) and 0 when showing. The view is made
 * visible when the animation is built.
 */
package ctrip.base.core.component.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class CtripSelfServiceSpotIntroDialogAnimation extends Animation {

	private boolean finished = false;

	private View view;
	private int startMargin;
	private int endMargin;

	private RelativeLayout.LayoutParams layoutParams;

	public CtripSelfServiceSpotIntroDialogAnimation(View view, int duration, boolean mIsVisibleAfter) {
		setDuration(duration);
		setInterpolator(new DecelerateInterpolator(1.5f));
		this.view = view;
		// The cast requires the view's LayoutParams to be RelativeLayout.LayoutParams.
		layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		if (!mIsVisibleAfter) {
			startMargin = layoutParams.bottomMargin;
			endMargin = -layoutParams.height;
		}
		else {
			startMargin = layoutParams.bottomMargin;
			endMargin = 0;
		}
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			// Example: bottomMargin 0, height 300, hiding and interpolatedTime 0.5 give -150.
			layoutParams.bottomMargin = startMargin + (int)((endMargin - startMargin) * interpolatedTime);
			view.requestLayout();
		} else if (!finished) {
			layoutParams.bottomMargin = endMargin;
			// On the final frame the params object is also set back on the view before relayout,
			// and the flag limits this to once.
			view.setLayoutParams(layoutParams);
			view.requestLayout();
			finished = true;
	 	}
	 }
}
