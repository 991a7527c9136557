/*
 * Finds which city-selection type this screen was opened for, reading the "SELECT_CITY_TYPE" key
 * first from the launching intent's extras and then from mExtraData.
 */
package ctrip.base.logical.component.commonview.citylist;

import android.os.Bundle;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.base.logical.component.commonview.citylist.list.CityListFragmentV2;

public class CityListActivityV2 extends CtripBaseActivityV2 {
	private CityListFragmentV2 cityListFragment = null;
	private int selectCityType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectCityType = getIntent().getExtras().getInt("SELECT_CITY_TYPE", -1);

		// -1 means the intent's extras had no type, so the value from mExtraData is used instead
		// when that bundle exists.
		if(selectCityType == -1 && mExtraData != null){
			selectCityType = mExtraData.getInt("SELECT_CITY_TYPE", -1);
		}
		
		if(cityListFragment != null){
			CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), cityListFragment, cityListFragment.getTagName());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
