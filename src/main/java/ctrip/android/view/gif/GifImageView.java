/*
 * ImageView for frame animations: it starts an AnimationDrawable when attached, and setSpeed
 * rebuilds it with scaled frame durations while remembering the unscaled source.
 */
package ctrip.android.view.gif;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 播放帧动画(AnimationDrawable)的ImageView, 显示时自动播放, setSpeed调整播放速度(2为两倍速)
 */
public class GifImageView extends ImageView {

	private AnimationDrawable original;

	private AnimationDrawable current;

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) getDrawable()).start();
		}
	}

	public void setSpeed(float speed) {
		Drawable drawable = getDrawable();
		if (speed <= 0 || !(drawable instanceof AnimationDrawable)) {
			return;
		}
		// original stays the unscaled source while the shown drawable is one setSpeed made, so
		// speeds don't compound: 100 ms frames at speed 2 become 50 ms, and a later speed 4 gives
		// 25 ms, not 12. A drawable set from outside becomes the new source.
		if (original == null || drawable != current) {
			original = (AnimationDrawable) drawable;
		}
		AnimationDrawable scaled = new AnimationDrawable();
		for (int i = 0; i < original.getNumberOfFrames(); i++) {
			// Durations are kept at 1 ms or more, so a 1 ms frame at speed 4 stays 1 ms.
			scaled.addFrame(original.getFrame(i), Math.max(1, (int) (original.getDuration(i) / speed)));
		}
		scaled.setOneShot(original.isOneShot());
		setImageDrawable(scaled);
		current = scaled;
		scaled.start();
	}
}
