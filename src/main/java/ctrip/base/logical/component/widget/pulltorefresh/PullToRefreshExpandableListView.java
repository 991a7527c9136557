/*
 * Supplies an ExpandableListView as the scrolling view of the refresh control. Each constructor
 * only forwards to the base, which calls createRefreshableView.
 */
package ctrip.base.logical.component.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 下拉刷新的ExpandableListView
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshExpandableListView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshExpandableListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		// Passing attrs lets the outer view's XML attributes configure the list as well.
		ExpandableListView listView = new ExpandableListView(context, attrs);
		// Gives the list the framework's standard list id, so it can be looked up with
		// android.R.id.list.
		listView.setId(android.R.id.list);
		return listView;
	}
}
