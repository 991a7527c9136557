/*
 * Request for service 95004301, shared with OtherPushMsgSubscribeResponse. It sends an Int32
 * subscribeType at index 0 and a string userID at index 1.
 */
package ctrip.business.other;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * subscribeType 1 订阅 0 取消
 */
public class OtherPushMsgSubscribeRequest extends CtripBusinessBean implements Cloneable {
    /**
     * Because this field starts at 0, a request sent without setting it carries the value that the
     * class comment lists for cancelling.
     */
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int subscribeType = 0;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 1, length = 0)
    public String userID = "";

    public OtherPushMsgSubscribeRequest() {
        realServiceCode = "95004301";
    }

    @Override
    public OtherPushMsgSubscribeRequest clone() {
        // Returns null if super.clone throws, after passing the exception to BusinessLogUtil.d.
        OtherPushMsgSubscribeRequest obj = null;
        try {
            obj = (OtherPushMsgSubscribeRequest) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
