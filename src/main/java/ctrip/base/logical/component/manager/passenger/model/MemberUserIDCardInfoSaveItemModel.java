/*
 * Carries one certificate entry in a certificate save request. Its layout matches the save reply
 * item: a one-width Int32 delete flag at index 0, then the required type and number, the optional
 * yyyyMMdd validity date and the optional passport string at indexes 1 to 4. Because the flag
 * comes first, a maintainer adding a field must keep these indexes in step with the reply item.
 */
package ctrip.base.logical.component.manager.passenger.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * An item in the parameter of the ID card info save request
   @class MemberUserIDCardInfoSaveItemModel
 */
public class MemberUserIDCardInfoSaveItemModel extends CtripBusinessBean implements Cloneable{
	/**
	 *  Delete sign
 	*/
	@SerializeField( length = 1, require = false, index = 0, type = SerializeType.Default, serverType = "Int32", format = "")
	public int isDelete = 0;
	/**
	 *  Certificate type
 	*/
	@SerializeField( length = 0, require = true, index = 1, type = SerializeType.Dynamic, serverType = "String", format = "0 出生日期;1 身份证;2 护照;3 学生证;4 军人证;6 驾驶证;7 回乡证;8 台胞证;10 港澳通行证;11 国际海员证;20 外国人永久居留证;21 旅行证;22 台湾通行证;23 士兵证;24 临时身份证;25 户口簿;26 警官证;27 出生证明;99 其它")
	public String iDCardType = "";
	/**
	 *  Certificate serial number
 	*/
	@SerializeField( length = 0, require = true, index = 2, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String iDCardNo = "";
	/**
	 *  Certificate validity: YYYYMMDD
 	*/
	@SerializeField( length = 8, require = false, index = 3, type = SerializeType.Default, serverType = "DateTime", format = "yyyyMMdd")
	public String iDCardTimelimit = "";
	/**
	 *  Passport grading
 	*/
	@SerializeField( length = 0, require = false, index = 4, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String passportType = "";
	
	/**
	 * Instance initialization function
	 */
	public MemberUserIDCardInfoSaveItemModel() {
		super();
		// Save-request code, the same value the frequent-flyer save item and the save pair model
		// set.
		realServiceCode = "90000701";
	}

	/**
	 * Produces a same-typed copy of one save entry.
	 */
	@Override
	public MemberUserIDCardInfoSaveItemModel clone() {
		MemberUserIDCardInfoSaveItemModel memberUserIDCardInfoSaveItemModel;
		try {
			memberUserIDCardInfoSaveItemModel = (MemberUserIDCardInfoSaveItemModel) super.clone();
		} catch (Exception e) {
			// On any exception the error is logged and the copy becomes null, so the method never
			// propagates the failure.
			BusinessLogUtil.d("Exception", e);
			memberUserIDCardInfoSaveItemModel = null;
		}
		// Callers receive null when cloning failed and must check for it.
		return memberUserIDCardInfoSaveItemModel;

	}


}
