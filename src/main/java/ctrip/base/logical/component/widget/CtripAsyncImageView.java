/*
 * An ImageView that resizes its layout params to fit each drawable it is given. Wide or square
 * images take widthLimit as width (screen width by default), and tall ones take heightLimit as
 * height (480 by default), both keeping the image's proportions. Without layout params it instead
 * stores height/width, and onMeasure applies that ratio to the measured width.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class CtripAsyncImageView extends ImageView{
	private int widthLimit;
	private int heightLimit = 480;
	private float aspectRatio;
	public CtripAsyncImageView(Context context) {
		this(context, null);
	}
	public CtripAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		widthLimit = context.getResources().getDisplayMetrics().widthPixels;
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		float imageWidth = 0;
		float imageHeight = 0;
		ViewGroup.LayoutParams params = getLayoutParams();
		
		if (drawable instanceof BitmapDrawable) {
			imageWidth = BitmapDrawable.class.cast(drawable).getIntrinsicWidth();
			imageHeight = BitmapDrawable.class.cast(drawable).getIntrinsicHeight();
		} else if (drawable instanceof TransitionDrawable) {
			// Layer 1 of a TransitionDrawable is taken as the image and must be a BitmapDrawable.
			BitmapDrawable bitmapDrawable = (BitmapDrawable)((TransitionDrawable)drawable).getDrawable(1);
			imageWidth = bitmapDrawable.getIntrinsicWidth();
			imageHeight = bitmapDrawable.getIntrinsicHeight();
		}
		if (params == null) { 
			aspectRatio = imageWidth > 0 ? imageHeight / imageWidth : 0;
		} else {
			aspectRatio = 0;
			if (imageWidth >= imageHeight) {
				// For example, a 200x100 image with widthLimit 1080 becomes 1080x540. Any other
				// drawable type leaves both sizes at 0 and takes this branch, where float 0/0 is
				// NaN and casts to a height of 0.
				params.height = (int) (imageHeight * widthLimit / imageWidth);
				params.width = widthLimit;
			} else if (imageWidth < imageHeight) {
				params.width = (int) (imageWidth * heightLimit / imageHeight);
				params.height = heightLimit;
			}
			setLayoutParams(params);
		}
		super.setImageDrawable(drawable);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (aspectRatio > 0) {
			int width = getMeasuredWidth();
			setMeasuredDimension(width, (int) (width * aspectRatio));
		}
	}
	
	/**
	 * Non-positive values are ignored. New limits take effect at the next setImageDrawable.
	 */
	public void setImageSize(int w, int h) {
		if (w > 0 && h > 0) {
			widthLimit = w;
			heightLimit = h;
		}
	}
}
