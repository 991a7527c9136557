/*
 * A drop-down list popup built on a PopupWindow. A ListView, optionally stacked with a prompt view
 * above or below it, is shown under an anchor view and sized to its content. The setters only
 * record configuration. show() builds the content on first use through buildDropDown, which
 * measures adapter rows against the space left above or below the anchor, then either updates the
 * open window or opens it. dismiss() drops the list, so the next show() rebuilds it. A data set
 * observer re-shows or dismisses the popup on adapter changes, and touch and scroll listeners
 * share one Handler to grow the window when not all rows fit. setAnchorView must be called before
 * show().
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 自定义实现 ListPopupWindow
 */
public class CtripListPopupWindow {
	/**
	 * Delay in milliseconds between a press inside the popup and the resize attempt; a release
	 * before then cancels it.
	 */
	private static final int EXPAND_LIST_TIMEOUT = 250;
	public static final int POSITION_PROMPT_ABOVE = 0;
	public static final int POSITION_PROMPT_BELOW = 1;
	
	private Context context;
	private ListAdapter adapter;
	private PopupWindow popupWindow;
	/**
	 * Created lazily by buildDropDown and cleared by dismiss. It is null whenever the popup has
	 * not been shown since the last dismiss.
	 */
	private DropDownListView dropDownList;
	private Drawable dropDownListHighlight;
	private AdapterView.OnItemClickListener itemClickListener;
	private AdapterView.OnItemSelectedListener itemSelectedListener;
	private int dropDownHeight = ViewGroup.LayoutParams.WRAP_CONTENT; //default WRAP_CONTENT
	private int dropDownWidth = ViewGroup.LayoutParams.WRAP_CONTENT;  //default WRAP_CONTENT
	/**
	 * Resizing only runs while the list shows no more than this many child views. With the default
	 * value this limit never applies.
	 */
	private int listItemExpandMax = Integer.MAX_VALUE; // 展示最大列表项数
	
	private View promptView; //列表上方或下方的提示视图
	private int promptPosition = POSITION_PROMPT_ABOVE; //promptView位置
	private View anchorView;  //锚点View
	private DataSetObserver dataSetObserver; 
	private Rect tempRect;
	private int horizontalOffset;
	private int verticalOffset;
	/**
	 * Once a caller sets the vertical offset, buildDropDown stops overwriting it with the
	 * background's negative top padding.
	 */
	private boolean verticalOffsetSet;
	/**
	 * Also decides focus behaviour: a non-modal popup creates its list with forceFocused set.
	 */
	private boolean modal;
	
    /**
     * These helpers are single instances so that Handler.removeCallbacks can cancel exactly what
     * was posted.
     */
    private final ResizePopupRunnable resizePopupRunnable = new ResizePopupRunnable();
    private final TouchListener touchListener = new TouchListener();
    private final ScrollListener scrollListener = new ScrollListener();
    private final ListSelectorHider clearSelectionRunnable = new ListSelectorHider();
	/**
	 * Bound to the constructing thread's Looper; runnables posted from show() and the touch
	 * listener run there.
	 */
	private Handler handler = new Handler();
	
	public CtripListPopupWindow(Context context) {
		this(context, null);
	}
	
	public CtripListPopupWindow(Context context, AttributeSet attrs) {
		this.context = context;
		tempRect = new Rect();
		popupWindow = new PopupWindow(context,attrs);
		// Defaults to INPUT_METHOD_NEEDED. ResizePopupRunnable switches it to
		// INPUT_METHOD_NOT_NEEDED, which changes how heights are computed.
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
	}
	
