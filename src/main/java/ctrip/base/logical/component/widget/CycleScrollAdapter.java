/*
 * Binds a list to a CycleScrollView. The constructor registers itself with the view and then
 * builds one child per item through getView and bindView. Those two therefore run before the
 * subclass's own constructor body.
 */
package ctrip.base.logical.component.widget;

import java.util.List;

import android.content.Context;
import android.view.View;

/**
 * CycleScrollView的适配器: 构造时把自己设给view并按数据建好子view
 */
public abstract class CycleScrollAdapter<T> {

	protected List<T> mList;
	protected CycleScrollView<T> mCycleScrollView;
	protected Context mContext;

	public CycleScrollAdapter(List<T> list, CycleScrollView<T> cycleScrollView, Context context) {
		mList = list;
		mCycleScrollView = cycleScrollView;
		mContext = context;
		// Set before initView because onItemsAdded reads the adapter to build the repeated pass.
		mCycleScrollView.setAdapter(this);
		initView(list);
	}

	protected void initView(List<T> list) {
		mCycleScrollView.removeAllItems();
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			View view = getView(list.get(i));
			bindView(view, list.get(i));
			mCycleScrollView.addItem(view, i);
		}
		mCycleScrollView.onItemsAdded();
	}

	public abstract void bindView(View view, T object);

	public abstract View getView(T object);

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}
}
