/*
 * Carries one departure date, an integer price and a lowest-in-month flag. Serialize handles the
 * fields in index order: the date as a Dynamic string, the price with width 4 and the flag with
 * width 1.
 */
package ctrip.business.flight.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class LowestPriceModel extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 0, length = 0)
    public String departDate = "";

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 1, length = 4)
    public int price = 0;

    @SerializeField(serverType = "Boolean", require = false, type = SerializeType.Default, format = "", index = 2, length = 1)
    public boolean isLowestInMonth = false;

    public LowestPriceModel() {
    }

    @Override
    public LowestPriceModel clone() {
        LowestPriceModel obj = null;
        try {
            obj = (LowestPriceModel) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
