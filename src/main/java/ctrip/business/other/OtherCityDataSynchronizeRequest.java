/*
 * Request for service 95001001, shared with OtherCityDataSynchronizeResponse. It sends two Int32
 * values: dataFor at index 0 and dataVersion at index 1, each four bytes long and both starting at
 * 0.
 */
package ctrip.business.other;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class OtherCityDataSynchronizeRequest extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int dataFor = 0;

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 1, length = 4)
    public int dataVersion = 0;

    public OtherCityDataSynchronizeRequest() {
        realServiceCode = "95001001";
    }

    @Override
    public OtherCityDataSynchronizeRequest clone() {
        // A plain super.clone is enough here because both fields are primitives; if it throws,
        // null is returned after BusinessLogUtil.d is called.
        OtherCityDataSynchronizeRequest obj = null;
        try {
            obj = (OtherCityDataSynchronizeRequest) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
