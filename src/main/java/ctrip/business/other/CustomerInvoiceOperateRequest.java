/*
 * Request bean for an invoice title operation, with operateType, infoID and title in that message
 * order, under the service code CustomerInvoiceOperateResponse also sets. clone copies through
 * super.clone and returns null after logging if any exception is thrown.
 */
package ctrip.business.other;

import ctrip.business.CtripBusinessBean;
import ctrip.business.enumclass.BasicOperateTypeEnum;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * 发票抬头操作
 */
public class CustomerInvoiceOperateRequest extends CtripBusinessBean implements Cloneable {
    /**
     * Starts as null until a caller sets it; it is declared as an Enum field of length 4.
     */
    @SerializeField(serverType = "BasicOperateType", require = false, type = SerializeType.Enum, format = "", index = 0, length = 4)
    public BasicOperateTypeEnum operateType = null;

    /**
     * A length of 20 holds any long in decimal, since the smallest, -9223372036854775808, is 20
     * characters.
     */
    @SerializeField(serverType = "Int64", require = false, type = SerializeType.Default, format = "", index = 1, length = 20)
    public long infoID = 0;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 2, length = 0)
    public String title = "";

    public CustomerInvoiceOperateRequest() {
        realServiceCode = "95004501";
    }

    @Override
    public CustomerInvoiceOperateRequest clone() {
        CustomerInvoiceOperateRequest obj = null;
        try {
            obj = (CustomerInvoiceOperateRequest) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
