/*
 * Describes one passenger entry of the service exchange as a flat record of public fields. Each
 * field carries a @SerializeField annotation giving its position (index 0 to 22, in declaration
 * order), a length, a required flag, the server-side type name and a SerializeType. Only nameCN is
 * marked required, and the three lists use SerializeType.List with the Back element types. It
 * matches CommonPassengerInfoGetItemModel field for field but differs in its list element types
 * and in the realServiceCode its constructor sets. clone gives a copy whose lists come from
 * BusinessListUtil.cloneList.
 */
package ctrip.base.logical.component.manager.passenger.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessListUtil;
import ctrip.business.privateClass.BusinessLogUtil;

import java.util.ArrayList;

/**
 * birthday is held as a String but annotated with serverType DateTime, format yyyyMMdd and length
 * 8, so a value such as "19900131" fits the declared pattern. gender's length of 1 fits its
 * single-digit codes, and id's length is 10.
 */
public class CommonPassengerInfoBackItemModel extends CtripBusinessBean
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
    @SerializeField(format = "", index = 20, length = 0, require = false, serverType = "MemberUserIDCardInfoBackItem", type = SerializeType.List)
    public ArrayList<MemberUserIDCardInfoBackItemModel> memberUserIDCardInfoBackList = new ArrayList<MemberUserIDCardInfoBackItemModel>();
    /**
     * 常旅客卡信息
     */
    @SerializeField(format = "", index = 21, length = 0, require = false, serverType = "MemberUserFFPInfoBackItem", type = SerializeType.List)
    public ArrayList<MemberUserFFPInfoBackItemModel> memberUserFFPInfoBackList = new ArrayList<MemberUserFFPInfoBackItemModel>();
    /**
     * 乘机人历史信息
     */
    @SerializeField(format = "", index = 22, length = 0, require = false, serverType = "MemberUserHistoryBackItem", type = SerializeType.List)
    public ArrayList<MemberUserHistoryBackItemModel> memberUserHistoryBackList = new ArrayList<MemberUserHistoryBackItemModel>();

    /**
     * Every instance sets the inherited realServiceCode to "90000801", the same value
     * MemberUserFFPInfoBackItemModel uses, while the Get-side classes use "90000601".
     */
    public CommonPassengerInfoBackItemModel() {
        realServiceCode = "90000801";
    }

    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public CommonPassengerInfoBackItemModel clone()
    {
        // If super.clone throws, the exception is logged and null is returned. If a later list
        // copy throws, the returned copy still holds the original's remaining lists.
        CommonPassengerInfoBackItemModel newBean = null;
        try {
            newBean = (CommonPassengerInfoBackItemModel) super.clone();
            // The String and int fields need nothing beyond the shallow super.clone. Only the
            // three ArrayList fields are replaced, each with the result of
            // BusinessListUtil.cloneList.
            newBean.memberUserIDCardInfoBackList = BusinessListUtil.cloneList(memberUserIDCardInfoBackList);
            newBean.memberUserFFPInfoBackList = BusinessListUtil.cloneList(memberUserFFPInfoBackList);
            newBean.memberUserHistoryBackList = BusinessListUtil.cloneList(memberUserHistoryBackList);
        } catch (Exception e) {
            BusinessLogUtil.d("Exception", e);
        }
        return newBean;
    }
}
