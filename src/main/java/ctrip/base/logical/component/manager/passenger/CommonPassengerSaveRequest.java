/*
 * Request bean for the plain passenger save service, whose response returns only a result code, an
 * error message and a transaction ID. It holds one passenger record in 23 annotated fields at
 * indexes 0 to 22: scalar passenger data first, then lists of parameter pairs, ID-card items and
 * FFP items. The field layout is identical to CommonPassengerSavRetRequest apart from the list
 * element types and the service code. clone gives the copy new list references from
 * BusinessListUtil.cloneList.
 */
package ctrip.base.logical.component.manager.passenger;

import ctrip.base.logical.component.manager.passenger.model.MemberUserFFPInfoSaveItemModel;
import ctrip.base.logical.component.manager.passenger.model.MemberUserIDCardInfoSaveItemModel;
import ctrip.base.logical.component.manager.passenger.model.ParameterSavePairModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessListUtil;
import ctrip.business.privateClass.BusinessLogUtil;

import java.util.ArrayList;

public class CommonPassengerSaveRequest extends CtripBusinessBean implements
		Cloneable {

	/**
	 * A 4-byte Int32 defaulting to 0, and one of the two fields, with nameCN, that carry require =
	 * true.
	 */
	@SerializeField(serverType = "Int32", require = true, type = SerializeType.Default, format = "", index = 0, length = 4)
	public int serviceVersion = 0;

	/**
	 * Int32 with declared length 1, where serviceVersion uses 4. It starts at 0.
	 */
	@SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 1, length = 1)
	public int isDelete = 0;

	/**
	 * Int32 with declared length 10, left at 0 unless assigned.
	 */
	@SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 2, length = 10)
	public int id = 0;

	@SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 3, length = 0)
	public String passengerType = "";

	/**
	 * Required by its annotation, though it defaults to "" and no check in this class stops it
	 * from being sent empty.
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
	 * Stored as text and serialized as a DateTime in yyyyMMdd form. A year of 4 digits plus a
	 * month and day of 2 digits each gives the declared length of 8.
	 */
	@SerializeField(serverType = "DateTime", require = false, type = SerializeType.Default, format = "yyyyMMdd", index = 8, length = 8)
	public String birthday = "";

	/**
	 * The format text maps 0 to female, 1 to male and 2 to unknown, so leaving the default 0 sends
	 * female.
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
	 * These three lists fill indexes 20 to 22 and are created empty, never null, at construction.
	 */
	@SerializeField(serverType = "ParameterSavePair", require = false, type = SerializeType.List, format = "", index = 20, length = 0)
	public ArrayList<ParameterSavePairModel> parameterPairList = new ArrayList<ParameterSavePairModel>();

	@SerializeField(serverType = "MemberUserIDCardInfoSaveItem", require = false, type = SerializeType.List, format = "", index = 21, length = 0)
	public ArrayList<MemberUserIDCardInfoSaveItemModel> memberUserIDCardInfoSaveList = new ArrayList<MemberUserIDCardInfoSaveItemModel>();

	@SerializeField(serverType = "MemberUserFFPInfoSaveItem", require = false, type = SerializeType.List, format = "", index = 22, length = 0)
	public ArrayList<MemberUserFFPInfoSaveItemModel> memberUserFFPInfoSaveList = new ArrayList<MemberUserFFPInfoSaveItemModel>();

	public CommonPassengerSaveRequest() {
		// Shared with CommonPassengerSaveResponse and distinct from the code set by
		// CommonPassengerSavRetRequest.
		realServiceCode = "90000701";
	}

	@Override
	public CommonPassengerSaveRequest clone() {
		CommonPassengerSaveRequest object = null;
		try {
			// super.clone makes a shallow copy, and the three list fields are then swapped for
			// cloneList results. When an exception occurs it is logged, and object is returned as
			// it stands, which is null if super.clone failed.
			object = (CommonPassengerSaveRequest) super.clone();
			object.parameterPairList = BusinessListUtil
					.cloneList(parameterPairList);
			object.memberUserIDCardInfoSaveList = BusinessListUtil
					.cloneList(memberUserIDCardInfoSaveList);
			object.memberUserFFPInfoSaveList = BusinessListUtil
					.cloneList(memberUserFFPInfoSaveList);
		} catch (Exception e) {
			BusinessLogUtil.d("Exception", e);
		}
		return object;
	}
}
