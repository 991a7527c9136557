/*
 * Response bean for the save service that also returns the saved passenger. It holds a result
 * code, an error message, a transaction ID and a nullable passenger item at indexes 0 to 3. Its
 * realServiceCode matches CommonPassengerSavRetRequest, and clone copies the item through the
 * item's own clone.
 */
package ctrip.base.logical.component.manager.passenger;

import ctrip.base.logical.component.manager.passenger.model.CommonPassengerInfoBackItemModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class CommonPassengerSavRetResponse extends CtripBusinessBean implements Cloneable {

	/**
	 * Per the format text, "-1" means bad input parameters, "-2" a service error and "0" success,
	 * compared as strings.
	 */
	@SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = " -1 : 传入的参数错误 -2 : 服务异常 0 : 成功", index = 0, length = 0)
	public String result = "";

	@SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 1, length = 0)
	public String errMessage = "";

	@SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 2, length = 0)
	public String transactionID = "";

	/**
	 * Declared as a NullableClass that starts as an empty model. clone checks it for null before
	 * copying, so a null value is tolerated there.
	 */
	@SerializeField(serverType = "CommonPassengerInfoBackItem", require = false, type = SerializeType.NullableClass, format = "", index = 3, length = 0)
	public CommonPassengerInfoBackItemModel commonPassengerInfoBackItemModel = new CommonPassengerInfoBackItemModel();

	public CommonPassengerSavRetResponse() {
		realServiceCode = "90000801";
	}

	@Override
	public CommonPassengerSavRetResponse clone() {
		CommonPassengerSavRetResponse object = null;
		try {
			object = (CommonPassengerSavRetResponse) super.clone();
			// A null item keeps the null that super.clone copied. Otherwise the copy gets the
			// item's own clone, so it does not share the reference.
			if (commonPassengerInfoBackItemModel != null) {
				object.commonPassengerInfoBackItemModel = commonPassengerInfoBackItemModel.clone();
			}
		} catch (Exception e) {
			// Any exception is logged and object is returned, which is null when super.clone
			// failed.
			BusinessLogUtil.d("Exception", e);
		}
		return object;
	}

}
