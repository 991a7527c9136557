/*
 * Hosts the home recommendation area. After inflation it creates the recommend and history
 * fragments, puts the recommend fragment in a pager, and wires the preference, filter and side-bar
 * buttons. onTabSelected logs the chosen page and switches the filter button's listener, title and
 * icons; it saves the filter title when leaving position 0 and restores it on return. onClick
 * opens either the preference fragment or a two-entry side bar. The context must be a fragment
 * activity, since both the setup and onClick cast to one.
 */
package ctrip.android.view.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.view.h5.plugin.H5NavBarPlugin;
import ctrip.android.view.home.fragment.CtripHomepageHistoryFragment;
import ctrip.android.view.home.fragment.PreferenceSettingFragment;
import ctrip.android.view.home.fragment.RecommendFragment;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.component.commonview.sidebar.CtripSideBar;
import ctrip.base.logical.model.exchangeModel.H5JumpModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.bus.Bus;
import ctrip.foundation.util.NetworkStateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeRecommendContainer extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
	
	private RecommendFragment recommendFragment;
	private CtripHomepageHistoryFragment historyFragment;
	private ViewPager viewPager;
	private View goToPreferView;
	private View filterButton;
	private TextView filterTitle;
	private View indicatorView;
	private View sideBarView;
	/**
	 * Holds the filter title text captured when switching to position 1 and put back on return to
	 * position 0. It stays null until then, and an empty value is not restored.
	 */
	private CharSequence savedFilterTitle;

	public HomeRecommendContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Layout-editor previews have no fragment activity to cast to, so all fragment and
		// listener setup is skipped there.
		if (isInEditMode()) {
			return;
		}
		recommendFragment = new RecommendFragment();
		historyFragment = new CtripHomepageHistoryFragment();
		
		
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// Casts the context to FragmentActivity to reach its support fragment manager, so
		// inflating this view in any other context throws ClassCastException.
		viewPager.setAdapter(new RecommendPagerAdapter(((FragmentActivity) getContext()).getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(this);
		
		goToPreferView = findViewById(R.id.top_go_to_prefer);
		filterButton = findViewById(R.id.filter_btn);
		filterTitle = (TextView) filterButton.findViewById(R.id.filter_title);
		indicatorView = filterButton.findViewById(R.id.indicator);
		sideBarView = findViewById(R.id.home_side_bar);
		
		goToPreferView.setOnClickListener(this);
		sideBarView.setOnClickListener(this);
		
		recommendFragment.setTabFilterView(filterTitle);
		
		// Runs the position-0 setup by hand, because the pager reports no selection for its
		// initial page. It needs every view lookup above to have run first.
		onTabSelected(0);
	}
	
	public boolean isInRecommend(){
		return viewPager.getCurrentItem() == 0;
	}
	
	public void setCurrentAsRecommend(){
		viewPager.setCurrentItem(0);
	}
	
	public void onImpressionActionLog(){
		if (recommendFragment != null) recommendFragment.impressionActionLog();
	}
	
	/**
	 * Unlike onImpressionActionLog, this does not check for null, so it needs onFinishInflate to
	 * have run.
	 */
	public void goRecommendTop(){
		recommendFragment.goRecommendTop();
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int arg0) {
		onTabSelected(arg0);
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	
	class RecommendPagerAdapter extends FragmentStatePagerAdapter{
		public RecommendPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// Position 0 returns the same recommend fragment instance every time. getCount reports
			// 1, so position 0 is the only page the pager asks for.
			if(position == 0) return recommendFragment;
			else if(position == 1) return null;
			else return new Fragment();
		}
		
		@Override
		public int getCount() {
			return 1;
		}
	}
	
	private void onTabSelected(int position) {
		if (position == 0){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("Description", "");
			CtripActionLogUtil.logPage("Home_PsnHP", map);
			// While on this page, the filter button's clicks go to the recommend fragment's own
			// listener; position 1 sets the listener to null.
			filterButton.setOnClickListener(recommendFragment.getOnClickListener());
			
			if(!TextUtils.isEmpty(savedFilterTitle)){
				filterTitle.setText(savedFilterTitle);
			}
			indicatorView.setVisibility(View.VISIBLE);
			sideBarView.setVisibility(View.VISIBLE);
		} 
		else if (position == 1){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("Description", "");
			CtripActionLogUtil.logPage("Home_PsnBrowse", map);
			onImpressionActionLog();
			filterButton.setOnClickListener(null);
			// Keeps the current filter label so that position 0 can restore it after the fixed
			// history title below replaces it.
			savedFilterTitle = filterTitle.getText();
			filterTitle.setText("浏览历史");
			indicatorView.setVisibility(View.GONE);
			sideBarView.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// Drops a click that follows the previous one too closely, so one tap cannot add the
		// preference fragment twice or open two side bars.
		if (CheckDoubleClick.isFastDoubleClick()){
			return;
		}
		if (v.getId() == R.id.top_go_to_prefer){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("Position", "T");
			CtripActionLogUtil.logCode("C_Preference", map);
			// The click is logged before the network check, so it is counted even when only the
			// toast is shown.
			if (!NetworkStateUtil.checkNetworkState())
				CommonUtil.showToast("网络异常，请稍候再试");
			else {
				Bundle bundle = new Bundle();
				bundle.putString("confirm_text",
						getResources().getString(R.string.prefer_save));
				bundle.putString("negative_text",
						getResources().getString(R.string.cancel));
				PreferenceSettingFragment settingFragment = PreferenceSettingFragment.newInstance(bundle);
				CtripFragmentExchangeController.addWithoutAnimFragment(((CtripBaseActivityV2)getContext()).getSupportFragmentManager(), settingFragment, "PreferenceSettingFragment");
			}
		} else if (v.getId() == R.id.home_side_bar){
			CtripActionLogUtil.logCode("C_Sidebar");
			List<H5NavBarPlugin.NavBarItem> items = new ArrayList<H5NavBarPlugin.NavBarItem>();
			H5NavBarPlugin navPlugin = new H5NavBarPlugin();
			// NavBarItem is an inner class of H5NavBarPlugin, so each item has to be created from
			// a plugin instance.
			H5NavBarPlugin.NavBarItem favorite = navPlugin.new NavBarItem();
			H5NavBarPlugin.NavBarItem history = navPlugin.new NavBarItem();
			favorite.imageResId = R.drawable.common_ico_sidebar_favourite;
			favorite.title = "我的收藏";
			// These tag names are the strings navigateTo compares against, so both places must
			// stay in step.
			favorite.tagName = "favorite";
			history.imageResId = R.drawable.common_home_icon_history;
			history.title = "浏览历史";
			history.tagName = "history";
			items.add(favorite);
			items.add(history);
			CtripSideBar.loadCtripSideBar(
					items,
					recommendFragment.getActivity(),
					new CtripSideBar.SideItemClickEvent() {
						
						@Override
						public void navigateTo(String tagName) {
							if ("favorite".equals(tagName)) {
								CtripActionLogUtil.logCode("C_SidebarFav");
								H5JumpModel.H5JumpModelBuilder builder = new H5JumpModel.H5JumpModelBuilder();
								builder.type = "myctrip";
								builder.modelType = CtripH5Manager.H5MYCTRIPTYPE;
								builder.myCtripActionType = 16;
								H5JumpModel model = builder.creator();
								CtripH5Manager.goToH5Container(recommendFragment.getActivity(), model);
							} else if("history".equals(tagName)){
								CtripActionLogUtil.logCode("C_SidebarHistory");
								Bus.callData(recommendFragment.getActivity(), "common/base_UserHistoryActivity");
							}
						}
					});
		}
	}
}
