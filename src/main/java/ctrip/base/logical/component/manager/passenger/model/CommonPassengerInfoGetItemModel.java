/*
 * Describes one passenger entry as the service returns it, as public fields each annotated with
 * @SerializeField for position (index 0 to 22, in declaration order), length, required flag,
 * server-side type and SerializeType. nameCN is the only required field.
 * CtripPassengerModel.createPassengerModelFromServiceModel reads this class to build the app
 * model, mapping eNFirstName, eNMiddleName and eNLastName to the name fields and walking the three
 * Get lists. It mirrors CommonPassengerInfoBackItemModel apart from its list element types and
 * realServiceCode.
 */
package ctrip.base.logical.component.manager.passenger.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessListUtil;
import ctrip.business.privateClass.BusinessLogUtil;

import java.util.ArrayList;

/**
 * birthday is a String annotated as DateTime with format yyyyMMdd and length 8, so a value such as
 * "19900131" fits the declared pattern. gender's length of 1 fits its single-digit codes.
 */
public class CommonPassengerInfoGetItemModel extends CtripBusinessBean
    implements Cloneable {
    /**
     * 乘机人id非必填
     */
    @SerializeField(format = "", index = 0, length = 10, require = false, serverType = "Int32", type = SerializeType.Default)
    public int id = 0;
    /**
     * 乘机人类型
     */
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String passengerType = "";
    /**
     * 乘机人姓名必填
     */
    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "String", type = SerializeType.Dynamic)
    public String nameCN = "";
    /**
     * 乘机人名非必填
     */
    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String eNFirstName = "";
    /**
     * 乘机人中间名非必填
     */
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String eNMiddleName = "";
    /**
     * 乘机人姓非必填
     */
    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String eNLastName = "";
    /**
     * 乘机人拼音非必填
     */
    @SerializeField(format = "", index = 6, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String pinYin = "";
    /**
     * 乘机人首字母非必填
     */
    @SerializeField(format = "", index = 7, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String firstLetter = "";
    /**
     * 乘机人生日yyyyMMdd非必填
     */
    @SerializeField(format = "yyyyMMdd", index = 8, length = 8, require = false, serverType = "DateTime", type = SerializeType.Default)
    public String birthday = "";
    /**
     * 乘机人性别（0：女 1：男 2：未知）非必填
     */
    @SerializeField(format = "0 = \u5973;1 = \u7537;2 = \u672a\u77e5", index = 9, length = 1, require = false, serverType = "Int32", type = SerializeType.Default)
    public int gender = 0;
    /**
     * 乘机人国籍非必填
     */
    @SerializeField(format = "", index = 10, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String nationality = "";
    /**
     * 乘机人手机号非必填
     */
    @SerializeField(format = "", index = 11, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String mobilePhone = "";
    /**
     * 乘机人联系电话非必填
     */
    @SerializeField(format = "", index = 12, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String contactTel = "";
    /**
     * 乘机人邮件非必填
     */
    @SerializeField(format = "", index = 13, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String contactEmail = "";
    /**
     * 乘机人香港手机非必填
     */
    @SerializeField(format = "", index = 14, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String mobilePhoneHK = "";
    /**
     * 乘机人海外手机非必填
     */
    @SerializeField(format = "", index = 15, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String mobilePhoneForeign = "";
    /**
     * 乘机人出生地非必填
     */
    @SerializeField(format = "", index = 16, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String birthPlace = "";
    /**
     * 第三方类型
     */
    @SerializeField(format = "", index = 17, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String thirdPartyType = "";
    /**
     * 银行简码
     */
    @SerializeField(format = "", index = 18, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String bankName = "";
    /**
     * 乘机人是否有订单
     */
    @SerializeField(format = "", index = 19, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String hasOrder = "";
    /**
     * 证件信息
     */
    @SerializeField(format = "", index = 20, length = 0, require = false, serverType = "MemberUserIDCardInfoGetItem", type = SerializeType.List)
    public ArrayList<MemberUserIDCardInfoGetItemModel> memberUserIDCardInfoGetList = new ArrayList<MemberUserIDCardInfoGetItemModel>();
    /**
     * 常旅客卡信息
     */
    @SerializeField(format = "", index = 21, length = 0, require = false, serverType = "MemberUserFFPInfoGetItem", type = SerializeType.List)
    public ArrayList<MemberUserFFPInfoGetItemModel> memberUserFFPInfoGetList = new ArrayList<MemberUserFFPInfoGetItemModel>();
    /**
     * 乘机人历史信息
     */
    @SerializeField(format = "", index = 22, length = 0, require = false, serverType = "MemberUserHistoryGetItem", type = SerializeType.List)
    public ArrayList<MemberUserHistoryGetItemModel> memberUserHistoryGetList = new ArrayList<MemberUserHistoryGetItemModel>();

    /**
     * Every instance sets the inherited realServiceCode to "90000601", the value
     * MemberUserFFPInfoGetItemModel also sets, while the Back-side classes use "90000801".
     */
    public CommonPassengerInfoGetItemModel() {
        realServiceCode = "90000601";
    }

    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public CommonPassengerInfoGetItemModel clone()
    {
        // If super.clone throws, the exception is logged and null is returned. If a later list
        // copy throws, the returned copy still holds the original's remaining lists.
        CommonPassengerInfoGetItemModel newBean = null;
        try {
            newBean = (CommonPassengerInfoGetItemModel) super.clone();
            // Only the three list fields are replaced, through BusinessListUtil.cloneList; the
            // String and int fields come over unchanged from the shallow super.clone.
            newBean.memberUserIDCardInfoGetList = BusinessListUtil.cloneList(memberUserIDCardInfoGetList);
            newBean.memberUserFFPInfoGetList = BusinessListUtil.cloneList(memberUserFFPInfoGetList);
            newBean.memberUserHistoryGetList = BusinessListUtil.cloneList(memberUserHistoryGetList);
        } catch (Exception e) {
            BusinessLogUtil.d("Exception", e);
        }
        return newBean;
    }
}
