/*
 * Draws an image clipped to a circle with an optional ring border, scaling the picture the way
 * center-crop does. Each image setter converts its input to a bitmap, and updateShader then
 * rebuilds the bitmap shader, paints, radii and inner rectangle from the current view size.
 * updateShaderMatrix scales and centres the bitmap inside that inner rectangle. onDraw paints only
 * the two circles. Updates requested before construction has finished are deferred through the
 * initialized and pendingUpdate flags and replayed at the end of the constructor.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CtripCircleImageView extends ImageView
{

    private static final ImageView.ScaleType defaultScaleType = ImageView.ScaleType.CENTER_CROP;
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    /**
     * Area inside the border and the gap, in view coordinates. The fill circle and the shader
     * offset are derived from it.
     */
    private final RectF innerRect;
    private final RectF viewRect;
    private final Matrix shaderMatrix;
    private final Paint fillPaint;
    private final Paint borderPaint;
    private int borderColor;
    private int borderWidth;
    private int borderGap;
    private boolean borderVisible;
    /**
     * Rebuilt on every updateShader call from the current bitmap; it stays null until a bitmap has
     * been set.
     */
    private BitmapShader shader;
    private int bitmapWidth;
    private int bitmapHeight;
    private float fillRadius;
    private float borderRadius;
    /**
     * False while the superclass constructor runs. Any image or background set during that time
     * only marks pendingUpdate instead of touching the paints.
     */
    private boolean initialized;
    private boolean pendingUpdate;
    private Bitmap bitmap;

    public CtripCircleImageView(Context context) {
        this(context, null);
    }

    public CtripCircleImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CtripCircleImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        innerRect = new RectF();
        viewRect = new RectF();
        shaderMatrix = new Matrix();
        fillPaint = new Paint();
        borderPaint = new Paint();
        borderColor = 0xff000000;
        borderWidth = 0;
        borderGap = 0;
        borderVisible = true;
        // The super call is used because the overridden setScaleType accepts only center-crop and
        // changes nothing.
        super.setScaleType(defaultScaleType);
        TypedArray arr = context.obtainStyledAttributes(attrs,
                ctrip.business.R.styleable.CtripCircleImageView, defStyleAttr, 0);
        borderWidth = arr.getDimensionPixelSize(ctrip.business.R.styleable.CtripCircleImageView_border_width, 0);
        borderColor = arr.getColor(ctrip.business.R.styleable.CtripCircleImageView_border_color, 0xff000000);
        borderGap = arr.getDimensionPixelSize(ctrip.business.R.styleable.CtripCircleImageView_border_gap, 0);
        borderVisible = arr.getBoolean(ctrip.business.R.styleable.CtripCircleImageView_border_visible, true);
        arr.recycle();
        initialized = true;
        // Replays an updateShader request that arrived before the fields above were assigned.
        if (pendingUpdate)
        {
            updateShader();
            pendingUpdate = false;
        }
    }

    public ImageView.ScaleType getScaleType()
    {
        return defaultScaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType)
    {
        // Only center-crop is accepted, because updateShaderMatrix always computes a center-crop
        // fit; any other type throws.
        if (scaleType != defaultScaleType)
        {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", new Object[] {
                scaleType
            }));
        } else
        {
            return;
        }
    }

    protected void onDraw(Canvas canvas)
    {
        // Without a drawable nothing is drawn at all. The superclass onDraw is not called, so the
        // circle paints are the only output.
        if (getDrawable() != null)
        {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, fillRadius, fillPaint);
            if (borderVisible)
            {
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
            }
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Radii and the inner rectangle depend on the view size, so they are recomputed on every
        // size change.
        updateShader();
    }

    public int getBorderColor()
    {
        return borderColor;
    }

    public void setBoderAlpha(float alpha)
    {
        // Maps 0..1 onto the paint alpha, for example 0.5 gives 127. updateShader later calls
        // setColor with borderColor, which replaces the whole ARGB value including this alpha.
        borderPaint.setAlpha((int) (alpha * 255F));
        invalidate();
    }

    public void setBorderColor(int borderColor)
    {
        if (borderColor == this.borderColor)
        {
            return;
        } else
        {
            this.borderColor = borderColor;
            // Colour affects only the border paint, so an invalidate is enough; no geometry is
            // recomputed.
            borderPaint.setColor(borderColor);
            invalidate();
            return;
        }
    }

    public int getBorderWidth()
    {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth)
    {
        if (borderWidth == this.borderWidth)
        {
            return;
        } else
        {
            this.borderWidth = borderWidth;
            // Width changes the radii and the inner rectangle, so the full shader update runs.
            updateShader();
            return;
        }
    }

    public void setBorderVisbility(boolean visbility)
    {
        borderVisible = visbility;
        invalidate();
    }

    public void setImageBitmap(Bitmap bm)
    {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateShader();
    }

    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        bitmap = drawableToBitmap(drawable);
        updateShader();
    }

    public void setBackground(Drawable background)
    {
        super.setBackground(background);
        updateShader();
    }

    public void setImageResource(int resId)
    {
        super.setImageResource(resId);
        bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    /**
     * Returns the drawable's own bitmap for a BitmapDrawable. A ColorDrawable is painted into a
     * 1x1 bitmap, and any other drawable into a bitmap of its intrinsic size. Null input gives
     * null.
     */
    private Bitmap drawableToBitmap(Drawable drawable)
    {
        Bitmap bitmap = null;
        if (drawable != null)
        {
            if (drawable instanceof BitmapDrawable)
            {
                bitmap = ((BitmapDrawable)drawable).getBitmap();
            } else
            {
                try
                {
                    Bitmap created;
                    if (drawable instanceof ColorDrawable)
                    {
                        created = Bitmap.createBitmap(1, 1, bitmapConfig);
                    } else
                    {
                        created = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), bitmapConfig);
                    }
                    Canvas canvas = new Canvas(created);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    bitmap = created;
                }
                catch (OutOfMemoryError e)
                {
                    // On OutOfMemoryError the result is still null, so updateShader leaves the
                    // previous shader in place.
                    return bitmap;
                }
            }
        }
        return bitmap;
    }

    private void updateShader()
    {
        if (!initialized)
        {
            pendingUpdate = true;
            return;
        }
        // With no bitmap the existing paints and radii are kept unchanged.
        if (bitmap == null)
        {
            return;
        }
        shader = new BitmapShader(bitmap, android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP);
        fillPaint.setAntiAlias(true);
        fillPaint.setShader(shader);
        borderPaint.setStyle(android.graphics.Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();
        viewRect.set(0.0F, 0.0F, getWidth(), getHeight());
        // The stroke is centred on its radius, so half the border width is subtracted on each
        // side. For a 100x100 view with borderWidth 4 the radius is 48, and the ring's outer edge
        // reaches 50.
        borderRadius = Math.min((viewRect.height() - (float)borderWidth) / 2.0F, (viewRect.width() - (float)borderWidth) / 2.0F);
        // With the same view and a gap of 2, the inner rectangle is (6, 6, 94, 94), which is 88
        // wide, so fillRadius is 44.
        innerRect.set(borderWidth + borderGap, borderWidth + borderGap, viewRect.width() - borderGap - borderWidth, viewRect.height() - borderWidth - borderGap);
        fillRadius = Math.min(innerRect.height() / 2.0F, innerRect.width() / 2.0F);
        updateShaderMatrix();
        invalidate();
    }

    private void updateShaderMatrix()
    {
        float scale = 0.0F;
        float dx = 0.0F;
        float dy = 0.0F;
        shaderMatrix.set(null);
        // Compares aspect ratios without dividing. If the bitmap is relatively wider, its height
        // is fitted and it is centred horizontally. For example, a 200x100 bitmap in an 88x88 area
        // gives scale 0.88 and dx = (88 - 176) / 2 = -44.
        if ((float)bitmapWidth * innerRect.height() > innerRect.width() * (float)bitmapHeight)
        {
            scale = innerRect.height() / (float)bitmapHeight;
            dx = (innerRect.width() - (float)bitmapWidth * scale) * 0.5F;
        } else
        {
            scale = innerRect.width() / (float)bitmapWidth;
            dy = (innerRect.height() - (float)bitmapHeight * scale) * 0.5F;
        }
        shaderMatrix.setScale(scale, scale);
        // The offset is rounded to whole pixels and shifted by the border width plus the gap.
        shaderMatrix.postTranslate((int)(dx + 0.5F) + borderWidth + borderGap, (int)(dy + 0.5F) + borderWidth + borderGap);
        shader.setLocalMatrix(shaderMatrix);
    }
}
