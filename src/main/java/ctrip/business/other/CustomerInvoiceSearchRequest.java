/*
 * Request bean with two fixed-length numbers, pageIndex then pageSize, each of length 4 and
 * starting at 0. It shares its realServiceCode with CustomerInvoiceSearchResponse; clone copies
 * through super.clone and returns null after logging if an exception is thrown.
 */
package ctrip.business.other;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * 发票抬头查询, 0 表示全部
 */
public class CustomerInvoiceSearchRequest extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int pageIndex = 0;

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 1, length = 4)
    public int pageSize = 0;

    public CustomerInvoiceSearchRequest() {
        realServiceCode = "95004601";
    }

    @Override
    public CustomerInvoiceSearchRequest clone() {
        CustomerInvoiceSearchRequest obj = null;
        try {
            obj = (CustomerInvoiceSearchRequest) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
