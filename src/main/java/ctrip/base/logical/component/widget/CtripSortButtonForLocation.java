/*
 * Sort-direction button variant that inflates a layout holding the label and icon and places it
 * inside a RelativeLayout. Only a StateListDrawable icon is accepted; setCompoundDrawable ignores
 * any other drawable. setSelected keeps sortOrder as a state machine: the first selection means
 * ascending and a repeated selection flips the direction. Deselecting only shows ASC_STATE and
 * leaves sortOrder as it was. Press handling is left to the base view.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;

public class CtripSortButtonForLocation extends RelativeLayout {
    private static final int ATTR_ASC = R.attr.state_sort_by_asc;
    private static final int ATTR_SORT = 0;
    private static final int[] ASC_STATE = new int[]{ATTR_ASC};
    private static final int[] SELECTED_ASC_STATE = new int[]{16842913, ATTR_ASC};
    /**
     * The descending attribute is used inline here and in setSelected instead of through a
     * constant.
     */
    private static final int[] SELECTED_DESC_STATE = new int[]{16842913, R.attr.state_sort_by_desc};
    private StateListDrawable stateDrawable;
    private TextView textView;
    private String text;
    private int textAppearance;
    private ImageView imageView;
    private int direction;
    private int sortOrder;
    private int drawableWidth;
    private int drawableHeight;

    public CtripSortButtonForLocation(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        this.sortOrder = 0;
    }

    /**
     * An out-of-range direction falls back to 0, and missing sizes become 0, which
     * setCompoundDrawable turns into half the intrinsic size.
     */
    private void initAttributes(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CtripSortButtonForLocation);
        if (typedArray != null) {
            this.text = typedArray.getString(R.styleable.CtripSortButtonForLocation_sort_location_text);
            this.textAppearance = typedArray.getResourceId(R.styleable.CtripSortButtonForLocation_sort_location_text_appearance, R.style.text_15_555759);
            Drawable drawable = typedArray.getDrawable(R.styleable.CtripSortButtonForLocation_sort_location_drawable_src);
            if (drawable == null) {
                drawable = getResources().getDrawable(R.drawable.common_icon_arrow_time_selector);
            }
            int direction = typedArray.getInt(R.styleable.CtripSortButtonForLocation_sort_location_drawable_direction, ATTR_SORT);
            if (direction < 0 || direction > 3) {
                direction = ATTR_SORT;
            }
            int drawableWidth = typedArray.getDimensionPixelSize(R.styleable.CtripSortButtonForLocation_sort_location_drawable_width, ATTR_SORT);
            int drawableHeight = typedArray.getDimensionPixelSize(R.styleable.CtripSortButtonForLocation_sort_location_drawable_height, ATTR_SORT);
            // Must run before setCompoundDrawable, which writes to the imageView found here.
            initViews();
            setCompoundDrawable(drawable, direction, drawableWidth, drawableHeight);
            typedArray.recycle();
        }
    }

    private void initViews() {
        // Inflated without a parent and then added with explicit params, so it fills this view
        // with 5dp margins on both sides.
        View parent = LayoutInflater.from(getContext()).inflate(R.layout.common_ctirp_sort_button_base_layout, null);
        this.imageView = (ImageView) parent.findViewById(R.id.sort_button_img);
        this.textView = (TextView) parent.findViewById(R.id.sort_button_txt);
        this.textView.setTextAppearance(getContext(), this.textAppearance);
        this.textView.setText(this.text);
        LayoutParams textViewlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textViewlp.rightMargin = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 5.0f);
        textViewlp.leftMargin = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 5.0f);
        addView(parent, textViewlp);
    }

    /**
     * Resets the direction to 0 and uses the default half-intrinsic sizing.
     */
    public void setCompoundDrawable(Drawable drawable) {
        setCompoundDrawable(drawable, ATTR_SORT, ATTR_SORT, ATTR_SORT);
    }

    /**
     * When either size is 0, both become half the intrinsic size; a 40 by 40 drawable gets 20 by
     * 20 bounds. The drawable is shown straight away.
     */
    public void setCompoundDrawable(Drawable drawable, int direction, int drawableWidth, int drawableHeight) {
        if (drawable instanceof StateListDrawable) {
            this.stateDrawable = (StateListDrawable) drawable;
            this.direction = direction;
            this.drawableWidth = drawableWidth;
            this.drawableHeight = drawableHeight;
            if (drawableWidth == 0 || drawableHeight == 0) {
                this.drawableWidth = drawable.getIntrinsicWidth() / 2;
                this.drawableHeight = drawable.getIntrinsicHeight() / 2;
            }
            drawable.setBounds(ATTR_SORT, ATTR_SORT, this.drawableWidth, this.drawableHeight);
            this.imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Does nothing until a StateListDrawable icon is set.
     */
    public void setSelected(boolean selected) {
        if (this.imageView != null && this.stateDrawable != null) {
            boolean oldSelected = this.imageView.isSelected();
            this.imageView.setSelected(selected);
            if (oldSelected && selected) {
                if (this.sortOrder == ATTR_ASC) {
                    this.sortOrder = R.attr.state_sort_by_desc;
                    this.stateDrawable.setState(SELECTED_DESC_STATE);
                } else if (this.sortOrder == R.attr.state_sort_by_desc) {
                    this.sortOrder = ATTR_ASC;
                    this.stateDrawable.setState(SELECTED_ASC_STATE);
                } else {
                    this.sortOrder = ATTR_ASC;
                    this.stateDrawable.setState(SELECTED_ASC_STATE);
                }
            } else if (!oldSelected && selected) {
                this.sortOrder = ATTR_ASC;
                this.stateDrawable.setState(SELECTED_ASC_STATE);
            } else if (!oldSelected || selected) {
                if (this.sortOrder == 0) {
                    this.stateDrawable.setState(ASC_STATE);
                }
            } else {
                // sortOrder is kept, but the next selection still starts at ascending because
                // oldSelected is then false.
                this.stateDrawable.setState(ASC_STATE);
            }
            // The base view's selected flag is updated on both sides of the drawable refresh.
            super.setSelected(selected);
            setCompoundDrawable(this.stateDrawable.getCurrent(), this.direction, this.drawableWidth, this.drawableHeight);
            super.setSelected(selected);
        }
    }

    public void setTextValue(String s) {
        this.textView.setText(s);
    }

    public void setTextValue(int s) {
        this.textView.setText(getResources().getString(s));
    }
}
