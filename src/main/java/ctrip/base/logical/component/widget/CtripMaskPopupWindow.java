/*
 * Shows a list in a full-screen popup: the list sits in a box, and tapping anywhere else on the
 * screen closes the popup. The constructor builds the whole view tree once. It sizes the list box
 * to the given width and height, pins it to the bottom and shifts it by margins derived from the
 * anchor view and the optional offsets. setAnchorView recomputes those margins on the existing
 * box, so offsets should be set before calling it. show opens the popup over the anchor's window,
 * and dismiss detaches the content with nothing here to rebuild it.
 */
package ctrip.base.logical.component.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import ctrip.business.R;

/**
 * 含有背景蒙版的PopupWindow，点击列表以外的区域时关闭
 * 
 */
public class CtripMaskPopupWindow {
	private PopupWindow popupWindow;
	/**
	 * Used with popupWidth to keep the list box inside the screen width when centring it on the
	 * anchor.
	 */
	private final int screenWidth;
	private int popupHeight = LayoutParams.WRAP_CONTENT;
	private int popupWidth = LayoutParams.WRAP_CONTENT;
	private final Context context;
	private ListAdapter adapter;
	private ListView listView;
	private Drawable listSelector;
	private AdapterView.OnItemClickListener itemClickListener;
	private View anchorView;
	/**
	 * Extra shifts added after the anchor-based margins; they are read only when margins are
	 * computed, which happens in the constructor and in setAnchorView.
	 */
	private boolean hasHorizontalOffset;
	private int horizontalOffset;
	private boolean hasVerticalOffset;
	private int verticalOffset;

	/**
	 * 含有背景蒙版的PopupWindow 
	 * @param context
	 * @param width 列表区域宽度
	 * @param height 列表区域高度
	 */
	public CtripMaskPopupWindow(Context context, int width, int height) {
		this.context = context;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		popupWidth = width;
		popupHeight = height;
		listSelector = null;
		itemClickListener = null;
		// createContentView runs while popupWindow is still null, so its own setContentView branch
		// is skipped and the root reaches the window through this constructor; the last argument
		// makes the popup focusable.
		popupWindow = new PopupWindow(createContentView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		
		 popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
	}

	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		if (listView != null) {
			listView.setAdapter(this.adapter);
		}
	}

	public void setBackgroundDrawable(Drawable d) {
		popupWindow.setBackgroundDrawable(d);
	}

	public void setAnchorView(View anchor) {
		anchorView = anchor;
		// Only the existing FrameLayout params of the list box are edited; before the list exists,
		// or after dismiss, this call just stores the anchor.
		if (anchorView != null && listView != null) {
			View container = (View) listView.getParent();
			if (container != null) {
				if (container instanceof FrameLayout) {
					FrameLayout.LayoutParams listViewConfig = (android.widget.FrameLayout.LayoutParams) container
							.getLayoutParams();
					applyAnchorOffsets(listViewConfig);
					container.setLayoutParams(listViewConfig);
				}
			}
		}
	}

	public void setHorizontalOffset(int offset) {
		horizontalOffset = offset;
		hasHorizontalOffset = true;
	}

	public void setVerticalOffset(int offset) {
		verticalOffset = offset;
		hasVerticalOffset = true;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
		itemClickListener = clickListener;
		if (listView != null) {
			listView.setOnItemClickListener(itemClickListener);
		}
	}

	/**
	 * A popup already on screen is only refreshed. Otherwise it is opened full screen, centred in
	 * the anchor's window, so an anchor must be set first.
	 */
	public void show() {
		if(popupWindow.isShowing()){
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();
		}else{
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.MATCH_PARENT);
			popupWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
			listView.setSelection(-1);
		}
	}

	public void dismiss() {
		popupWindow.dismiss();
		// After this the list is detached and getListView returns null; nothing in this class
		// recreates it, and the setters no longer reach a list.
		popupWindow.setContentView(null);
		listView = null;
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public ListView getListView() {
		return listView;
	}

	@SuppressLint("InlinedApi")
	private View createContentView() {
		final Context context = this.context;
		// Full-screen root whose click listener acts as the mask that dismisses; taps on list rows
		// go to the item click listener instead.
		ViewGroup root = new FrameLayout(context);
		if (listView == null) {
			listView = new ListView(context);
			if (listSelector != null) {
				listView.setSelector(listSelector);
			} else {
				// The constructor clears listSelector before this runs, so the default selector
				// resource is used here.
				listView.setSelector(R.drawable.common_bg_transparent_gray_selector);
			}
			listView.setCacheColorHint(0);
			listView.setFadingEdgeLength(0);
			listView.setAdapter(adapter);
			listView.setDivider(new ColorDrawable(0xffe4e4e4));
			listView.setDividerHeight(1);
			listView.setOnItemClickListener(itemClickListener);
			listView.setFocusable(true);
			listView.setFocusableInTouchMode(true);
			ViewGroup subRoot = new FrameLayout(context);
			subRoot.setBackgroundResource(R.drawable.common_btn_map_popup_normal);
			subRoot.addView(listView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			FrameLayout.LayoutParams config = new FrameLayout.LayoutParams(popupWidth, popupHeight);
			config.gravity = Gravity.BOTTOM;
			applyAnchorOffsets(config);
			root.addView(subRoot, config);
			// 点击蒙版区域时关闭
			root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			if (popupWindow != null) {
				popupWindow.setFocusable(true);
				popupWindow.setContentView(root);
			}
		}
		return root;
	}

	private void applyAnchorOffsets(FrameLayout.LayoutParams config) {
		if (config != null) {
			if(anchorView !=null){
				// Centers the list on the anchor's center, or pins it to the right or left edge if
				// it would run past it. With screen 1080 and width 400, a center of 950 leaves 130 <
				// 200, so leftMargin = 680; a center of 500 gives 300.
				int anchorCenterX = anchorView.getLeft() + anchorView.getMeasuredWidth() / 2;
				if (screenWidth - anchorCenterX < popupWidth / 2) {
					config.leftMargin = screenWidth - popupWidth;
				} else if (anchorCenterX < popupWidth / 2) {
					config.leftMargin = 0;
				} else {
					config.leftMargin = anchorCenterX - popupWidth / 2;
				}
			}
			// The horizontal offset is added after the edge clamping above, so it shifts the
			// clamped position too.
			if (hasHorizontalOffset) {
				config.leftMargin += horizontalOffset;
			}
			// With bottom gravity, this lifts the box by the anchor's measured height: an anchor
			// of 120px and a vertical offset of 20 give 140. An anchor not yet measured gives 0.
			config.bottomMargin = anchorView != null ? anchorView.getMeasuredHeight() : 0;
			if (hasVerticalOffset) {
				config.bottomMargin += verticalOffset;
			}
		}
	}

}
