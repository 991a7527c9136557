/*
 * Paints a short white label over the ImageView's own content, rotated 45 degrees about the view's
 * centre. setTagText stores a trimmed label and invalidates. draw paints the label after the image
 * only when a label is set and the view has been measured to a non-zero size.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

/**
 * 斜着展示文案的控件
 * 
 * 
 */
public class CtripTagView extends ImageView {

	private Paint paint;
	
	private Bitmap bitmap;
	
	private String tagText;
	
	public CtripTagView(Context context) {
		this(context, null);
	}
	
	public CtripTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	
	/**
	 * 初始化Paint
	 */
	private void initPaint(){
		
		// 9dp converted to pixels for the current display density, so the text keeps the same
		// physical size across screens.
		int fontSize = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 9);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		//设置文字水平居中绘制
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(fontSize);
	}
	

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(bitmap!=null){
			bitmap.recycle();
			bitmap=null;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
		if(!StringUtil.emptyOrNull(tagText)){
			int w = this.getMeasuredWidth();
			int h = this.getMeasuredHeight();
			// Measured size is 0 before the first layout pass, so no text is drawn until the view
			// has real dimensions.
			if(w>0&&h>0){
				//文字与下边框的距离 
				int dis_h = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 4);
				//绘制之前保存画布 
				canvas.save();
				//设置特殊效果 消锯齿 提高位图质量  
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 
		            		 Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG)); 
		        //旋转45° 
		        canvas.rotate(45,w/2, h/2);   
		        //生成的字符串进行绘制  
		        canvas.drawText(tagText, w/2, h/2-dis_h, paint);
	            // Undoes the rotation so later drawing on the shared canvas is not turned.
	            canvas.restore(); 
			}
		}
	}

	public void setTagText(String tagText) {
		
		// Null or empty input clears the label, so draw skips the text.
		if(StringUtil.emptyOrNull(tagText)){
			this.tagText = null;
		}else{
			// Labels longer than four characters are cut to their first five, so "ABCDEFG" becomes
			// "ABCDE", while a five-character label is kept whole.
			if(tagText.length()>4){
				this.tagText = tagText.substring(0, 5);
			}else{
				this.tagText = tagText;
			}
		}
		invalidate();
	}

}
