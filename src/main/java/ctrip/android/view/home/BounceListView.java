/*
 * Wraps a ListView in a vertical LinearLayout with a prompt header above it that is hidden by
 * negative top padding. When the list shows its first item at the top and the user drags downward
 * past the touch slop, the drag is intercepted and the whole layout is scrolled by half the drag
 * distance, clamped to half its height, revealing the header. On release a ScrollBackRunnable
 * animates the scroll back to 0 and then calls the OnReleaseListener if the last drag went past
 * the header content's height. isPulling links onInterceptTouchEvent to onTouchEvent, and
 * pastHeader links updateHeaderScroll to the runnable. The inner list separately reports up and
 * down drags to a callback.
 */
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
  /**
   * Start point of the current gesture; updateHeaderScroll measures the pull from downY, not from
   * the last move.
   */
  private float downX;
  private float downY;
  /**
   * Set by onInterceptTouchEvent once a downward drag qualifies and cleared on up or cancel, so
   * onTouchEvent only moves the header during a qualifying drag.
   */
  private boolean isPulling;
  /**
   * Written on every pull step and read once the scroll-back animation finishes.
   */
  private boolean pastHeader;
  private ViewGroup headerView;

  public BounceListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setOrientation(LinearLayout.VERTICAL);

    // The inner list receives the same attrs as this layout, so XML attributes given to this view
    // also reach the list.
    listView = new ScrollDetectingListView(context, attrs);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    // Inflated with attachToRoot false, so it gets layout params from this parent without being
    // added; attachHeader adds it at index 0 above the list.
    headerView = ((ViewGroup)LayoutInflater.from(context).inflate(R.layout.common_no_more_layout, this, false));
    TextView titleView = (TextView)headerView.findViewById(R.id.title);
    titleView.setText("向下滑动 返回顶部...");
    titleView.setTextColor(Color.parseColor("#656565"));
    arrowImage = ((ImageView)headerView.findViewById(R.id.pull_to_refresh_image));
    arrowImage.setVisibility(View.VISIBLE);
    arrowImage.setScaleType(ImageView.ScaleType.MATRIX);
    arrowImage.setImageResource(R.drawable.common_homepage_recommend_down_arrow);
    headerView.findViewById(R.id.left_indicator).setVisibility(View.GONE);
    headerView.findViewById(R.id.right_indicator).setVisibility(View.GONE);
    View lineView = headerView.findViewById(R.id.container_title);
    lineView.setPadding(lineView.getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.dimen_20dp), lineView.getPaddingRight(), getResources().getDimensionPixelSize(R.dimen.dimen_20dp));
    lineView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    attachHeader();
  }

  /**
   * Adds the header as the first child without triggering a layout request, then hands off to
   * layoutHeader to size it and hide it above the visible area.
   */
  private void attachHeader()
  {
    ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
    if (layoutParams == null)
      layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    if (this == headerView.getParent())
      removeView(headerView);
    addViewInLayout(headerView, 0, layoutParams);
    layoutHeader();
  }

  private void layoutHeader()
  {
    // For a 1000 px tall view the maximum pull is 500, so the header is 600 px with top padding
    // -600; a full pull to scrollY -500 shows 500 of those 600 px. Before the first layout the
    // height is 0, so this is repeated in onSizeChanged.
    int headerHeight = (int)(1.2F * getMaximumPullScroll());
    int paddingLeft = getPaddingLeft();
    int paddingRight = getPaddingRight();
    int paddingBottom = getPaddingBottom();
    headerView.getLayoutParams().height = headerHeight;
    headerView.requestLayout();
    setPadding(paddingLeft, -headerHeight, paddingRight, paddingBottom);
  }

  private int getMaximumPullScroll()
  {
    return Math.round(getHeight() / 2.0F);
  }

  public ListView getListView()
  {
    return listView;
  }

  /**
   * Up or cancel always ends the pull and returns false. While a pull is active, later events
   * return true without re-testing. Otherwise a move claims the gesture only when the list is at
   * its top and the move since the last recorded point is downward, larger than the touch slop and
   * more vertical than horizontal. With a slop of 16, dy 20 and dx 5 claims it, while dy -20 never
   * does.
   */
  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    boolean intercept = true;
    int action = event.getAction();
    if ((action == MotionEvent.ACTION_CANCEL) || (action == MotionEvent.ACTION_UP))
    {
      isPulling = false;
      return false;
    }

    if ((action == MotionEvent.ACTION_DOWN) || (!isPulling)) {
        float x;
        float y;
        float deltaY;
        float deltaX;
        float absDeltaY;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isListAtTop()) {
                    downY = (this.lastY = event.getY());
                    downX = (this.lastX = event.getX());
                    isPulling = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (isListAtTop()) {
                    y = event.getY();
                    x = event.getX();
                    deltaY = y - this.lastY;
                    deltaX = x - this.lastX;
                    absDeltaY = Math.abs(deltaY);
                    if (absDeltaY > this.touchSlop && absDeltaY > Math.abs(deltaX) && deltaY >= 1.0f) {
                        // Stops ancestors such as an outer scroller from taking the rest of the
                        // gesture.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        this.lastY = y;
                        this.lastX = x;
                        isPulling = true;
                    }
                } else {
                    // While the list is not at its top the baseline follows the finger, so the
                    // pull is measured from where the list reaches its top, not from the original
                    // down point.
                    downY = (this.lastY = event.getY());
                    downX = (this.lastX = event.getX());
                }
                break;
            default:
                break;
        }
        intercept = this.isPulling;
    }

    return intercept;
  }

  /**
   * A down at the top returns true to keep receiving the stream. Moves drive the header only while
   * isPulling. Up or cancel during a pull starts the scroll back.
   */
  public boolean onTouchEvent(MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0)
      return false;
    switch (event.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      if (isListAtTop())
      {
        downX = (this.lastX = event.getX());
        downY = (this.lastY = event.getY());
        return true;
      }
      break;
    case MotionEvent.ACTION_MOVE:
      if (isPulling)
      {
        getParent().requestDisallowInterceptTouchEvent(true);
        this.lastY = event.getY();
        this.lastX = event.getX();
        updateHeaderScroll();
        return true;
      }
      break;
    case MotionEvent.ACTION_CANCEL:
    case MotionEvent.ACTION_UP:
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
    return super.onTouchEvent(event);
  }

  /**
   * Cancels any running animation first so two runnables never drive scrollTo at once. If the view
   * is already at the target, nothing is posted, and so the release listener is not called.
   */
  private void animateScrollTo(int targetY)
  {
    int scrollY = getScrollY();
    if (scrollBackRunnable != null)
      scrollBackRunnable.cancel();
    if (targetY != scrollY)
    {
      // Every scroll back lasts 200 ms.
      scrollBackRunnable = new ScrollBackRunnable(scrollY, targetY, 200L);
      post(scrollBackRunnable);
    }
  }

  protected final void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
    // The header height and the negative padding depend on the new height, so they are recomputed
    // here.
    layoutHeader();
    // Posted so the layout request runs after the current layout pass instead of during it.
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
    // Only downward drags count, halved for resistance: with downY 100 and lastY 300 this gives
    // round(-200 / 2) = -100, which reveals 100 px of the header. A drag above the start point
    // gives 0.
    int scroll = Math.round(Math.min(this.downY - this.lastY, 0.0F) / 2.0F);
    // Measures the header's first child, its visible content, not the header itself, whose height
    // is stretched by layoutHeader.
    int headerContentHeight = this.headerView.getChildAt(0).getHeight();

    setHeaderScroll(scroll);
    // With a content height of 120, a scroll of -100 leaves pastHeader false and -150 sets it
    // true.
    if(headerContentHeight>=Math.abs(scroll)){
      this.pastHeader = false;
    }
    else if(headerContentHeight<Math.abs(scroll)){
      this.pastHeader = true;
    }
  }

  private void setHeaderScroll(int scroll)
  {
    int maxScroll = getMaximumPullScroll();
    // Clamps to ±maxScroll; with a height of 1000, a requested -700 becomes -500.
    scrollTo(0, Math.min(maxScroll, Math.max(-maxScroll, scroll)));
  }

  /**
   * True only with a non-null, non-empty adapter, position 0 visible and a first child whose top
   * is not above the list's top. A null or empty adapter therefore never allows a pull.
   */
  private boolean isListAtTop()
  {
    boolean atTop = false;
    Adapter adapter = this.listView.getAdapter();
    if (adapter != null && !adapter.isEmpty() && this.listView.getFirstVisiblePosition() == 0)
    {
      View firstChild = this.listView.getChildAt(0);
      if (firstChild != null && firstChild.getTop() >= this.listView.getTop())
        atTop = true;
    }
    return atTop;
  }

  public void scrollTo(int x, int y)
  {
    super.scrollTo(x, y);
  }

  /**
   * The listener is called from ScrollBackRunnable when the animation reaches its target after a
   * drag that went past the header content.
   */
  public void setOnReleaseListener(OnReleaseListener listener)
  {
    releaseListener = listener;
  }

  /**
   * Reports vertical drag direction to a callback posted on the next animation frame. With no
   * callback set, touch handling is plain ListView behaviour.
   */
  public class ScrollDetectingListView extends ListView
  {
    /**
     * Y of the down event; each move's direction is measured from this fixed baseline, not from
     * the previous move.
     */
    public int mIntalY;
    public int mLastY;
    ScrollDirectionRunnable directionRunnable = new ScrollDirectionRunnable();

    private HomePageRecommendManager.Callback callback;
    /**
     * 40dp converted to pixels and rounded by +0.5, e.g. 80 px at density 2. Upward drags must
     * cover this distance.
     */
    private final int upThreshold  = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0F,
            getContext().getResources().getDisplayMetrics()) + 0.5);
    /**
     * The downward threshold is the paging touch slop, usually much smaller than the upward one.
     */
    private final int downThreshold = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(getContext()));
     public ScrollDetectingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Records the baseline here too, because a child item may consume the down event so that
     * onTouchEvent only sees later moves after the list starts intercepting.
     */
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mLastY = (mIntalY = (int) event.getY());
        }
      return super.onInterceptTouchEvent(event);
    }

      public void setmCallback(HomePageRecommendManager.Callback callback) {
          this.callback = callback;
      }
      /**
       * schedule removes any pending copy before posting, so several moves within one frame end up
       * as a single callback carrying the latest direction.
       */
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

      /**
       * With the baseline at 500, a move to 400 gives diff -100, which is over an 80 px up
       * threshold, so up is reported. A move to 520 gives 20, which is over a 16 px slop, so down
       * is reported. Whenever the first child's top is within 5 px of 0, down is reported whatever
       * the diff.
       */
      public boolean onTouchEvent(MotionEvent event)
      {
          if (callback == null) {
              return super.onTouchEvent(event);
          }

          if (event.getAction() == MotionEvent.ACTION_DOWN) {
              mLastY = (mIntalY = (int) event.getY());
          } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
              int moveY = (int) event.getY();
              int diff = moveY - mIntalY;
              int firstY = getFirstChildTop();
              // getFirstChildTop returns Integer.MAX_VALUE unless item 0 is showing, so this check
              // only applies near the top of the list.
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
          } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
              // Resets the baselines at the end of a gesture so the next gesture starts from its
              // own down event.
              mIntalY = 0;
              mLastY = 0;
          }
          return super.onTouchEvent(event);
      }

      /**
       * 第一个child距离Top的距离
       */
    private int getFirstChildTop() {
        // Integer.MAX_VALUE is the "not at top" result for an empty adapter, a first position
        // other than 0 or no child; a null adapter also ends here.
        int firstChildTop = Integer.MAX_VALUE;
        Adapter adapter = getAdapter();
        if (adapter != null) {
            if (adapter.isEmpty()) {
                return firstChildTop;
            }
            if (listView.getFirstVisiblePosition() != 0) {
                return firstChildTop;
            }
            View firstChild = listView.getChildAt(0);
            if (firstChild != null) {
                firstChildTop = firstChild.getTop();

            }
        }
        return firstChildTop;
    }
  }


  public static abstract interface OnReleaseListener
  {
    public abstract void onRelease();
  }

  /**
   * Animates the layout's scrollY from fromY to toY with a decelerating curve, one step per
   * animation frame. The first run only records the start time. Each later run turns elapsed time
   * into progress in thousandths, clamped to 0..1000, then interpolates.
   */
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

    public ScrollBackRunnable(int fromY, int toY, long duration)
    {
      this.running = true;
      this.startTime = -1L;
      this.currentY = -1;
      this.fromY = fromY;
      this.toY = toY;
      this.interpolator = new DecelerateInterpolator();
      this.duration = duration;
    }

    public void run()
    {

      if (startTime == -1) {
        startTime = System.currentTimeMillis();
      } else {
        // From -200 to 0 over 200 ms, 100 ms elapsed gives 500, DecelerateInterpolator maps 0.5 to
        // 0.75, and currentY = -200 - round(0.75 * -200) = -50.
        long progress = 1000L * (System.currentTimeMillis() - startTime) / duration;
        progress = Math.max(Math.min(progress, 1000L), 0L);

        int src = fromY, dest = toY;
        currentY = src - Math.round(interpolator.getInterpolation(progress / 1000f) * (src - dest));
        scrollTo(0, currentY);
      }

      // Reposts until the target is reached; the final frame calls the listener only when the last
      // drag set pastHeader.
      if((running) && (toY != currentY)){
        ViewCompat.postOnAnimation(BounceListView.this, this);
      }
      else if(releaseListener != null && pastHeader){
        releaseListener.onRelease();
      }
    }



    /**
     * Clearing running and removing the posted callback stops further frames; animateScrollTo
     * calls this before starting a new animation.
     */
    public void cancel()
    {
      running = false;
      removeCallbacks(this);
    }
  }
}
