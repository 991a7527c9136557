/*
 * Holds a two-field reply to a modify call. Unlike the Int32 result of the login and register
 * replies, result here is a Boolean of length 1 that defaults to false.
 */
package ctrip.business.other;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class OtherUserModifyResponse extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "Boolean", require = false, type = SerializeType.Default, format = "", index = 0, length = 1)
    public boolean result = false;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 1, length = 0)
    public String resultMessage = "";

    public OtherUserModifyResponse() {
        // Sets the inherited realServiceCode for every instance.
        realServiceCode = "95003201";
    }

    @Override
    public OtherUserModifyResponse clone() {
        // Stays null when super.clone() throws. Callers must handle a null copy.
        OtherUserModifyResponse obj = null;
        try {
            obj = (OtherUserModifyResponse) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
