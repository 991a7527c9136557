/*
 * Carries the reply for service 95007301: a four-byte Int32 result at index 0 and a dynamic-length
 * string message at index 1. Neither is required, and they start as 0 and an empty string.
 */
package ctrip.business.other;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class GetMyCtripNonOrderStatisticsResponse extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int result = 0;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 1, length = 0)
    public String resultMessage = "";

    public GetMyCtripNonOrderStatisticsResponse() {
        realServiceCode = "95007301";
    }

    @Override
    public GetMyCtripNonOrderStatisticsResponse clone() {
        // Any exception from super.clone goes to BusinessLogUtil.d and is swallowed, so this
        // method returns null instead of throwing.
        GetMyCtripNonOrderStatisticsResponse obj = null;
        try {
            obj = (GetMyCtripNonOrderStatisticsResponse) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
