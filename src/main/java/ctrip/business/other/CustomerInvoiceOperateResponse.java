/*
 * Response to CustomerInvoiceOperateRequest, sharing its realServiceCode: a numeric result, a
 * variable-length resultMessage and inforID, at indexes 0 to 2. clone copies through super.clone
 * and returns null after logging if an exception is thrown.
 */
package ctrip.business.other;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * result 0 正常 1-5 异常
 */
public class CustomerInvoiceOperateResponse extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int result = 0;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 1, length = 0)
    public String resultMessage = "";

    /**
     * Same width of 20 as infoID in the request, enough for any long in decimal.
     */
    @SerializeField(serverType = "Int64", require = false, type = SerializeType.Default, format = "", index = 2, length = 20)
    public long inforID = 0;

    public CustomerInvoiceOperateResponse() {
        realServiceCode = "95004501";
    }

    @Override
    public CustomerInvoiceOperateResponse clone() {
        CustomerInvoiceOperateResponse obj = null;
        try {
            obj = (CustomerInvoiceOperateResponse) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
