/*
 * Describes how an ad is shown in a scene: a page-code bitmap, an ad type, a calculation flag, a
 * title, a remark and an action URL. The serializer exchanges the six fields by index, 0 to 5.
 */
package ctrip.business.other.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class OtherSceneInformationModel extends CtripBusinessBean implements Cloneable {
    /**
     * Declared as Int32, so the bitmap holds at most 32 bit positions.
     */
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int pageCodeBitMap = 0;

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 1, length = 4)
    public int aDType = 0;

    /**
     * The Boolean takes a length of 1, where Int32 fields take 4.
     */
    @SerializeField(serverType = "Boolean", require = false, type = SerializeType.Default, format = "", index = 2, length = 1)
    public boolean isNeedCalc = false;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 3, length = 0)
    public String aDTitle = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 4, length = 0)
    public String aDRemark = "";

    /**
     * The action URL is a Dynamic string that defaults to "", so callers should check it for
     * emptiness before using it.
     */
    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 5, length = 0)
    public String actionURL = "";

    public OtherSceneInformationModel() {
        // Service code 95100401 matches the advertisement sync model.
        realServiceCode = "95100401";
    }

    /**
     * Returns null, after logging, if super.clone throws.
     */
    @Override
    public OtherSceneInformationModel clone() {
        OtherSceneInformationModel obj = null;
        try {
            obj = (OtherSceneInformationModel) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
