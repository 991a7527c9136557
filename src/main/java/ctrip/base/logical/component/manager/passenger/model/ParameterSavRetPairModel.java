/*
 * Represents one key/value pair in the reply to a member save. Both strings are optional and
 * default to empty, so a pair may come back with either side blank.
 */
package ctrip.base.logical.component.manager.passenger.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * A key/value pair in the return parameter array of the member save request
   @class ParameterSavRetPairModel
 */
public class ParameterSavRetPairModel extends CtripBusinessBean implements Cloneable{
	/**
	 *  Key
 	*/
	@SerializeField( length = 0, require = false, index = 0, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String key = "";
	/**
	 *  Value
 	*/
	@SerializeField( length = 0, require = false, index = 1, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String value = "";
	
	/**
	 * Instance initialization function
	 */
	public ParameterSavRetPairModel() {
		super();
		// Reply-side code, the same value the other save-reply and reply item models set.
		realServiceCode = "90000801";
	}

	/**
	 * Typed clone override returning a copy of the pair.
	 */
	@Override
	public ParameterSavRetPairModel clone() {
		ParameterSavRetPairModel parameterSavRetPairModel;
		try {
			parameterSavRetPairModel = (ParameterSavRetPairModel) super.clone();
		} catch (Exception e) {
			// A failure in the superclass clone or the cast is logged, and null is returned so
			// callers can detect it without catching.
			BusinessLogUtil.d("Exception", e);
			parameterSavRetPairModel = null;
		}
		return parameterSavRetPairModel;

	}


}
