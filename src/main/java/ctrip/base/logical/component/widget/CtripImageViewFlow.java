/*
 * Horizontal pager built on AdapterView. resetViews builds every adapter item at once as a
 * full-size child, placing page i at x = i×width, and paging scrolls this view. Touch handling
 * decides between a horizontal drag and a vertical move and keeps the drag within bounds. On
 * release, a Scroller animates to a page, and computeScroll sets mCurrentAdapterIndex when the
 * animation ends and notifies the indicator and the switch listener. A tap without a drag fires
 * performItemClick, and dragging left on the last page reports rightOverScroll.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * 横向翻页的AdapterView: 每个adapter项一页, 手指滑动翻页, 松手后停在最近的一页(快速滑动翻到下一页),
 * 翻页后通知ViewSwitchListener和FlowIndicator, 点一下回调OnItemClickListener
 */
public class CtripImageViewFlow extends AdapterView<Adapter> {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);

		/** 在最后一页继续向左拖 */
		void rightOverScroll();
	}

	public interface TouchOnCallBack {
		void onTouchStar();

		void onTouching();

		void onTouchEnd();
	}

	public interface OnViewFlowVercialScroll {
		/** 手指主要在竖直方向滑动 */
		void onVercialScroll(float distanceY);
	}

	/**
	 * Fling threshold in pixels per second, matched to computeCurrentVelocity(1000).
	 */
	private static final int SNAP_VELOCITY = 1000;

	/**
	 * Public field set directly. It is told when a touch starts, on each drag move, and when the
	 * touch ends.
	 */
	public TouchOnCallBack touchOnCallBack;

	private Adapter mAdapter;
	private int mCurrentAdapterIndex = 0;
	/**
	 * Target page of a running snap; -1 when none is pending.
	 */
	private int mNextScreen = -1;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private float mLastMotionX;
	private float mDownX;
	private float mDownY;
	private boolean mDragging = false;
	private boolean mVertical = false;
	private FlowIndicator mIndicator;
	private ViewSwitchListener mViewSwitchListener;
	private OnViewFlowVercialScroll mVercialScroll;

	/**
	 * Any adapter change or invalidation rebuilds every child.
	 */
	private DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetViews();
		}

		@Override
		public void onInvalidated() {
			resetViews();
		}
	};

	public CtripImageViewFlow(Context context) {
		this(context, null);
	}

	public CtripImageViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		// A new adapter always starts at page 0.
		mCurrentAdapterIndex = 0;
		resetViews();
	}

	private void resetViews() {
		// Every child is recreated without convertView reuse, so all pages exist at the same time.
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
			}
			// Clamps the index when the item count shrinks; for example, index 5 with three items
			// becomes 2, and an empty adapter gives 0.
			if (mCurrentAdapterIndex >= mAdapter.getCount()) {
				mCurrentAdapterIndex = Math.max(0, mAdapter.getCount() - 1);
			}
		}
		if (mIndicator != null) {
			mIndicator.setViewFlow(this);
		}
		requestLayout();
	}

	public int getViewsCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	public int getCurrentAdapterIndex() {
		return mCurrentAdapterIndex;
	}

	@Override
	public View getSelectedView() {
		// Returns null when there are no children, for example before the adapter is set.
		return mCurrentAdapterIndex < getChildCount() ? getChildAt(mCurrentAdapterIndex) : null;
	}

	@Override
	public void setSelection(int position) {
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
			return;
		}
		mScroller.forceFinished(true);
		mCurrentAdapterIndex = position;
		// Jumps without animation using the current width. Before the first layout the width is 0,
		// and onLayout then scrolls to the index when the size changes.
		scrollTo(position * getWidth(), 0);
		notifySwitched();
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		if (mIndicator != null) {
			mIndicator.setViewFlow(this);
		}
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mViewSwitchListener = listener;
	}

	public void setOnViewFlowVercialScroll(OnViewFlowVercialScroll listener) {
		mVercialScroll = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each page is given exactly this view's width, and also its height unless the parent
			// leaves the height unspecified.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// For example, with width 720, page 2 spans x 1440 to 2160.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Re-aligns to the current page after a size change, but only when no snap is animating,
		// so a running snap is not cut off.
		if (changed && mScroller.isFinished()) {
			scrollTo(mCurrentAdapterIndex * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		// The scroller moves the view each frame, and the index is committed only after the
		// animation finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mNextScreen != -1) {
			mCurrentAdapterIndex = mNextScreen;
			mNextScreen = -1;
			notifySwitched();
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}

	/**
	 * The indicator is told before the listener, and the view may be null.
	 */
	private void notifySwitched() {
		View view = getSelectedView();
		if (mIndicator != null) {
			mIndicator.onSwitched(view, mCurrentAdapterIndex);
		}
		if (mViewSwitchListener != null) {
			mViewSwitchListener.onSwitched(view, mCurrentAdapterIndex);
		}
	}

	private void snapToScreen(int whichScreen) {
		// Clamps the target to valid pages. The duration is twice the distance in milliseconds,
		// capped at 600; for example, 200px takes 400ms and 720px takes 600ms.
		whichScreen = Math.max(0, Math.min(whichScreen, getViewsCount() - 1));
		mNextScreen = whichScreen;
		int delta = whichScreen * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 600));
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The gesture is taken from the children only once horizontal travel exceeds the slop, so
		// taps and short moves still reach child views.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = mLastMotionX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			mVertical = false;
			if (touchOnCallBack != null) {
				touchOnCallBack.onTouchStar();
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no pages, touches are not consumed.
		if (getViewsCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch during a snap jumps to the snap's end position. mNextScreen stays set, so
			// the next computeScroll still commits that page.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
				scrollTo(mScroller.getFinalX(), mScroller.getFinalY());
			}
			mDownX = mLastMotionX = x;
			mDownY = ev.getY();
			mDragging = false;
			mVertical = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && !mVertical) {
				float dx = Math.abs(x - mDownX);
				float dy = Math.abs(ev.getY() - mDownY);
				// The direction is fixed once per gesture, and ties go to horizontal. For example,
				// with slop 16, dx 20 and dy 20 start a drag.
				if (dx > mTouchSlop && dx >= dy) {
					mDragging = true;
				} else if (dy > mTouchSlop) {
					mVertical = true;
				}
			}
			if (mVertical && mVercialScroll != null) {
				// Reports the total vertical distance since the down event, not the change since
				// the last move.
				mVercialScroll.onVercialScroll(ev.getY() - mDownY);
			}
			if (mDragging) {
				// A finger moving left gives a positive delta, which scrolls toward later pages.
				// The result is clamped to the range 0 to (count−1)×width.
				int deltaX = (int) (mLastMotionX - x);
				int maxScroll = (getViewsCount() - 1) * getWidth();
				int target = Math.max(0, Math.min(getScrollX() + deltaX, maxScroll));
				scrollTo(target, 0);
				if (touchOnCallBack != null) {
					touchOnCallBack.onTouching();
				}
			}
			mLastMotionX = x;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				// Positive velocity means the finger moved right, so the pager goes to the
				// previous page. Otherwise it goes to the nearest page by rounding; for example,
				// with width 720 and scrollX 1100, (1100+360)/720 gives page 2.
				if (velocityX > SNAP_VELOCITY && mCurrentAdapterIndex > 0) {
					snapToScreen(mCurrentAdapterIndex - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurrentAdapterIndex < getViewsCount() - 1) {
					snapToScreen(mCurrentAdapterIndex + 1);
				} else {
					int width = Math.max(getWidth(), 1);
					snapToScreen((getScrollX() + width / 2) / width);
				}
			} else if (!mVertical && ev.getAction() == MotionEvent.ACTION_UP) {
				// Only an UP event, not CANCEL, counts as a tap, and only when neither a drag nor
				// a vertical move was detected.
				performItemClick(getSelectedView(), mCurrentAdapterIndex, mAdapter.getItemId(mCurrentAdapterIndex));
			}
			// Checked after drags and taps alike: fires on the last page, including a single page,
			// when the finger travelled left beyond the slop since the down event.
			if (mCurrentAdapterIndex == getViewsCount() - 1 && mDownX - x > mTouchSlop) {
				if (mViewSwitchListener != null) {
					mViewSwitchListener.rightOverScroll();
				}
				if (mIndicator != null) {
					mIndicator.rightOverScroll();
				}
			}
			if (touchOnCallBack != null) {
				touchOnCallBack.onTouchEnd();
			}
			// State is cleared and the tracker released so the next gesture starts fresh.
			mDragging = false;
			mVertical = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			return true;
		}
		return true;
	}
}
