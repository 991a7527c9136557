/*
 * Wraps ViewPager so users can be stopped from paging by touch. It starts locked: while
 * pagingEnabled is false, both touch hooks return false without calling the superclass, so swipes
 * never turn pages. setPagingEnabled(true) restores normal swiping.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CtripViewPager extends ViewPager {
    // 锁定后可以用程序控制可滑动，用户无法滑动
    private boolean pagingEnabled = false;
    /**
     * Instantiates a new ctrip view pager.
     *
     * @param context the context
     * @param attr the attr
     */
    public CtripViewPager(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pagingEnabled)
            return super.onTouchEvent(event);
        else
            return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here means the pager never intercepts, so child views still receive
        // every touch while paging is locked.
        if (pagingEnabled)
            return super.onInterceptTouchEvent(event);
        else
            return false;
    }

    /**
     * 设置滚动是否可用.
     *
     * @param enabled 是否可用，true可用
     */
    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
