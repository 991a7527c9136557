/*
 * Callbacks a host implements to react when an address is to be edited, added, or deleted by
 * index.
 */
package ctrip.base.logical.component.commonview.address;

import ctrip.business.system.model.CustomerAddressItemModel;

public interface OnAddressOperateInterface {
    public void onAddressEditClicked(CustomerAddressItemModel mailAddressModel);
    public void onAddressAddClicked(CustomerAddressItemModel mailAddressModel);
    public void onAddressDelectClicked(int index);
}
