/*
 * Carries a departure date, a PriceType amount in cents and an int flag. Serialize writes them in
 * index order: the date as a Dynamic string, the price through the Price case with width 10, and
 * the flag with width 4.
 */
package ctrip.business.flightCommon.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class FlightIntlAndInlandLowestPriceModel extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 0, length = 0)
    public String departDate = "";

    @SerializeField(serverType = "Price", require = false, type = SerializeType.Price, format = "", index = 1, length = 10)
    public PriceType price = new PriceType();

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 2, length = 4)
    public int flag = 0;

    public FlightIntlAndInlandLowestPriceModel() {
    }

    @Override
    public FlightIntlAndInlandLowestPriceModel clone() {
        FlightIntlAndInlandLowestPriceModel obj = null;
        try {
            obj = (FlightIntlAndInlandLowestPriceModel) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
