/*
 * A LinearLayout that, after its normal drawing, paints a cover bitmap as a full-width band whose
 * bottom edge sits at MAX_PULL_DISTANCE (172dp). The band is drawn only when the layout's height
 * plus the bitmap height exceeds that distance. The bitmap and its size are read once, when the
 * fields are initialised.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;

public class CtripHeadLayout extends LinearLayout {
	public static final int MAX_PULL_DISTANCE = DeviceInfoUtil.getPixelFromDip(172);
	private Rect bounds = new Rect();
	private Bitmap coverBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.common_head_cover_bootm)).getBitmap();
	private int coverWidth = coverBitmap.getWidth();
	private int coverHeight = coverBitmap.getHeight();
    private Paint paint = new Paint();

	public CtripHeadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
        // The vertical bounds are fixed here and left stays 0, so onDraw only has to set the
        // width. For example, with MAX_PULL_DISTANCE 344px and a 20px bitmap, the band spans
        // 324..344.
        bounds.top = MAX_PULL_DISTANCE - coverHeight;
        bounds.bottom = MAX_PULL_DISTANCE;
	}

	public CtripHeadLayout(Context context) {
		this(context, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With those numbers the band is drawn once the height exceeds 324px; the bitmap is
        // stretched to the view's current width.
        if (getHeight() + coverHeight > MAX_PULL_DISTANCE) {
        	bounds.right = getWidth();
            canvas.drawBitmap(coverBitmap, null, bounds, paint);
        }
    }

}
