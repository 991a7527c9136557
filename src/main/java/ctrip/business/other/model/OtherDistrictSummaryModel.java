/*
 * Carries two district counters, for comment replies and message replies, as Int32 fields at
 * indexes 0 and 1.
 */
package ctrip.business.other.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class OtherDistrictSummaryModel extends CtripBusinessBean implements Cloneable {
    /**
     * Both counters default to 0, so a record the server leaves unfilled reads as no replies.
     */
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int commentReplyCount = 0;

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 1, length = 4)
    public int messageReplyCount = 0;

    public OtherDistrictSummaryModel() {
        // This shares service code 95003801 with the asset account and the other summary models.
        realServiceCode = "95003801";
    }

    /**
     * The copy is null if super.clone fails; the failure is only logged.
     */
    @Override
    public OtherDistrictSummaryModel clone() {
        OtherDistrictSummaryModel obj = null;
        try {
            obj = (OtherDistrictSummaryModel) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
