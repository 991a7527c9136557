/*
 * Tab host that maps each tag to a Fragment class and arguments through TabInfo entries, and keeps
 * only the current tab's fragment attached in the tabcontent container. setUp looks only at tabs
 * already added. It finds fragments restored in the FragmentManager by tag, detaches them, and
 * shows the first tab if none is current. setCurrentTabByTag detaches the previous fragment,
 * creates the new one on first use or reattaches it, and commits at once.
 */
package ctrip.base.logical.component.widget;

import java.util.ArrayList;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 首页的tab: 每个tag一个Fragment, 切换时attach/detach, 放在id为android.R.id.tabcontent的容器中(布局中没有时自己加一个)
 */
public class CtripFragmentTabHost extends LinearLayout {

	public static final class TabInfo {
		public final String tag;
		private final Class<?> clss;
		private final Bundle args;
		/**
		 * Null until the tab is first shown or a restored fragment with its tag is found.
		 */
		private Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	private Context mContext;
	private FragmentManager mFragmentManager;
	private TabInfo mLastTab;

	public CtripFragmentTabHost(Context context) {
		super(context);
	}

	public CtripFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUp(Context context, FragmentManager manager) {
		mContext = context;
		mFragmentManager = manager;
		if (findViewById(android.R.id.tabcontent) == null) {
			FrameLayout content = new FrameLayout(getContext());
			content.setId(android.R.id.tabcontent);
			// Inserted at index 0 with height 0 and weight 1, so it takes the space left over by
			// the other children.
			addView(content, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		}
		// 恢复时已有的Fragment先detach
		FragmentTransaction ft = null;
		for (TabInfo tab : mTabs) {
			// Reusing fragments restored by tag keeps a second instance from being created for the
			// same tab.
			tab.fragment = mFragmentManager.findFragmentByTag(tab.tag);
			if (tab.fragment != null && !tab.fragment.isDetached()) {
				if (ft == null) {
					ft = mFragmentManager.beginTransaction();
				}
				ft.detach(tab.fragment);
			}
		}
		if (ft != null) {
			// commitAllowingStateLoss lets this run even after the state has been saved.
			ft.commitAllowingStateLoss();
		}
		if (mLastTab == null && mTabs.size() > 0) {
			setCurrentTabByTag(mTabs.get(0).tag);
		}
	}

	/**
	 * 加一个tab; tag已有时替换
	 */
	public void addTab(String tag, Class<?> clss, Bundle args) {
		// Replacing a tag drops the old TabInfo and any fragment it held. If that tab was current,
		// mLastTab still refers to the old entry.
		TabInfo info = new TabInfo(tag, clss, args);
		for (int i = 0; i < mTabs.size(); i++) {
			if (mTabs.get(i).tag.equals(tag)) {
				mTabs.set(i, info);
				return;
			}
		}
		mTabs.add(info);
	}

	public TabInfo getCurrentTab() {
		return mLastTab;
	}

	public String getCurrentTabTag() {
		return mLastTab != null ? mLastTab.tag : null;
	}

	public void setCurrentTabByTag(String tag) {
		TabInfo newTab = null;
		for (TabInfo tab : mTabs) {
			if (tab.tag.equals(tag)) {
				newTab = tab;
				break;
			}
		}
		// An unknown tag, a tab with no class, a host not yet set up, or the tab already shown all
		// leave things unchanged.
		if (newTab == null || newTab.clss == null || mFragmentManager == null || mLastTab == newTab) {
			return;
		}
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		if (mLastTab != null && mLastTab.fragment != null) {
			ft.detach(mLastTab.fragment);
		}
		if (newTab.fragment == null) {
			newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
			ft.add(android.R.id.tabcontent, newTab.fragment, newTab.tag);
		} else {
			ft.attach(newTab.fragment);
		}
		mLastTab = newTab;
		ft.commitAllowingStateLoss();
		// Runs the transaction at once, so the new fragment is added or attached before this
		// method returns.
		mFragmentManager.executePendingTransactions();
	}
}
