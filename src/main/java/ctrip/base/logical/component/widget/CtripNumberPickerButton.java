/*
 * Image button for the number picker that stops a long-press repeat when the press ends. Touch and
 * trackball UP or CANCEL events, and DPAD centre or Enter key releases, call the attached picker's
 * cancelIncrement or cancelDecrement. Which one is chosen by this button's own view id. Every
 * event is still passed on to ImageButton, so normal click and long-click handling continue.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

import ctrip.business.R;

/**
 * Button implementation for use inside {@link CtripNumberPicker}.
 */
class CtripNumberPickerButton extends ImageButton {

    private IWheelPicker picker;

    public CtripNumberPickerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CtripNumberPickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CtripNumberPickerButton(Context context) {
        super(context);
    }

    public void setPicker(IWheelPicker picker) {
        this.picker = picker;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        handleEvent(event);
        return super.onTrackballEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                cancelPending();
        }
        return super.onKeyUp(keyCode, event);
    }

    private void handleEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                cancelPending();
        }
    }

    // 松开按钮时停止长按引起的连续增减
    private void cancelPending() {
        if (null != picker) {
            // Only the increment and decrement ids are recognised. A button with another id, or
            // with no picker set, does nothing.
            if (R.id.increment == getId()) {
                picker.cancelIncrement();
            } else if (R.id.decrement == getId()) {
                picker.cancelDecrement();
            }
        }
    }
}
