/*
 * Works like CtripSimpleNumberPicker, except that a tap on a button moves the value by 10 instead
 * of 1. The held-button repeat still steps by 1.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ctrip.business.R;

/**
 * Number picker whose buttons step the value by 10.
 */
class CtripSimpleMinutePicker extends CtripSimpleNumberPicker {
    public CtripSimpleMinutePicker(Context context) {
        this(context, null);
    }

    public CtripSimpleMinutePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CtripSimpleMinutePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The new value is still clamped by changeCurrent. With the range 0–59, a tap up from 55 gives
     * 65, which is clamped to 59.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.increment) {
            changeCurrent(mCurrent + 10);
        } else if (id == R.id.decrement) {
            changeCurrent(mCurrent - 10);
        } else if (id == R.id.timepicker_input) {
            if (!mText.hasFocus()) {
                mText.requestFocus();
            }
        }
    }

}
