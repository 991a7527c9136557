/*
 * Shows one dot per page, centred in this view, with the current page marked by the selected
 * state. Lines can be added between the dots. The dots are rebuilt from scratch on every onLayout
 * and on every page-count change. The selection is updated in place on the first pageCount
 * children. A linked CtripImageViewFlow supplies the page count through setViewFlow, and it moves
 * the selection through onSwitched.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.R;
import ctrip.business.util.AppInfoUtil;

/** 
 * 页码指示器控件
 *  */
public class CtripPageIndicator extends ViewGroup implements FlowIndicator {
	/**
	 * 页码条目数量
	 */
	private int pageCount = 0;
	/**
	 * 当前页码
	 */
	private int currentPage = 0;
	/**
	 * 页码条目资源ID
	 */
	private int pageDrawable = R.drawable.common_icon_page_indicator;
	
	/**
	 * 页码条目之间是否显示线条
	 */
	private boolean showLine = false;
	/**
	 * 页码条目之间线条的资源id
	 */
	private int lineDrawable = R.drawable.common_aniline;
	
	/**
	 * 页码条目之间的距离
	 */
	private int pageSeparation;
	
	/**
	 * 关联的ImageViewFlow控件
	 */
	private CtripImageViewFlow viewFlow;

	public CtripPageIndicator(Context context) {
		this(context, null);
	}

	/**
	 * 初始化PageIndicator
	 *
	 * @param context
	 * @param pageCount 页码条目数量
	 */
	public CtripPageIndicator(Context context, int pageCount) {
		// Passing a null AttributeSet gives the default drawable, spacing and no line. The count
		// is stored afterwards, and no dots exist until the next onLayout.
		this(context, null);
		this.pageCount = pageCount;
	}

	/**
	 * 初始化PageIndicator,根据参数属性决定是否显示页码条目之间的线条
	 *
	 * @param context
	 * @param attrs
	 */
	public CtripPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	/**
	 * 根据参数属性决定是否显示页码条目之间的线条
	 *
	 * @param context
	 * @param attrs
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		setFocusable(false);
		setWillNotDraw(false);
		//page_separate默认为4dp
		int defaultSeparation = (int) (getContext().getResources()
				.getDisplayMetrics().densityDpi / 160.0 * 4);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.CtripPageIndicator);
			pageDrawable = a.getResourceId(R.styleable.CtripPageIndicator_page_drawable,
					R.drawable.common_icon_page_indicator);
			
			pageSeparation = a.getDimensionPixelSize(R.styleable.CtripPageIndicator_page_separate, defaultSeparation);
					
			showLine = a.getBoolean(R.styleable.CtripPageIndicator_page_line, false);
		} else {
			pageDrawable = R.drawable.common_icon_page_indicator;
			pageSeparation = defaultSeparation;
			showLine = false;
		}
		// The line drawable is never read from attributes, so it is set the same way on both
		// branches.
		lineDrawable = R.drawable.common_aniline;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// With zero pages the layout pass leaves the children as they are.
		if (pageCount > 0) {
			layoutPages();
		}
	}

	/**
	 * 根据当前页码刷新页码条目的选中状态
	 *
	 */
	private void refreshSelection() {
		// Children 0..pageCount-1 are always the dots, because layoutPages adds every dot before
		// any line view.
		for (int i = 0; i < pageCount; i++) {
			ImageView child = (ImageView) getChildAt(i);
			if (child != null) {
				child.setSelected(i == currentPage);
			}
		}
	}

