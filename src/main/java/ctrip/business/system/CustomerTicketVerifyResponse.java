package ctrip.business.system;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class CustomerTicketVerifyResponse extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "Boolean", require = false, type = SerializeType.Default, format = "", index = 0, length = 1)
    public boolean result = false;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 1, length = 0)
    public String resultMessage = "";

    public CustomerTicketVerifyResponse() {
        realServiceCode = "90200401";
    }

    @Override
    public CustomerTicketVerifyResponse clone() {
        CustomerTicketVerifyResponse obj = null;
        try {
            obj = (CustomerTicketVerifyResponse) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
