/*
 * Makes a plain list hide a caller-supplied top bar and bottom bar by sliding them away during an
 * upward swipe, and bring them back on a downward swipe, at the end of the list, or after a 1.5
 * second pause once the finger lifts. Touch handling stores the last move step in deltaY. Scroll
 * callbacks, which the list sends to itself, keep isAtTop and isAtBottom. The release handler
 * combines the three to choose the animations. A bar is shown only from GONE and hidden only from
 * VISIBLE, and a bar that was never set stays null and is skipped.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;

/**
 * 列表上方和下方的浮动栏，包括下方操作栏，上方过滤栏
 * 注意事项：需要调用setTopBar或者setBottomBar来获取操作栏的引用；
 * 带有动画效果，通过平移方式实现； 向上滑动隐藏，向下滑动重现
 */
public class CtripBottomFloatListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Needed by initBottomFooter to inflate the footer; all constructors assign it.
     */
    private Context context;
    public View mBottomBar; // 底部浮动视图
    public View mTopBar; // 顶部浮动视图

    private boolean isMoving = false; // 手指是否正在移动
    private boolean isTouching = false; // 手指目前是否按着
    /**
     * Difference between the last two touch events rather than the whole gesture: y going 400,
     * 380, 385 ends at +5, so the bars are shown on release. A tap with no movement keeps the old
     * value.
     */
    private int deltaY; // 平移小于0向上,反之向下

    /**
     * Raw pixel offset for translationY; the top bar moves from 0 to -44 when hidden.
     */
    private int topBarHeight = 44; // 顶部浮动视图的高度


    private boolean isAtBottom = false; // 列表是否已滑到底部
    private boolean isAtTop = false; // 列表是否位于顶部

    private float lastTouchY;
    private boolean autoUpFilterShow = true;
    /**
     * Delay in milliseconds before showBarsRunnable runs; one static value for every instance.
     */
    private static int autoShowDelay = 1500; // 自动显示过滤栏和描序的延迟时间
    /**
     * Bound to the looper of the thread that builds the view, where showBarsRunnable then runs.
     */
    private Handler handler = new Handler();
    /**
     * Reshows both bars once the finger has stayed up for autoShowDelay; touch down and move
     * cancel it.
     */
    private Runnable showBarsRunnable = new Runnable() {
        @Override
        public void run() {
            if (!bottomBarDisabled) {
                showBottomBar();
            }
            // Runs even if the bottom bar is disabled.
            showBar(mTopBar, -topBarHeight, 0);
        }
    };

    /**
     * Receives only the start of hide animations and only the end of show animations.
     */
    private AnimatorListenerAdapter animatorListener; // 监听动画的过程

    /**
     * Footer row created in setBottomBar; null before that, which addFooterViewAboveBottomBar
     * relies on.
     */
    private View footerView;
    private View footerPlaceholderView;

    /**
     * Blocks showBottomBar only; hideBottomBar ignores it.
     */
    private boolean bottomBarDisabled = false;

    /**
     * Goes through the two-argument constructor into the three-argument one with defStyle 0.
     */
    public CtripBottomFloatListView(Context context) {
        this(context, null);
        this.context = context;
    }

    public CtripBottomFloatListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public CtripBottomFloatListView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Self-registration feeds onScroll; a caller's own setOnScrollListener would replace it
        // and freeze isAtTop and isAtBottom.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * @param visibleItemCount 列表当前可见条目数
     * @param totalItemCount   列表的总数
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        showBottomViewOnBottom(visibleItemCount, totalItemCount,
                firstVisibleItem);
        // Row 0 partly visible still counts as the top.
        if (firstVisibleItem == 0) {
            isAtTop = true;
        } else {
            isAtTop = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // View-relative y: moving the finger up reduces it, so deltaY turns negative.
        float y = ev.getY();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(y);
                break;
            case MotionEvent.ACTION_UP:
                isMoving = false;
                isTouching = false;
                // Schedules the delayed reshow first; the checks below still hide or show right
                // away, so bars hidden by an upward swipe reappear after the delay unless a new
                // touch cancels the reshow.
                if (!isMoving && !isTouching && autoUpFilterShow) { // 手指未滑动，并且放开了，重新开启显示
                    handler.postDelayed(showBarsRunnable, autoShowDelay);
                } else { // 手指正在滑动，并且放开了，需要移除此Runnable
                    if (autoUpFilterShow) {
                        hideBottomBar();
                        hideBar(mTopBar, 0, -topBarHeight);
                        handler.removeCallbacks(showBarsRunnable);
                    }
                }
                // When the list is at its end, showBottomViewOnBottom has already shown the bottom
                // bar, so direction is not checked.
                if (!isAtBottom) { // 列表未滑到底部
                    if (deltaY < 0) { // 手指滑动小于0时，说明是向上滑动，向下移动底部浮动视图出屏幕
                        hideBottomBar();
                    } else { // 手指滑动大于0时，说明是向下滑动，向上移动底部浮动视图进入屏幕
                        showBottomBar();
                    }
                }
                // 列表不在顶部时，根据滑动方向隐藏或显示顶部浮动视图
                if (!isAtTop) {
                    if (deltaY < 0) { // 手指滑动小于0时，说明是向上滑动，向上移动顶部浮动视图出屏幕
                        hideBar(mTopBar, 0, -topBarHeight);
                    } else {
                        showBar(mTopBar, -topBarHeight, 0);
                    }
                }
                // 重置滑动状态
                isMoving = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Example: 250 then 262 gives deltaY +12, and the release shows the bars.
                deltaY = (int) (y - lastTouchY); // 向上或者向下移动
                isMoving = true;
                handler.removeCallbacks(showBarsRunnable);
                // Moves lastTouchY to this event so the next move is measured from here.
                onTouchDown(y);
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Called for down and move: sets the baseline y and drops any pending reshow while the finger
     * is on the screen.
     */
    private void onTouchDown(float y) {
        this.lastTouchY = y;
        isTouching = true;
        handler.removeCallbacks(showBarsRunnable);
    }

    /**
     * 向上或向下显示底部栏，带动画效果
     */
    public void showBottomBar() {
        if (!bottomBarDisabled) {
            // Slides in from 60 pixels below its place.
            showBar(mBottomBar, 60, 0);
        }
    }

    /**
     * 300 ms translationY animation from startP to endP with a mild overshoot. A bar left
     * INVISIBLE by the caller is never animated.
     */
    public void showBar(final View bar, final int startP, final int endP) {
        if (bar == null) {
            return;
        }
        // Only a GONE bar is shown. The bar is VISIBLE while the show runs, so repeated calls,
        // such as one from every onScroll at the bottom, start no second animation.
        if (bar.getVisibility() != View.GONE) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofInt(bar, "translationY",
                startP, endP);
        animator.setDuration(300).setInterpolator(
                new OvershootInterpolator(0.6f));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                bar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bar.setVisibility(View.VISIBLE);
                if (animatorListener != null) {
                    animatorListener.onAnimationEnd(animation);
                }
            }
        });
        animator.start();
    }


    public void hideBottomBar() {
        // Slides the bar 60 pixels down, even when the bottom bar is disabled.
        hideBar(mBottomBar, 0, 60);
    }

    public void setAnimatorListner(AnimatorListenerAdapter animatorListener) {
        this.animatorListener = animatorListener;
    }

    /**
     * Mirror of showBar: it acts only on a VISIBLE bar, uses the same timing and forwards only the
     * start to animatorListener.
     */
    public void hideBar(final View bar, final int startP, final int endP) {
        if (bar == null) {
            return;
        }
        if (bar.getVisibility() != View.VISIBLE) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofInt(bar, "translationY", startP, endP);
        animator.setDuration(300).setInterpolator(new OvershootInterpolator(0.6f));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // GONE at the end re-arms showBar for this bar.
                bar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (animatorListener != null) {
                    animatorListener.onAnimationStart(animation);
                }
            }

        });
        animator.start();
    }

    /**
     * ListView滑到底部时显示底部栏
     */
    protected void showBottomViewOnBottom(int visibleItemCount,
                                          int totalItemCount, int firstVisibleItem) {
        // With 30 rows, header and footer rows included, last visible position 29 means bottom.
        // With autoUpFilterShow off, isAtBottom never becomes true.
        if ((getLastVisiblePosition() == totalItemCount - 1 && autoUpFilterShow)) {
            showBottomBar();
            isAtBottom = true;
        } else {
            isAtBottom = false;
        }
    }

    public void disableBotttomBar(boolean disabled) {
        bottomBarDisabled = disabled;
    }

    /**
     * Appends a footer bottomHeight dp tall; calling it again appends another.
     */
    public void setBottomBar(ViewGroup bottomBar, int bottomHeight) {
        mBottomBar = bottomBar;
        initBottomFooter(context, bottomHeight);
        setFooterDividersEnabled(false);
    }

    public void setTopBar(View topBar) {
        mTopBar = topBar;
    }

    /**
     * Re-adds the placeholder after the new view so the placeholder stays the final row; with no
     * bottom bar set, the view is just appended, not selectable.
     */
    public void addFooterViewAboveBottomBar(View footerView) {
        if (this.footerView == null) {
            addFooterView(footerView, null, false);
        } else {
            removeFooterView(this.footerView);
            addFooterView(footerView, null, false);
            addFooterView(this.footerView, null, false);
        }
    }

    private void initBottomFooter(Context context, int bottomHeight) {
        footerView = LayoutInflater.from(context).inflate(R.layout.common_float_listview_footer, null);
        footerPlaceholderView = footerView.findViewById(R.id.footer_placeholder_view);
        // dp to pixels, so the footer keeps the same size on any screen density.
        int height = DeviceInfoUtil.getPixelFromDip(bottomHeight);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        footerView.setLayoutParams(params);
        addFooterView(footerView, null, false);
    }

    /**
     * 设置手指抬起后是否自动显示浮动栏，以及滑到底部时是否显示底部栏
     */
    public void setAutoUpFilterShow(boolean bIsAutoUpShow) {
        autoUpFilterShow = bIsAutoUpShow;
    }

    /**
     * Last move step; negative means the finger moved up.
     */
    public int getmDeltaY() {
        return deltaY;
    }
}
