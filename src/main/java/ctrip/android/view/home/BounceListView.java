package ctrip.android.view.home;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.business.R;
import ctrip.foundation.util.LogUtil;

public class BounceListView extends LinearLayout
{
  private ImageView arrowImage;
  private ListView listView;
  private float lastX;
  private float lastY;
  private OnReleaseListener releaseListener;
  private ScrollBackRunnable scrollBackRunnable;
  private int touchSlop;
  private float downX;
  private float downY;
  private boolean isPulling;
  private boolean pastHeader;
  private ViewGroup headerView;

  public BounceListView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    setOrientation(LinearLayout.VERTICAL);

    listView = new ScrollDetectingListView(paramContext, paramAttributeSet);
    touchSlop = ViewConfiguration.get(paramContext).getScaledTouchSlop();
    addView(listView, new LayoutParams(-1, -1));
    headerView = ((ViewGroup)LayoutInflater.from(paramContext).inflate(R.layout.common_no_more_layout, this, false));
    TextView localTextView = (TextView)headerView.findViewById(R.id.title);
    localTextView.setText("向下滑动 返回顶部...");
    localTextView.setTextColor(Color.parseColor("#656565"));
    arrowImage = ((ImageView)headerView.findViewById(R.id.pull_to_refresh_image));
    arrowImage.setVisibility(View.VISIBLE);
    arrowImage.setScaleType(ImageView.ScaleType.MATRIX);
    arrowImage.setImageResource(R.drawable.common_homepage_recommend_down_arrow);
    headerView.findViewById(R.id.left_indicator).setVisibility(View.GONE);
    headerView.findViewById(R.id.right_indicator).setVisibility(View.GONE);
    View lineView = headerView.findViewById(R.id.container_title);
    lineView.setPadding(lineView.getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.dimen_20dp), lineView.getPaddingRight(), getResources().getDimensionPixelSize(R.dimen.dimen_20dp));
    lineView.getLayoutParams().height = -2;
    attachHeader();
  }

  private void attachHeader()
  {
    ViewGroup.LayoutParams localLayoutParams = headerView.getLayoutParams();
    if (localLayoutParams == null)
      localLayoutParams = new LayoutParams(-1, -2);
    if (this == headerView.getParent())
      removeView(headerView);
    addViewInLayout(headerView, 0, localLayoutParams);
    layoutHeader();
  }

  private void layoutHeader()
  {
    int i = (int)(1.2F * getMaximumPullScroll());
    int j = getPaddingLeft();
    int k = getPaddingRight();
    int m = getPaddingBottom();
    headerView.getLayoutParams().height = i;
    headerView.requestLayout();
    setPadding(j, -i, k, m);
  }

  private int getMaximumPullScroll()
  {
    return Math.round(getHeight() / 2.0F);
  }

  public ListView getListView()
  {
    return listView;
  }

  public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent)
  {
    boolean bool = true;
    int j = paramMotionEvent.getAction();
    if ((j == 3) || (j == 1))
    {
      isPulling = false;
      bool = false;
      return bool;
    }

    if ((j == 0) || (!isPulling)) {
        float f1;
        float f2;
        float f3;
        float f4;
        float f5;
        switch (j) {
            case 0:
                if (isListAtTop()) {
                    downY = (this.lastY = paramMotionEvent.getY());
                    downX = (this.lastX = paramMotionEvent.getX());
                    isPulling = false;
                }
                break;

            case 2:
                if (isListAtTop()) {
                    f2 = paramMotionEvent.getY();
                    f1 = paramMotionEvent.getX();
                    f3 = f2 - this.lastY;
                    f4 = f1 - this.lastX;
                    f5 = Math.abs(f3);
                    if (f5 > this.touchSlop && f5 > Math.abs(f4) && f3 >= 1.0f) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        this.lastY = f2;
                        this.lastX = f1;
                        isPulling = true;
                    }
                } else {
                    downY = (this.lastY = paramMotionEvent.getY());
                    downX = (this.lastX = paramMotionEvent.getX());
                }
                break;
            default:
                break;
        }
        bool = this.isPulling;
    }

    return bool;
  }

  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    boolean flag = false;
    if (paramMotionEvent.getAction() == 0 && paramMotionEvent.getEdgeFlags() != 0)
      return flag;
    switch (paramMotionEvent.getAction())
    {
    case 0:
      if (isListAtTop())
      {
        downX = (this.lastX = paramMotionEvent.getX());
        downY = (this.lastY = paramMotionEvent.getY());
        return true;
      }
      break;
    case 2:
      if (isPulling)
      {
        getParent().requestDisallowInterceptTouchEvent(true);
        this.lastY = paramMotionEvent.getY();
        this.lastX = paramMotionEvent.getX();
        updateHeaderScroll();
        return true;
      }
      break;
    case 3:
    case 1:
      if (isPulling)
      {
        isPulling = false;
        animateScrollTo(0);
        return true;
      }
      break;
    default:
      break;
    }
    flag = super.onTouchEvent(paramMotionEvent);
    return flag;
  }

  private void animateScrollTo(int paramInt)
  {
    int i = getScrollY();
    if (scrollBackRunnable != null)
      scrollBackRunnable.cancel();
    if (paramInt != i)
    {
      scrollBackRunnable = new ScrollBackRunnable(i, paramInt, 200L);
      post(scrollBackRunnable);
    }
  }

  protected final void onSizeChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4);
    layoutHeader();
    post(new Runnable()
    {
      public void run()
      {
        BounceListView.this.requestLayout();
      }
    });
  }

  private void updateHeaderScroll()
  {
    int i = Math.round(Math.min(this.downY - this.lastY, 0.0F) / 2.0F);
    int j = this.headerView.getChildAt(0).getHeight();

    setHeaderScroll(i);
    Math.max(Math.min((float) Math.abs(i) / j, 1.0F), 0.0F);
    if(j>=Math.abs(i)){
      this.pastHeader = false;
    }
    else if(j<Math.abs(i)){
      this.pastHeader = true;
    }
  }

  private void setHeaderScroll(int paramInt)
  {
    int i = getMaximumPullScroll();
    scrollTo(0, Math.min(i, Math.max(-i, paramInt)));
  }

  private boolean isListAtTop()
  {
    boolean bool = false;
    Adapter localAdapter = this.listView.getAdapter();
    if (localAdapter != null && !localAdapter.isEmpty() && this.listView.getFirstVisiblePosition() == 0)
    {
      View localView = this.listView.getChildAt(0);
      if (localView != null && localView.getTop() >= this.listView.getTop())
        bool = true;
    }
    return bool;
  }

  public void scrollTo(int paramInt1, int paramInt2)
  {
    super.scrollTo(paramInt1, paramInt2);
  }

  public void setOnReleaseListener(OnReleaseListener paramOnReleaseListener)
  {
    releaseListener = paramOnReleaseListener;
  }

  public class ScrollDetectingListView extends ListView
  {
    public int mIntalY;
    public int mLastY;
    ScrollDirectionRunnable directionRunnable = new ScrollDirectionRunnable();

    private HomePageRecommendManager.Callback callback;
    private final int upThreshold  = (int) (TypedValue.applyDimension(1, 40.0F,
            getContext().getResources().getDisplayMetrics()) + 0.5);
    private final int downThreshold = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(getContext()));
     public ScrollDetectingListView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent)
    {
        if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            mLastY = (mIntalY = (int) paramMotionEvent.getY());
        }
      return super.onInterceptTouchEvent(paramMotionEvent);
    }

      public void setmCallback(HomePageRecommendManager.Callback callback) {
          this.callback = callback;
      }
      class ScrollDirectionRunnable implements Runnable {

          boolean isUp;

          @Override
          public void run() {
              if (isUp) {
                  callback.onUpDetected();
              } else {
                  callback.onDownDetected();
              }
          }

          /**
           * 派发上下滑动回调，上滑时传入true，否则传入false
           *
           * @param up 是否为上滑
           */
          public void schedule(boolean up) {
              isUp = up;
              ScrollDetectingListView.this.removeCallbacks(this);
              ViewCompat.postOnAnimation(ScrollDetectingListView.this, this);
          }
      }

      public boolean onTouchEvent(MotionEvent paramMotionEvent)
      {
          if (callback == null) {
              return super.onTouchEvent(paramMotionEvent);
          }

          if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
              mLastY = (mIntalY = (int) paramMotionEvent.getY());
          } else if (paramMotionEvent.getAction() == MotionEvent.ACTION_MOVE) {
              int moveY = (int) paramMotionEvent.getY();
              int diff = moveY - mIntalY;
              int firstY = getFirstChildTop();
              if(Math.abs(firstY) <= 5){
                  directionRunnable.schedule(false);
              }else if (diff < 0) {
                  if (Math.abs(diff) > upThreshold) {
                      LogUtil.v("Martin", "Up");
                      directionRunnable.schedule(true);
                  }
              } else {
                  if (Math.abs(diff) > downThreshold) {
                      LogUtil.v("Martin", "Down");
                      directionRunnable.schedule(false);
                  }
              }
              mLastY = moveY;
          } else if (paramMotionEvent.getAction() == MotionEvent.ACTION_CANCEL || paramMotionEvent.getAction() == MotionEvent.ACTION_UP) {
              mIntalY = 0;
              mLastY = 0;
          }
          return super.onTouchEvent(paramMotionEvent);
      }

      /**
       * 第一个child距离Top的距离
       */
    private int getFirstChildTop() {
        int localSpace = Integer.MAX_VALUE;
        Adapter localAdapter = getAdapter();
        if (localAdapter != null) {
            if (localAdapter.isEmpty()) {
                return localSpace;
            }
            if (listView.getFirstVisiblePosition() != 0) {
                return localSpace;
            }
            View localView = listView.getChildAt(0);
            if (localView != null) {
                localSpace = localView.getTop();

            }
        }
        return localSpace;
    }
  }


  public static abstract interface OnReleaseListener
  {
    public abstract void onRelease();
  }

  final class ScrollBackRunnable
    implements Runnable
  {
    private int currentY;
    private final long duration;
    private final int fromY;
    private final Interpolator interpolator;
    private boolean running;
    private long startTime;
    private final int toY;

    public ScrollBackRunnable(int paramInt1, int paramInt2, long paramLong)
    {
      this.running = true;
      this.startTime = -1L;
      this.currentY = -1;
      this.fromY = paramInt1;
      this.toY = paramInt2;
      this.interpolator = new DecelerateInterpolator();
      this.duration = paramLong;
    }

    public void run()
    {

      if (startTime == -1) {
        startTime = System.currentTimeMillis();
      } else {
        long l = 1000L * (System.currentTimeMillis() - startTime) / duration;
        l = Math.max(Math.min(l, 1000L), 0L);

        int src = fromY, dest = toY;
        int i = src - Math.round(interpolator.getInterpolation(l / 1000f) * (src - dest));
        currentY = i;
        scrollTo(0, currentY);
      }

      if((running) && (toY != currentY)){
        ViewCompat.postOnAnimation(BounceListView.this, this);
      }
      else if(releaseListener != null && pastHeader){
        releaseListener.onRelease();
      }
    }



    public void cancel()
    {
      running = false;
      removeCallbacks(this);
    }
  }
}
