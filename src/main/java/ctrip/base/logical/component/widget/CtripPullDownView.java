/*
 * Moves this layout up and down with the finger by changing its top margin, then on release asks a
 * callback to open or close it. Both touch methods run the same drag logic and share its state:
 * the last consumed Y, the dragging flag, the cached layout params and one velocity tracker. A
 * drag starts only after the finger passes the touch slop, and from then on onInterceptTouchEvent
 * returns true, so the rest of the gesture comes to onTouchEvent. init() must run before a drag,
 * because the margin bounds and the release midpoint use headerHeight. The parent must give
 * LinearLayout.LayoutParams with a fixed height.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 下拉View<br>
 * 页面最上面那个下拉View
 */
public class CtripPullDownView extends RelativeLayout {
    /**
     * 头部View的高度
     */
    private int headerHeight;
    /**
     * touch的slop
     */
    private int touchSlop;
    /**
     * 是否拖拉
     */
    private boolean dragging;
    /**
     * 开关动画回调接口
     */
    private OnAnimationCallBack animationCallBack;
    /**
     * VelocityTracker
     */
    public VelocityTracker mVelocityTracker;
    /**
     * 整体线性布局
     */
    private LinearLayout.LayoutParams contentLayoutParams;
    /**
     * 最后touch点的Y位置
     */
    private int lastTouchY;

    /**
     * Uses the paging touch slop scaled for screen density. Clickable makes super.onTouchEvent
     * accept ACTION_DOWN, so the MOVE and UP events that follow also reach this view.
     */
    public CtripPullDownView(Context context) {
        super(context);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(viewConfiguration);

        setClickable(true);
        setFocusable(true);
    }

    /**
     * The XML constructor does the same setup as the code constructor.
     */
    public CtripPullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(viewConfiguration);

