/*
 * Declares no fields. Unlike the other beans here, its constructor leaves realServiceCode as
 * CtripBusinessBean sets it, and clone() returns null if super.clone() throws.
 */
package ctrip.business.other.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class NetQuantitySettingModel extends CtripBusinessBean implements Cloneable {
    public NetQuantitySettingModel() {
    }

    @Override
    public NetQuantitySettingModel clone() {
        NetQuantitySettingModel obj = null;
        try {
            obj = (NetQuantitySettingModel) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
