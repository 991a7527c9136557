/*
 * Carries four request values: an Int32 serviceVersion and three strings, serviceCode, head and
 * body. They default to 0 and empty.
 */
package ctrip.business.other;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class PlatformPiplineRequest extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int serviceVersion = 0;

    /**
     * This field is separate from the inherited realServiceCode, which the constructor fixes.
     * Setting one does not change the other.
     */
    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 1, length = 0)
    public String serviceCode = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 2, length = 0)
    public String head = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 3, length = 0)
    public String body = "";

    public PlatformPiplineRequest() {
        // Same realServiceCode as PlatformPiplineResponse.
        realServiceCode = "95007701";
    }

    @Override
    public PlatformPiplineRequest clone() {
        // Null is returned if super.clone() throws.
        PlatformPiplineRequest obj = null;
        try {
            obj = (PlatformPiplineRequest) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
