package ctrip.business.system;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * 地址簿查询
 */
public class CustomerAddressSearchRequest extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int pageIndex = 0;

    public CustomerAddressSearchRequest() {
        realServiceCode = "90000401";
    }

    @Override
    public CustomerAddressSearchRequest clone() {
        CustomerAddressSearchRequest obj = null;
        try {
            obj = (CustomerAddressSearchRequest) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
