/*
 * Same parent-notifying image view as CtripImageViewFill, with the scale type chosen for each
 * drawable. Nine-patch drawables stretch to fill the view with FIT_XY, and all others use
 * FIT_CENTER and keep their aspect ratio. The flag set through setCurrentSetDefaultResource makes
 * the next image set call startAsync on a CtripImageScrollItemLayout parent once; any other set
 * calls finishAsync.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import ctrip.base.logical.component.controler.CtripAppController;

public class CtripImageViewFillScroll extends ImageView{

	private boolean defaultResourceSet=false;
	public int width = CtripAppController.getWindowWidth();
	/**
	 * Computed when the view is created from the window width, e.g. 1080 gives a height of 810.
	 */
	public int height = (int) (width * 0.75);
	public  void setCurrentSetDefaultResource(boolean isCurrentSetDefaultResource)
	{
		defaultResourceSet = isCurrentSetDefaultResource;
	}
	
	public CtripImageViewFillScroll(Context context) {
		this(context, null);
	}
	
	public CtripImageViewFillScroll(Context context, AttributeSet attr) {
		super(context, attr);
	}
	
	public void setImageDrawable(Drawable drawable){
		if (drawable instanceof NinePatchDrawable) {
			setScaleType(ScaleType.FIT_XY);
		} else {
			setScaleType(ScaleType.FIT_CENTER);
		}
		super.setImageDrawable(drawable);
		
		if (getParent()!=null&&getParent() instanceof CtripImageScrollItemLayout) {
			if(defaultResourceSet){
				((CtripImageScrollItemLayout)getParent()).startAsync();
				defaultResourceSet=false;
			}else{
				((CtripImageScrollItemLayout)getParent()).finishAsync();
			}
		}
	}
	
	public void setImageBitmap(Bitmap bm){
		Drawable drawable = new BitmapDrawable(getResources(), bm);
		// Calls super directly, so a bitmap keeps whatever scale type the last setImageDrawable
		// chose.
		super.setImageDrawable(drawable);
		
		if (getParent()!=null&&getParent() instanceof CtripImageScrollItemLayout) {
			if(defaultResourceSet){
				((CtripImageScrollItemLayout)getParent()).startAsync();
				defaultResourceSet=false;
			}else{
				((CtripImageScrollItemLayout)getParent()).finishAsync();
			}
		}
	}
	
	public void updatePosition(int progress){
		if (getParent()!=null&&getParent() instanceof CtripImageScrollItemLayout) {
			((CtripImageScrollItemLayout)getParent()).updatePosition(progress);
		}
	}

}
