/*
 * Draws an image with chosen corners cut to quarter-ellipse curves. It renders the normal image
 * into an offscreen layer, then erases one corner wedge for each enabled corner. Corner radii and
 * the four corner flags come from XML attributes; without attributes they come from density-scaled
 * defaults with every corner off. The public setters change the flags afterwards. Rounding applies
 * only to BitmapDrawable content.
 */
package ctrip.base.logical.component.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import ctrip.business.R;

public class RoundAngleImageView extends ImageView {
    
    /**
     * DST_OUT keeps the destination only where the source is transparent, so drawing an opaque
     * shape with it erases those pixels from the layer.
     */
    private static final Xfermode dstOutXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    /**
     * One paint shared by every instance; the static block below configures it once, opaque and
     * antialiased, so the erased edge is complete and smooth.
     */
    private static final Paint maskPaint = new Paint();
    static {
        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(false);
        maskPaint.setDither(true);
        maskPaint.setXfermode(dstOutXfermode);
        maskPaint.setColor(0xFFFFFFFF);
    }
    /**
     * Horizontal corner radius in pixels; cornerHeight below is the vertical one. With XML
     * attributes an absent value keeps 5 raw pixels, while the no-attribute path scales 5 by
     * density, e.g. 10 pixels at density 2.
     */
    private int cornerWidth = 5; // 角半径
    private int cornerHeight = 5; // 角半径
    /**
     * All four flags start false, so nothing is cut until an attribute or setter enables a corner.
     */
    private boolean leftUp;
    private boolean rightUp;
    private boolean leftDown;
    private boolean rightDown;
    public boolean debug = false;
    private Paint clipPaint;
    
    public RoundAngleImageView(Context context) {
        super(context);
        initAttrs(context, null);
    }
    
    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }
    
    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }
    
    /**
     * @param leftUp the leftUp to set
     */
    public void setLeftUp(boolean leftUp) {
        // Only stores the flag; the new shape appears the next time the view draws.
        this.leftUp = leftUp;
    }
    
    /**
     * @param leftDown the leftDown to set
     */
    public void setLeftDown(boolean leftDown) {
        this.leftDown = leftDown;
    }
    
    /**
     * @param rightUp the rightUp to set
     */
    public void setRightUp(boolean rightUp) {
        this.rightUp = rightUp;
    }
    
    /**
     * @param rightDown the rightDown to set
     */
    public void setRightDown(boolean rightDown) {
        this.rightDown = rightDown;
    }
    
    /**
     * Recycles the TypedArray once it has been read; the int cast in the else branch truncates the
     * density product.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.RoundAngleImageView);
            cornerWidth = a.getDimensionPixelSize(
                    R.styleable.RoundAngleImageView_roundWidth, cornerWidth);
            cornerHeight = a.getDimensionPixelSize(
                    R.styleable.RoundAngleImageView_roundHeight, cornerHeight);
            leftUp = a.getBoolean(R.styleable.RoundAngleImageView_roundLiftUp,
                    false);
            rightUp = a.getBoolean(
                    R.styleable.RoundAngleImageView_roundRightUp, false);
            leftDown = a.getBoolean(
                    R.styleable.RoundAngleImageView_roundLiftDown, false);
            rightDown = a.getBoolean(
                    R.styleable.RoundAngleImageView_roundRightDown, false);
            a.recycle();
        }
        else {
            float density = context.getResources().getDisplayMetrics().density;
            cornerWidth = (int) (cornerWidth * density);
            cornerHeight = (int) (cornerHeight * density);
            leftUp = false;
            rightUp = false;
            leftDown = false;
            rightDown = false;
        }
        
        clipPaint = new Paint();
        clipPaint.setXfermode(null);
    }
    
    /**
     * Missing or non-bitmap drawables are drawn unchanged, with no rounding.
     */
    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (null == drawable) {
            super.onDraw(canvas);
            return;
        }
        if (!(drawable instanceof BitmapDrawable)) {
            super.onDraw(canvas);
            return;
        }
        // The layer covers the whole view, so the erasers remove only pixels of the image drawn
        // into it, not whatever lies behind the view; restoreToCount composites the cut result
        // back.
        int mSaveCount = canvas.saveLayer(
                new RectF(0, 0, getWidth(), getHeight()), null,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                        | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                        | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        
        // The image must be in the layer before the corners are erased; in the other order there
        // would be nothing to erase.
        super.onDraw(canvas);
        
        if (leftUp) {
            drawLeftUp(canvas);
        }
        if (rightUp) {
            drawRightUp(canvas);
        }
        if (leftDown) {
            drawLeftDown(canvas);
        }
        if (rightDown) {
            drawRightDown(canvas);
        }
        
        canvas.restoreToCount(mSaveCount);
    }
    
    /**
     * 左上角
     * 
     * @param canvas
     */
    private void drawLeftUp(Canvas canvas) {
        // Wedge outside the arc: from (0, h) up to the corner, across to (w, 0), then along the
        // oval (0, 0, 2w, 2h) from -90 degrees sweeping -90 back to (0, h). With w = h = 10, it
        // erases the part of a 10x10 corner square outside a radius-10 circle.
        Path path = new Path();
        path.moveTo(0, cornerHeight);
        path.lineTo(0, 0);
        path.lineTo(cornerWidth, 0);
        path.arcTo(new RectF(0, 0, cornerWidth * 2, cornerHeight * 2), -90, -90);
        path.close();
        canvas.drawPath(path, maskPaint);
    }
    
    /**
     * 左下角
     * 
     * @param canvas
     */
    private void drawLeftDown(Canvas canvas) {
        // Bottom-left wedge: the corner at (0, height), with the arc running from 90 degrees (the
        // bottom point) to 180 (the left point).
        Path path = new Path();
        path.moveTo(0, getHeight() - cornerHeight);
        path.lineTo(0, getHeight());
        path.lineTo(cornerWidth, getHeight());
        path.arcTo(new RectF(0, getHeight() - cornerHeight * 2, cornerWidth * 2
                + 0, getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, maskPaint);
    }
    
    /**
     * 右下角
     * 
     * @param canvas
     */
    private void drawRightDown(Canvas canvas) {
        // Bottom-right wedge: up to (width, height - h), then the arc from 0 degrees sweeping 90
        // to the bottom point.
        Path path = new Path();
        path.moveTo(getWidth() - cornerWidth, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - cornerHeight);
        path.arcTo(new RectF(getWidth() - cornerWidth * 2, getHeight()
                - cornerHeight * 2, getWidth(), getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, maskPaint);
    }
    
    /**
     * 右上角
     * 
     * @param canvas
     */
    private void drawRightUp(Canvas canvas) {
        // Top-right wedge: left to (width - w, 0), then the arc from -90 degrees sweeping 90 to
        // (width, h).
        Path path = new Path();
        path.moveTo(getWidth(), cornerHeight);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - cornerWidth, 0);
        path.arcTo(new RectF(getWidth() - cornerWidth * 2, 0, getWidth(),
                cornerHeight * 2 + 0), -90, 90);
        path.close();
        canvas.drawPath(path, maskPaint);
    }
}
