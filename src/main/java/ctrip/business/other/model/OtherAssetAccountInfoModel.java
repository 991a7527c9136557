/*
 * Holds a user's asset balances: four Price amounts (cash, travel ticket, merchant balance,
 * coupon) and an Int32 experience amount. Each field maps by its index to a position in the server
 * record. The bean is filled or read by the serializer that handles CtripBusinessBean subclasses.
 */
package ctrip.business.other.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class OtherAssetAccountInfoModel extends CtripBusinessBean implements Cloneable {
    /**
     * Price fields are declared with length 10, against 4 for Int32, and each one starts as a new
     * PriceType rather than null.
     */
    @SerializeField(serverType = "Price", require = false, type = SerializeType.Price, format = "", index = 0, length = 10)
    public PriceType cashAmount = new PriceType();

    @SerializeField(serverType = "Price", require = false, type = SerializeType.Price, format = "", index = 1, length = 10)
    public PriceType travelTicketAmount = new PriceType();

    @SerializeField(serverType = "Price", require = false, type = SerializeType.Price, format = "", index = 2, length = 10)
    public PriceType merchantBalance = new PriceType();

    @SerializeField(serverType = "Price", require = false, type = SerializeType.Price, format = "", index = 3, length = 10)
    public PriceType couponAmount = new PriceType();

    /**
     * Experience is a plain Int32, unlike the Price-typed amounts above, and it takes the last
     * index, 4.
     */
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 4, length = 4)
    public int experienceAmount = 0;

    public OtherAssetAccountInfoModel() {
        // Service code 95003801 is also set by the district, flight, hotel, outland flight and
        // train summary models.
        realServiceCode = "95003801";
    }

    /**
     * A failure inside super.clone is logged, and null is returned in place of a copy.
     */
    @Override
    public OtherAssetAccountInfoModel clone() {
        OtherAssetAccountInfoModel obj = null;
        try {
            obj = (OtherAssetAccountInfoModel) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
