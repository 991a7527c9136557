/*
 * Shows a loading spinner: a fixed centre bitmap with a ring bitmap drawn rotated over it, both
 * scaled to the view's bounds. A Runnable on a Handler advances a rotation fraction and redraws
 * every frameDelay milliseconds. Attaching the view starts the loop. Detaching stops it, frees
 * both bitmaps and clears the handler and task, and startSpinning rebuilds them when the view is
 * attached again.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.R;

/**
 * 等待界面风格定制
 */
public class CtripProcessBarView extends View{
	
	/**
	 * The rotation is a fraction of a full turn. It grows by 0.01 per tick, so one turn takes
	 * about 100 ticks, roughly one second at the 10 ms delay.
	 */
	private float rotation = 0.0f;
	/**
	 * 绘制区域
	 */
	private Rect bounds = null;
	/**
	 * 转盘中间的贴图
	 */
	private Bitmap centerBitmap;
	/**
	 * 转盘外围的贴图，
	 */
	private Bitmap aroundBitmap;
	
	private Handler handler = new Handler();
    /**
	 * 每帧刷新间隔（毫秒）
	 */
	private long frameDelay;
	private Camera camera;
	private int aroundResId;
	private int centerResId;
	
	 private Runnable spinTask = new Runnable() {
         
	        public void run() {
	        	// On reaching 1.0, a tick subtracts one turn instead of advancing, which keeps the
	        	// value small.
	        	if(rotation >= 1.0f){
	        		rotation -= 1.0f;
	        	}else{
	        		rotation += 0.01f;
	        	}
	        	invalidate();
	            // The task reschedules itself, so it keeps running until removeCallbacks drops it.
	            handler.postAtTime(spinTask, SystemClock.uptimeMillis() + frameDelay);
	        }
	    };

	public CtripProcessBarView(Context context) {
		super(context);
		aroundResId = R.drawable.common_icon_dialog_loading_circle;
		centerResId = R.drawable.common_icon_dialog_loading_center;
		initView();
	}
	
	public CtripProcessBarView(Context context , AttributeSet attrs){
		super(context, attrs);
		if(attrs != null){
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CtripProcessBarView);
			 aroundResId = a.getResourceId(R.styleable.CtripProcessBarView_image_arround,R.drawable.common_icon_dialog_loading_circle);
			 centerResId = a.getResourceId(R.styleable.CtripProcessBarView_image_center,R.drawable.common_icon_dialog_loading_center);
			 a.recycle();
		}else{
			 aroundResId = R.drawable.common_icon_dialog_loading_circle;
			 centerResId = R.drawable.common_icon_dialog_loading_center;
		}
		 initView();
	}
	
	public void initView(){
		camera = new Camera();
		// The bitmaps are decoded from the application's resources, not from this view's context.
		aroundBitmap = BitmapFactory.decodeResource(CtripBaseApplication.getInstance().getResources(), aroundResId);
		centerBitmap = BitmapFactory.decodeResource(CtripBaseApplication.getInstance().getResources(), centerResId);
		frameDelay = 10;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		

	}
	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing is skipped until the view has a measured size.
		if(getMeasuredWidth() <= 0 || getMeasuredHeight() <= 0){
			return;
		}
		// Bounds are taken once, at the first draw, so a later change in size is not picked up.
		if(bounds == null){
			bounds = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
		}
		drawCenterImage(canvas);
		drawRotatingRing(canvas);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startSpinning();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Callbacks are removed before the references are cleared, so no tick runs after detach.
		handler.removeCallbacks(spinTask);
		spinTask = null;
		handler = null;
		if(aroundBitmap != null && !aroundBitmap.isRecycled()){
			aroundBitmap.recycle();
			aroundBitmap = null;
		}
		if(centerBitmap != null && !centerBitmap.isRecycled()){
			centerBitmap.recycle();
			centerBitmap = null;
		}
	}
	
    private void startSpinning() {
    	 // 从窗口移除后重新附加时重建任务并重新加载贴图
    	 if(handler== null || spinTask == null){
         	handler = new Handler();
         	
         	 // The new task reads the spinTask field when it reposts, so it keeps rescheduling
         	 // itself.
         	 spinTask = new Runnable() {
                 
         	        public void run() {

         	        	if(rotation >= 1.0f){
         	        		rotation -= 1.0f;
         	        	}else{
         	        		rotation += 0.01f;
         	        		
         	        	}
         	        	invalidate();
         	            handler.postAtTime(spinTask, SystemClock.uptimeMillis() + frameDelay);
         	        }
         	    };
         	aroundBitmap = BitmapFactory.decodeResource(CtripBaseApplication.getInstance().getResources(), aroundResId);
         	centerBitmap = BitmapFactory.decodeResource(CtripBaseApplication.getInstance().getResources(), centerResId);
         }
    	// Each attach posts the task once, which starts a single self-repeating loop.
    	handler.post(spinTask);

    }
	
	/**
	 * 绘制转盘
	 * @param canvas
	 */
	private void drawRotatingRing(Canvas canvas){
		if(aroundBitmap != null){
			canvas.save();
			
			Matrix matrix = new Matrix();
			
			camera.save();
			// A negative angle turns the ring the other way. For example, rotation 0.25 gives -90
			// degrees about the Z axis.
			camera.rotateZ(-360 * rotation);
			camera.getMatrix(matrix);
			camera.restore();
			// The pre-translate moves the bounds' centre to the origin and the post-translate
			// moves it back, so the ring turns about the view's centre.
			matrix.preTranslate(-bounds.width()/2, -bounds.height()/2);
			matrix.postTranslate(bounds.width()/2, bounds.height()/2);
			canvas.concat(matrix);
			canvas.drawBitmap(this.aroundBitmap,null, bounds, null);
			canvas.restore();
		}
		
		

		
	}
	
	/**
	 * 绘制中心的图片
	 * @param canvas
	 */
	private void drawCenterImage(Canvas canvas){
		if(centerBitmap != null){
			canvas.save();
			// The centre image is stretched to the full bounds and does not rotate.
			canvas.drawBitmap(centerBitmap, null, bounds, null);
			canvas.restore();
		}
	}




}
