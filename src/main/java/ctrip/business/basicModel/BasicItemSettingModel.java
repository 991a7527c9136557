/*
 * Setting item bean with an Int32 item type at index 0 and a dynamically sized string value at
 * index 1. Unlike the response beans, its constructor leaves realServiceCode empty.
 */
package ctrip.business.basicModel;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class BasicItemSettingModel extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int itemType = 0;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 1, length = 0)
    public String itemValue = "";

    public BasicItemSettingModel() {
    }

    @Override
    public BasicItemSettingModel clone() {
        BasicItemSettingModel obj = null;
        try {
            obj = (BasicItemSettingModel) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