	public CtripListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr,int defStyleRes) {
		this.context = context;
		tempRect = new Rect();
		// Below API 17 the style resource is applied as a theme on a wrapping context. From API 17
		// on, defStyleRes is not used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Context resourcedContext = new ContextThemeWrapper(context, defStyleRes);
			popupWindow = new PopupWindow(resourcedContext, attrs, defStyleAttr);
		}else{
			popupWindow = new PopupWindow(context, attrs, defStyleAttr);
		}
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
	}

	public void setAdapter(ListAdapter adapter){
		// One observer is kept for the popup's lifetime and moved from the old adapter to the new
		// one, so a replaced adapter stops notifying this popup.
		if (dataSetObserver == null) {
			dataSetObserver = new PopupDataSetObserver();
		}else{
			if (null != this.adapter) {
				this.adapter.unregisterDataSetObserver(dataSetObserver);
			}
		}
		this.adapter = adapter;
		if (this.adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
		// A list that is already built gets the new adapter at once; otherwise buildDropDown picks
		// it up.
		if (dropDownList != null) {
			dropDownList.setAdapter(this.adapter);
		}
	}
	
	public void setPromptPosition(int position){
		this.promptPosition = position;
	}
	
	/**
	 * Sets whether the popup window should be focusable
	 */
	public void setModal(boolean modal){
		this.modal = modal;
		popupWindow.setFocusable(modal);
	}
	
	public void setBackgroundDrawable(Drawable background) {
		popupWindow.setBackgroundDrawable(background);
	}
	
	/**
	 * Set the anchor view that the list popup should be pinned to
	 * @param anchor An anchor view
	 */
	public void setAnchorView(View anchor) {
		anchorView = anchor;
	}
	
	/**
	 * Set a horizontal offset in pixels to apply to the popup view
	 */
	public void setHorizontalOffset(int offset) {
		horizontalOffset = offset;
	}
	
	public void setVerticalOffset(int offset){
		verticalOffset = offset;
		verticalOffsetSet = true;
	}
	
	/**
	 * Set the width of the popup content in pixels, the horizontal padding of the background is added
	 */
	public void setContentWidth(int width) {
		// Example: background padding of 8 left and 8 right with width 300 gives a drop-down width
		// of 316. Without a background the width is used as given.
		Drawable popupBackGround = popupWindow.getBackground();
		if (popupBackGround != null) {
			popupBackGround.getPadding(tempRect);
			int popPaddingX = tempRect.left + tempRect.right;
			dropDownWidth = popPaddingX + width;
		}else{
			dropDownWidth = width;
		}
	}
	
	/**
	 * set the item click listener for popupwindow list item
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	public void show(){
		int width = 0;
		int height = 0;
		// buildDropDown runs first so the list exists and its content height is known. An open
		// window is updated in place; a closed one is sized through setWidth and setHeight, then
		// opened below the anchor. In both branches a WRAP_CONTENT width means the anchor's width
		// and a WRAP_CONTENT height means the measured height.
		int drDownHeight = buildDropDown(); 
		boolean inputMethodNotNeeded = isInputMethodNotNeeded();
		if (popupWindow.isShowing()) {
			if (dropDownWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
				width = ViewGroup.LayoutParams.MATCH_PARENT;
			}else{
				if (dropDownWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
					width = anchorView.getWidth();
				}else{
					width = dropDownWidth;
				}
			}
			// A MATCH_PARENT height fills the screen, except when the input method is not needed.
			// In that case it uses the computed maximum height with layout mode 0, which means the
			// explicit size.
			if (dropDownHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
				height = inputMethodNotNeeded ? drDownHeight : ViewGroup.LayoutParams.MATCH_PARENT;
				if (inputMethodNotNeeded) {
					popupWindow.setWindowLayoutMode(
							dropDownWidth == ViewGroup.LayoutParams.MATCH_PARENT ? ViewGroup.LayoutParams.MATCH_PARENT : 0, 0);
				}else{
					popupWindow.setWindowLayoutMode(
							dropDownWidth == ViewGroup.LayoutParams.MATCH_PARENT ? ViewGroup.LayoutParams.MATCH_PARENT : 0, ViewGroup.LayoutParams.MATCH_PARENT);
				}
			}else{
				if (dropDownHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
					height = drDownHeight;
				}else{
					height = dropDownHeight;
				}
			}
			popupWindow.setOutsideTouchable(true);
			popupWindow.update(anchorView, horizontalOffset, verticalOffset, width, height);
		}else{
			if (dropDownWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
				width = ViewGroup.LayoutParams.MATCH_PARENT;
			}else{
				if (dropDownWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
					popupWindow.setWidth(anchorView.getWidth());
				}else{
					popupWindow.setWidth(dropDownWidth);
				}
			}
			if (dropDownHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
				height = ViewGroup.LayoutParams.MATCH_PARENT;
			}else{
				if (dropDownHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
					popupWindow.setHeight(drDownHeight);
				}else{
					popupWindow.setHeight(dropDownHeight);
				}
			}
			// width and height are still 0 here unless MATCH_PARENT was chosen. A layout mode of 0
			// makes the window use the sizes set just above.
			popupWindow.setWindowLayoutMode(width,height);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchInterceptor(touchListener);
			popupWindow.showAsDropDown(anchorView, horizontalOffset, verticalOffset);
			// No row starts selected; buildDropDown above has already built the list.
			dropDownList.setSelection(-1); //select none
			// The selector is hidden now and, for a non-modal popup, hidden again after queued
			// messages run. This keeps a row from looking selected when the popup first appears.
			if (!modal || dropDownList.isInTouchMode()) {
				clearListSelection();
			}
			if (!modal) {
				handler.post(clearSelectionRunnable);
			}
		}
	}
	
	/**
	 * The prompt view is detached from its wrapping layout because a view can have only one
	 * parent, and buildDropDown adds it to a new layout on the next show. Dropping the list and
	 * any pending resize leaves no queued work touching the discarded views.
	 */
	public void dismiss(){
        popupWindow.dismiss();
        if (promptView != null) {
            final ViewParent parent = promptView.getParent();
            if (parent instanceof ViewGroup) {
                final ViewGroup group = (ViewGroup) parent;
                group.removeView(promptView);
            }
        }
        popupWindow.setContentView(null);
        dropDownList = null;
        handler.removeCallbacks(resizePopupRunnable);
	}
	
	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
		popupWindow.setOnDismissListener(onDismissListener);
	}
	
	public void setInputMethodMode(int method){
		popupWindow.setInputMethodMode(method);
	}
	
	/**
	 * Sets the flag that DropDownListView.isInTouchMode reads, then requests layout so the
	 * selector drawing is refreshed.
	 */
	public void clearListSelection() {
        final DropDownListView list = dropDownList;
        if (list != null) {
            list.listSelectionHidden = true;
            list.requestLayout();
        }
    }
	
	public boolean isShowing() {
        return popupWindow.isShowing();
    }
	
	private boolean isInputMethodNotNeeded(){
		return popupWindow.getInputMethodMode() == PopupWindow.INPUT_METHOD_NOT_NEEDED;
	}
	
	public ListView getListView(){
		return dropDownList;
	}
	
	/**
	 * 构建弹出窗口
	 * @return 返回整个弹出窗口的高度
	 */
	private int buildDropDown(){
		
		// The method returns the height for the window. With a MATCH_PARENT height, that is the
		// available height plus background padding. Otherwise it is the measured rows plus the
		// prompt's height and margins, with the background padding added only when the rows
		// measure above 0. Example: rows 300, prompt 40 with no margins, padding 10 top and 10
		// bottom gives 360.
		ViewGroup dropDownContentView;
		int otherHeight = 0;
		
		// The first call after construction or dismiss builds the list and the content view. Later
		// calls reuse the content and only re-read the prompt's measured height.
		if (dropDownList == null) {
			Context context = this.context;
			dropDownList = new DropDownListView(context, !modal);
			if (dropDownListHighlight != null) {
				dropDownList.setSelector(dropDownListHighlight);
			}
			dropDownList.setAdapter(adapter);
			dropDownList.setOnItemClickListener(itemClickListener);
			dropDownList.setFocusable(true);  //重点，可获取焦点
            dropDownList.setFocusableInTouchMode(true);
			// When a row becomes selected, the selector becomes visible again after
			// clearListSelection hid it.
			dropDownList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					if (position != -1) {
						DropDownListView dropDownListView = dropDownList;
						if (dropDownListView != null) {
							dropDownListView.listSelectionHidden = false;
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
			dropDownList.setOnScrollListener(scrollListener);
			if (itemSelectedListener != null) {
				dropDownList.setOnItemSelectedListener(itemSelectedListener);
			}
			dropDownContentView = dropDownList;
			View promptView = this.promptView;
            if (promptView != null) {
                /**
                 * 如果设置了promptView，
                 * 则将它与列表一起放入垂直布局
                 */
                final LinearLayout lly = new LinearLayout(context);
                lly.setOrientation(LinearLayout.VERTICAL);
                // The list takes the remaining height (height 0, weight 1) so the prompt keeps its
                // own size.
                final LinearLayout.LayoutParams hlp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
                switch (promptPosition) {
	                case POSITION_PROMPT_ABOVE:
	                	lly.addView(promptView);
	                	lly.addView(dropDownList, hlp);
	                    break;
	                case POSITION_PROMPT_BELOW:
	                    lly.addView(dropDownList, hlp);
	                    lly.addView(promptView);
	                    break;
    				default:
    					break;
                }
                // The prompt is measured here to learn how much height the rows must leave free; a
                // height spec of 0 is UNSPECIFIED.
                promptView.measure(View.MeasureSpec.makeMeasureSpec(dropDownWidth, View.MeasureSpec.AT_MOST), 0);
                final LinearLayout.LayoutParams lp =
                        (LinearLayout.LayoutParams) promptView.getLayoutParams();
                otherHeight = promptView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                dropDownContentView = lly;
            }
            popupWindow.setContentView(dropDownContentView);
		}else{
			// Reuses the content that is already built; the prompt's height comes from its last
			// measurement.
			dropDownContentView = (ViewGroup) popupWindow.getContentView();
			final View promptView = this.promptView;
            if (promptView != null) {
                final LinearLayout.LayoutParams lp =
                        (LinearLayout.LayoutParams) promptView.getLayoutParams();
                otherHeight = promptView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }
		}
		
		// Holds the background's top plus bottom padding.
		int popPaddingX = 0; //popupWindow padding高度
		
		Drawable background = popupWindow.getBackground();
		if (background != null) {
			background.getPadding(tempRect);
			popPaddingX = tempRect.top + tempRect.bottom;
			// Unless a caller set an offset, the popup is shifted up by the background's top
			// padding.
			if (!verticalOffsetSet) {
	            verticalOffset = -tempRect.top;
	        }
		}
		
		final boolean inputMethodNotNeeded = popupWindow.getInputMethodMode() == PopupWindow.INPUT_METHOD_NOT_NEEDED;
		
		final int maxHeight = getMaxAvailableHeight(anchorView, verticalOffset, inputMethodNotNeeded);
		if (dropDownHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
			return maxHeight + popPaddingX;
		}else{
			// Rows are measured with no width constraint, from position 0 to the end, and capped
			// at the height left after the prompt.
			final int childHeightMeasured = measureContentHeight(0,0,AdapterView.INVALID_POSITION,
					maxHeight - otherHeight,AdapterView.INVALID_POSITION);
			if (childHeightMeasured > 0) {
				otherHeight += popPaddingX;
			}
			return childHeightMeasured + otherHeight;
		}
	}
	/**
	 * 返回相对于指定视图可用高度
	 * @param anchorView anchorView
	 * @param yOffset  相对于ancherView y偏移量
	 * @param ignoreBottomDecorations 是否以整个屏幕高度代替可见区域底部
	 */
	private int getMaxAvailableHeight(View anchorView, int yOffset, boolean ignoreBottomDecorations) {

        // Takes the larger of the space below and above the anchor, minus the background padding.
        // Example: visible frame top 50 and bottom 1800, anchor at y 300 with height 100, offset
        // 0. Below is 1800-400 = 1400 and above is 300-50 = 250, so 1400, which becomes 1380 after
        // 10 top and 10 bottom padding. With ignoreBottomDecorations, the full display height
        // replaces the frame bottom.
        final Rect displayFrame = new Rect();
        anchorView.getWindowVisibleDisplayFrame(displayFrame);

        final int[] anchorPos = new int[2];
        anchorView.getLocationOnScreen(anchorPos);
        final int screenMax;
        if (ignoreBottomDecorations) {
            final Resources res = anchorView.getContext().getResources();
            screenMax = res.getDisplayMetrics().heightPixels;
        } else {
            screenMax = displayFrame.bottom;
        }
        int distanceToBottom = screenMax - (anchorPos[1] + anchorView.getHeight()) - yOffset;
        int distanceToTop = anchorPos[1] - displayFrame.top + yOffset;

        int returnedHeight = Math.max(distanceToBottom, distanceToTop);
        final Drawable background = popupWindow.getBackground();
        if (background != null) {
            background.getPadding(tempRect);
            returnedHeight -= tempRect.top + tempRect.bottom;
        }
        return returnedHeight;
    }
	
	private int measureContentHeight(int measureSpecWidth, 
			int startPos, int endPos,
			int maxHeight, int disallowPartialChildPosition){
		// With no adapter, only the list padding counts. The list must exist, which buildDropDown
		// ensures.
		final ListAdapter adapter = this.adapter;
        if (adapter == null) {
            return dropDownList.getListPaddingTop() + dropDownList.getListPaddingBottom();
        }
        final int separatorsHeight;

        // A divider counts only when it has both a drawable and a positive height;
        // DropDownListView sets a 1-pixel grey one.
        separatorsHeight = (dropDownList.getDividerHeight() > 0 && dropDownList.getDivider() != null)
                ? dropDownList.getDividerHeight() : 0;
        // Include the padding of the list
        int returnedHeight = dropDownList.getListPaddingTop() + dropDownList.getListPaddingBottom();
        // The caller passes 0, which is an UNSPECIFIED spec with size 0.
        final int widthMeasureSpec = measureSpecWidth;
        // The previous height value that was less than maxHeight and contained
        // no partial children
        int prevHeightWithoutPartial = 0;
        int i;
        View child;
        // INVALID_POSITION (-1) means measure through the last item. With zero items the loop does not run.
        if (endPos == AdapterView.INVALID_POSITION) {
            endPos = adapter.getCount() - 1;
        }

        for (i = startPos; i <= endPos; ++i) {
            // Each row is a fresh view from the adapter, with no recycled view passed in. The
            // cache colour hint is copied only when the list has one, and DropDownListView sets it
            // to 0.
            child = adapter.getView(i, null, dropDownList);
            if (dropDownList.getCacheColorHint() != 0) {
                child.setDrawingCacheBackgroundColor(dropDownList.getCacheColorHint());
            }
            measureChildView(child,i,widthMeasureSpec);
            if (i > 0) {
                // Count the divider
            	returnedHeight +=separatorsHeight;
            }
            returnedHeight += child.getMeasuredHeight();
            // Stops at the first row that reaches maxHeight. The caller passes INVALID_POSITION for
            // disallowPartialChildPosition, so the result is then maxHeight.
            if (returnedHeight >= maxHeight) {
                // We went over, figure out which height to return.  If returnedHeight > maxHeight,
                // then the i'th position did not fit completely
                return (disallowPartialChildPosition >= 0) // Disallowing is enabled
                        && (i > disallowPartialChildPosition) && (prevHeightWithoutPartial > 0)
                        && (returnedHeight != maxHeight) ? prevHeightWithoutPartial : maxHeight;
            }
            if ((disallowPartialChildPosition >= 0) && (i >= disallowPartialChildPosition)) {
                prevHeightWithoutPartial = returnedHeight;
            }
        }
        return returnedHeight;
	}
	
	/**
	 * Width comes from the parent spec less the list's horizontal padding. Height is exact only
	 * for a positive fixed layout height; otherwise it is unconstrained.
	 */
	private void measureChildView(View child, int position, int measureSpecWidth) {
        AbsListView.LayoutParams p = (AbsListView.LayoutParams) child.getLayoutParams();
        if (p == null) {
        	//宽度匹配父视图，高度wrap_content
            p = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 0);
            child.setLayoutParams(p);
        }
        final int childWidthSpec = ViewGroup.getChildMeasureSpec(measureSpecWidth,
                dropDownList.getPaddingLeft() + dropDownList.getPaddingRight(), p.width);
        final int lpHeight = p.height;
        final int childHeightSpec;
        if (lpHeight > 0) {
        	//指定高度，EXACTLY规格
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
        	//wrap_content 或 match_parent尺寸规格
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }
	
	/**
	 * 下拉列表，forceFocused为true时始终视为获得焦点
	 */
	private static class DropDownListView extends ListView{
		/**
		 * Set to !modal by buildDropDown. When set, the list reports window focus and focus
		 * whatever the real state is.
		 */
		private boolean forceFocused;
		private boolean listSelectionHidden;
		
		public DropDownListView(Context context,boolean forceFocused){
			super(context, null);
			this.forceFocused = forceFocused;
			// A 1-pixel dark grey divider is set on the list, and measureContentHeight counts it
			// between rows.
			setDivider(new ColorDrawable(0xFF666666));
			setDividerHeight(1);
			setCacheColorHint(0); //disable cache colorHint
		}
		
		@Override
	    public boolean isInTouchMode() {
	        // While forced and the selection is hidden, the list claims touch mode, which ListView
	        // uses to hide its selector.
	        return (forceFocused && listSelectionHidden) || super.isInTouchMode();
	    }
		
		@Override
		public boolean hasWindowFocus(){
			return forceFocused || super.hasWindowFocus();
		}
		
		@Override
		public boolean isFocused(){
			return forceFocused || super.isFocused();
		}
		
		@Override
		public boolean hasFocus(){
			return forceFocused || super.hasFocus();
		}
	}
	
	
	/**
	 * onChanged re-runs show() on an open popup, which takes the update path and resizes to the
	 * new rows. onInvalidated closes the popup.
	 */
	private class PopupDataSetObserver extends DataSetObserver {

		@Override
		public void onChanged() {
            if (isShowing()) {
                // Resize the popup to fit new content
                show();
            }
		}

		@Override
		public void onInvalidated() {
			dismiss();
		}
	}
	
    /**
     * 清除列表的选中状态
     */
    private class ListSelectorHider implements Runnable {
        /**
         * Posted by show() for a non-modal popup, so the selection is hidden again after queued
         * work has run.
         */
        public void run() {
            clearListSelection();
        }
    }
    
    /**
     * 列表开始触摸滚动时，立即调整弹出窗口的大小
     */
    private class ScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only the start of a finger-driven scroll counts, and only while the input method
            // mode is not already NOT_NEEDED and content exists. Any pending delayed resize is
            // cancelled and the resize runs at once.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                    && !isInputMethodNotNeeded() && popupWindow.getContentView() != null) {
                handler.removeCallbacks(resizePopupRunnable);
                resizePopupRunnable.run();
            }
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}
		
	}
    /**
	 * 列表项未全部显示时，重新显示以调整PopupWindow大小
	 */
    private class ResizePopupRunnable implements Runnable {
        /**
         * Runs only while the list has more items than child views on screen. Switching to
         * INPUT_METHOD_NOT_NEEDED makes buildDropDown measure against the full display height, and
         * show() then applies the larger size to the open window.
         */
        public void run() {
            // 判断ListView是否还有更多列表项未画出，如果有，需要resize
            if (dropDownList != null &&
                    dropDownList.getCount() > dropDownList.getChildCount() &&
                    dropDownList.getChildCount() <= listItemExpandMax) {
            	popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                show();
            }
        }
    }
	
    /**
     * PopupWindow触摸拦截：在弹出区域内按下时延迟调整大小，抬起时取消
     */
	private class TouchListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A press inside the popup's bounds schedules a resize after EXPAND_LIST_TIMEOUT, so
			// holding for 250 ms grows the list; a release cancels it. The coordinates are
			// relative to the popup.
			final int action = event.getAction();
			final int x = (int) event.getX();
			final int y = (int) event.getY();
			if (action == MotionEvent.ACTION_DOWN &&
	                popupWindow != null && popupWindow.isShowing() &&
	                (x >= 0 && x < popupWindow.getWidth() && y >= 0
	                && y < popupWindow.getHeight())) {
				handler.postDelayed(resizePopupRunnable, EXPAND_LIST_TIMEOUT);
			}else if (action == MotionEvent.ACTION_UP){
				handler.removeCallbacks(resizePopupRunnable);
			}
			//永远不消耗此事件
			return false;
		}
	}
}
