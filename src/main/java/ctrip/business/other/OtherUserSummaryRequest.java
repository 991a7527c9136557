/*
 * Builds a summary query from searchType, flag and signUpdate, which default to 0, 0 and empty.
 * The default searchType of 0 is not one of the values listed in the class comment.
 */
package ctrip.business.other;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * searchType 55 订单统计 64 账户资产
 */
public class OtherUserSummaryRequest extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int searchType = 0;

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 1, length = 4)
    public int flag = 0;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 2, length = 0)
    public String signUpdate = "";

    public OtherUserSummaryRequest() {
        // Same realServiceCode as OtherUserSummaryResponse, which carries the reply.
        realServiceCode = "95003801";
    }

    @Override
    public OtherUserSummaryRequest clone() {
        // Stays null when super.clone() throws. The exception is only logged.
        OtherUserSummaryRequest obj = null;
        try {
            obj = (OtherUserSummaryRequest) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
