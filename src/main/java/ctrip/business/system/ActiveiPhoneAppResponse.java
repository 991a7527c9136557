/*
 * Describes the server's reply to the app activation request: an Int32 result code at index 0 and
 * a message string at index 1.
 */
package ctrip.business.system;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class ActiveiPhoneAppResponse extends CtripBusinessBean implements Cloneable {
    /**
     * The result defaults to 0, so an unfilled reply reads as code 0.
     */
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int result = 0;

    /**
     * The message is a Dynamic string that stays "" when the server sends none.
     */
    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 1, length = 0)
    public String resultMessage = "";

    public ActiveiPhoneAppResponse() {
        // Service code 90100001 identifies this reply.
        realServiceCode = "90100001";
    }

    /**
     * On a super.clone failure the exception is logged and the method returns null.
     */
    @Override
    public ActiveiPhoneAppResponse clone() {
        ActiveiPhoneAppResponse obj = null;
        try {
            obj = (ActiveiPhoneAppResponse) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
