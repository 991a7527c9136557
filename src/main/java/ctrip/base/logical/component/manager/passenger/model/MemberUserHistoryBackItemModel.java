/*
 * Describes one record returned by the user history request as five strings, all dynamic-length
 * and optional, ordered by serialize indexes 0 to 4. The last-change time travels as a plain
 * string with an empty format, so no date pattern is attached to it here. The certificate validity
 * fields in the certificate models carry a yyyyMMdd pattern instead.
 */
package ctrip.base.logical.component.manager.passenger.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * An item in the return parameter array of the user history request
   @class MemberUserHistoryBackItemModel
 */
public class MemberUserHistoryBackItemModel extends CtripBusinessBean implements Cloneable{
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
	public MemberUserHistoryBackItemModel() {
		super();
		// Shares its code with the other reply models, not with the history query item, which sets
		// its own.
		realServiceCode = "90000801";
	}

	/**
	 * Returns a same-typed copy so that a history record can be duplicated without a cast.
	 */
	@Override
	public MemberUserHistoryBackItemModel clone() {
		MemberUserHistoryBackItemModel memberUserHistoryBackItemModel;
		try {
			memberUserHistoryBackItemModel = (MemberUserHistoryBackItemModel) super.clone();
		} catch (Exception e) {
			// Logging and falling back to null keeps clone from throwing, at the cost of a null
			// return the caller has to handle.
			BusinessLogUtil.d("Exception", e);
			memberUserHistoryBackItemModel = null;
		}
		return memberUserHistoryBackItemModel;

	}


}
