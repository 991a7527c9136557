/*
 * View that paints one shape in a color read from XML attributes. It draws a small filled circle
 * when drawable_shape is 0, a small filled square when it is 1, and draws nothing for other
 * values. The attributes are read once in the constructor, and onDraw only uses the stored fields.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;

/**
 * 按属性中的颜色和形状绘制圆形或矩形的简单View
 */
public class CtripDrawView extends View {

	private int viewColor; // 默认 0xffff0000
	private int drawableShape; // 0 为圆形，1 为矩形

	public CtripDrawView(Context context) {
		this(context, null);
	}

	public CtripDrawView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CtripDrawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initAttributes(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// A default Paint fills shapes, so the circle is solid.
		Paint pt = new Paint();
		pt.setColor(viewColor);

		switch (drawableShape) {
		case 0:
			// The radius is 4dp and the center sits 1dp plus 4dp from the top-left corner. At
			// density 2 this gives a radius of 8px centered at (10,10).
			int rw = DeviceInfoUtil.getPixelFromDip(4);
			int cx = DeviceInfoUtil.getPixelFromDip(1);
			canvas.drawCircle(cx + rw, cx + rw, rw, pt);
			break;
		case 1:
			// A square in the circle's box: 8dp wide, 1dp from the top-left corner.
			int side = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 8);
			int left = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 1);
			canvas.drawRect(left, left, left + side, left + side, pt);
			break;
		}
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArr = context.obtainStyledAttributes(attrs,
				R.styleable.CtripDrawView);

		// Red is used when view_color is not set; an unset shape defaults to 0, the circle.
		viewColor = typedArr.getColor(R.styleable.CtripDrawView_view_color,
				0xffff0000);
		drawableShape = typedArr
				.getInt(R.styleable.CtripDrawView_drawable_shape, 0);
		typedArr.recycle();
	}

}
