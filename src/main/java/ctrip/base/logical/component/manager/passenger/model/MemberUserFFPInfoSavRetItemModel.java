/*
 * Holds one entry of the reply to a frequent-flyer save: a delete flag and two strings, placed in
 * wire order by serialize indexes 0 to 2. The flag is a fixed one-width Int32 field and the two
 * strings are dynamic-length. None of the three is marked required, so the empty defaults are
 * allowed on the wire.
 */
package ctrip.base.logical.component.manager.passenger.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * An item in the return parameter array of the FFP info save request
   @class MemberUserFFPInfoSavRetItemModel
 */
public class MemberUserFFPInfoSavRetItemModel extends CtripBusinessBean implements Cloneable{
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
	public MemberUserFFPInfoSavRetItemModel() {
		super();
		// The same code that the other reply-side item models set; the matching save-request item
		// sets a different one.
		realServiceCode = "90000801";
	}

	/**
	 * Narrows the return type to this class, so callers need no cast.
	 */
	@Override
	public MemberUserFFPInfoSavRetItemModel clone() {
		MemberUserFFPInfoSavRetItemModel memberUserFFPInfoSavRetItemModel;
		try {
			memberUserFFPInfoSavRetItemModel = (MemberUserFFPInfoSavRetItemModel) super.clone();
		} catch (Exception e) {
			// A failure in the superclass clone or in the cast is logged and becomes a null result
			// instead of an exception, so callers must null-check the copy.
			BusinessLogUtil.d("Exception", e);
			memberUserFFPInfoSavRetItemModel = null;
		}
		return memberUserFFPInfoSavRetItemModel;

	}


}
