/*
 * Request bean for a payment service call: a version number, a service code and two
 * variable-length sections, head and an optional body. Each field's SerializeField annotation
 * gives its wire order, its type and whether it is required. The constructor sets the inherited
 * realServiceCode, and clone copies the bean through the superclass.
 */
package ctrip.business.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class PayServiceMapRequest extends CtripBusinessBean implements Cloneable
{
    @SerializeField(format = "", index = 0, length = 0, require = true, type = SerializeType.Int4)
    public int serviceVersion = 0;
    @SerializeField(index = 1, length = 0, require = true, type = SerializeType.Dynamic)
    public String serviceCode = "";
    @SerializeField(index = 2, length = 0, require = true, type = SerializeType.Dynamic10)
    public String head = "";
    @SerializeField(index = 3, length = 0, require = false, type = SerializeType.Dynamic10)
    public String body = "";

    public PayServiceMapRequest()
    {
        // The same value that PayServiceMapResponse sets in its constructor.
        realServiceCode = "31000701";
    }

    @Override 
    public PayServiceMapRequest clone()
    {
        PayServiceMapRequest obj;
        try
        {
            obj = (PayServiceMapRequest)super.clone();
        }
        catch(Exception ex)
        {
            BusinessLogUtil.d("Exception", ex);
            // If the copy fails, the error is logged and null is returned, so callers must check
            // for null.
            obj = null;
        }
        return obj;
    }
}
