/*
 * Response bean with recordCount at index 0 followed by invoiceList, a List field of
 * CustomerUserInvoiceModel items, under the same realServiceCode as CustomerInvoiceSearchRequest.
 * Unlike the other beans here, its clone also replaces the list reference after copying.
 */
package ctrip.business.other;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.other.model.CustomerUserInvoiceModel;
import ctrip.business.privateClass.BusinessListUtil;
import ctrip.business.privateClass.BusinessLogUtil;
import java.util.ArrayList;

public class CustomerInvoiceSearchResponse extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int recordCount = 0;

    @SerializeField(serverType = "CustomerUserInvoice", require = false, type = SerializeType.List, format = "", index = 1, length = 0)
    public ArrayList<CustomerUserInvoiceModel> invoiceList = new ArrayList<CustomerUserInvoiceModel>();

    public CustomerInvoiceSearchResponse() {
        realServiceCode = "95004601";
    }

    @Override
    public CustomerInvoiceSearchResponse clone() {
        CustomerInvoiceSearchResponse obj = null;
        try {
            obj = (CustomerInvoiceSearchResponse) super.clone();
            // Replaces the reference super.clone copied with what BusinessListUtil.cloneList
            // returns; if cloneList throws, the shallow copy already made is still returned,
            // holding the original list.
            obj.invoiceList = BusinessListUtil.cloneList(invoiceList);
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
