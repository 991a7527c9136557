/*
 * Holds the reply that shares PlatformPiplineRequest's service code: an Int32 result, its message,
 * and resultHead and resultBody strings that mirror the request's head and body.
 */
package ctrip.business.other;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * result 0 正常 1 失败
 */
public class PlatformPiplineResponse extends CtripBusinessBean implements Cloneable {
    /**
     * Defaults to 0, the value the class comment gives as normal. By result alone, an unfilled
     * reply looks successful.
     */
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int result = 0;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 1, length = 0)
    public String resultMessage = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 2, length = 0)
    public String resultHead = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 3, length = 0)
    public String resultBody = "";

    public PlatformPiplineResponse() {
        // Same realServiceCode as PlatformPiplineRequest.
        realServiceCode = "95007701";
    }

    @Override
    public PlatformPiplineResponse clone() {
        // Stays null if super.clone() throws. The catch only logs.
        PlatformPiplineResponse obj = null;
        try {
            obj = (PlatformPiplineResponse) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
