/*
 * Carries one frequent-flyer entry in a save request: a delete flag at serialize index 0, then the
 * airline and number strings at indexes 1 and 2. Its fields and annotations match the reply item
 * for the same save, so both sides share one layout, and only the service code set in the
 * constructor differs.
 */
package ctrip.base.logical.component.manager.passenger.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * An item in the parameter of the FFP info save request
   @class MemberUserFFPInfoSaveItemModel
 */
public class MemberUserFFPInfoSaveItemModel extends CtripBusinessBean implements Cloneable{
	/**
	 *  Delete sign
 	*/
	@SerializeField( length = 1, require = false, index = 0, type = SerializeType.Default, serverType = "Int32", format = "")
	public int isDelete = 0;
	/**
	 *  Airline code
 	*/
	@SerializeField( length = 0, require = false, index = 1, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String airline = "";
	/**
	 *  FFP number
 	*/
	@SerializeField( length = 0, require = false, index = 2, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String fFPNO = "";
	
	/**
	 * Instance initialization function
	 */
	public MemberUserFFPInfoSaveItemModel() {
		super();
		// Request-side code; the query item models set another value and the reply item models yet
		// another.
		realServiceCode = "90000701";
	}

	/**
	 * Produces a copy of the same type through the superclass clone.
	 */
	@Override
	public MemberUserFFPInfoSaveItemModel clone() {
		MemberUserFFPInfoSaveItemModel memberUserFFPInfoSaveItemModel;
		try {
			memberUserFFPInfoSaveItemModel = (MemberUserFFPInfoSaveItemModel) super.clone();
		} catch (Exception e) {
			// On any exception the error is logged and null is returned, so the method never
			// throws.
			BusinessLogUtil.d("Exception", e);
			memberUserFFPInfoSaveItemModel = null;
		}
		return memberUserFFPInfoSaveItemModel;

	}


}
