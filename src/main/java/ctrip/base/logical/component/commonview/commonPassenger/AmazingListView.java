/*
 * Expandable list that draws a separate pinned header view over its rows. onMeasure measures the
 * header and onLayout places it at the top. On each layout and each scroll, configureHeaderView
 * asks the AmazingAdapter for a state and then moves and fades the header. dispatchDraw paints it
 * after the rows. setAdapter accepts only an AmazingAdapter and registers it as the scroll
 * listener. configureHeaderView calls the adapter without a null check, so the adapter must be set
 * before a pinned header view is laid out or scrolled.
 */
package ctrip.base.logical.component.commonview.commonPassenger;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;

import ctrip.base.logical.component.widget.CtripBottomRefreshExpandableListView;
import ctrip.base.logical.component.widget.pulltorefresh.internal.EmptyViewMethodAccessor;

/**
 * 可自定义title效果的ExpandableListView
 */
public class AmazingListView extends CtripBottomRefreshExpandableListView implements EmptyViewMethodAccessor
{

	public static final String TAG = AmazingListView.class.getSimpleName();

	/**
	 * Drawn by this view rather than added as a child; null disables all pinned-header work.
	 */
	private View pinnedHeaderView;
	private int pinnedHeaderWidth;
	private int pinnedHeaderHeight;
	/**
	 * Decides in dispatchDraw whether the header is painted; set by configureHeaderView.
	 */
	private boolean pinnedHeaderVisible;

	private AmazingAdapter amazingAdapter;

	public AmazingListView(Context context)
	{
		super(context);
	}

	public AmazingListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * @param pinnedHeaderView the pinnedHeaderView to set
	 */
	public void setPinnedHeaderView(View pinnedHeaderView)
	{
		this.pinnedHeaderView = pinnedHeaderView;

		setFadingEdgeLength(0);

		// Forces onMeasure and onLayout so the new header gets a size and position.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (pinnedHeaderView != null)
		{
			// The header is not a child, so it is measured here with the list's own specs and its
			// size cached for layout.
			measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
			pinnedHeaderWidth = pinnedHeaderView.getMeasuredWidth();
			pinnedHeaderHeight = pinnedHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		if (pinnedHeaderView != null)
		{
			pinnedHeaderView.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
			// Re-evaluates the header after every layout, not only on scroll events.
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	public void configureHeaderView(int position)
	{
		// Turns the list position into the adapter's flat position. First visible 0, which is the
		// list header, becomes -1 and yields GONE.
		position = position-1;// remove HeaderView
		if (pinnedHeaderView == null)
		{
			return;
		}

		int state = amazingAdapter.getPinnedHeaderState(position);

		switch (state)
		{
			case AmazingAdapter.PINNED_HEADER_GONE:
			{
				pinnedHeaderVisible = false;
				break;
			}

			case AmazingAdapter.PINNED_HEADER_VISIBLE:
			{
				amazingAdapter.configurePinnedHeader(pinnedHeaderView, position, 255);
				// Resets the header to the top only if a previous push-up left it offset.
				if (pinnedHeaderView.getTop() != 0)
				{
					pinnedHeaderView.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
				}
				pinnedHeaderVisible = true;
				break;
			}

			case AmazingAdapter.PINNED_HEADER_PUSHED_UP:
			{
				View firstView = getChildAt(0);
				// With no child on screen nothing changes, and pinnedHeaderVisible keeps its
				// previous value.
				if (firstView != null)
				{
					int bottom = firstView.getBottom();
					int pHeaderHeight = pinnedHeaderView.getHeight();
					int y;
					int alpha;
					// Once the first row's bottom rises above the header height, the header is
					// shifted up by the difference and faded. For example, height 40 and bottom 30
					// give y = -10 and alpha = 255 * 30 / 40 = 191 in integer math; bottom 0 gives
					// y = -40 and alpha 0.
					if (bottom < pHeaderHeight)
					{
						y = (bottom - pHeaderHeight);
						alpha = 255 * (pHeaderHeight + y) / pHeaderHeight;
					}
					else
					{
						y = 0;
						alpha = 255;
					}
					amazingAdapter.configurePinnedHeader(pinnedHeaderView, position, alpha);
					// The header is laid out again only when its offset changes, avoiding a layout
					// on every scroll frame.
					if (pinnedHeaderView.getTop() != y)
					{
						pinnedHeaderView.layout(0, y, pinnedHeaderWidth, pinnedHeaderHeight + y);
					}
					pinnedHeaderVisible = true;
				}
				break;
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		if (pinnedHeaderVisible)
		{
			// Drawn after the rows so the header sits on top of them.
			drawChild(canvas, pinnedHeaderView, getDrawingTime());
		}
	}

	/**
	 * Only accepts an {@link AmazingAdapter}; a temporary footer view is added around setting the adapter.
	 */
	@Override
	public void setAdapter(ExpandableListAdapter adapter)
	{
		// Rejecting other adapter types keeps configureHeaderView and getExpandableListAdapter
		// able to rely on an AmazingAdapter.
		if (!(adapter instanceof AmazingAdapter))
		{
			throw new IllegalArgumentException(AmazingListView.class.getSimpleName() + " must use adapter of type " + AmazingAdapter.class.getSimpleName());
		}
		if (this.amazingAdapter != null)
		{
			this.setOnScrollListener(null);
		}
		this.amazingAdapter = (AmazingAdapter) adapter;
		// The adapter receives this list's scroll events and calls configureHeaderView from them.
		this.setOnScrollListener((OnScrollListener) adapter);

		// A footer present during super.setAdapter makes the base list wrap the adapter for
		// headers and footers, so footers can still be added later; the dummy is removed at once.
		View dummy = new View(getContext());
		super.addFooterView(dummy);
		super.setAdapter(adapter);
		super.removeFooterView(dummy);
	}

	@Override
	public AmazingAdapter getExpandableListAdapter()
	{
		// Returns the AmazingAdapter itself rather than any wrapper the base list made; null
		// before setAdapter.
		return this.amazingAdapter;
	}

	public void setEmptyView(View emptyView)
	{
		super.setEmptyView(emptyView);
	}

	/**
	 * Calls the default implementation of setEmptyView.
	 */
	public void setEmptyViewInternal(View emptyView)
	{
		// Lets the pull-to-refresh wrapper reach the base implementation through
		// EmptyViewMethodAccessor.
		super.setEmptyView(emptyView);
	}
}
