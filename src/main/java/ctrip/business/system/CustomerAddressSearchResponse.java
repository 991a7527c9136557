package ctrip.business.system;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessListUtil;
import ctrip.business.privateClass.BusinessLogUtil;
import ctrip.business.system.model.CustomerAddressItemModel;
import java.util.ArrayList;

public class CustomerAddressSearchResponse extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int recordCount = 0;

    @SerializeField(serverType = "CustomerAddressItem", require = false, type = SerializeType.List, format = "", index = 1, length = 0)
    public ArrayList<CustomerAddressItemModel> addressItemList = new ArrayList<CustomerAddressItemModel>();

    public CustomerAddressSearchResponse() {
        realServiceCode = "90000401";
    }

    @Override
    public CustomerAddressSearchResponse clone() {
        CustomerAddressSearchResponse obj = null;
        try {
            obj = (CustomerAddressSearchResponse) super.clone();
            obj.addressItemList = BusinessListUtil.cloneList(addressItemList);
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
