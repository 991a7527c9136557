/*
 * Shows three fragment pages in a ViewPager and keeps them in step with three text tabs and a
 * sliding indicator line. onCreate reads the starting page index from the intent extra
 * "CurrentItem". It then calls initTabs, which highlights the tabs, sets up the indicator and
 * fills the shared fragments list. Only after that is the adapter built, because the adapter reads
 * that list. Swipes reach the page-change listener, which recolors the tabs and moves the
 * indicator. Tab clicks go through onClick to setCurrentItem, so the same listener handles both
 * paths.
 */
package ctrip.base.logical.component.commonview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.base.logical.component.commonview.address.AddressListForUserInfo;
import ctrip.base.logical.component.commonview.commonPassenger.CommonPassengerListForUserInfo;
import ctrip.base.logical.component.commonview.invoicetitle.InvoiceTitleListBaseFragment;
import ctrip.base.logical.component.commonview.invoicetitle.InvoiceTitleListForUser;
import ctrip.base.logical.component.widget.CtripScrollTabView;
import ctrip.business.R;

import java.util.ArrayList;
import java.util.List;

/**
* @Description: 用户常用信息Activity
*/
public class CommonInfoActivity extends CtripBaseActivityV2 implements View.OnClickListener{
	
	/**
	 * The list order is the page index that onClick, onPageSelected and the tab highlighting all
	 * assume: 0, 1 and 2, in the order initTabs adds them. The list must be filled before the
	 * adapter is attached.
	 */
	private List<CtripBaseFragmentV2> fragments = new ArrayList<CtripBaseFragmentV2>();
	private FragmentPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private CtripScrollTabView scrollTabView;
	private TextView passengerTab;
	private TextView addressTab;
	private TextView invoiceTab;
	/**
	 * Any value other than 0, 1 or 2 leaves every tab uncolored in initTabs.
	 */
	private int currentItem = 0;//通过getIntent方法获得的当前显示fragment的item数;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_info_layout);
		//获得当前显示fragment的item数,默认为0,表示常用乘机人items
		currentItem = getIntent().getIntExtra("CurrentItem", 0);
		viewPager = (ViewPager) findViewById(R.id.common_info_viewpager);
		//设置tab标签点击事件
		initTabs();
		//fragment适配器
		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			
			@Override
			public int getCount() {
				return fragments.size();
			}
			
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		};
		//设置当前所要显示的Fragment
		viewPager.setAdapter(pagerAdapter);
		// This must follow setAdapter so that the index has pages to select.
		viewPager.setCurrentItem(currentItem);
		//设置每侧最多缓存几个fragment页面
		viewPager.setOffscreenPageLimit(3);
		//设置页面滚动的监听器
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			private int lastPosition;

			@Override
			public void onPageSelected(int position) {
				//重置所有标签的字体颜色
				resetTabBtn();
				// resetTabBtn has just greyed all three tabs, so only the selected page's tab
				// turns blue. For example, selecting page 1 colors the address tab and leaves the
				// other two grey.
				switch (position) {
				case 0:
					((TextView) passengerTab.findViewById(R.id.common_passenger_tab))
							.setTextColor(0xFF099FDE);					
					break;
				case 1:
					((TextView) addressTab.findViewById(R.id.common_address_tab))
							.setTextColor(0xFF099FDE);
					break;
				case 2:
					((TextView) invoiceTab.findViewById(R.id.common_invoice_tab))
							.setTextColor(0xFF099FDE);
					break;
				default:
					break;
				}
				lastPosition = position;
			}
			
			// This fires repeatedly while dragging. Halfway from page 1 to page 2 it passes 1 and
			// 0.5, so the indicator sits between the second and third tabs.
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				//滑动标签跟着viewpager切换而切换
				scrollTabView.setOffset(position, positionOffset);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	/**
	* @Description: 设置tab标签点击事件
	*/
	private void initTabs(){
		passengerTab = (TextView) findViewById(R.id.common_passenger_tab);
		addressTab = (TextView) findViewById(R.id.common_address_tab);
		invoiceTab = (TextView) findViewById(R.id.common_invoice_tab);
		//设置根据不同的当前item数高亮显示对应的tab标签
		if (currentItem == 0) {
			passengerTab.setTextColor(0xFF099FDE);
		}else if (currentItem == 1) {
			addressTab.setTextColor(0xFF099FDE);
		}else if (currentItem == 2) {
			invoiceTab.setTextColor(0xFF099FDE);
		}
		
		passengerTab.setOnClickListener(this);
		addressTab.setOnClickListener(this);
		invoiceTab.setOnClickListener(this);
		
		//滑动tab标签
		scrollTabView = (CtripScrollTabView) findViewById(R.id.common_info_anin_line);
		// The three segments match the three fragments added below. Keep the two in step if pages
		// change.
		scrollTabView.setTabNum(3);
		scrollTabView.setCurrentNum(currentItem);
		scrollTabView.setSelectedColor(0xFF099FDE, 0xFF099FDE);
		
		//各fragment共用的参数
		Bundle addressArguments = new Bundle();
		// The same Bundle goes to the passenger and invoice fragments, so both get business type
		// 149 and the view-only show type.
		addressArguments.putInt("BusinessType", 149);
		//设置界面初始化为仅查看状态
		addressArguments.putInt(
				"key_of_show_type",
				InvoiceTitleListBaseFragment.ShowType.LOOK.ordinal());
		//新建各个标签对应的Fragment
		CommonPassengerListForUserInfo passenger_fragment = CommonPassengerListForUserInfo
				.getNewInstance(addressArguments);
		// Unlike the other two, the address fragment is created with no arguments.
		AddressListForUserInfo address_fragment = new AddressListForUserInfo();
		InvoiceTitleListForUser invoice_fragment = InvoiceTitleListForUser.getNewInstance(addressArguments);
		// This add order fixes the page indexes 0, 1 and 2 used throughout the class.
		fragments.add(passenger_fragment);
		fragments.add(address_fragment);
		fragments.add(invoice_fragment);
	}
	
	/**
	* @Description: 重置所有标签的颜色
	*/
	protected void resetTabBtn() {
		((TextView) findViewById(R.id.common_passenger_tab))
				.setTextColor(0x99000000);
		((TextView) findViewById(R.id.common_address_tab))
				.setTextColor(0x99000000);
		((TextView) findViewById(R.id.common_invoice_tab))
				.setTextColor(0x99000000);
	}

	/**
	 * Only the page is changed here. The tab colors and indicator position follow from the
	 * page-change listener.
	 */
	@Override
	public void onClick(View v) {
		//根据点击的tab标签数让viewpager设置相对应页面
		if (v.getId() == R.id.common_passenger_tab){
			viewPager.setCurrentItem(0, true);
			
		}else if (v.getId() == R.id.common_address_tab){
			viewPager.setCurrentItem(1, true);
			
		}else if (v.getId() == R.id.common_invoice_tab){
			viewPager.setCurrentItem(2, true);
			
		}
	}

}
