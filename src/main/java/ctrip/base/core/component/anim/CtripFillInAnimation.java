/*
 * Moves a view by deltaX and deltaY by calling layout() on every frame, starting from the bounds
 * it had at construction. The animation listens to itself and forwards each callback to the
 * listener given through setAnimationListener. At the end it removes the view from its parent
 * before forwarding the end event.
 */
package ctrip.base.core.component.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class CtripFillInAnimation extends Animation implements Animation.AnimationListener {
	private View view;
	private AnimationListener listener;
	private float startLeft, startRight, startTop, startBottom;

	private float deltaX, deltaY;

	public CtripFillInAnimation(float xdeltaDistance, float ydeltaDistance,
			View view) {
		super();
		deltaX = xdeltaDistance;
		deltaY = ydeltaDistance;
		this.view = view;
		// Bounds are captured at construction, so the view must already be laid out; an unlaid
		// view reports zeros here.
		startLeft = view.getLeft();
		startRight = view.getRight();
		startTop = view.getTop();
		startBottom = view.getBottom();
		setInterpolator(new DecelerateInterpolator());
		// Goes to super because this class overrides setAnimationListener to store the caller's
		// listener, which keeps its own registration intact.
		super.setAnimationListener(this);

	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);

	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);

		// Example: deltaX 50, startLeft 10 and interpolatedTime 0.4 give a left of 30; the width
		// and height stay unchanged.
		view.layout((int) (deltaX * interpolatedTime + startLeft),
				(int) (deltaY * interpolatedTime + startTop),
				(int) (deltaX * interpolatedTime + startRight),
				(int) (deltaY * interpolatedTime + startBottom));
	}

	@Override
	public void onAnimationStart(Animation animation) {
		listener.onAnimationStart(animation);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Detaching first means the forwarded end callback sees the view already removed; a view
		// with no parent is simply skipped.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}

		listener.onAnimationEnd(animation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		listener.onAnimationRepeat(animation);
	}

	@Override
	public void setAnimationListener(AnimationListener listener) {
		this.listener = listener;

	}

}
