/*
 * Request bean for service 95009801 that sends one string, ticket, at index 0.
 * LoginValidateResponse uses the same service code for the reply.
 */
package ctrip.business.other;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * 登录态校验
 */
public class LoginValidateRequest extends CtripBusinessBean implements Cloneable {
    /**
     * Starts as an empty string rather than null and is marked as not required.
     */
    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 0, length = 0)
    public String ticket = "";

    public LoginValidateRequest() {
        realServiceCode = "95009801";
    }

    @Override
    public LoginValidateRequest clone() {
        // Returns null if super.clone throws, after passing the exception to BusinessLogUtil.d.
        LoginValidateRequest obj = null;
        try {
            obj = (LoginValidateRequest) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
