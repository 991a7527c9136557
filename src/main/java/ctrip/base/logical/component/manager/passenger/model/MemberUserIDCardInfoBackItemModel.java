/*
 * Describes one certificate record in the certificate info reply: type and number, both marked
 * required, then an optional validity date and an optional passport string. The type field's
 * format attribute holds a legend of numeric type codes. The validity date is a fixed
 * eight-character DateTime in yyyyMMdd form; for example, "20301231" fills exactly the declared
 * length of 8.
 */
package ctrip.base.logical.component.manager.passenger.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * An item in the return parameter array of the ID card info request
   @class MemberUserIDCardInfoBackItemModel
 */
public class MemberUserIDCardInfoBackItemModel extends CtripBusinessBean implements Cloneable{
	/**
	 *  Certificate type
 	*/
	@SerializeField( length = 0, require = true, index = 0, type = SerializeType.Dynamic, serverType = "String", format = "0 出生日期;1 身份证;2 护照;3 学生证;4 军人证;6 驾驶证;7 回乡证;8 台胞证;10 港澳通行证;11 国际海员证;20 外国人永久居留证;21 旅行证;22 台湾通行证;23 士兵证;24 临时身份证;25 户口簿;26 警官证;27 出生证明;99 其它")
	public String iDCardType = "";
	/**
	 *  Certificate serial number
 	*/
	@SerializeField( length = 0, require = true, index = 1, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String iDCardNo = "";
	/**
	 *  Certificate validity: YYYYMMDD
 	*/
	@SerializeField( length = 8, require = false, index = 2, type = SerializeType.Default, serverType = "DateTime", format = "yyyyMMdd")
	public String iDCardTimelimit = "";
	/**
	 *  Passport grading
 	*/
	@SerializeField( length = 0, require = false, index = 3, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String passportType = "";
	
	/**
	 * Instance initialization function
	 */
	public MemberUserIDCardInfoBackItemModel() {
		super();
		// Reply-side code, the same value set by the other reply models and by the save-reply
		// items.
		realServiceCode = "90000801";
	}

	/**
	 * Gives callers a typed copy of one certificate record.
	 */
	@Override
	public MemberUserIDCardInfoBackItemModel clone() {
		MemberUserIDCardInfoBackItemModel memberUserIDCardInfoBackItemModel;
		try {
			memberUserIDCardInfoBackItemModel = (MemberUserIDCardInfoBackItemModel) super.clone();
		} catch (Exception e) {
			// When the superclass clone or the cast fails, the exception is logged and null is
			// returned, so callers must check the result before reading fields.
			BusinessLogUtil.d("Exception", e);
			memberUserIDCardInfoBackItemModel = null;
		}
		return memberUserIDCardInfoBackItemModel;

	}


}
