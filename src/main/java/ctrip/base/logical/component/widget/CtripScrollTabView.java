/*
 * Draws one gradient bar, as wide as one tab, over a row of equal tabs. The bar's position comes
 * from currentIndex plus a fractional offset, so it can follow a page as it scrolls. setTabNum
 * must give a nonzero count before drawing, and the colors stay 0 until setSelectedColor is
 * called.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义的带渐变色的TabLayout
 */
public class CtripScrollTabView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float tabWidth;
    private int tabCount;
    private int currentIndex;
    private float offset;
    private float viewWidth;
    private int startColor, endColor;

    public CtripScrollTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabNum(int num) {
        this.tabCount = num;
    }

    /**
     * Resets the offset but does not invalidate, so the change shows on the next redraw.
     */
    public void setCurrentNum(int num) {
        this.currentIndex = num;
        offset = 0;
    }

    /**
     * 设置选中项颜色
     *
     * @param startColor
     * @param endColor
     */
    public void setSelectedColor(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    /**
     * 设置偏移
     *
     * @param position  位置
     * @param offset    偏移
     */
    public void setOffset(int position, float offset) {
        // A zero offset returns early and leaves the index and offset unchanged. setCurrentNum is
        // the call that sets an index with no offset.
        if(offset == 0) {
            return;
        }

        this.currentIndex = position;
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // init width
        viewWidth = getWidth();
        tabWidth = viewWidth / tabCount;

        // With width 300, 3 tabs, index 1 and offset 0.5, the bar spans 150 to 250.
        float left = tabWidth * (currentIndex + offset);
        float right = left + tabWidth;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        // The gradient runs left to right across the bar only, and CLAMP holds the end colors
        // outside it.
        LinearGradient gradient = new LinearGradient(left, getHeight(), right, getHeight(), startColor, endColor, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        canvas.drawRect(left, top, right, bottom, paint);
    }
}
