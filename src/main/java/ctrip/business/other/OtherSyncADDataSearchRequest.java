/*
 * Request for service 95100401, shared with OtherSyncADDataSearchResponse. It sends one Int32
 * dataVersion at index 0, which starts at 0.
 */
package ctrip.business.other;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class OtherSyncADDataSearchRequest extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int dataVersion = 0;

    public OtherSyncADDataSearchRequest() {
        realServiceCode = "95100401";
    }

    @Override
    public OtherSyncADDataSearchRequest clone() {
        // Returns null if super.clone throws, after calling BusinessLogUtil.d with the exception.
        OtherSyncADDataSearchRequest obj = null;
        try {
            obj = (OtherSyncADDataSearchRequest) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
