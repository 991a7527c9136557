/*
 * Holds one frequent-flyer card entry, an airline and a card number, as two optional String fields
 * annotated for serialization at index 0 and 1. It is the element type of
 * CommonPassengerInfoBackItemModel.memberUserFFPInfoBackList, and its constructor sets
 * realServiceCode "90000801".
 */
package ctrip.base.logical.component.manager.passenger.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class MemberUserFFPInfoBackItemModel extends CtripBusinessBean
    implements Cloneable {
    /**
     * 航司非必填
     */
    @SerializeField(format = "", index = 0, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String airline = "";
    /**
     * 常旅客卡号非必填
     */
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String fFPNO = "";

    public MemberUserFFPInfoBackItemModel() {
        realServiceCode = "90000801";
    }

    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public MemberUserFFPInfoBackItemModel clone()
    {
        MemberUserFFPInfoBackItemModel newBean = null;
        try {
            // Both fields are Strings, so the shallow super.clone is all the copy needs; on
            // failure the exception is logged and null is returned.
            newBean = (MemberUserFFPInfoBackItemModel) super.clone();
        } catch (Exception e) {
            BusinessLogUtil.d("Exception", e);
        }
        return newBean;
    }
}
