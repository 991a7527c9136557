package ctrip.business.system;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessListUtil;
import ctrip.business.privateClass.BusinessLogUtil;
import ctrip.business.system.model.CustomerPassengerItemModel;
import java.util.ArrayList;

public class CustomerPassengerSearchResponse extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int passengerTotal = 0;

    @SerializeField(serverType = "CustomerPassengerItem", require = false, type = SerializeType.List, format = "", index = 1, length = 0)
    public ArrayList<CustomerPassengerItemModel> passengerItemList = new ArrayList<CustomerPassengerItemModel>();

    public CustomerPassengerSearchResponse() {
        realServiceCode = "90000201";
    }

    @Override
    public CustomerPassengerSearchResponse clone() {
        CustomerPassengerSearchResponse obj = null;
        try {
            obj = (CustomerPassengerSearchResponse) super.clone();
            obj.passengerItemList = BusinessListUtil.cloneList(passengerItemList);
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
