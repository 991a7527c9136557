package ctrip.base.logical.component.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ctrip.business.R;

/**
 * Voice playing page indicator
 */
public class CtripVoicePageIndicator extends ViewGroup implements FlowIndicator {
    private CtripImageViewFlow viewFlow;
    private int currentPage = 0;
    private int pageCount;

    private int indicatorDrawable;
    private int indicatorSpacing;

    /**
     * Instantiates a new ctrip voice page indicator.
     *
     * @param context the context
     */
    public CtripVoicePageIndicator(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new ctrip voice page indicator.
     *
     * @param context the context
     * @param count the count
     */
    public CtripVoicePageIndicator(Context context, int count) {
        this(context, null);
        // Runs after this(context, null), so no indicators are built here; they appear on the next
        // onLayout.
        this.pageCount = count;
    }

    /**
     * Instantiates a new ctrip voice page indicator.
     *
     * @param context  The context
     * @param attrs    The attributes of the XML tag that is inflating the view.
     */
    public CtripVoicePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pageCount = 0;
        configure();
    }

    /**
     * Inits the component
     */
    private void configure() {
        setFocusable(false);
        setWillNotDraw(false);
        this.indicatorDrawable = R.drawable.common_icon_page_indicator;
        // Spacing is in pixels per density bucket; any density not listed falls to 0, so
        // indicators touch.
        int density = getContext().getResources().getDisplayMetrics().densityDpi;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                indicatorSpacing = 2;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                indicatorSpacing = 3;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                indicatorSpacing = 4;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                indicatorSpacing = 6;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                indicatorSpacing = 10;
                break;
            default:
                indicatorSpacing = 0;
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions depend on getWidth() and getHeight(), so each layout pass rebuilds the
        // indicators; with no pages the existing children stay as they are.
        if (pageCount > 0) layoutIndicators();
    }

    /**
     * Updates the currently selected indicator
     */
    private void updateSelection() {
        // Children may not exist yet when pageCount was set before the first layout, hence the
        // null check.
        for (int i = 0; i < pageCount; i++) {
            ImageView v = (ImageView) getChildAt(i);
            if (v != null) {
                v.setSelected(i == currentPage);
            }
        }
    }

    /**
     * Creates the indicators layout
     */
    private void layoutIndicators() {
        // Every call rebuilds the indicators from scratch: old children are removed first so each
        // call adds exactly pageCount new views.
        removeAllViews();
        Drawable ermPressed = getResources().getDrawable(indicatorDrawable);
        int width = ermPressed.getIntrinsicWidth();
        int height = ermPressed.getIntrinsicHeight();
        final int paddingTop = 0;
        final int paddingBottom = 0;
        int paddingTotal = paddingBottom + paddingTop;
        // Example: 3 pages, drawable width 20, spacing 4 gives 30 + 4 = 34; with getWidth() 200,
        // startX is 66 and indicators start at 66, 90 and 114, centred on 100. Integer division
        // can shift odd sizes by a pixel.
        int indicatorsHalfWidth = pageCount * width / 2 + (pageCount - 1) * indicatorSpacing / 2;
        int startX = (getWidth() / 2) - indicatorsHalfWidth;
        int startY = (getHeight() / 2) - ((height + paddingTotal) / 2) + paddingTop;
        int px = startX;
        for (int i = 0; i < pageCount; i++) {
            ImageView indicator = new ImageView(getContext());
            ViewGroup.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            indicator.setImageResource(indicatorDrawable);
            indicator.setLayoutParams(lp);
            int parentHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED);
            int heightSpec = getChildMeasureSpec(parentHeightSpec, 0, lp.height);
            int parentWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int widthSpec = getChildMeasureSpec(parentWidthSpec, 0, lp.width);
            indicator.measure(widthSpec, heightSpec);
            int left = px + width * i + indicatorSpacing * i;
            int top = startY;
            int right = left + width;
            int bottom = startY + height;
            indicator.layout(left, top, right, bottom);
            // With preventRequestLayout true, adding children asks for no new layout pass; a new
            // pass would run onLayout, which calls this method again.
            this.addViewInLayout(indicator, getChildCount(), lp, true);
            if (i == currentPage) {
                indicator.setSelected(true);
            }
        }
        postInvalidate();
    }

    /* (non-Javadoc)
     * @see ctrip.base.logical.component.widget.FlowIndicator#setViewFlow(ctrip.base.logical.component.widget.CtripImageViewFlow)
     */
    public void setViewFlow(CtripImageViewFlow view) {
        this.viewFlow = view;
        if (this.viewFlow != null) {
            this.setPageCount(viewFlow.getViewsCount());
        }
        configure();
    }

    /**
     * Gets the current page
     *
     * @return the page that is currently active
     */
    public final int getCurrentPage() {
        return currentPage;
    }

    /* (non-Javadoc)
     * @see ctrip.base.logical.component.widget.FlowIndicator#onSwitched(android.view.View, int)
     */
    public void onSwitched(View view, int position) {
        setCurrentPage(position);
    }

    /* (non-Javadoc)
     * @see ctrip.base.logical.component.widget.FlowIndicator#onScrolled(int, int, int, int)
     */
    public void onScrolled(int horizontal, int vertical, int oldHorizontal, int oldVertical) {
    }

    /* (non-Javadoc)
     * @see ctrip.base.logical.component.widget.FlowIndicator#rightOverScroll()
     */
    public void rightOverScroll() {
    }

    /**
     * Gets the page count
     *
     * @return the page count
     */
    public final int getPageCount() {
        return pageCount;
    }

    /**
     * Sets the page count.
     *
     * @param pageCount the new page size
     */
    public final void setPageCount(int pageCount) {
        // A negative or unchanged count is ignored. A change rebuilds at once; before the first
        // layout the size is 0, and the next onLayout lays them out again at the real size.
        if (pageCount != this.pageCount && pageCount >= 0) {
            this.pageCount = pageCount;
            layoutIndicators();
        }
    }

    /**
     * Sets the current page
     *
     * @param currentPage The page that is currently active.
     */
    public final void setCurrentPage(int currentPage) {
        // Unchanged or out-of-range positions are ignored, so a position outside 0..pageCount-1
        // leaves the selection as it was.
        if (currentPage != this.currentPage && currentPage >= 0 && currentPage < pageCount) {
            this.currentPage = currentPage;
            this.updateSelection();
        }
    }
}
