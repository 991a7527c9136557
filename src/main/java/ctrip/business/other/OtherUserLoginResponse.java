/*
 * Holds a login reply: an Int32 result with its message, then the user's profile, which covers
 * identity, phone numbers, email, gender, birthday, address, post code, experience, VIP grade and
 * two trailing strings. Int32 fields take length 4 and string fields are Dynamic. The index values
 * run 0 to 15 without gaps in declaration order. Every field defaults to 0 or empty, so an
 * unfilled reply has result 0, the success value. By result alone, a default instance cannot be
 * told from a successful reply.
 */
package ctrip.business.other;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * result 0 成功
 */
public class OtherUserLoginResponse extends CtripBusinessBean implements Cloneable {
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 0, length = 4)
    public int result = 0;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 1, length = 0)
    public String resultMessage = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 2, length = 0)
    public String userID = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 3, length = 0)
    public String userName = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 4, length = 0)
    public String mobilephone = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 5, length = 0)
    public String bindedMobilePhone = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 6, length = 0)
    public String email = "";

    /**
     * A plain Int32 that defaults to 0. The code here defines no meaning for its values.
     */
    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 7, length = 4)
    public int gender = 0;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 8, length = 0)
    public String birthday = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 9, length = 0)
    public String address = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 10, length = 0)
    public String postCode = "";

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 11, length = 4)
    public int experience = 0;

    @SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 12, length = 4)
    public int vipGrade = 0;

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 13, length = 0)
    public String vipGradeRemark = "";

    /**
     * OtherUserSummaryRequest also sends a field of this name. Nothing in this class copies the
     * value over.
     */
    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 14, length = 0)
    public String signUpdate = "";

    @SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 15, length = 0)
    public String authentication = "";

    /**
     * Same realServiceCode as OtherUserLoginRequest.
     */
    public OtherUserLoginResponse() {
        realServiceCode = "95003001";
    }

    @Override
    public OtherUserLoginResponse clone() {
        // Returned as null if super.clone() throws. The exception is only logged.
        OtherUserLoginResponse obj = null;
        try {
            obj = (OtherUserLoginResponse) super.clone();
        } catch (Exception ex) {
            BusinessLogUtil.d("Exception", ex);
        }
        return obj;
    }
}
