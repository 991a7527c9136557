/*
 * A home-page ScrollView that adds rubber-band overscroll. When the ScrollView is at its top or
 * bottom edge, finger moves scroll the first child (mView) by 80% of the delta: negative offsets
 * mean a pull at the top, positive offsets a pull at the bottom. On release, animation() starts a
 * Scroller that computeScroll applies frame by frame to bring the child back. A top pull beyond
 * refreshDistance (120dp) instead enters REFRESHING, calls OnRefreshListener, and ends through a
 * 3-second handler message or through checkRefreshFlag calling finishRefresh. setHomeFragment and
 * initRefreshView must be called before touches arrive, since these paths use the fragment's
 * search bar and the refresh views.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import ctrip.android.view.home.fragment.CtripHomeIndexFragment;
import ctrip.android.view.home.utils.CtripHomeIndexUtil;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;

/**
 * 主Fragment上的Scrollview（上下刷新）
 */
@SuppressWarnings("unused")
public class CtripHomeFragmentScrollView extends ScrollView {
	/**
	 * Background alpha of the fragment's search bar: at rest, and once the content has moved.
	 */
	public final float searchAlphaDefault = 0.0f;
	public final float searchAlphaMoved = 0.95f;
	/**
	 * Over the first 50px of offset the search bar alpha ramps up instead of jumping.
	 */
	private final float moveThreshold = 50.0f;
	/**
	 * Limit on the child's overscroll offset in either direction.
	 */
	public static int MAX_SCROLL_HEIGHT = 1500;
	/**
	 * A released bottom pull of at least this many pixels is logged as a pull-up.
	 */
	public static int PULL_UP_REFRESH = 110;
	private float lastTouchY;
	private CtripHomeIndexFragment homeFragment = null;
	public View mView;
	/**
	 * Child offset after the latest Scroller step, used to offset the search bar.
	 */
	private int lastScrollOffset = 0;
	private boolean touchReleased = false;
	private boolean isDragging = false;
	private boolean isFirstMove = true;
	/**
	 * hasUp is set when overscroll starts at the top edge (negative child offset), and hasDown
	 * when it starts at the bottom edge (positive offset). Both stay set until resetSearchLayout
	 * clears them.
	 */
	public boolean hasUp = false;
	public boolean hasDown = false;
	/**
	 * Boolean: 是否有上滑与切换城市的显示
	 */
	public boolean shouldChangeerrorTip = false;
	public boolean isRefreshing = false;
	/**
	 * Computed on first use in addSaleShowLog; 0 means not computed yet.
	 */
	private int saleLogThreshold = 0; // 促销曝光log的滚动阈值
	/*下拉与上拉刷新*/
	enum State {
		NORMAL, //初始状态
        PULL_REFRESH, //下拉刷新
        REFRESHING, //正在刷新
        RELEASE_REFRESH, //松开刷新
        FINISH //完成状态
    }

	private Scroller scroller;
	private FrameLayout refreshContent;
    private ImageView refreshRound;
    private ImageView refreshFlight;
    private TextView refreshText; //刷新文字显示
    /**
     * refreshDistance is in pixels.
     */
    private int refreshDistance; //大于该下拉距离才刷新

    private OnRefreshListener refreshListener;//刷新事件监听器
    private State refreshState = State.NORMAL;


