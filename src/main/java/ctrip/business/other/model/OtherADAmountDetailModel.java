/*
 * Pairs an Int32 calcType with a PriceType price. The price is created at construction, so it is
 * non-null on a fresh instance.
 */
package ctrip.business.other.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class OtherADAmountDetailModel extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int calcType = 0;

    /**
     * Uses the Price serialize type with a declared length of 10, unlike the Default and Dynamic
     * fields elsewhere.
     */
    @SerializeField(serverType = "Price", require = false, type = SerializeType.Price, format = "", index = 1, length = 10)
    public PriceType price = new PriceType();

    public OtherADAmountDetailModel() {
        // Same realServiceCode as OtherAdvertiseInformationModel, which embeds this model.
        realServiceCode = "95100401";
    }

    @Override
    public OtherADAmountDetailModel clone() {
        // Stays null if super.clone() throws. The catch only logs.
        OtherADAmountDetailModel obj = null;
        try {
            obj = (OtherADAmountDetailModel) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
