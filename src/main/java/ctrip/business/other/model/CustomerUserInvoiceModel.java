/*
 * Holds an Int64 inforID and a title string. Unlike the length-4 Int32 fields elsewhere, the Int64
 * annotation declares length 20.
 */
package ctrip.business.other.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * 发票抬头
 */
public class CustomerUserInvoiceModel extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "Int64", require = false, type = SerializeType.Default, format = "", index = 0, length = 20)
    public long inforID = 0;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 1, length = 0)
    public String title = "";

    /**
     * Sets the inherited realServiceCode for every new instance.
     */
    public CustomerUserInvoiceModel() {
        realServiceCode = "95004601";
    }

    @Override
    public CustomerUserInvoiceModel clone() {
        // Null is returned when super.clone() throws. The exception is only logged.
        CustomerUserInvoiceModel obj = null;
        try {
            obj = (CustomerUserInvoiceModel) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
