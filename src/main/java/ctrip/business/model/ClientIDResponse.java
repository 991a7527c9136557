/*
 * Response bean whose only field, clientID, is a variable-length string at message index 0, under
 * the same realServiceCode as ClientIDRequest. clone copies it through super.clone and returns
 * null after logging if an exception is thrown.
 */
package ctrip.business.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class ClientIDResponse extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 0, length = 0)
    public String clientID = "";

    public ClientIDResponse() {
        realServiceCode = "95000101";
    }

    @Override
    public ClientIDResponse clone() {
        ClientIDResponse obj = null;
        try {
            obj = (ClientIDResponse) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
