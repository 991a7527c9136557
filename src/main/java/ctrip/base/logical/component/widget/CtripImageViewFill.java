/*
 * Image view placed in a CtripImageScrollItemLayout that reports loading state to that parent.
 * After setCurrentSetDefaultResource(true), the next drawable or bitmap set calls startAsync once,
 * and any other set calls finishAsync. updatePosition passes download progress to the same parent;
 * under any other parent, these calls only change the image.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CtripImageViewFill extends ImageView {
	/**
	 * A one-time flag that the first drawable or bitmap set after it is raised clears again.
	 */
	private boolean defaultResourceSet = false;

	public void setCurrentSetDefaultResource(
			boolean isCurrentSetDefaultResource) {
		defaultResourceSet = isCurrentSetDefaultResource;
	}

	public CtripImageViewFill(Context context) {
		this(context, null);
	}

	public CtripImageViewFill(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);

		if (this.getParent() != null
				&& this.getParent() instanceof CtripImageScrollItemLayout) {
			if (defaultResourceSet) {
				((CtripImageScrollItemLayout) this.getParent()).startAsync();
				defaultResourceSet = false;
			} else {
				((CtripImageScrollItemLayout) this.getParent()).finishAsync();
			}
		}

	}

	public void setImageBitmap(Bitmap bm) {
		// Wraps the bitmap and calls super directly, so this class's setImageDrawable does not
		// notify the parent a second time for one bitmap.
		Drawable drawable = new BitmapDrawable(getResources(), bm);
		super.setImageDrawable(drawable);

		if (this.getParent() != null
				&& this.getParent() instanceof CtripImageScrollItemLayout) {
			if (defaultResourceSet) {
				((CtripImageScrollItemLayout) this.getParent()).startAsync();
				defaultResourceSet = false;
			} else {
				((CtripImageScrollItemLayout) this.getParent()).finishAsync();
			}
		}

	}

	public void updatePosition(int progress) {
		if (this.getParent() != null
				&& this.getParent() instanceof CtripImageScrollItemLayout) {
			((CtripImageScrollItemLayout) this.getParent())
					.updatePosition(progress);
		}

	}

}
