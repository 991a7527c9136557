/*
 * A variant of the address editor that adds a region picker row above the base editor. Tapping the
 * info bar opens CommonAddressSelectFragment, seeded with the inherited provinceList and
 * provinceName. The picker's callback writes the chosen province, city and canton names back into
 * the inherited fields and shows them in the bar. When an existing model is edited, its stored
 * region is shown at the start.
 */
package ctrip.base.logical.component.commonview.address;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.base.logical.component.widget.CtripInfoBar;
import ctrip.business.R;
import ctrip.business.system.model.CustomerAddressItemModel;

/**
* @Description: 用户信息地址编辑界面
*/
public class AddressEditForUserInfo extends AddressEditBaseView {
	
	private CtripInfoBar infoBar;
	
	public AddressEditForUserInfo() {
		
	}
	public AddressEditForUserInfo(CustomerAddressItemModel editModel,
			boolean isAdd) {
		super(editModel, isAdd);
	}

	@Override
	protected int getLayout() {
		return R.layout.common_address_edit_for_user_layout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view from the base class must contain address_infobar, because it is looked up right
		// after this call.
		view = super.onCreateView(inflater, container, savedInstanceState);
		
		infoBar = (CtripInfoBar) view.findViewById(R.id.address_infobar);
		infoBar.setLayoutParams(2.0f, 3.0f);
		infoBar.setValueSingleLine(true);
		infoBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle args = new Bundle();
				args.putSerializable("provinceList", provinceList);
				args.putSerializable("provinceName", provinceName);
				CommonAddressSelectFragment selectFragment = CommonAddressSelectFragment
						.getNewInstance(args);
				selectFragment
						.setOnDropdownItemClickListener(new CommonAddressSelectFragment.OnDropdownItemClickListener() {

							@Override
							public void onDropdownItemClick(
									String provincename, String cityname,
									String cantonname) {
								provinceName = provincename;
								cityName = cityname;
								cantonName = cantonname;
								// The three names are joined with no separator. For example, "A",
								// "B" and "C" show as "ABC".
								infoBar.setValueText(provinceName + cityName + cantonName);
							}
						});
				// The picker is only added while the fragment is attached to an activity. A click
				// after detaching does nothing.
				if (getActivity() != null) 
					CtripFragmentExchangeController.addFragment(getFragmentManager(), selectFragment, selectFragment.getTagName());
			}
		});
		
		//显示老的地址信息
		if (editModel != null) {
			// This uses the model's stored names. The inherited fields only change once the picker
			// callback runs.
			infoBar.setValueText(editModel.provinceName + editModel.cityName + editModel.cantonName);
		}
		return view;
	}

	@Override
	public void prepareProvinceList() {
		super.prepareProvinceList();
	}

	@Override
	public int getBussinessType() {
		// This is the same business type that CommonInfoActivity passes to its fragments.
		return 149;
	}

}
