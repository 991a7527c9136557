/*
 * Request bean for the save service whose response, CommonPassengerSavRetResponse, sends the saved
 * passenger item back. It carries one passenger record as 23 annotated fields at indexes 0 to 22
 * in declaration order: version, delete flag, id, names, birthday, gender, contact and other
 * scalars, then three lists of parameter pairs, ID-card items and FFP items. The layout matches
 * CommonPassengerSaveRequest field for field, and only the list element types and realServiceCode
 * differ. clone reassigns the three lists through BusinessListUtil.cloneList.
 */
package ctrip.base.logical.component.manager.passenger;

import ctrip.base.logical.component.manager.passenger.model.MemberUserFFPInfoSavRetItemModel;
import ctrip.base.logical.component.manager.passenger.model.MemberUserIDCardInfoSavRetItemModel;
import ctrip.base.logical.component.manager.passenger.model.ParameterSavRetPairModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessListUtil;
import ctrip.business.privateClass.BusinessLogUtil;

import java.util.ArrayList;

public class CommonPassengerSavRetRequest extends CtripBusinessBean implements
		Cloneable {

	/**
	 * Sent as a 4-byte Int32, and together with nameCN it is one of only two fields marked require
	 * = true.
	 */
	@SerializeField(serverType = "Int32", require = true, type = SerializeType.Default, format = "", index = 0, length = 4)
	public int serviceVersion = 0;

	/**
	 * Declared as Int32 but with length 1, unlike the 4 used for serviceVersion. It defaults to 0.
	 */
	@SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 1, length = 1)
	public int isDelete = 0;

	/**
	 * Declared with length 10 and left at 0 unless the caller sets it.
	 */
	@SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 2, length = 10)
	public int id = 0;

	@SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 3, length = 0)
	public String passengerType = "";

	/**
	 * Marked required yet initialised to an empty string, and nothing in this class checks that it
	 * was filled before sending.
	 */
	@SerializeField(serverType = "String", require = true, type = SerializeType.Dynamic, format = "", index = 4, length = 0)
	public String nameCN = "";

	@SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 5, length = 0)
	public String eNFirstName = "";

	@SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 6, length = 0)
	public String eNMiddleName = "";

	@SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 7, length = 0)
	public String eNLastName = "";

	/**
	 * Held as a String but serialized as a DateTime in yyyyMMdd form. A four-digit year plus a
	 * two-digit month and a two-digit day makes 4 + 2 + 2 = 8 characters, matching length 8.
	 */
	@SerializeField(serverType = "DateTime", require = false, type = SerializeType.Default, format = "yyyyMMdd", index = 8, length = 8)
	public String birthday = "";

	/**
	 * Per the format text, 0 means female, 1 male and 2 unknown, so the default of 0 reads as
	 * female unless set.
	 */
	@SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "0 = 女;1 = 男;2 = 未知", index = 9, length = 1)
	public int gender = 0;

	@SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 10, length = 0)
	public String nationality = "";

	@SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 11, length = 0)
	public String mobilePhone = "";

	@SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 12, length = 0)
	public String contactTel = "";

	@SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 13, length = 0)
	public String contactEmail = "";

	@SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 14, length = 0)
	public String mobilePhoneHK = "";

	@SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 15, length = 0)
	public String mobilePhoneForeign = "";

	@SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 16, length = 0)
	public String birthPlace = "";

	@SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 17, length = 0)
	public String thirdPartyType = "";

	@SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 18, length = 0)
	public String bankName = "";

	@SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 19, length = 0)
	public String hasOrder = "";

	/**
	 * The three lists take indexes 20 to 22 and start out empty rather than null when the object
	 * is built.
	 */
	@SerializeField(serverType = "ParameterSavRetPair", require = false, type = SerializeType.List, format = "", index = 20, length = 0)
	public ArrayList<ParameterSavRetPairModel> parameterPairList = new ArrayList<ParameterSavRetPairModel>();

	@SerializeField(serverType = "MemberUserIDCardInfoSavRetItem", require = false, type = SerializeType.List, format = "", index = 21, length = 0)
	public ArrayList<MemberUserIDCardInfoSavRetItemModel> memberUserIDCardInfoSavRetList = new ArrayList<MemberUserIDCardInfoSavRetItemModel>();

	@SerializeField(serverType = "MemberUserFFPInfoSavRetItem", require = false, type = SerializeType.List, format = "", index = 22, length = 0)
	public ArrayList<MemberUserFFPInfoSavRetItemModel> memberUserFFPInfoSavRetList = new ArrayList<MemberUserFFPInfoSavRetItemModel>();

	public CommonPassengerSavRetRequest() {
		// Differs from CommonPassengerSaveRequest's code, and the matching response class sets
		// this same value.
		realServiceCode = "90000801";
	}

	@Override
	public CommonPassengerSavRetRequest clone() {
		CommonPassengerSavRetRequest object = null;
		try {
			// After the shallow super.clone, each of the three lists is replaced with a cloneList
			// result. An exception is logged, and then object is returned: null if super.clone
			// failed, or a partly reassigned copy if a later cloneList call failed.
			object = (CommonPassengerSavRetRequest) super.clone();
			object.parameterPairList = BusinessListUtil
					.cloneList(parameterPairList);
			object.memberUserIDCardInfoSavRetList = BusinessListUtil
					.cloneList(memberUserIDCardInfoSavRetList);
			object.memberUserFFPInfoSavRetList = BusinessListUtil
					.cloneList(memberUserFFPInfoSavRetList);
		} catch (Exception e) {
			BusinessLogUtil.d("Exception", e);
		}
		return object;
	}
}
