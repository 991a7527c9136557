/*
 * Carries one entry in the parameter of the user history query, with the same five optional
 * strings and serialize order as the history reply item. Every field starts as an empty string, so
 * a new item holds no null until a caller assigns one. Callers fill only the fields they need, and
 * the rest stay empty because none is marked required.
 */
package ctrip.base.logical.component.manager.passenger.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * An item in the parameter of the user history query request
   @class MemberUserHistoryGetItemModel
 */
public class MemberUserHistoryGetItemModel extends CtripBusinessBean implements Cloneable{
	/**
	 *  Business type
 	*/
	@SerializeField( length = 0, require = false, index = 0, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String bizType = "";
	/**
	 *  Booking type
 	*/
	@SerializeField( length = 0, require = false, index = 1, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String bookingType = "";
	/**
	 *  Input type
 	*/
	@SerializeField( length = 0, require = false, index = 2, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String inputType = "";
	/**
	 *  Editing type
 	*/
	@SerializeField( length = 0, require = false, index = 3, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String editType = "";
	/**
	 *  Data change the last time
 	*/
	@SerializeField( length = 0, require = false, index = 4, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String dataChangeLastTime = "";
	
	/**
	 * Instance initialization function
	 */
	public MemberUserHistoryGetItemModel() {
		super();
		// Query-side code, which the other query models also set, such as the pair models and the
		// certificate query item.
		realServiceCode = "90000601";
	}

	/**
	 * Copies through the superclass clone and casts back to this type.
	 */
	@Override
	public MemberUserHistoryGetItemModel clone() {
		MemberUserHistoryGetItemModel memberUserHistoryGetItemModel;
		try {
			memberUserHistoryGetItemModel = (MemberUserHistoryGetItemModel) super.clone();
		} catch (Exception e) {
			// Any exception is logged and the copy is left null, so a failed clone shows up as a
			// null return rather than a thrown error.
			BusinessLogUtil.d("Exception", e);
			memberUserHistoryGetItemModel = null;
		}
		return memberUserHistoryGetItemModel;

	}


}
