/*
 * Represents one key/value pair in a member save request, laid out like the save-reply pair with
 * key at index 0 and value at index 1. Both are optional, so an empty key or value is not rejected
 * by its annotations.
 */
package ctrip.base.logical.component.manager.passenger.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * A key/value pair in the parameter of the member save request
   @class ParameterSavePairModel
 */
public class ParameterSavePairModel extends CtripBusinessBean implements Cloneable{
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
	public ParameterSavePairModel() {
		super();
		// Save-request code, shared with the other save item models.
		realServiceCode = "90000701";
	}

	/**
	 * Returns a typed copy through the superclass clone.
	 */
	@Override
	public ParameterSavePairModel clone() {
		ParameterSavePairModel parameterSavePairModel;
		try {
			parameterSavePairModel = (ParameterSavePairModel) super.clone();
		} catch (Exception e) {
			// Logging the exception and yielding null keeps clone free of checked exceptions for
			// callers.
			BusinessLogUtil.d("Exception", e);
			parameterSavePairModel = null;
		}
		return parameterSavePairModel;

	}


}
