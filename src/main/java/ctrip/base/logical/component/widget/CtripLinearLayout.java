/*
 * A LinearLayout that gives itself a rounded-corner default background when inflated from XML with
 * no background set. The one-argument constructor does not apply it.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import ctrip.business.R;

public class CtripLinearLayout extends LinearLayout {

    public CtripLinearLayout(Context context) {
        super(context);
    }

    public CtripLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaultBackground();
    }

    private void applyDefaultBackground() {
        final Drawable background = getBackground();
        // A background set through XML or a style is kept.
        if (background == null) {
            setBackgroundResource(R.drawable.common_bg_round_corner);
        }
    }
}
