package ctrip.business.system;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class CustomerAddressOperateResponse extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "Boolean", require = false, type = SerializeType.Default, format = "", index = 0, length = 1)
    public boolean result = false;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 1, length = 0)
    public String resultMessage = "";

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 2, length = 4)
    public int inforID = 0;

    public CustomerAddressOperateResponse() {
        realServiceCode = "90000501";
    }

    @Override
    public CustomerAddressOperateResponse clone() {
        CustomerAddressOperateResponse obj = null;
        try {
            obj = (CustomerAddressOperateResponse) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
