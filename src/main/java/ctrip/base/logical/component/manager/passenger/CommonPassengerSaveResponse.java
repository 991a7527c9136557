/*
 * Response bean for the passenger save service, with the same realServiceCode as
 * CommonPassengerSaveRequest. It has three string fields at indexes 0 to 2: a result code, an
 * error message and a transaction ID. With no list or nested model, clone needs only super.clone.
 */
package ctrip.base.logical.component.manager.passenger;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class CommonPassengerSaveResponse extends CtripBusinessBean implements
		Cloneable {

	/**
	 * Per the format text, "-1" means bad input parameters, "-2" a service error and "0" success.
	 */
	@SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = " -1 : 传入的参数错误 -2 : 服务异常 0 : 成功", index = 0, length = 0)
	public String result = "";

	@SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 1, length = 0)
	public String errMessage = "";

	@SerializeField(serverType = "String", require = false, type = SerializeType.Dynamic, format = "", index = 2, length = 0)
	public String transactionID = "";

	public CommonPassengerSaveResponse() {
		realServiceCode = "90000701";
	}

	@Override
	public CommonPassengerSaveResponse clone() {
		CommonPassengerSaveResponse object = null;
		try {
			object = (CommonPassengerSaveResponse) super.clone();
		} catch (Exception e) {
			// If super.clone fails, the error is logged and null is returned.
			BusinessLogUtil.d("Exception", e);
		}
		return object;
	}
}
