/*
 * Rocks a view around its centre over each cycle: it turns from 0 to -20 degrees in the first
 * quarter, swings from -20 to 20 through the middle half, and returns to 0 in the last quarter.
 * The whole cycle repeats repeatCount extra times.
 */
package ctrip.base.core.component.anim;

import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CtripSharkAnimation extends Animation {

	private View view;

	public CtripSharkAnimation(View view, int duration, int repeatCount) {
		super();

		setDuration(duration);
		setRepeatCount(repeatCount);
		this.view = view;

		
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);

	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		Matrix matrix = t.getMatrix();
		float degrees = 0;
		
		//0 --> -20
		if (interpolatedTime <= 0.25f) {
			// Example: interpolatedTime 0.125 gives -(1 - 0.5) × 20 = -10 degrees.
			degrees = -(1 -  (0.25f - interpolatedTime) / 0.25f) * 20f;
		}
		//-20 --> 20
		else if(interpolatedTime <= 0.75f) {
			// Example: interpolatedTime 0.5 gives -20 + 0.5 × 40 = 0 degrees.
			degrees = -20f + (1 -  (0.75f - interpolatedTime) / 0.5f) * 40f;
		}
		//20 --> 0
		else {
			// Example: interpolatedTime 0.875 gives 20 - 0.5 × 20 = 10 degrees, reaching 0 at 1.0.
			degrees = 20f - (1 -  (1 - interpolatedTime) / 0.25f) * 20f;
		}
		matrix.setRotate(degrees);
		// Translating before and after the rotation moves the pivot to the view's measured centre;
		// integer halves come from int division.
		matrix.preTranslate(-view.getMeasuredWidth() / 2, -view.getMeasuredHeight() / 2);
		matrix.postTranslate(view.getMeasuredWidth() / 2,
				view.getMeasuredHeight() / 2);
	}

}
