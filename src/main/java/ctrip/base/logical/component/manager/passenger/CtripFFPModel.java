/*
 * Converts a service FFP item into this AirlinePassengerCardViewModel subclass.
 */
package ctrip.base.logical.component.manager.passenger;

import ctrip.base.logical.component.manager.passenger.model.MemberUserFFPInfoGetItemModel;
import ctrip.business.viewmodel.AirlinePassengerCardViewModel;

/**
 * 国内机票，国际机票常旅
 */
public class CtripFFPModel extends AirlinePassengerCardViewModel {

	/**
	 * Copies only airline into cardType and fFPNO into cardNumber, so every other card field keeps
	 * its default. A null argument throws NullPointerException.
	 */
	public static CtripFFPModel createFFPModelFromServiceModel(
			MemberUserFFPInfoGetItemModel memberUserFFPInfoGetItemModel) {

		CtripFFPModel ffpModel = new CtripFFPModel();

		// 航空公司
		ffpModel.cardType = memberUserFFPInfoGetItemModel.airline;

		// 卡号
		ffpModel.cardNumber = memberUserFFPInfoGetItemModel.fFPNO;

		return ffpModel;
	}
}
