/*
 * Base list adapter that gives subclasses shared marker objects for special rows, and a helper
 * that builds or reuses a loading row sized by the subclass's layout params.
 */
package ctrip.android.view.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import ctrip.business.R;

public abstract class CtripBaseAdapter extends BaseAdapter {
	/**
	 * These markers are plain Objects compared by identity. They can serve as row data or as view
	 * tags to tell special rows apart.
	 */
	public static final Object HEAD = new Object();
	public static final Object LOADING = new Object();
	public static final Object ERROR = new Object();
	public static final Object EMPTY = new Object();
	public static final Object LAST_EXTRA = new Object();

	protected abstract View getConvertView(Object data, View convertView, ViewGroup parent);

	protected abstract AbsListView.LayoutParams generateDefaultLayoutParams();

	protected View getLoadingView(ViewGroup parent, View convertView) {
		// A convertView is reused only when it is already tagged with LOADING. Any other recycled
		// view is replaced by a freshly inflated loading item carrying the subclass's default
		// layout params.
		if (convertView == null || convertView.getTag() != LOADING) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_loading_item, parent, false);
			convertView.setLayoutParams(generateDefaultLayoutParams());
		}

		convertView.setTag(LOADING);
		return convertView;
	}
}
