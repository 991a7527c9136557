/*
 * Holds a two-field reply, an Int32 result and a Dynamic message, that default to 0 and empty.
 */
package ctrip.business.other;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class ThirdPartAuthenticateResponse extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int result = 0;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 1, length = 0)
    public String resultMessage = "";

    public ThirdPartAuthenticateResponse() {
        // Its realServiceCode differs from those of ThirdPartLoginResponse and
        // ThirdPartBindAndLoginResponse, though all three have the same fields.
        realServiceCode = "95009601";
    }

    @Override
    public ThirdPartAuthenticateResponse clone() {
        // Returned as null when super.clone() throws. The catch only logs.
        ThirdPartAuthenticateResponse obj = null;
        try {
            obj = (ThirdPartAuthenticateResponse) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
