/*
 * Request bean carrying one variable-length string, deviceID, at message index 0. The constructor
 * sets realServiceCode to the same code ClientIDResponse uses, and clone makes a copy through
 * super.clone, logging and returning null if any exception is thrown.
 */
package ctrip.business.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * 取 ClientID (PB)
 */
public class ClientIDRequest extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 0, length = 0)
    public String deviceID = "";

    public ClientIDRequest() {
        realServiceCode = "95000101";
    }

    @Override
    public ClientIDRequest clone() {
        ClientIDRequest obj = null;
        try {
            obj = (ClientIDRequest) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