        setClickable(true);
        setFocusable(true);
    }

    /**
     * Converts 48 dp to pixels, for example 96 px at density 2. Until this runs, headerHeight is
     * 0, and the bounds become -height..0.
     */
    public void init() {

        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());

    }

    /**
     * Returning dragging makes the parent take the gesture away from child views once the slop is
     * passed.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //获取速率
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);


        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Start point that the slop test measures from.
                lastTouchY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int y = (int) ev.getY();
                float distanceY = Math.abs(y - lastTouchY);
                // With a slop of 16, a 20 px move starts the drag. lastTouchY is reset here so the
                // slop distance is not added to the margin.
                if (!dragging && distanceY > touchSlop) {
                    dragging = true;
                    lastTouchY = y;
                }
                if (dragging) {
                    if (contentLayoutParams == null) {
                        // Cached on first use. The cast needs a LinearLayout parent.
                        contentLayoutParams = (LinearLayout.LayoutParams) getLayoutParams();
                    }
                    // The offset from the last consumed Y is divided by 3 to resist the
                    // finger: 90 px gives 30 px. Integer division carries moves under 3 px to the next event.
                    int topMargin = contentLayoutParams.topMargin + (y - lastTouchY) / 3;
                    // Keeps the margin between 2*headerHeight - height and 0. With height 600 and
                    // header 96, that is -408..0. A step that would leave this range is dropped
                    // whole, not cut to the edge.
                    if (topMargin >= 2 * headerHeight - contentLayoutParams.height && topMargin <= 0) {
                        contentLayoutParams.topMargin += (y - lastTouchY) / 3;
                        requestLayout();
                    }
                    // lastTouchY moves forward even when the margin step was dropped. A 10 px move
                    // uses 9 px and leaves 1 px for the next event.
                    lastTouchY += (y - lastTouchY) / 3 * 3;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (contentLayoutParams == null) {
                        contentLayoutParams = (LinearLayout.LayoutParams) getLayoutParams();
                    }
                    VelocityTracker velocityTracker = mVelocityTracker;
                    int unit = 800;
                    // Velocity is in pixels per 800 ms, capped at 800 either way. The threshold of
                    // 100 is therefore 125 px per second.
                    velocityTracker.computeCurrentVelocity(unit, unit);
                    float yVelocity = velocityTracker.getYVelocity();
                    int executeSpeed = 100;
                    // A fast downward fling opens and a fast upward fling closes, whatever the
                    // margin is.
                    if (yVelocity > executeSpeed) {
                        if (animationCallBack != null) {
                            animationCallBack.openInquireViewCallBack();
                        }
                    } else if (yVelocity < -executeSpeed) {
                        if (animationCallBack != null) {
                            animationCallBack.closeInquireViewCallBack();
                        }
                    } else {
                        // A slow release picks the nearer state by the margin. With height 600 and
                        // header 96 the midpoint is -252, so -200 opens and -300 closes.
                        if (contentLayoutParams.topMargin > -(contentLayoutParams.height - headerHeight) / 2) {
                            if (animationCallBack != null) {
                                animationCallBack.openInquireViewCallBack();
                            }
                        } else {
                            if (animationCallBack != null) {
                                animationCallBack.closeInquireViewCallBack();
                            }
                        }
                    }
                    dragging = false;
                    // The tracker is given back to the pool and obtained again on the next event.
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
        }
        return dragging;
    }

    /**
     * Runs the same drag for events this view receives itself. Unlike onInterceptTouchEvent, it
     * clears dragging and the tracker on every UP or CANCEL.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        /* 获取速率     **/
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int y = (int) event.getY();
                float distanceY = Math.abs(y - lastTouchY);
                if (!dragging && distanceY > touchSlop) {
                    dragging = true;
                    lastTouchY = y;
                }
                if (dragging) {
                    if (contentLayoutParams == null) {
                        contentLayoutParams = (LinearLayout.LayoutParams) getLayoutParams();
                    }
                    int topMargin = contentLayoutParams.topMargin + (y - lastTouchY) / 3;
                    if (topMargin >= 2 * headerHeight - contentLayoutParams.height && topMargin <= 0) {
                        contentLayoutParams.topMargin += (y - lastTouchY) / 3;
                        requestLayout();
                    }
                    lastTouchY += (y - lastTouchY) / 3 * 3;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (contentLayoutParams == null) {
                        contentLayoutParams = (LinearLayout.LayoutParams) getLayoutParams();
                    }
                    VelocityTracker velocityTracker = mVelocityTracker;
                    int unit = 800;
                    velocityTracker.computeCurrentVelocity(unit, unit);
                    float yVelocity = velocityTracker.getYVelocity();
                    int executeSpeed = 100;
                    if (yVelocity > executeSpeed) {
                        if (animationCallBack != null) {
                            animationCallBack.openInquireViewCallBack();
                        }
                    } else if (yVelocity < -executeSpeed) {
                        if (animationCallBack != null) {
                            animationCallBack.closeInquireViewCallBack();
                        }
                    } else {
                        if (contentLayoutParams.topMargin > -(contentLayoutParams.height - headerHeight) / 2) {
                            if (animationCallBack != null) {
                                animationCallBack.openInquireViewCallBack();
                            }
                        } else {
                            if (animationCallBack != null) {
                                animationCallBack.closeInquireViewCallBack();
                            }
                        }
                    }
                }
                // Reset even when no drag happened, so a tap does not leave stale state.
                dragging = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            case MotionEvent.ACTION_DOWN:
                lastTouchY = (int) event.getY();
                break;
        }
        return super.onTouchEvent(event);
    }

    public OnAnimationCallBack getAnimationCallBack() {
        return animationCallBack;
    }

    /**
     * With no callback set, a release only resets the drag and the margin stays where the finger
     * left it.
     */
    public void setAnimationCallBack(OnAnimationCallBack animationCallBack) {
        this.animationCallBack = animationCallBack;
    }

    //开关动画事件回调接口
    public interface OnAnimationCallBack {
        void openInquireViewCallBack();//展开View动画回调

        void closeInquireViewCallBack();//关闭View动画回调
    }

}
