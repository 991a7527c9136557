/*
 * Request bean for service 95003601, shared with OtherNonmemberLoginResponse. It sends one
 * dynamic-length string, deviceID, at index 0.
 */
package ctrip.business.other;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * 非会员登录
 */
public class OtherNonmemberLoginRequest extends CtripBusinessBean implements Cloneable {
    /**
     * Defaults to an empty string and is not marked required.
     */
    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 0, length = 0)
    public String deviceID = "";

    public OtherNonmemberLoginRequest() {
        realServiceCode = "95003601";
    }

    @Override
    public OtherNonmemberLoginRequest clone() {
        // Remains null if super.clone throws; the exception is only passed to BusinessLogUtil.d.
        OtherNonmemberLoginRequest obj = null;
        try {
            obj = (OtherNonmemberLoginRequest) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
