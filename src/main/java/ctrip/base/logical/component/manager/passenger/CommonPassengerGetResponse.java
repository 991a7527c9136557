/*
 * Response bean for the passenger query service, with the same realServiceCode as
 * CommonPassengerGetRequest. It is read in index order 0 to 3 as a result code string, an error
 * message, a passenger count and the passenger item list. clone reassigns the item list through
 * BusinessListUtil.cloneList.
 */
package ctrip.base.logical.component.manager.passenger;

import ctrip.base.logical.component.manager.passenger.model.CommonPassengerInfoGetItemModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessListUtil;
import ctrip.business.privateClass.BusinessLogUtil;

import java.util.ArrayList;

public class CommonPassengerGetResponse extends CtripBusinessBean implements
		Cloneable {

	/**
	 * Per the format text, "-1" means a bad input parameter, "-2" a service error and "0" success.
	 * The code is kept as a String, so it must be compared as text, not as a number.
	 */
	@SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = " -1 : 传入的参数错误 -2 : 服务异常 0 : 成功", index = 0, length = 0)
	public String result = "";

	@SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 1, length = 0)
	public String errMessage = "";

	/**
	 * Transmitted on its own, so no code here keeps it equal to
	 * commonPassengerInfoGetItemList.size().
	 */
	@SerializeField(serverType = "Int32", require = false, type = SerializeType.Default, format = "", index = 2, length = 4)
	public int passengerCount = 0;

	@SerializeField(serverType = "CommonPassengerInfoGetItem", require = false, type = SerializeType.List, format = "", index = 3, length = 0)
	public ArrayList<CommonPassengerInfoGetItemModel> commonPassengerInfoGetItemList = new ArrayList<CommonPassengerInfoGetItemModel>();

	public CommonPassengerGetResponse() {
		realServiceCode = "90000601";
	}

	@Override
	public CommonPassengerGetResponse clone() {
		CommonPassengerGetResponse object = null;
		try {
			// On any exception the error is logged and object is returned, which may be null.
			object = (CommonPassengerGetResponse) super.clone();
			object.commonPassengerInfoGetItemList = BusinessListUtil
					.cloneList(commonPassengerInfoGetItemList);
		} catch (Exception e) {
			BusinessLogUtil.d("Exception", e);
		}
		return object;
	}
}
