/*
 * Carries a login request of three strings: userName, password and ticket. Each defaults to empty
 * rather than null, and the index values run 0 to 2 in declaration order.
 */
package ctrip.business.other;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * 会员登录: 用户名+密码, 或自动登录时只带 ticket
 */
public class OtherUserLoginRequest extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 0, length = 0)
    public String userName = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 1, length = 0)
    public String password = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 2, length = 0)
    public String ticket = "";

    /**
     * Uses the same realServiceCode as OtherUserLoginResponse, so the request and its reply share
     * one code.
     */
    public OtherUserLoginRequest() {
        realServiceCode = "95003001";
    }

    @Override
    public OtherUserLoginRequest clone() {
        // Null is returned when super.clone() throws, because the catch only logs.
        OtherUserLoginRequest obj = null;
        try {
            obj = (OtherUserLoginRequest) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