	/**
	 * 重新设置页码条目,根据是否显示线条显示页码条目和线条
	 *
	 */
	private void layoutPages() {
		removeAllViews();
		Drawable d = getResources().getDrawable(pageDrawable);
		// Dots are laid out at 70% of the drawable's intrinsic size.
		int w = (int) (d.getIntrinsicWidth() * 0.7);
		int h = (int) (d.getIntrinsicHeight() * 0.7);

		// Centres the whole run of dots and gaps. For example, width 200, 3 pages, w 14, spacing 8
		// gives 100 - (21 + 8) = 71, so the dots start at 71, 93 and 115 and the run ends at 129,
		// which is centred on 100.
		int offsetx = (getWidth() / 2) - (pageCount * w / 2 + (pageCount - 1)* pageSeparation / 2);
		int offsety = (getHeight() / 2) - h / 2;
		int count = pageCount;
		for (int i = 0; i < count; i++) {

			ImageView view = new ImageView(getContext());
			ViewGroup.LayoutParams vParams = new LayoutParams(AppInfoUtil.dip2px(CtripBaseApplication.getInstance(), 8), AppInfoUtil.dip2px(CtripBaseApplication.getInstance(), 8));
			view.setImageResource(pageDrawable);
			view.setLayoutParams(vParams);
			// Because the layout params are a fixed 8dp, the measure spec becomes exactly 8dp. The
			// frame given by layout below still uses the w-by-h box.
			int wSpec = ViewGroup.getChildMeasureSpec(
					MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), 0,
					vParams.width);
			int hSpec = ViewGroup.getChildMeasureSpec(
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.UNSPECIFIED), 0,
					vParams.height);
			view.measure(wSpec, hSpec);
			int left = offsetx + (i * (w + pageSeparation));
			int right = left + w;
			int top = offsety;
			int bottom = top + h;
			view.layout(left, top, right, bottom);
			// addViewInLayout adds the child without requesting a new layout, which matters
			// because this runs from onLayout and a request would loop.
			addViewInLayout(view, getChildCount(), vParams, true);
			view.setSelected(i == currentPage);
		}
		if(showLine){
			d = getResources().getDrawable(lineDrawable);
			int lW = d.getIntrinsicWidth();
			int lH = d.getIntrinsicHeight();
			ViewGroup.LayoutParams lVParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// lW and lH are reused to hold measure specs instead of sizes.
			lH = ViewGroup.getChildMeasureSpec(
					MeasureSpec.makeMeasureSpec(lH, MeasureSpec.UNSPECIFIED), 0,
					lVParams.height);
			lW = ViewGroup.getChildMeasureSpec(
					MeasureSpec.makeMeasureSpec(lW, MeasureSpec.EXACTLY), 0,
					lVParams.width);
			for(int i=0; i<count; i++){
				// Only count-1 lines are added, one per gap. Each fills the space from the right
				// edge of dot i to the left edge of dot i+1.
				if(i != count-1){
					ImageView lineView = new ImageView(getContext());
					lineView.setImageResource(lineDrawable);
					lineView.setLayoutParams(lVParams);
					lineView.measure(lW, lH);
					int left = offsetx + (i * (w + pageSeparation));
					int right = left + w;
					int top = offsety;
					int bottom = top + h;
					lineView.layout(right, top, right+pageSeparation, bottom);
					addViewInLayout(lineView, getChildCount(), lVParams, true);
				}
				
			}
		}
		postInvalidate();
	}

	public final int getPageCount() {
		return pageCount;
	}

	/**
	 * 根据输出参数 pageCount 重新设置页码条数
	 *
	 * @param pageCount
	 */
	public final void setPageCount(int pageCount) {
		// A repeated or negative count is ignored. Otherwise the dots are rebuilt at once using
		// the current width, and the next onLayout places them again once a size is known.
		if (pageCount == this.pageCount || pageCount < 0)
			return;
		this.pageCount = pageCount;
		layoutPages();
	}

	public final int getCurrentPage() {
		return currentPage;
	}

	/**
	 * 设置当前选择的页码
	 *
	 * @param currentPage
	 */
	public final void setCurrentPage(int currentPage) {
		// The page must lie in [0, pageCount), so pages must be set before the selection can move.
		if (currentPage == this.currentPage || currentPage < 0
				|| currentPage >= this.pageCount)
			return;
		this.currentPage = currentPage;
		refreshSelection();
	}

	/**
	 * 设置当前选择的页码
	 *
	 * @param currentPage
	 */
	public final void setCurrentPageForStartUpAnimation(int currentPage) {
		// Selects every dot up to and including the new page, as a progress bar would. For
		// example, page 2 selects dots 0, 1 and 2.
		if (currentPage == this.currentPage || currentPage < 0
				|| currentPage >= this.pageCount)
			return;
		this.currentPage = currentPage;
		for (int i = 0; i < pageCount; i++) {
			ImageView child = (ImageView) getChildAt(i);
			if (child != null) {
				child.setSelected(i <= this.currentPage);
			}
		}
	}

	@Override
	public void onSwitched(View view, int position) {
		setCurrentPage(position);
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
	}

	@Override
	public void rightOverScroll() {
		
	}
	
	@Override
	public void setViewFlow(CtripImageViewFlow view) {
		viewFlow = view;
		if(viewFlow != null) {
			// The indicator takes its page count from the flow's view count.
			setPageCount(viewFlow.getViewsCount());
		}
	}
	
}
