package ctrip.business.system;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * 出差人查询, 每页 50 条
 */
public class CustomerPassengerSearchRequest extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int businessType = 0;

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 1, length = 4)
    public int pageIndex = 0;

    public CustomerPassengerSearchRequest() {
        realServiceCode = "90000201";
    }

    @Override
    public CustomerPassengerSearchRequest clone() {
        CustomerPassengerSearchRequest obj = null;
        try {
            obj = (CustomerPassengerSearchRequest) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
