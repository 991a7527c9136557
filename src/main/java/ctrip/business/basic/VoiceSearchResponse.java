/*
 * Response bean for service 30100301, holding an Int32 result code at index 0 and a dynamically
 * sized message string at index 1. The default values apply when the fields are not filled.
 */
package ctrip.business.basic;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * resultCode 1 失败
 */
public class VoiceSearchResponse extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int resultCode = 0;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 1, length = 0)
    public String resultMessage = "";

    public VoiceSearchResponse() {
        realServiceCode = "30100301";
    }

    @Override
    public VoiceSearchResponse clone() {
        VoiceSearchResponse obj = null;
        try {
            obj = (VoiceSearchResponse) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
