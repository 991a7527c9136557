/*
 * Slides a view horizontally by deltaX, calling layout() each frame while keeping its current top
 * and bottom. The view is disabled while it moves and re-enabled at the end, and then the optional
 * end listener is called.
 */
package ctrip.base.core.component.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import ctrip.base.logical.component.widget.OnAnimationEndListener;

/**
 * 写该类的目的是继承Animation，并增加了动画结束的监听器
 * 
 */
public class CtripFlightTitleAnimation extends Animation implements
		Animation.AnimationListener {

	/**
	 * Optional end callback; it may stay null, and onAnimationEnd checks for that.
	 */
	private OnAnimationEndListener endListener;

	private View view;

	private float startLeft, startRight;

	private float deltaX;

	public CtripFlightTitleAnimation(float toXDelta, View view, View targetView) {
		super();
		this.view = view;
		deltaX = toXDelta;
		setInterpolator(new DecelerateInterpolator(1.5f));
		// Registers itself as the single Animation listener; a caller using setAnimationListener
		// would replace it and lose the enable toggling, so setEndListener is the hook for end
		// events.
		setAnimationListener(this);

		// Horizontal bounds are captured once, so the view must already be laid out.
		startLeft = view.getLeft();
		startRight = view.getRight();
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);

	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// Top and bottom are read live, so only the horizontal position changes; for example,
		// deltaX 80 at time 0.5 shifts the view right by 40.
		view.layout((int) (deltaX * interpolatedTime + startLeft),
				view.getTop(),
				(int) (deltaX * interpolatedTime + startRight),
				view.getBottom());
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Disabling the view blocks input on it while it is moving.
		view.setEnabled(false);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setEnabled(true);
		if (endListener != null)
			endListener.animationEnd();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	public OnAnimationEndListener getEndListener() {
		return endListener;
	}

	public void setEndListener(OnAnimationEndListener endListener) {
		this.endListener = endListener;
	}

}
