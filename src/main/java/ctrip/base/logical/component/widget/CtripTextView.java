/*
 * Adds to TextView a way to put one compound drawable on a chosen side at a chosen size. This
 * happens either from XML attributes read at inflation or through setCompoundDrawable. Each call
 * replaces all four compound drawables, so only the chosen side shows an icon.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import ctrip.business.R;

/**
 * TextView, 可按方向和大小设置一个CompoundDrawable
 */
public class CtripTextView extends TextView {

	/**
	 * Code-only construction reads no attributes, so no drawable is set.
	 */
	public CtripTextView(Context context) {
		super(context);
	}

	public CtripTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttrs(context, attrs);
	}

	public CtripTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttrs(context, attrs);
	}

	private void readAttrs(Context context, AttributeSet attrs) {
		if (attrs == null) {
			return;
		}
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CtripTextView);
		Drawable drawable = a.getDrawable(R.styleable.CtripTextView_text_drawable_src);
		if (drawable != null) {
			// Direction defaults to 0, the left side, and both sizes default to 0, which means the
			// drawable's own size.
			setCompoundDrawable(drawable, a.getInt(R.styleable.CtripTextView_text_drawable_direction, 0),
					a.getDimensionPixelSize(R.styleable.CtripTextView_text_drawable_width, 0),
					a.getDimensionPixelSize(R.styleable.CtripTextView_text_drawable_height, 0));
		}
		a.recycle();
	}

	/**
	 * 设置图标
	 * @param drawable 图标
	 * @param direction 0:左 1:上 2:右 3:下
	 * @param width 宽, 0时用图标本身大小
	 * @param height 高, 0时用图标本身大小
	 */
	public void setCompoundDrawable(Drawable drawable, int direction, int width, int height) {
		if (drawable != null) {
			// Either dimension at 0 uses the intrinsic size for both, so width 24 with height 0
			// gives the icon its natural width and height.
			if (width == 0 || height == 0) {
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			} else {
				drawable.setBounds(0, 0, width, height);
			}
		}
		// A direction outside 0 to 3 leaves the current drawables in place, although the bounds
		// above have already been changed.
		switch (direction) {
		case 0:
			setCompoundDrawables(drawable, null, null, null);
			break;
		case 1:
			setCompoundDrawables(null, drawable, null, null);
			break;
		case 2:
			setCompoundDrawables(null, null, drawable, null);
			break;
		case 3:
			setCompoundDrawables(null, null, null, drawable);
			break;
		}
	}
}
