package ctrip.base.logical.component.widget;

import android.support.v4.view.ViewPager;

/**
 * Indicator contract bound to a ViewPager, receiving its page changes and relaying them to another
 * listener.
 */
public interface CtripViewPageIndicator extends ViewPager.OnPageChangeListener {
	
	void setViewPager(ViewPager view);

	void setViewPager(ViewPager view, int initialPosition);
	
	void setCurrentItem(int item);
	
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	void notifyDataSetChanged();
}
