/*
 * A horizontal pager. Each child is measured exactly one page wide and laid out side by side, and
 * scrollX is kept so that the current page sits centered in the view. A drag passes through
 * onInterceptTouchEvent and onTouchEvent, which start it once the move passes the touch slop,
 * follow the finger, and on release pick a page by fling speed or distance. snapToPage animates
 * with a Scroller and records pendingPage; computeScroll drives the animation and, when it ends,
 * commits pendingPage to currentPage and tells the OnMoveListener. Every dispatchDraw reports the
 * position to all OnScrollListeners.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Scroller;

import ctrip.business.R;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CtripHorizontalPager extends ViewGroup{

	public static final String TAG = "CtripHorizontalPager";
	private static final int INVALID_SCREEN = -1;
	public static final int SPEC_UNDEFINED = -1;

	private Scroller scroller;
	private VelocityTracker velocityTracker;

	/**
	 * Target of a running snap, or INVALID_SCREEN when there is none; currentPage changes only
	 * when the snap animation finishes.
	 */
	private int pendingPage = INVALID_SCREEN;
	private int currentPage;
	private int pageWidth;
	/**
	 * Width asked for each page; the constructor sets it to the display width, and SPEC_UNDEFINED
	 * means using the pager's measured width.
	 */
	private int requestedPageWidth;

	private boolean needsInitialScroll = true;
	private  float lastTouchX;
	private  float lastTouchY;

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	/**
	 * REST until a horizontal move passes touchSlop; SCROLLING while dragging, or when a snap was
	 * still animating at touch down.
	 */
	private int touchState = TOUCH_STATE_REST;
	private boolean longPressAllowed;
	private OnMoveListener moveListener;
	private Set<OnScrollListener> scrollListeners = new HashSet<OnScrollListener>();

	private int touchSlop;
	private int maxFlingVelocity;

	public CtripHorizontalPager(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}

	public CtripHorizontalPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The attribute array is obtained and recycled without reading any value; only the display
		// width is used.
		TypedArray about = context.obtainStyledAttributes(attrs, R.styleable.CtripHorizontalPager);
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		requestedPageWidth = display.getWidth();
		about.recycle();
		initialize();
	}

	private void initialize() {
		scroller = new Scroller(getContext());
		currentPage = 0;
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public int getCurrentPage(){
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		// Clamped between 0 and getChildCount() - 1. The jump is immediate, with no animation.
		this.currentPage = Math.max(0, Math.min(currentPage, getChildCount() - 1));
		scrollTo(getScrollXForPage(this.currentPage), 0);
		invalidate();
	}

	public int getPageWidth() {
		return pageWidth;
	}

	public void setPageWidth(int pageWidth) {
		requestedPageWidth = pageWidth;
	}

	private int getScrollXForPage(int page){
		// Example: measured width 1080 and pageWidth 900 give an offset of 90, so page 2 needs
		// scrollX 1710 and page 0 needs -90, a negative scroll that centers the first page.
		return page * pageWidth - getCenterOffset() ;
	}

	@Override
	public void computeScroll() {
		if(scroller.computeScrollOffset()){
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}else if(pendingPage != INVALID_SCREEN){
			currentPage = pendingPage;
			if(moveListener != null){
				moveListener.stopAnimation(true, currentPage);
			}
			pendingPage = INVALID_SCREEN;
			disableChildrenCache();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		final long drawingTime = getDrawingTime();
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			drawChild(canvas, child, drawingTime);
		}
		for(OnScrollListener listener : scrollListeners){
			// Example: scrollX 1710 plus offset 90 gives 1800, and with pageWidth 900 the
			// remainder is 0, so onViewScrollFinished(2) is called. This runs on every draw, so it
			// fires whenever the position lands exactly on a boundary, again on each redraw while
			// resting there. Listeners sit in a HashSet, so the order of calls is unspecified.
			int disp = getScrollX() + getCenterOffset();
			listener.onScroll(disp);
			if(disp % pageWidth == 0){
				listener.onViewScrollFinished(disp / pageWidth);
			}
		}
	}

	int getCenterOffset(){
		return (getMeasuredWidth() - pageWidth) /2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Page width is the requested width, but never more than the pager's own measured width.
		pageWidth = requestedPageWidth != SPEC_UNDEFINED ? requestedPageWidth : getMeasuredWidth();
		pageWidth = Math.min(pageWidth, getMeasuredWidth());

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(pageWidth,MeasureSpec.EXACTLY), heightMeasureSpec);
		}

		// Done only on the first measure, so the starting currentPage is centered once pageWidth
		// is known; later measures keep the current scroll.
		if(needsInitialScroll){
			scrollTo(getScrollXForPage(currentPage), 0);
			needsInitialScroll = false;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Gone children take no space, so every child after one moves a page to the left.
			if(child.getVisibility() != View.GONE){
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	public boolean requestChildRectangleOnScreen(View child, Rect rectangle,
			boolean immediate) {
		final int screen = indexOfChild(child);
		// Returning true claims the request as handled, so a child on another page, or any child
		// during a snap, cannot make the pager scroll to it.
		if(screen != currentPage || !scroller.isFinished()){
			return true;
		}
		return false;
	}

	@Override
	protected boolean onRequestFocusInDescendants(int direction,
			Rect previouslyFocusedRect) {
		int focusableScreen;
		// During a snap, focus goes to the page being moved to rather than the one still recorded
		// as current.
		if(pendingPage != INVALID_SCREEN){
			focusableScreen = pendingPage;
		}else{
			focusableScreen = currentPage;
		}
		getChildAt(focusableScreen).requestFocus(direction, previouslyFocusedRect);
		return false;
	}

	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {
		boolean response;
		// Arrow focus leaving the current page becomes a page snap; at either end the move falls
		// through to the default handling.
		if(direction == View.FOCUS_LEFT){
			if(getCurrentPage() > 0){
				snapToPage(getCurrentPage() - 1);
				return true;
			}
		}else if(direction == View.FOCUS_RIGHT){
			if(getCurrentPage() < getChildCount() - 1){
				snapToPage(getCurrentPage() + 1);
				return true;
			}
		}
		response = super.dispatchUnhandledMove(focused, direction);
		return response;
	}

	@Override
	public void addFocusables(ArrayList<View> views, int direction) {
		// Only the current page and its neighbour in the search direction offer focus targets, so
		// focus cannot jump across several pages.
		getChildAt(currentPage).addFocusables(views, direction);
		if(direction == FOCUS_LEFT){
			if(currentPage > 0){
				getChildAt(currentPage - 1).addFocusables(views,direction);
			}
		}else if(direction == FOCUS_RIGHT){
			if(currentPage < getChildCount() - 1){
				getChildAt(currentPage + 1).addFocusables(views,direction);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = true;
		int action = ev.getAction();
		// While a drag is under way, every move is taken without checking again.
		if((action == MotionEvent.ACTION_MOVE) && (touchState != TOUCH_STATE_REST)){
			LogUtil.d(TAG,"onInterceptTouchEvent::shortcut=true");
		}else{
			final float x = ev.getX();
			final float y = ev.getY();
			switch(action){
			case MotionEvent.ACTION_DOWN:
				if(moveListener != null){
					moveListener.setLastMoveX(x);
					moveListener.stopAnimation(false,-1);
				}
				lastTouchX = x;
				lastTouchY = y;
				longPressAllowed = true;
				// Touching down while a snap is still animating starts in the scrolling state, so
				// the pager takes the gesture and can catch the moving page.
				touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
				break;
			case MotionEvent.ACTION_MOVE:
				if(touchState == TOUCH_STATE_REST){
					maybeStartDrag(x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				disableChildrenCache();
				touchState = TOUCH_STATE_REST;
			}
			// The gesture is intercepted only once touchState has become SCROLLING; until then the
			// children keep receiving it.
			if(touchState == TOUCH_STATE_REST){
				intercept = false;
			}
		}
		return intercept;
	}

	private void maybeStartDrag(float x, float y){
		final int xDiff = (int)Math.abs(x - lastTouchX);
		final int yDiff = (int)Math.abs(y - lastTouchY);
		// Example with touchSlop 16: a move of 20 across and 5 down starts a drag, while 5 across
		// and 20 down only cancels the current page's long press and leaves the state at rest.
		boolean xFarEnough = xDiff > touchSlop;
		boolean yFarEnough = yDiff > touchSlop;
		if(xFarEnough || yFarEnough){
			if(xFarEnough){
				touchState = TOUCH_STATE_SCROLLING;
				enableChildrenCache();
			}
			if(longPressAllowed){
				longPressAllowed = false;
				getChildAt(currentPage).cancelLongPress();
			}
		}
	}

	void enableChildrenCache(){
		setChildrenDrawingCacheEnabled(true);
		setChildrenDrawnWithCacheEnabled(true);
	}

	/**
	 * Only turns off drawing from the cache; the children's drawing cache itself stays enabled.
	 */
	void disableChildrenCache(){
		setChildrenDrawnWithCacheEnabled(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The tracker is obtained lazily and recycled only after a release that ends a drag.
		if(velocityTracker == null){
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		final int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();

		switch(action){
		case MotionEvent.ACTION_DOWN:
			if(!scroller.isFinished()){
				scroller.abortAnimation();
			}
			lastTouchX = x;
			if(moveListener != null){
				moveListener.setLastMoveX(x);
				moveListener.stopAnimation(false, -1);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(touchState == TOUCH_STATE_REST){
				maybeStartDrag(x, y);
			} else if(touchState == TOUCH_STATE_SCROLLING){
				// A finger moving left gives a positive delta, which scrolls right toward later
				// pages.
				int deltaX = (int)(lastTouchX - x);
				lastTouchX = x;
				// Halve the drag distance when scrolled past either end
				if(getScrollX() < getScrollXForPage(0) || getScrollX() > getScrollXForPage(getChildCount() - 1)){
					// Example: a 30 px move beyond the first or last page scrolls only 15 px.
					deltaX /= 2;
				}
				if(moveListener != null){
					moveListener.onMove(x);
				}
				scrollBy(deltaX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if(touchState == TOUCH_STATE_SCROLLING){
				if(moveListener != null){
					moveListener.startAnimation(-1);
				}
				final VelocityTracker velocityTracker = this.velocityTracker;
				// Velocity in pixels per second, capped at the system's maximum fling speed.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocityX = (int)velocityTracker.getXVelocity();
				// A fling faster than 1000 px/s picks the neighbouring page: a rightward finger
				// goes back one page and a leftward one goes forward. A slower release, or a fling
				// at the first or last page, falls back to the distance rule.
				if(velocityX > 1000 && currentPage > 0 ){
					snapToPage(currentPage - 1);
				}else if(velocityX < -1000 && currentPage < getChildCount() -1){
					snapToPage(currentPage + 1);
				}else{
					snapToNearestPage();
				}
				if(this.velocityTracker != null){
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
			}else if(moveListener != null){

				// A tap without a drag passes the unchanged current page to the listener.
				moveListener.startAnimation(currentPage);
			}
			touchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			if(touchState == TOUCH_STATE_SCROLLING){
				snapToNearestPage();
			}
			touchState = TOUCH_STATE_REST;
			break;
		}
		// Always consuming the event keeps the whole gesture coming to this view.
		return true;
	}

	private void snapToNearestPage() {
		int whichPage = currentPage;
		final int scrollX = getScrollXForPage(currentPage);
		// Example: with width 1080 the threshold is 135 px, so ending 200 px past the current
		// page's scroll position moves one page forward, while 100 px returns to the current page.
		// Results are clamped to the first and last page.
		if(getScrollX() < scrollX - getWidth() / 8){
			whichPage = Math.max(0, whichPage - 1);
		}else if(getScrollX() > scrollX + getWidth() / 8){
			whichPage = Math.min(getChildCount() - 1, whichPage + 1);
		}
		snapToPage(whichPage);
	}

	public void snapToPage(int whichPage) {
		enableChildrenCache();

		// The index is not clamped here; the callers in this class pass one already within
		// 0..getChildCount()-1.
		final boolean changingPages = (whichPage != currentPage);
		pendingPage = whichPage;
		final View focusedChild = getFocusedChild();
		// Focus is cleared from the page being left, so it does not keep focus once it is off
		// screen.
		if(focusedChild != null && changingPages && (focusedChild == getChildAt(currentPage))){
			focusedChild.clearFocus();
		}

		int delta = getScrollXForPage(whichPage) - getScrollX();
		// The duration equals the distance in pixels taken as milliseconds, so moving 900 px takes
		// 900 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		final SavedState state = new SavedState(super.onSaveInstanceState());
		state.savedPage = currentPage;
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState savedState = (SavedState)state;
		super.onRestoreInstanceState(savedState.getSuperState());
		// Only currentPage is set; no scroll is done here.
		if(savedState.savedPage != -1){
			currentPage = savedState.savedPage;
		}
	}

	public void scrollLeft(){
		// Ignored while a snap is pending or the scroller is still running, so repeated calls
		// cannot queue several pages.
		if(pendingPage == INVALID_SCREEN && currentPage > 0 && scroller.isFinished()){
			snapToPage(currentPage - 1);
		}
	}

	public void scrollRight(){
		if(pendingPage == INVALID_SCREEN && currentPage < getChildCount() - 1 && scroller.isFinished()){
			snapToPage(currentPage + 1);
		}
	}

	public int getScreenForView(View v){
		int result = -1;
		if(v != null){
			// Matches the view's direct parent against the pages, so v must be an immediate child
			// of a page; a page itself or a deeper descendant gives -1.
			ViewParent vp = v.getParent();
			int count = getChildCount();
			for(int i=0; i< count; i++){
				if(vp == getChildAt(i)){
					return i;
				}
			}
		}
		return result;
	}

	public static class SavedState extends BaseSavedState {
		/**
		 * -1 means no page was saved, and restoring then leaves currentPage unchanged.
		 */
		int savedPage = -1;

		SavedState(Parcelable superState){
			super(superState);
		}

		private SavedState(Parcel in){
			super(in);
			savedPage = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(savedPage);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel source) {
				return new SavedState(source);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	public boolean allowLongPress() {
		// True from touch down until a move passes touchSlop on either axis.
		return longPressAllowed;
	}

	public void addOnScrollListener(OnScrollListener listener){
		scrollListeners.add(listener);
	}

	public void removeOnScrollListener(OnScrollListener listener){
		scrollListeners.remove(listener);
	}

	public void setOnMoveListener(OnMoveListener listener){
		moveListener = listener;
	}

	public interface OnScrollListener{
		void onScroll(int scrollX);

		void onViewScrollFinished(int currentPage);
	}

	public interface OnMoveListener{
		void onMove(float distance);

		void startAnimation(int whichPage);

		void stopAnimation(boolean end, int currentPageIndex);

		void setLastMoveX(float x);
	}
}
