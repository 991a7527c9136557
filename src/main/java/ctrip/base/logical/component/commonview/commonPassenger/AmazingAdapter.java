/*
 * Base adapter for an expandable list that keeps a section header pinned at the top while the list
 * scrolls. It acts as the list's scroll listener and forwards each first visible position to
 * AmazingListView.configureHeaderView. That method asks getPinnedHeaderState, which maps flat
 * positions to sections through the two abstract position methods. getGroupView is final: it takes
 * the row from getAmazingView and then calls bindSectionHeader, flagging whether the group opens
 * its section.
 */
package ctrip.base.logical.component.commonview.commonPassenger;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.SectionIndexer;

public abstract class AmazingAdapter extends BaseExpandableListAdapter implements AbsListView.OnScrollListener, SectionIndexer {

	/**
	 * State codes returned by getPinnedHeaderState and switched on in
	 * AmazingListView.configureHeaderView.
	 */
	public static final int PINNED_HEADER_GONE = 0;
	public static final int PINNED_HEADER_VISIBLE = 1;
	public static final int PINNED_HEADER_PUSHED_UP = 2;

	public static final String TAG = AmazingAdapter.class.getSimpleName();

	/**
	 * Only an AmazingListView gets its header repositioned; any other list view passed here is
	 * ignored.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof AmazingListView) {
			((AmazingListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Returns PUSHED_UP for the last row before the next section starts, so the next section can
	 * push the header out. For example, if section 1 starts at flat position 5, position 4 gives
	 * PUSHED_UP and position 3 gives VISIBLE.
	 */
	public int getPinnedHeaderState(int flatPosition) {
		if (getGroupCount() == 0) {
			return PINNED_HEADER_GONE;
		}

		// A negative position arrives when the list's own header row is first visible, because
		// configureHeaderView subtracts one.
		if (flatPosition < 0) {
			return PINNED_HEADER_GONE;
		}

		int sectionForPosition = getSectionForContainChildPosition(flatPosition);
		int nextSectionPosition = getContainChildPositionForSection(sectionForPosition + 1);
		// A result of -1 means there is no next section, so the last section's header stays fully
		// visible.
		if (nextSectionPosition != -1 && flatPosition == nextSectionPosition - 1) {
			return PINNED_HEADER_PUSHED_UP;
		}

		return PINNED_HEADER_VISIBLE;
	}

	/**
	 * 配置标题栏
	 * @param header
	 * @param pos
	 * @param alpha
	 */
	public abstract void configurePinnedHeader(View header, int pos, int alpha);

	protected abstract int getSectionForContainChildPosition(int flatPosition);

	/**
	 * getPinnedHeaderState treats a return of -1 as "no such section".
	 */
	protected abstract int getContainChildPositionForSection(int section);

	public abstract View getAmazingView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

	protected abstract void bindSectionHeader(View view, int section, boolean displaySectionHeader);

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = getAmazingView(groupPosition, isExpanded, convertView, parent);
		// The flag is true only for the first group of its section. If a section starts at group
		// 3, group 3 shows its header and group 4 does not.
		bindSectionHeader(view, groupPosition, getPositionForSection(getSectionForPosition(groupPosition)) == groupPosition);
		return view;
	}
}