    /**
     * 刷新成功之后显示文字的控制
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Every message ends the refresh; animation() sends what=0 with a 3-second delay as a
        // timeout.
        public void handleMessage(android.os.Message msg) {
        	finishRefresh();
        };
    };

	public CtripHomeFragmentScrollView(Context context) {
		this(context, null);
	}

	public CtripHomeFragmentScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		 scroller = new Scroller(context, new DecelerateInterpolator());
		 refreshDistance = DeviceInfoUtil.getPixelFromDip(120);
	}

	public CtripHomeFragmentScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		 // This constructor repeats the Scroller and refreshDistance setup, because it does not
		 // delegate like the other two.
		 scroller = new Scroller(context, new DecelerateInterpolator());
		 refreshDistance = DeviceInfoUtil.getPixelFromDip(120);
	}
	
	@Override
	protected void onFinishInflate() {
		// The first child is captured here, after inflation; onTouchEvent falls back to plain
		// scrolling while mView is null.
		if (getChildCount() > 0) {
			mView = getChildAt(0);
		}
		super.onFinishInflate();
	}

	@Override
	public void onScrollChanged(int scrollX, int scrollY, int oldScrollX,
			int oldScrollY) {
		// The upper bound is exclusive, so exactly at the bottom (for example content 2000, view
		// 800, scrollY 1200) neither branch runs and the search bar is left unchanged.
		if (scrollY > 0 && scrollY < mView.getMeasuredHeight() - getHeight())
			updateSearchLayout(searchAlphaMoved, -scrollY);
		else if (scrollY == 0)
			updateSearchLayout(searchAlphaDefault, 0);
		addSaleShowLog(scrollY);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The start point and released flag are reset on ACTION_DOWN here; a new touch also
		// cancels the pending 3-second finish message.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastTouchY = ev.getY();
			touchReleased = false;
			handler.removeMessages(0);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mView == null)
			return super.onTouchEvent(ev);

		handleTouchEvent(ev);
		// While the child is being dragged the event is consumed, so the ScrollView does not
		// scroll as well.
		return isDragging ? true : super.onTouchEvent(ev);
	}

	private void handleTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				isFirstMove = true;
				/*下拉与上拉刷新*/
				touchReleased = true;
				// The spring-back only starts the Scroller, so the offset read next is still the
				// released one: at least 110 logs a pull-up, -80 or less logs a pull-down.
				if(mView.getScrollY() != 0) {
					animation();
					int scrollY = mView.getScrollY();
					if (scrollY >= PULL_UP_REFRESH) {
						CtripActionLogUtil.logCode("c_homepage_pullup");
					} else if (scrollY <= -80) {
						CtripActionLogUtil.logCode("c_homepage_pulldown");
					}
				}
				break;
			case MotionEvent.ACTION_MOVE: {
				// Records which edge the first overscroll of the gesture started from.
				if (!hasDown && !hasUp) {
					if (getScrollY() == 0 && mView.getScrollY() < 0) {
						hasUp = true;
						LogUtil.d("DemoHomeScroll", "mView.getScrollY() = " + mView.getScrollY());
					} else if (getScrollY() == mView.getMeasuredHeight()
							- getHeight() && mView.getScrollY() > 0) {
						hasDown = true;
					}
				}
				shouldChangeerrorTip = false;
				// Dragging mode is decided per gesture: while the child offset is still 0, each
				// move rechecks it. Once it is non-zero, isDragging stays true until ACTION_UP
				// resets isFirstMove.
				if (isFirstMove) {
					if (mView.getScrollY() != 0) {
						isDragging = true;
						isFirstMove = false;
					} else
						isDragging = false;
				}
				float curTouchY = ev.getY();
				// deltaY is positive when the finger moves up; for example, last y 300 and current
				// y 280 give 20.
				int deltaY = (int) (lastTouchY - ev.getY());
				lastTouchY = curTouchY;
				// The first upward move is logged once; the fragment's flag then blocks repeats.
				if (deltaY > 0 && homeFragment.mCanLogScrollAction) {
					CtripActionLogUtil.logCode("c_hp_scroll");
					homeFragment.mCanLogScrollAction = false;
				}
				if (canScrollWithDelta(deltaY)) { // 垂直滑动
					// 越界修正
					int oldScrollY = mView.getScrollY();
					// A move back toward 0 is always allowed; otherwise the new offset must stay
					// within ±MAX_SCROLL_HEIGHT. For example, -1490 with deltaY -20 would reach
					// -1506, so it is rejected. The int cast truncates, so a 1px move (0.8) shifts
					// nothing.
					if ((deltaY < 0 && oldScrollY > 0)
							|| (deltaY > 0 && oldScrollY < 0)
							|| (!(oldScrollY + 0.8f * deltaY > MAX_SCROLL_HEIGHT) && !(oldScrollY + 0.8f * deltaY < -MAX_SCROLL_HEIGHT))) {
						// Scroll View下拉效果 手动调整Scroll距离
						mView.scrollBy(0, (int) (0.8f * deltaY));
						
						/*下拉与上拉刷新*/
						updateRefreshState(null);
		                refreshScroll();
		                // The search bar offset depends on which edge the ScrollView is at,
		                // measured from that edge.
		                if (mView.getScrollY() <= 0) {
			            	if (getScrollY() == mView.getMeasuredHeight() - getHeight()) 
			        			updateSearchLayout(searchAlphaMoved, -mView.getScrollY() - (mView.getMeasuredHeight() - getHeight()));
			                else 
			        			updateSearchLayout(searchAlphaDefault, 0);
						} else {
							if (getScrollY() == 0) 
			        			updateSearchLayout(searchAlphaMoved, -mView.getScrollY());
			                else 
			        			updateSearchLayout(searchAlphaMoved, -mView.getScrollY() - (mView.getMeasuredHeight() - getHeight()));
						}
						touchReleased = false;
					}
				}
				break;
			}
		}
	}
	
	/**
     * 根据偏移量，判断能否滚动 ("deltaY>0":手指向上滑,偏移量>0. "deltaY<0":手指向下滑,偏移量<0)
     */
    private boolean canScrollWithDelta(int deltaY) {
        // Returns true when the ScrollView sits exactly at an edge and the finger pulls past it,
        // or when the child is already offset and the finger moves back at that edge.
        final int maxScrollY = mView.getMeasuredHeight() - getHeight();
        int curScroll = getScrollY();
        if ((curScroll == 0 && deltaY < 0)
                || (curScroll == maxScrollY && deltaY > 0)
                || (curScroll == 0 && deltaY > 0 && mView.getScrollY() != 0)
                || (curScroll == maxScrollY && deltaY < 0 && mView.getScrollY() != 0)
                ) {
            return true;
        }
        return false;
    }
    
    /**
     * 拖动时动画效果
     * 当手指松开时回弹到初始位置
     */
    public void animation() {
		// A finalY of -1 means spring fully back to 0. Past refreshDistance on the pull-down side,
		// the target makes the combined offset settle at -refreshDistance. For example, with
		// refreshDistance 240 at the top and a child at -300, finalY is 60, so the child ends at
		// -240 and the indicator stays shown.
		int finalY = -1;
    	if (getActualScorllY() < 0 && Math.abs(getActualScorllY()) >= refreshDistance) {
			if (getScrollY() == 0) finalY = Math.abs(mView.getScrollY()) - refreshDistance;
			else finalY = Math.abs(mView.getScrollY()) - refreshDistance - (mView.getMeasuredHeight() - getHeight());
    		handler.sendEmptyMessageDelayed(0, 3000);
    		updateRefreshState(State.REFRESHING);
			if (refreshListener != null) {
                refreshListener.onRefresh();
            }
		}
		// No duration is passed, so the Scroller's default duration applies.
		scroller.startScroll(0, mView.getScrollY(), 0, finalY == -1 ? -mView.getScrollY() : finalY);
		invalidate();
    }

	@Override
	public void computeScroll() {
		super.computeScroll();
		// While the Scroller runs, its position is applied to the child and the indicator and
		// search bar follow it. When it stops, FINISH stops the rotation and hides the indicator,
		// and a plain PULL_REFRESH that has returned to 0 is marked FINISH and hidden.
		if (scroller.computeScrollOffset()) {
			int currY = scroller.getCurrY();
			mView.scrollTo(0, currY);
			lastScrollOffset = mView.getScrollY();
			refreshScroll();
			if (getScrollY() == 0) {
        		if (mView.getScrollY() > 0) {
        			updateSearchLayout(searchAlphaMoved, -lastScrollOffset);
        		} else {
        			updateSearchLayout(searchAlphaDefault, 0);
        		}
        	} else {
        		updateSearchLayout(searchAlphaMoved, -lastScrollOffset - (mView.getMeasuredHeight() - getHeight()));
        	}
			refreshContent.invalidate();
			invalidate();
		} else {
			if (refreshState == State.FINISH) {
				cancelRefreshAnimation();
				refreshContent.setVisibility(View.INVISIBLE);
			} else if (refreshState == State.PULL_REFRESH && mView.getScrollY() == 0) {
				updateRefreshState(State.FINISH);
				refreshContent.setVisibility(View.INVISIBLE);
			}
		}
		
	}
	
	public void setHomeFragment(CtripHomeIndexFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	private void updateSearchLayout(float alpha, int scrollY) {
		if (homeFragment == null || homeFragment.homeSearchLayout == null) return;
		// The search bar is hidden while pulled down from the top (negative offset without
		// hasDown), or when a bottom-started gesture has gone past the whole scroll range.
		// Otherwise, for offsets of 1–49px, alpha ramps as 0.95·offset/50; for example, 25px gives
		// 0.475, which becomes 121.
		if (!(mView.getScrollY() < 0 && !hasDown) && !(hasDown && mView.getScrollY() < -(mView.getMeasuredHeight() - getHeight()))) {
        	homeFragment.homeSearchLayout.setVisibility(View.VISIBLE);
			if (-scrollY > 0 && -scrollY < moveThreshold) {
				alpha = searchAlphaDefault + searchAlphaMoved * (-scrollY) / moveThreshold;
			}
			homeFragment.homeSearchLayoutBgDrawable.setAlpha((int) (alpha * 255));
			// The message-centre background shows only at an alpha of exactly 0.
			if (alpha == 0) {
				homeFragment.homeMessageCenterBg.setVisibility(View.VISIBLE);
			} else {
				homeFragment.homeMessageCenterBg.setVisibility(View.GONE);
			}
        } else {
        	homeFragment.homeSearchLayout.setVisibility(View.GONE);
        }
	}

	public void resetSearchLayout() {
		// The child is snapped back instantly with no animation. The search bar is restored only
		// when the child was pulled down. hasUp and hasDown are cleared only if there was an
		// offset.
		if(mView != null && mView.getScrollY() != 0){
			if (mView.getScrollY() < 0) {
				mView.scrollTo(0, 0);
				homeFragment.homeSearchLayout.setVisibility(View.VISIBLE);
				homeFragment.homeMessageCenterBg.setVisibility(View.VISIBLE);
				homeFragment.homeSearchLayoutBgDrawable.setAlpha(0);
			}else {
				mView.scrollTo(0, 0);
			}
			hasDown = false;
			hasUp = false;
		}
	}



	
	/*下拉与上拉刷新*/

	/**
     * 刷新监听器
     */
    public interface OnRefreshListener {
        public void onRefresh();
    }

    /**
     * 设置刷新事件监听器
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void initRefreshView(View view){
    	refreshContent = (FrameLayout) view.findViewById(R.id.refresh_content);
        refreshRound = (ImageView) view.findViewById(R.id.refresh_round);
        refreshFlight = (ImageView) view.findViewById(R.id.refresh_flight);
        refreshText = (TextView) view.findViewById(R.id.refresh_tv);
        refreshRound.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        refreshFlight.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }



    private Interpolator interpolator = new LinearInterpolator();
    private int rotateDuration = 3000;

    /**
     * Rotates about the view's centre, one linear turn every 3 seconds, repeating forever.
     */
    private Animation createRotateAnimation(float fromDegrees, float toDegrees) {
        RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(interpolator);
        rotate.setDuration(rotateDuration);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        return rotate;
    }

	/**
     * 设置刷新状态, 如果传null则根据下拉距离判断
     */
    private void updateRefreshState(State state) {
    	// Acts only when the combined offset is 0 or negative. With null, the state comes from the
    	// distance: with refreshDistance 240, an offset of -100 gives PULL_REFRESH and -260 gives
    	// RELEASE_REFRESH. FINISH changes no text.
    	if (getActualScorllY() <= 0) {
		    if (state == null) {
	            if (Math.abs(getActualScorllY()) < refreshDistance) {
	                refreshState = State.PULL_REFRESH;
	            } else {
	                refreshState = State.RELEASE_REFRESH;
	            }
	        } else {
	            refreshState = state;
	        }
	        switch (refreshState) {
	            case NORMAL:
	            case PULL_REFRESH:
	            	showRefreshView();
					refreshText.setText("下拉更新");
	                break;
	            case RELEASE_REFRESH:
	            	showRefreshView();
					refreshText.setText("松开立即更新");
	                break;
	            case REFRESHING:
	            	refreshText.setText("更新中...");
	                break;
	            default:
	        }
    	}
       
    }
    
    private void showRefreshView() {
    	if (refreshContent.getVisibility() != View.VISIBLE) {
    		refreshContent.setVisibility(View.VISIBLE);
    	}
    }

    public void refreshScroll() {
    	int scrollY = getActualScorllY();
    	if (scrollY >= 0) return;
        // Integer division runs before the float conversion: -301 gives 150.
        float scrollDistance = -scrollY / 2; //底部拖动距离的一半
        boolean animatFlag = refreshState == State.REFRESHING || refreshState == State.FINISH;
        
        //原始位置在性能效果上平衡了
        refreshContent.setTranslationY(scrollDistance - refreshContent.getHeight()/2);
        float titleScrollDistance = refreshContent.getY() / 2;
        // The rotation is 360° per 100dp of half the indicator's y. For example, with y at 100px
        // and 100dp equal to 200px, imageRotate is 90, giving 261 for the round image and 81 for
        // the flight image.
        float imageRotate = titleScrollDistance / DeviceInfoUtil.getPixelFromDip(100) * 360;
        float roundImgRotateY = 171; //初始值171
        float flightImageRotateY = -189; //初始值-189

        // The images spin continuously only while REFRESHING or FINISH; otherwise their angle
        // follows the pull.
        if (animatFlag) {
            if (refreshRound.getAnimation() == null) {
                refreshRound.startAnimation(createRotateAnimation(0, 360));
            } else {
                refreshRound.getAnimation().start();;
            }
            if (refreshFlight.getAnimation() == null) {
            	refreshFlight.startAnimation(createRotateAnimation(0, -360));
            } else {
            	refreshFlight.getAnimation().start();
            }
        } else {
        	cancelRefreshAnimation();
        	refreshRound.setRotation(imageRotate + roundImgRotateY);
        	refreshFlight.setRotation(360 - imageRotate + flightImageRotateY);
        }

    }
    
    private void cancelRefreshAnimation() {
    	if (refreshRound.getAnimation() != null) {
			refreshRound.getAnimation().cancel();
        }
        if (refreshFlight.getAnimation() != null) {
        	refreshFlight.getAnimation().cancel();
        }
    }
    
    private int getActualScorllY() {
    	// Combined overscroll: at the top it is the child offset, otherwise the scroll range plus
    	// the child offset. For example, a range of 1200 and a child at -1300 give -100. Any
    	// non-top position is treated as the bottom.
    	return getScrollY() == 0 ? mView.getScrollY() : (mView.getMeasuredHeight() - getHeight()) + mView.getScrollY();
    }


	// 组件的刷新状态锁(按位状态)
	private int refreshFlags = 0;

	/**
	 * 组件刷新状态复位
	 *
	 * @param componentFlag
	 *            显示组件状态<所有组件的或运算值>
	 *
	 */
	public boolean checkRefreshFlag(final int componentFlag) {
		// Outside REFRESHING the mask is cleared and false is returned. Otherwise the flag is ORed
		// in, and the refresh ends early once the mask exactly equals the required set. In sale
		// test B that set is 0x1, 0x10 and 0x100 (0x1 then 0x100 give 0x101, still waiting; 0x10
		// then completes it); otherwise it is only 0x1. Any extra bit blocks the equality, leaving
		// the timeout to end the refresh.
		if (refreshState == State.REFRESHING) {
			refreshFlags |= componentFlag;
		} else {
			refreshFlags = 0;
			return false; // 未处于正在刷新状态，则不做特殊处理
		}

		boolean saleTestBFlag = CtripHomeIndexUtil.getInstance().mSaleTest_B && refreshFlags == (0x00000001 | 0x00000010 | 0x00000100);
		boolean normalFlag = !CtripHomeIndexUtil.getInstance().mSaleTest_B && refreshFlags == (0x00000001);

		if (saleTestBFlag || normalFlag) {
			// 防止handler消息阻塞造成业务处理延迟
			handler.removeMessages(0);
			// 补发消息，主线程执行
			handler.post(new Runnable() {
				@Override
				public void run() {
					finishRefresh();
				}
			});
		}

		return true;
	}

	private void finishRefresh() {
		// Clears the mask, marks FINISH and returns the child to 0 over 350 ms; computeScroll
		// hides the indicator when the Scroller stops.
		refreshFlags = 0;
		updateRefreshState(State.FINISH);
		int finalY = -mView.getScrollY();
        scroller.startScroll(0, mView.getScrollY(), 0, finalY, 350);
		invalidate();
	}

	/**
	 *  添加促销活动显示日志
	 */
	public void addSaleShowLog(int scrollY){
		if (CtripHomeIndexUtil.getInstance().mSaleTest_B
				&& homeFragment.mCanAddSaleShowLog && mView != null) {
			// Threshold is content height minus view height minus the hot-event padding; for
			// example 3000 − 1000 − 100 = 1900. The fragment flag limits the log to once.
			if (saleLogThreshold == 0) {
				saleLogThreshold =
						mView.getMeasuredHeight() - getMeasuredHeight() -
						homeFragment.getResources().getDimensionPixelSize(R.dimen
								.common_home_hotevent_padding);
			}
			if (scrollY >= saleLogThreshold) {
				CtripActionLogUtil.logTrace("o_events_show", null);
				LogUtil.d("home sale log", "success");
				homeFragment.mCanAddSaleShowLog = false;
			}
		}
	}
}
