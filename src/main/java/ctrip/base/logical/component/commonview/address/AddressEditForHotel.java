/*
 * Address edit view that differs from AddressEditBaseView only in reporting business type 301.
 */
package ctrip.base.logical.component.commonview.address;

import ctrip.business.system.model.CustomerAddressItemModel;

/**
* @Description: 酒店预订地址编辑界面（不校验手机号，业务类型301）
*/
public class AddressEditForHotel extends AddressEditBaseView {

	public AddressEditForHotel() {

	}

	public AddressEditForHotel(CustomerAddressItemModel editModel,
			boolean isAdd) {
		super(editModel, isAdd);
	}

	@Override
	public int getBussinessType() {
		return 301;
	}

}
