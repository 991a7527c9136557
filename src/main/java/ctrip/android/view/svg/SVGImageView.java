/*
 * Image view that draws simple SVG icons from a raw resource in one paint color. setSvgSrc parses
 * the XML into a list of numeric shape records and the viewBox size. onMeasure sizes the view from
 * the viewBox in dp, and onDraw scales each record by the ratio of view size to viewBox. Only
 * circle, rect and ellipse elements are read; other elements are ignored.
 */
package ctrip.android.view.svg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Xml;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 以单色绘制raw目录下的svg图标(circle、rect、ellipse)，按viewBox缩放到控件大小
 */
public class SVGImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each entry is a float array whose first value is the shape type code.
     */
    private final List<float[]> shapes = new ArrayList<float[]>();
    /**
     * Default 24 by 24 units until a viewBox is read.
     */
    private float viewBoxWidth = 24;
    private float viewBoxHeight = 24;

    public SVGImageView(Context context) {
        super(context);
        paint.setColor(0xFF000000);
    }

    public SVGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF000000);
    }

    public void setSvgPaintColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * 读取svg；每个图形存为{类型, 参数...}，类型0圆(cx,cy,r)、1矩形(x,y,w,h)、2椭圆(cx,cy,rx,ry)
     */
    public void setSvgSrc(int rawResId, Context context) {
        // Clears earlier shapes so loading a new icon replaces the old one rather than stacking on
        // it.
        shapes.clear();
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(rawResId);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if ("svg".equals(name) && parser.getAttributeValue(null, "viewBox") != null) {
                    // Splits on spaces or commas; for example "0 0 48 24" sets width 48 and height
                    // 24, and only the third and fourth numbers are used.
                    String[] box = parser.getAttributeValue(null, "viewBox").trim().split("[\\s,]+");
                    viewBoxWidth = Float.parseFloat(box[2]);
                    viewBoxHeight = Float.parseFloat(box[3]);
                } else if ("circle".equals(name)) {
                    shapes.add(new float[]{0, attr(parser, "cx"), attr(parser, "cy"), attr(parser, "r")});
                } else if ("rect".equals(name)) {
                    shapes.add(new float[]{1, attr(parser, "x"), attr(parser, "y"), attr(parser, "width"), attr(parser, "height")});
                } else if ("ellipse".equals(name)) {
                    shapes.add(new float[]{2, attr(parser, "cx"), attr(parser, "cy"), attr(parser, "rx"), attr(parser, "ry")});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // requestLayout is needed because a new viewBox can change the measured size.
        requestLayout();
        invalidate();
    }

    private static float attr(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        // A missing attribute counts as 0, and a "px" suffix is removed, so "12px" reads as 12.
        return value == null ? 0 : Float.parseFloat(value.replace("px", ""));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The viewBox is treated as dp: 24 units at density 2 asks for 48 px, and resolveSize then
        // fits this to the parent's constraints.
        setMeasuredDimension(resolveSize((int) (viewBoxWidth * density), widthMeasureSpec),
                resolveSize((int) (viewBoxHeight * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each axis scales separately; a 48 px wide view with a 24 unit viewBox gives sx = 2.
        float sx = getWidth() / viewBoxWidth;
        float sy = getHeight() / viewBoxHeight;
        for (float[] s : shapes) {
            if (s[0] == 0) {
                // The radius uses the smaller scale so a circle stays inside both axes when the
                // view is stretched unevenly.
                canvas.drawCircle(s[1] * sx, s[2] * sy, s[3] * Math.min(sx, sy), paint);
            } else if (s[0] == 1) {
                // Rect records store width and height, so the right and bottom edges are x+w and
                // y+h before scaling.
                canvas.drawRect(s[1] * sx, s[2] * sy, (s[1] + s[3]) * sx, (s[2] + s[4]) * sy, paint);
            } else {
                // Type 2 falls here: the oval box runs from centre minus radius to centre plus
                // radius on each axis.
                canvas.drawOval(new RectF((s[1] - s[3]) * sx, (s[2] - s[4]) * sy, (s[1] + s[3]) * sx, (s[2] + s[4]) * sy), paint);
            }
        }
    }
}
