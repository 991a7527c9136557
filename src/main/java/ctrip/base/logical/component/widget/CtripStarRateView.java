/*
 * Draws a row of star images for a rating value. Attributes set the star and half-star drawables,
 * the max and the initial value. renderStars rebuilds the child ImageViews from left to right at
 * the star drawable's intrinsic size and centers them vertically using the current height. It runs
 * from the constructor, on every layout pass and from setValue, and removes all children first
 * each time.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import ctrip.business.R;

public class CtripStarRateView extends ViewGroup {
    private int halfStarRes;
    private int max;
    private boolean showHalfStar;
    private int starRes;
    private float value;

    public CtripStarRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.value = 1.0f;
        initAttributes(attrs);
        // At construction getHeight is 0, so top comes out negative; the first layout pass renders
        // again with the real height.
        if (this.value > 0.0f) {
            renderStars();
        }
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.starBar);
        if (attributes != null) {
            this.showHalfStar = attributes.getBoolean(R.styleable.starBar_is_show_half, false);
            this.starRes = attributes.getResourceId(R.styleable.starBar_star_res, R.drawable.common_icon_star);
            // -1 means no half-star image, which turns the half star off.
            this.halfStarRes = attributes.getResourceId(R.styleable.starBar_half_star_res, -1);
            this.max = attributes.getInteger(R.styleable.starBar_max, 6);
            this.value = attributes.getFloat(R.styleable.starBar_value, 1.0f);
            attributes.recycle();
        }
    }

    private void renderStars() {
        removeAllViews();
        Drawable drawable = getResources().getDrawable(this.starRes);
        int tempIntrinsicHeight = drawable.getIntrinsicHeight();
        int tempIntrinsicWidth = drawable.getIntrinsicWidth();
        // Centers the stars vertically: a height of 40 and a 16px star give a top of 12.
        int top = (getHeight() / 2) - (tempIntrinsicHeight / 2);
        float tempValue = this.value;
        int i = 0;
        // One full star per whole unit. A value of 3.6 gives stars at x 0, w and 2w, leaving about
        // 0.6 for the half-star check.
        while (tempValue >= 1.0f) {
            ImageView star = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            star.setImageResource(this.starRes);
            star.setLayoutParams(params);
            // Children are measured and laid out by hand and added with addViewInLayout, which
            // adds them during onLayout without requesting another layout.
            star.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(tempIntrinsicWidth, MeasureSpec.EXACTLY), 0, params.width), getChildMeasureSpec(MeasureSpec.makeMeasureSpec(tempIntrinsicHeight, MeasureSpec.UNSPECIFIED), 0, params.height));
            int end = (tempIntrinsicWidth * i) + tempIntrinsicWidth;
            star.layout(tempIntrinsicWidth * i, top, end, top + tempIntrinsicHeight);
            addViewInLayout(star, getChildCount(), params, true);
            i++;
            tempValue -= 1.0f;
        }
        // Remaining fraction of at least 0.4 is shown as a half star.
        if (this.showHalfStar && tempValue >= 0.4f && this.halfStarRes != -1) {
            drawable = getResources().getDrawable(this.halfStarRes);
            int halfWidth = drawable.getIntrinsicWidth();
            int halfHeight = drawable.getIntrinsicHeight();
            ImageView star = new ImageView(getContext());
            LayoutParams paramsHalf = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            star.setImageResource(this.halfStarRes);
            star.setLayoutParams(paramsHalf);
            star.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(halfWidth, MeasureSpec.EXACTLY), 0, paramsHalf.width), getChildMeasureSpec(MeasureSpec.makeMeasureSpec(halfHeight, MeasureSpec.UNSPECIFIED), 0, paramsHalf.height));
            // Placed after floor(value) slots of the half star's width: for 3.6 with halfWidth 16
            // it sits at x 48, lining up with the full stars only when both drawables are the same
            // width.
            int end = ((int) Math.floor(this.value)) * halfWidth;
            star.layout(end, top, end + halfWidth, top + halfHeight);
            addViewInLayout(star, getChildCount(), paramsHalf, true);
        }
    }

    /**
     * When value is 0 or less, the existing children are left untouched.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (this.value > 0.0f) {
            renderStars();
        }
    }

    public float getValue() {
        return this.value;
    }

    /**
     * A change within 0.3 of the current value is ignored, so going from 3.0 to 3.2 keeps 3.0. A
     * value above max is also ignored. A value of 0 or less clears the stars, since renderStars
     * removes the children and adds none.
     */
    public void setValue(float value) {
        if (Math.abs(this.value - value) <= 0.3f) {
            return;
        }
        if (value <= this.max) {
            this.value = value;
            renderStars();
        }
    }

    public int getMax() {
        return this.max;
    }
}
