/*
 * Pull-to-refresh expandable list whose inner list is an AmazingListView, so pinned section
 * headers work inside the refresh wrapper. The constructors only forward to the base class;
 * createRefreshableView supplies the inner list.
 */
package ctrip.base.logical.component.commonview.commonPassenger;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import ctrip.base.logical.component.widget.pulltorefresh.PullToRefreshBase;
import ctrip.base.logical.component.widget.pulltorefresh.PullToRefreshExpandableListView;

/**
 * 使用AmazingListView的下拉刷新列表
 */
public class CommonAmazingPullToRefreshExpandableListView extends PullToRefreshExpandableListView
{

	public CommonAmazingPullToRefreshExpandableListView(Context context)
	{
		super(context);
	}

	public CommonAmazingPullToRefreshExpandableListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CommonAmazingPullToRefreshExpandableListView(Context context, PullToRefreshBase.Mode mode)
	{
		super(context, mode);
	}

	public CommonAmazingPullToRefreshExpandableListView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style)
	{
		super(context, mode, style);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs)
	{
		// attrs are passed through so XML attributes reach the inner list.
		ExpandableListView listView = new AmazingListView(context, attrs);
		// Gives the inner list the standard list id, so code looking up android.R.id.list finds
		// it.
		listView.setId(android.R.id.list);
		return listView;
	}

}
