/*
 * ScrollView that stops taking the gesture while the total sideways movement is larger than the
 * vertical movement. This leaves horizontal swipes to the child views. The totals start again at
 * each ACTION_DOWN.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 横向滑动距离大于纵向滑动距离时不拦截触摸事件的ScrollView
 */
public class CtripScrollView extends ScrollView {

    public CtripScrollView(Context context) {
        super(context);

    }

    public CtripScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private float lastX, lastY;
    private float verticalDistance, horizontalDistance;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                verticalDistance = 0;
                horizontalDistance = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX();
                float dy = ev.getY();
                // Adds up absolute step lengths, so movement back and forth counts too. The steps
                // (10,2) and (-5,3) give 15 sideways against 5 vertical.
                horizontalDistance += Math.abs(dx - lastX);
                verticalDistance += Math.abs(dy - lastY);
                lastX = dx;
                lastY = dy;
                if (horizontalDistance > verticalDistance) {
                    // Returns without calling ScrollView for this event, so no vertical drag is
                    // started while sideways movement leads.
                    return false;
                }

                break;
        }
        // DOWN and vertical-led moves go to ScrollView, which keeps its own record of the gesture.
        return super.onInterceptTouchEvent(ev);
    }

}
