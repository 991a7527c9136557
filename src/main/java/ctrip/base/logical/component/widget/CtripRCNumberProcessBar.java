/*
 * Progress bar that writes its own percentage as gray 14sp text over the bar. setProgress works
 * out the whole percent and its text, and onDraw places that text at the end of the filled part.
 * onDraw reads text, which setProgress fills in.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import ctrip.business.R;

public class CtripRCNumberProcessBar extends ProgressBar {

    private String text;
    private Paint paint;
    private int percent;

    public CtripRCNumberProcessBar(Context context) {
        super(context);
        initPaint();
    }

    public CtripRCNumberProcessBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CtripRCNumberProcessBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // The label is rebuilt on every progress change, so onDraw only has to place it.
        setTextProgress(progress);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // 字有多长。rect.width()
        float textX = getWidth() / 100; // 字的x轴位置
        // At 7% or less the text sits at 1% of the width (integer division). Above that, its right
        // edge sits 6 px left of the fill end. Width 500 at 50% gives 244 minus the text width.
        if (percent > 7) {
            textX = percent / 100.0f * getWidth() - 6 - rect.width();
        }
        // Text bounds are measured from the baseline, so centerY is negative. Height 40 with
        // bounds -20..0 gives a baseline of 30, which centres the text.
        float textY = getHeight() / 2 - rect.centerY();
        canvas.drawText(text, textX, textY, paint);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.GRAY);
        paint.setTextSize(this.getResources().getDimension(R.dimen.dimen_14sp));
    }

    private void setTextProgress(int progress) {
        // Computed in float and then cut to a whole number: 33 of 200 is 16.5, which becomes 16%.
        percent = (int) (1.0f * progress / getMax() * 100.0f);
        text = String.valueOf(percent) + "%";
    }
}
