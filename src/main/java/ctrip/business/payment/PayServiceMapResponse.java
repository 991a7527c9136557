/*
 * Response bean for the same payment service call as PayServiceMapRequest: a numeric result, an
 * optional message, and head and body sections. They are serialized in the order given by each
 * SerializeField index. The constructor sets the same realServiceCode as the request, and clone
 * copies the bean through the superclass.
 */
package ctrip.business.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class PayServiceMapResponse extends CtripBusinessBean implements Cloneable
{
    /**
     * Per the format text, 0 means normal and 1 means failure, so the default 0 reads as success.
     */
    @SerializeField(format = "0=正常  1=失败", index = 0, length = 0, require = true, type = SerializeType.Int4)
    public int result = 0;
    @SerializeField(index = 1, length = 0, require = false, type = SerializeType.Dynamic)
    public String resultMessage = "";
    @SerializeField(index = 2, length = 0, require = true, type = SerializeType.Dynamic10)
    public String resultHead = "";
    @SerializeField(index = 3, length = 0, require = false, type = SerializeType.Dynamic10)
    public String resultBody = "";

    public PayServiceMapResponse()
    {
        realServiceCode = "31000701";
    }

    @Override 
    public PayServiceMapResponse clone()
    {
        PayServiceMapResponse obj;
        try
        {
            obj = (PayServiceMapResponse)super.clone();
        }
        catch(Exception ex)
        {
            BusinessLogUtil.d("Exception", ex);
            // Returns null after logging if the superclass copy throws.
            obj = null;
        }
        return obj; 
    }
}
