/*
 * Reply bean for service 95003701 with an Int32 result and a string resultMessage. Both start as 0
 * and an empty string and are marked as not required.
 */
package ctrip.business.other;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class OtherNonmemberRegisterResponse extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int result = 0;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 1, length = 0)
    public String resultMessage = "";

    public OtherNonmemberRegisterResponse() {
        realServiceCode = "95003701";
    }

    @Override
    public OtherNonmemberRegisterResponse clone() {
        // Returns null instead of throwing when super.clone fails; the exception goes only to
        // BusinessLogUtil.d.
        OtherNonmemberRegisterResponse obj = null;
        try {
            obj = (OtherNonmemberRegisterResponse) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
