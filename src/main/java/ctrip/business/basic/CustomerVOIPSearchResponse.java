/*
 * Response bean for service 30200101, carrying a result code and a message. The SerializeField
 * annotations give each field's wire type, its order by index and its width: 4 bytes for the Int32
 * and a dynamic length for the string.
 */
package ctrip.business.basic;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class CustomerVOIPSearchResponse extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int result = 0;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 1, length = 0)
    public String resultMessage = "";

    public CustomerVOIPSearchResponse() {
        realServiceCode = "30200101";
    }

    @Override
    public CustomerVOIPSearchResponse clone() {
        CustomerVOIPSearchResponse obj = null;
        try {
            obj = (CustomerVOIPSearchResponse) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
