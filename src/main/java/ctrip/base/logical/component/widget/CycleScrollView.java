/*
 * A HorizontalScrollView holding one horizontal LinearLayout, which CycleScrollAdapter fills
 * through removeAllItems, addItem and onItemsAdded. With cycling on, onItemsAdded appends a second
 * pass of the same items. onScrollChanged then shifts the scroll position by one pass width
 * whenever it leaves the first pass, so the row can be scrolled without reaching an end.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import ctrip.business.R;

/**
 * 横向滚动的一排子view(由CycleScrollAdapter给出), 间距itemGap, 第一项左边留initItemX;
 * shouldCycleScroll为true时子view再排一遍, 滚过第一遍时跳回, 看起来可以一直滚
 */
public class CycleScrollView<T> extends HorizontalScrollView {

	public interface OnItemClickListener {
		boolean onItemClick(int position);
	}

	private LinearLayout container;
	private int initItemX;
	private int itemGap;
	private boolean shouldCycleScroll;
	private CycleScrollAdapter<T> adapter;
	private OnItemClickListener onItemClickListener;

	public CycleScrollView(Context context) {
		this(context, null);
	}

	public CycleScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CycleScrollView);
			initItemX = a.getDimensionPixelSize(R.styleable.CycleScrollView_initItemX, 0);
			itemGap = a.getDimensionPixelSize(R.styleable.CycleScrollView_itemGap, 0);
			shouldCycleScroll = a.getBoolean(R.styleable.CycleScrollView_shouldCycleScroll, false);
			a.recycle();
		}
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setPadding(initItemX, 0, 0, 0);
		addView(container, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(CycleScrollAdapter<T> adapter) {
		this.adapter = adapter;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	void removeAllItems() {
		container.removeAllViews();
	}

	void addItem(View view, final int position) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The gap is a right margin, so it also follows the last item. Each click reports the
		// item's index in the data, including clicks on the second pass.
		params.rightMargin = itemGap;
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(position);
				}
			}
		});
		container.addView(view, params);
	}

	/**
	 * 循环时再排一遍子view
	 */
	void onItemsAdded() {
		if (!shouldCycleScroll || adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			T item = adapter.mList.get(i);
			View view = adapter.getView(item);
			adapter.bindView(view, item);
			addItem(view, i);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Nothing happens until the second pass exists, since both the measurement and the jump
		// depend on it.
		if (!shouldCycleScroll || adapter == null || adapter.getCount() == 0 || container.getChildCount() < 2 * adapter.getCount()) {
			return;
		}
		// Width of one pass including gaps. With three 100px items and a 10px gap, the children
		// start at 0, 110 and 220 and the second pass at 330, so this is 330. The padding cancels
		// out of the difference.
		int firstCopyWidth = container.getChildAt(adapter.getCount()).getLeft() - container.getChildAt(0).getLeft();
		if (firstCopyWidth <= 0) {
			return;
		}
		// Past one pass width plus initItemX, for example l = 335 with initItemX 0, the view jumps
		// to 5, which shows the same content.
		if (l >= firstCopyWidth + initItemX) {
			scrollTo(l - firstCopyWidth, t);
		} else if (l <= 0 && oldl > l) {
			scrollTo(l + firstCopyWidth, t);
		}
	}
}
