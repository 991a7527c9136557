/*
 * Carries a hotel order count and a new-order count as two Int32 fields, serialized at indexes 0
 * and 1.
 */
package ctrip.business.other.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class OtherHotelSummaryModel extends CtripBusinessBean implements Cloneable {
    /**
     * The names and indexes match the flight and train summaries, so code that reads these
     * counters can treat all of them alike.
     */
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int orderAmount = 0;

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 1, length = 4)
    public int newOrderAmount = 0;

    public OtherHotelSummaryModel() {
        // Service code 95003801 is shared with the asset account and the other summary models.
        realServiceCode = "95003801";
    }

    /**
     * A clone failure is logged, and the method then returns null.
     */
    @Override
    public OtherHotelSummaryModel clone() {
        OtherHotelSummaryModel obj = null;
        try {
            obj = (OtherHotelSummaryModel) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
