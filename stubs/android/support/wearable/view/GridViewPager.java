// Stand-in for the wearable support library's android.support.wearable.view.GridViewPager (not served): shows the
// adapter's page at (row, column); a horizontal swipe moves one column, a vertical one one row (column 0), as on the
// watch. mFinalTarget holds the page it shows or moves to (x = column, y = row), kept across setAdapter.
package android.support.wearable.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class GridViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;

    public interface OnPageChangeListener {
        void onPageScrolled(int row, int column, float rowOffset, float columnOffset, int rowOffsetPixels, int columnOffsetPixels);

        void onPageSelected(int row, int column);

        void onPageScrollStateChanged(int state);
    }

    private GridPagerAdapter mAdapter;
    private OnPageChangeListener mOnPageChangeListener;
    private Point mFinalTarget = new Point();
    private Point mShown;
    private Object mShownItem;
    private int mOffscreenPageCount = 1;
    private int mRowMargin;
    private int mColMargin;
    private float mDownX;
    private float mDownY;

    public GridViewPager(Context context) {
        super(context);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The limit is only stored: this stub creates just the shown page, while the library's
     * GridViewPager also keeps that many neighbouring pages instantiated.
     */
    public void setOffscreenPageCount(int limit) {
        mOffscreenPageCount = limit;
    }

    public void setPageMargins(int rowMargin, int columnMargin) {
        mRowMargin = rowMargin;
        mColMargin = columnMargin;
        requestLayout();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public GridPagerAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(GridPagerAdapter adapter) {
        if (mAdapter != null && mShownItem != null) {
            mAdapter.startUpdate(this);
            mAdapter.destroyItem(this, mShown.y, mShown.x, mShownItem);
            mAdapter.finishUpdate(this);
        }
        mShownItem = null;
        mShown = null;
        mAdapter = adapter;
        populate(false);
    }

    public Point getCurrentItem() {
        return new Point(mFinalTarget);
    }

    public void setCurrentItem(int row, int column) {
        setCurrentItem(row, column, true);
    }

    /**
     * smoothScroll is ignored here and the page switches at once, whereas the library animates the
     * move and reports onPageScrolled while it runs; this stub never calls onPageScrolled.
     */
    public void setCurrentItem(int row, int column, boolean smoothScroll) {
        mFinalTarget.set(column, row);
        populate(true);
    }

    /** Shows the page at mFinalTarget; onPageSelected only when setCurrentItem or a swipe changes the page. */
    private void populate(boolean notify) {
        if (mAdapter == null || mAdapter.getRowCount() == 0) {
            return;
        }
        int row = Math.max(0, Math.min(mFinalTarget.y, mAdapter.getRowCount() - 1));
        int column = Math.max(0, Math.min(mFinalTarget.x, mAdapter.getColumnCount(row) - 1));
        mFinalTarget.set(column, row);
        if (mShown != null && mShown.equals(column, row)) {
            return;
        }
        mAdapter.startUpdate(this);
        if (mShownItem != null) {
            mAdapter.destroyItem(this, mShown.y, mShown.x, mShownItem);
        }
        mShownItem = mAdapter.instantiateItem(this, row, column);
        mShown = new Point(column, row);
        mAdapter.finishUpdate(this);
        if (notify && mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(row, column);
            mOnPageChangeListener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
        }
    }

    /** A drag past the slop is the pager's, also when it starts on a clickable card; a tap stays the card's. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
            return false;
        }
        float slop = getWidth() / 8f;
        if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // no move came before the lift: the lift itself ends the drag
            onTouchEvent(event);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - mDownX;
            float dy = event.getY() - mDownY;
            float slop = getWidth() / 8f;
            if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > slop) {
                setCurrentItem(mFinalTarget.y, mFinalTarget.x + (dx < 0 ? 1 : -1), true);
            } else if (Math.abs(dy) > slop) {
                setCurrentItem(mFinalTarget.y + (dy < 0 ? 1 : -1), 0, true);
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - 2 * mColMargin), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(Math.max(0, height - 2 * mRowMargin), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(mColMargin, mRowMargin, mColMargin + child.getMeasuredWidth(), mRowMargin + child.getMeasuredHeight());
        }
    }
}
