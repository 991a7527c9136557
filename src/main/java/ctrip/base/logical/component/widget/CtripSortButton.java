/*
 * Builds a horizontal control with a text label followed by a 12dp sort-direction icon. Attributes
 * read in the constructor set the label, the text style and the icon. A StateListDrawable icon is
 * kept in stateDrawable, and the ImageView shows the frame that matches its current state.
 * setSelected runs a small state machine in sortOrder, which holds 0, ATTR_ASC or ATTR_DESC: the
 * first selection means ascending, selecting again flips the direction, and deselecting resets it.
 * setPressed swaps in a pressed state and restores savedState on release; it reads stateDrawable
 * without a null check, so it relies on a StateListDrawable icon.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;

public class CtripSortButton extends LinearLayout {
    /**
     * Custom state attribute ids; sortOrder holds one of them, or 0 when unsorted.
     */
    private static final int ATTR_ASC = R.attr.state_sort_by_asc;
    private static final int ATTR_DESC = R.attr.state_sort_by_desc;
    /**
     * Serves as the default direction and as a literal 0 for sizes and bounds.
     */
    private static final int ATTR_SORT = 0;
    private static final int[] ASC_STATE = new int[]{ATTR_ASC};
    private static final int[] DESC_STATE = new int[]{ATTR_DESC};
    private static final int[] SELECTED_ASC_STATE = new int[]{16842913, ATTR_ASC};
    private static final int[] SELECTED_DESC_STATE = new int[]{16842913, ATTR_DESC};
    private static final int[] PRESSED_ASC_STATE = new int[]{16842919, ATTR_ASC};
    private static final int[] PRESSED_DESC_STATE = new int[]{16842919, ATTR_DESC};
    private static final int[] PRESSED_SORT_STATE = new int[]{ATTR_ASC};
    /**
     * The drawable state captured by setSelected or at press time, which setPressed(false) puts
     * back.
     */
    private int[] savedState;
    private StateListDrawable stateDrawable;
    private TextView textView;
    private String text;
    private int textAppearance;
    private ImageView imageView;
    private int direction;
    private int sortOrder;
    private int drawableWidth;
    private int drawableHeight;

    public CtripSortButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        this.sortOrder = 0;
    }

    /**
     * An out-of-range direction falls back to 0, and missing sizes become 0, which later means
     * intrinsic bounds. initViews has to run before setCompoundDrawable because it creates
     * imageView.
     */
    private void initAttributes(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CtripSortButton);
        if (typedArray != null) {
            this.text = typedArray.getString(R.styleable.CtripSortButton_sort_text);
            this.textAppearance = typedArray.getResourceId(R.styleable.CtripSortButton_sort_text_appearance, R.style.text_15_555759_tab);
            Drawable drawable = typedArray.getDrawable(R.styleable.CtripSortButton_sort_drawable_src);
            if (drawable == null) {
                drawable = getResources().getDrawable(R.drawable.common_icon_arrow_time_selector);
            }
            int direction = typedArray.getInt(R.styleable.CtripSortButton_sort_drawable_direction, ATTR_SORT);
            if (direction < 0 || direction > 3) {
                direction = ATTR_SORT;
            }
            int drawableWidth = typedArray.getDimensionPixelSize(R.styleable.CtripSortButton_sort_drawable_width, ATTR_SORT);
            int drawableHeight = typedArray.getDimensionPixelSize(R.styleable.CtripSortButton_sort_drawable_height, ATTR_SORT);
            initViews();
            this.direction = direction;
            setCompoundDrawable(drawable, direction, drawableWidth, drawableHeight);
            typedArray.recycle();
        }
    }

    private void initViews() {
        setOrientation(LinearLayout.HORIZONTAL);
        TextView textView = new TextView(getContext());
        textView.setTextAppearance(getContext(), this.textAppearance);
        textView.setGravity(Gravity.CENTER);
        textView.setText(this.text);
        textView.setSingleLine(true);
        // The label fills the height and sits 5dp to the left of the icon.
        LayoutParams textViewlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        textViewlp.rightMargin = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 5.0f);
        addView(textView, textViewlp);
        ImageView imageView = new ImageView(getContext());
        // The icon box is a fixed 12dp square, whatever drawableWidth and drawableHeight say.
        int drawableWH = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 12.0f);
        LayoutParams imgViewlp = new LayoutParams(drawableWH, drawableWH);
        addView(imageView, imgViewlp);
        this.imageView = imageView;
        this.textView = textView;
    }

    public void setCompoundDrawable(Drawable drawable) {
        setCompoundDrawable(drawable, this.direction, ATTR_SORT, ATTR_SORT);
    }

    /**
     * A StateListDrawable is only stored together with its direction and size, not shown; it
     * appears once setSelected or setPressed passes its current frame back here. Any other
     * drawable gets bounds of width by height when both are nonzero. Otherwise it uses its
     * intrinsic size, so 24 by 0 falls back to intrinsic.
     */
    public void setCompoundDrawable(Drawable drawable, int direction, int drawableWidth, int drawableHeight) {
        if (drawable != null) {
            if (drawable instanceof StateListDrawable) {
                this.stateDrawable = (StateListDrawable) drawable;
                this.direction = direction;
                this.drawableWidth = drawableWidth;
                this.drawableHeight = drawableHeight;
                return;
            }
            if (!(drawableWidth == 0 || drawableHeight == 0)) {
                drawable.setBounds(ATTR_SORT, ATTR_SORT, drawableWidth, drawableHeight);
            } else {
                drawable.setBounds(ATTR_SORT, ATTR_SORT, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            this.imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Clears the icon; the argument is not used.
     */
    public void setCompoundDrawableForFreetrip(Drawable drawable) {
        this.imageView.setImageDrawable(null);
    }

    /**
     * Does nothing until a StateListDrawable icon is set. A new selection starts ascending.
     * Deselecting a selected button resets sortOrder to 0 and shows ASC_STATE. A button that stays
     * unselected shows ASC_STATE only when sortOrder is 0.
     */
    public void setSelected(boolean selected) {
        if (this.imageView != null && this.stateDrawable != null) {
            boolean oldSelected = this.imageView.isSelected();
            this.imageView.setSelected(selected);
            // Selecting an already selected button toggles between ascending and descending.
            if (oldSelected && selected) {
                if (this.sortOrder == ATTR_ASC) {
                    this.sortOrder = ATTR_DESC;
                    this.stateDrawable.setState(SELECTED_DESC_STATE);
                } else if (this.sortOrder == ATTR_DESC) {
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
                this.sortOrder = 0;
                this.stateDrawable.setState(ASC_STATE);
            }
            // Saved so that a later press and release returns to this state.
            this.savedState = this.stateDrawable.getState();
            super.setSelected(selected);
            // Puts the frame that matches the new state into the ImageView.
            setCompoundDrawable(this.stateDrawable.getCurrent(), this.direction, this.drawableWidth, this.drawableHeight);
            super.setSelected(selected);
        }
    }

    /**
     * Sets sortOrder to the opposite of the wanted direction and marks the image as already
     * selected, so setSelected(true) flips it. Passing 0 goes ATTR_DESC to ascending, and passing
     * 1 goes ATTR_ASC to descending. Any other value flips the current order, or goes to ascending
     * from 0.
     */
    public void setSelected(int sort) {
        this.imageView.setSelected(true);
        if (sort == 0) {
            this.sortOrder = ATTR_DESC;
        } else if (sort == 1) {
            this.sortOrder = ATTR_ASC;
        }
        setSelected(true);
    }

    public void setTextValue(String s) {
        this.textView.setText(s);
    }

    public void setTextValue(int s) {
        this.textView.setText(getResources().getString(s));
    }

    /**
     * On an unselected button, pressing shows the pressed variant of the current direction, using
     * ascending when unsorted.
     */
    public void setPressed(boolean pressed) {
        if (pressed) {
            this.savedState = this.stateDrawable.getState();
            // A selected button keeps its icon and only the view itself is pressed; the early
            // return skips the icon refresh.
            if (this.imageView.isSelected()) {
                super.setPressed(pressed);
                return;
            } else if (this.sortOrder == ATTR_ASC) {
                this.stateDrawable.setState(PRESSED_ASC_STATE);
            } else if (this.sortOrder == ATTR_DESC) {
                this.stateDrawable.setState(PRESSED_DESC_STATE);
            } else if (this.sortOrder == 0) {
                this.stateDrawable.setState(PRESSED_ASC_STATE);
            } else {
                this.stateDrawable.setState(PRESSED_SORT_STATE);
            }
        } else {
            // Release restores savedState, taken at the press or by the last setSelected.
            this.stateDrawable.setState(this.savedState);
        }
        setCompoundDrawable(this.stateDrawable.getCurrent(), this.direction, this.drawableWidth, this.drawableHeight);
        super.setPressed(pressed);
    }

    /**
     * Returns true when no state icon exists; otherwise compares the drawable's current state with
     * the two ascending state arrays.
     */
    public boolean isASC() {
        if (this.stateDrawable == null) {
            return true;
        }
        int[] state = this.stateDrawable.getState();
        if (SELECTED_ASC_STATE.equals(state) || ASC_STATE.equals(state)) {
            return true;
        }
        return false;
    }
}
