/*
 * Request bean for the passenger query service. It holds serviceVersion and two lists, one of
 * parameter pairs and one of query-condition pairs, at indexes 0 to 2 of their SerializeField
 * annotations. The constructor sets the same realServiceCode that CommonPassengerGetResponse uses,
 * and clone gives the copy list references produced by BusinessListUtil.cloneList.
 */
package ctrip.base.logical.component.manager.passenger;

import ctrip.base.logical.component.manager.passenger.model.ParameterGetPairModel;
import ctrip.base.logical.component.manager.passenger.model.QueryConditionGetPairModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessListUtil;
import ctrip.business.privateClass.BusinessLogUtil;

import java.util.ArrayList;

public class CommonPassengerGetRequest extends CtripBusinessBean implements
		Cloneable {

	/**
	 * Sent as a 4-byte Int32 that defaults to 0, and it is the only field in this request marked
	 * require = true.
	 */
	@SerializeField(serverType = "Int32", require = true, type = SerializeType.Default, format = "", index = 0, length = 4)
	public int serviceVersion = 0;

	@SerializeField(serverType = "ParameterGetPair", require = false, type = SerializeType.List, format = "", index = 1, length = 0)
	public ArrayList<ParameterGetPairModel> parameterPairList = new ArrayList<ParameterGetPairModel>();

	@SerializeField(serverType = "QueryConditionGetPair", require = false, type = SerializeType.List, format = "", index = 2, length = 0)
	public ArrayList<QueryConditionGetPairModel> queryConditionPairList = new ArrayList<QueryConditionGetPairModel>();

	public CommonPassengerGetRequest() {
		realServiceCode = "90000601";
	}

	@Override
	public CommonPassengerGetRequest clone() {
		CommonPassengerGetRequest object = null;
		try {
			// super.clone copies every field, and both lists are then replaced with cloneList
			// results instead of the references the shallow copy carried. If an exception is
			// thrown, it is logged and whatever object holds is returned, which is null when
			// super.clone itself failed.
			object = (CommonPassengerGetRequest) super.clone();
			object.parameterPairList = BusinessListUtil
					.cloneList(parameterPairList);
			object.queryConditionPairList = BusinessListUtil
					.cloneList(queryConditionPairList);
		} catch (Exception e) {
			BusinessLogUtil.d("Exception", e);
		}
		return object;
	}
}
