/*
 * Represents one key/value condition in a member query. Key and value are both marked required,
 * matching the query parameter pair but not the optional save pairs. Both default to empty
 * strings, so a caller must assign them before the pair is sent.
 */
package ctrip.base.logical.component.manager.passenger.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * A key/value pair in the query conditions of the member query request
   @class QueryConditionGetPairModel
 */
public class QueryConditionGetPairModel extends CtripBusinessBean implements Cloneable{
	/**
	 *  Key
 	*/
	@SerializeField( length = 0, require = true, index = 0, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String key = "";
	/**
	 *  Value
 	*/
	@SerializeField( length = 0, require = true, index = 1, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String value = "";
	
	/**
	 * Instance initialization function
	 */
	public QueryConditionGetPairModel() {
		super();
		// Query-side code, the same value the query parameter pair and the other query item models
		// set.
		realServiceCode = "90000601";
	}

	/**
	 * Narrowed return type, so copies of a condition need no cast.
	 */
	@Override
	public QueryConditionGetPairModel clone() {
		QueryConditionGetPairModel queryConditionGetPairModel;
		try {
			queryConditionGetPairModel = (QueryConditionGetPairModel) super.clone();
		} catch (Exception e) {
			// Any exception is logged and the result is set to null, so callers must check the
			// returned condition.
			BusinessLogUtil.d("Exception", e);
			queryConditionGetPairModel = null;
		}
		return queryConditionGetPairModel;

	}


}
