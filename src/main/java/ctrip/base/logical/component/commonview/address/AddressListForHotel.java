/*
 * Hotel variant of the address list: it reports business type 301, so checkAddress uses the
 * no-phone validation, and it opens AddressEditForHotel in the container holding this fragment.
 * Each edit, delete or add reported by that screen calls refreshAdapter, so the list rereads the
 * session cache.
 */
package ctrip.base.logical.component.commonview.address;

import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.business.system.model.CustomerAddressItemModel;

public class AddressListForHotel extends AddressListBaseFragment {


    public AddressListForHotel() {
		super();
	}


	public AddressListForHotel(CustomerAddressItemModel curCustomerAddressItemModel) {
		super(curCustomerAddressItemModel);
	}


	@Override
    public void onResume() {
    	super.onResume();
    }
	
	@Override
	protected void goToAddressEditView(CustomerAddressItemModel addressItemModel,boolean isAdd) {
		AddressEditForHotel addressEdit = new AddressEditForHotel(addressItemModel, isAdd);
		addressEdit.setOnAddressOperateInterface(onAddressOperateInterface);
		addressEdit.setOnInnerAddressOperateInterface(new OnAddressOperateInterface() {
			
			@Override
			public void onAddressEditClicked(CustomerAddressItemModel addressModel) {
				refreshAdapter();
			}
			
			@Override
			public void onAddressDelectClicked(int inforId) {
				refreshAdapter();
			}
			
			@Override
			public void onAddressAddClicked(CustomerAddressItemModel addressModel) {
				refreshAdapter();
			}
		});
		if (getActivity() != null) {
			// Looking up the view with this fragment's id and taking its id resolves back to the
			// container id the fragment was added with.
			CtripFragmentExchangeController.addFragment(getFragmentManager(), addressEdit, getActivity().findViewById(getId()).getId(), addressEdit.getTagName());
		}
	}


	@Override
	public int getBussinessType() {
		return 301;
	}
    

}
