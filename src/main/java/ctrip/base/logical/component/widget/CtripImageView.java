/*
 * Resizes an image view to the aspect ratio of each drawable set on it: wide and square images are
 * scaled to the screen width, and tall images to a fixed height that defaults to 480 pixels.
 * setImageResource goes through the same path, and setImageSize replaces both bounds.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class CtripImageView extends ImageView {

	private int screenWidth;
	private int fixedHeight = 480;

	public CtripImageView(Context context) {
		this(context, null);
	}

	public CtripImageView(Context context, AttributeSet attr) {
		super(context, attr);
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public void setImageResource(int resId) {
		// Resource id 0 clears the image instead of looking up a drawable.
		if (resId == 0) {
			setImageDrawable(null);
			return;
		}
		Drawable drawable = getResources().getDrawable(resId);
		if (drawable != null) {
			setImageDrawable(drawable);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {

		if (drawable == null) {
			super.setImageDrawable(null);
			return;
		}
		ViewGroup.LayoutParams mLayoutParams = getLayoutParams();
		float drawableWidth = 0;
		float drawableHeight = 0;
		// Only a BitmapDrawable, or the second layer of a TransitionDrawable, supplies a size; any
		// other drawable leaves both dimensions at 0.
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable tmpDrawable = (BitmapDrawable) drawable;
			drawableWidth = tmpDrawable.getIntrinsicWidth();
			drawableHeight = tmpDrawable.getIntrinsicHeight();
		} else if (drawable instanceof TransitionDrawable) {

			BitmapDrawable tmpDrawable = (BitmapDrawable) ((TransitionDrawable) drawable)
					.getDrawable(1);
			drawableWidth = tmpDrawable.getIntrinsicWidth();
			drawableHeight = tmpDrawable.getIntrinsicHeight();

		}

		// 宽大于高或者和高相等,优先填充宽度
		if (mLayoutParams == null) {
			// Without layout params the height comes from the measured width, e.g. width 720 and a
			// 400x300 bitmap give 540.
			int width = getMeasuredWidth();
			setMeasuredDimension(width,
					(int) (drawableHeight * (width * 1.0f / drawableWidth)));
		} else {
			if (drawableWidth >= drawableHeight) {
				// E.g. width 1080 and an 800x600 bitmap give 1080x810; a 300x600 bitmap with
				// fixedHeight 480 gives 240x480 below.
				mLayoutParams.height = (int) (drawableHeight * this.screenWidth / drawableWidth);
				mLayoutParams.width = screenWidth;
			}

			// 优先填充高度
			else if (drawableWidth < drawableHeight) {
				mLayoutParams.width = (int) (drawableWidth * fixedHeight / drawableHeight);
				mLayoutParams.height = fixedHeight;
			}

			setLayoutParams(mLayoutParams);
		}
		super.setImageDrawable(drawable);

	}

	/**
	 * 设置当前ImageView填充所需的屏幕尺寸
	 * 
	 * @param screenWidth
	 * @param screenHeight
	 */
	public void setImageSize(int screenWidth, int screenHeight) {
		// A value of zero or below is ignored, and both bounds keep their earlier values.
		if (screenWidth > 0 && screenHeight > 0) {
			this.screenWidth = screenWidth;
			this.fixedHeight = screenHeight;
		}
	}
}
