/*
 * Implemented by a list so that a wrapping control can override setEmptyView and still set the
 * list's own empty view.
 */
package ctrip.base.logical.component.widget.pulltorefresh.internal;

import android.view.View;

/**
 * 列表的空view: setEmptyView可被外层下拉刷新控件接管, setEmptyViewInternal直接设给列表本身
 */
public interface EmptyViewMethodAccessor {

	void setEmptyViewInternal(View emptyView);

	void setEmptyView(View emptyView);
}
