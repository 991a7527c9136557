/*
 * Holds an Int32 result and a message string, defaulting to 0 and empty.
 */
package ctrip.business.other;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class ThirdPartyLoginResponse extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int result = 0;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 1, length = 0)
    public String resultMessage = "";

    public ThirdPartyLoginResponse() {
        // Its code differs from ThirdPartLoginResponse's, even though the fields are identical.
        realServiceCode = "95006701";
    }

    @Override
    public ThirdPartyLoginResponse clone() {
        // Null is returned when super.clone() throws. The catch only logs.
        ThirdPartyLoginResponse obj = null;
        try {
            obj = (ThirdPartyLoginResponse) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
