/*
 * Holds one frequent-flyer card entry, an airline and a card number, as two optional String fields
 * annotated at index 0 and 1. It is the element type of
 * CommonPassengerInfoGetItemModel.memberUserFFPInfoGetList and the input to
 * CtripFFPModel.createFFPModelFromServiceModel.
 */
package ctrip.base.logical.component.manager.passenger.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class MemberUserFFPInfoGetItemModel extends CtripBusinessBean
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

    public MemberUserFFPInfoGetItemModel() {
        realServiceCode = "90000601";
    }

    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public MemberUserFFPInfoGetItemModel clone()
    {
        MemberUserFFPInfoGetItemModel newBean = null;
        try {
            // With only String fields, the shallow super.clone completes the copy; if it throws,
            // the exception is logged and null is returned.
            newBean = (MemberUserFFPInfoGetItemModel) super.clone();
        } catch (Exception e) {
            BusinessLogUtil.d("Exception", e);
        }
        return newBean;
    }
}
