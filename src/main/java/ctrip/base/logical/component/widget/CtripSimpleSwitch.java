/*
 * A CompoundButton that draws a switch image and can also be flipped by dragging across it. A
 * touch listener passes each event to a GestureDetector. Its scroll callback sets the checked
 * state from the horizontal distance and sets the shared swiped flag. When a drag has flipped the
 * state, the finger's release is sent to the view as a cancel, so the normal click toggle does not
 * undo it. onDown clears the flag at the start of each gesture.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;

/**
 * A simple switch widget that can also be toggled by swiping.
 */
public class CtripSimpleSwitch extends CompoundButton {

    private GestureDetector gestureDetector;
    private OnTouchListener touchListener;
    /**
     * Set once a scroll has changed the state and read by the touch listener on ACTION_UP. onDown
     * resets it for each new touch.
     */
    private boolean swiped;

    public CtripSimpleSwitch(Context ctx) {
        this(ctx, null);
    }

    public CtripSimpleSwitch(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        setChecked(isChecked());
        setEnabled(true);
        setClickable(true);
        setFocusable(true);
        Resources res = getResources();
        Drawable holdDrawable = res.getDrawable(R.drawable.common_ico_switch_selector);
        if (holdDrawable != null) {
            // Draws the selector image at 44×24 dip, converted to pixels, as the left compound
            // drawable.
            holdDrawable.setBounds(0, 0,
                    DeviceInfoUtil.getPixelFromDip(44),
                    DeviceInfoUtil.getPixelFromDip(24));
            setCompoundDrawables(holdDrawable, null, null, null);
        }
        gestureDetector = new GestureDetector(ctx, new SwipeGestureListener());
        touchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                boolean handled = gestureDetector.onTouchEvent(ev);
                // Without this cancel, the release would run CompoundButton's click and toggle the
                // state the swipe had just set.
                if (swiped && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    // After a swipe, the release ends the gesture as a cancel rather than a click.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    v.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                // When there was no swipe, the result depends on the detector. If it returns
                // false, the view's own touch handling still runs, so taps toggle as usual.
                return handled;
            }
        };
        setOnTouchListener(touchListener);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
    }

    private class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Resets the flag at each new touch so an earlier drag does not affect a plain tap.
            swiped = false;
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A positive value means the finger has moved left. Moving from x=100 to x=85 gives
            // 15, which is over 8 pixels and turns the switch off. Moving right by more than 8
            // pixels turns it on, and smaller moves do nothing.
            float dealtx = e1.getX() - e2.getX();
            boolean isHandle = false;
            if (dealtx > 8) {
                setChecked(false);
                isHandle = true;
            } else if (dealtx < -8) {
                setChecked(true);
                isHandle = true;
            }
            if (isHandle) {
                swiped = true;
            }
            return isHandle;
        }
    }
}
