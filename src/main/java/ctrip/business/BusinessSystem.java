/*
 * Dispatches a business request to a handler chosen by the numeric service code of its request
 * bean, and each handler sends the request through CtripBusiness.sendServer with the response
 * class expected for that code. Several handlers then check a result field in the parsed bean and
 * turn a transport success into RESPONSE_FAIL, with error code 10001 and the server's message, so
 * callers only need to check the response state. Codes with no handler fail at once with error
 * code 91002, and nothing is sent. One shared instance is created lazily by getInstance.
 */
package ctrip.business;

import ctrip.base.logical.component.manager.passenger.CommonPassengerGetResponse;
import ctrip.base.logical.component.manager.passenger.CommonPassengerSavRetResponse;
import ctrip.base.logical.component.manager.passenger.CommonPassengerSaveResponse;
import ctrip.business.system.ActiveiPhoneAppResponse;
import ctrip.business.system.CustomerAddressOperateResponse;
import ctrip.business.system.CustomerAddressSearchResponse;
import ctrip.business.system.CustomerCouponSearchResponse;
import ctrip.business.system.CustomerNotificationPushResponse;
import ctrip.business.system.CustomerPassengerOperateResponse;
import ctrip.business.system.CustomerPassengerSearchResponse;
import ctrip.business.system.CustomerTicketVerifyResponse;

public class BusinessSystem {

	private static BusinessSystem instance;

	private BusinessSystem() {
		super();
	}

	public static BusinessSystem getInstance() {
		// The first call creates the instance, and later calls return that same object.
		if (instance == null)
			instance = new BusinessSystem();
		return instance;
	}

	public BusinessResponseEntity execCommand(BusinessRequestEntity inputModel) {
		BusinessResponseEntity outputModel = null;
		// The service code is a string parsed with Integer.parseInt, so a non-numeric code throws
		// NumberFormatException out of execCommand instead of reaching the default branch.
		switch (Integer.parseInt(inputModel.getRequestBean().getRealServiceCode())) {
		case 90000201:
			// instance is set here, because getInstance is the only way to obtain an object and it
			// assigns instance first.
			outputModel = instance.getPassengerSearch(inputModel);
			break;
		case 90000301:
			outputModel = instance.getPassengerOperate(inputModel);
			break;
		case 90000401:
			outputModel = instance.getAddressSearch(inputModel);
			break;
		case 90000501:
			outputModel = instance.getAddressOperate(inputModel);
			break;
		case 90000601:
			outputModel = instance.getCommonPassengerGet(inputModel);
			break;
		case 90000701:
			outputModel = instance.getCommonPassengerSave(inputModel);
			break;
		case 90000801:
			outputModel = instance.getCommonPassengerSavRet(inputModel);
			break;
		case 90100001:
			outputModel = instance.getActiveiPhoneApp(inputModel);
			break;
		case 90200201:
			outputModel = instance.getCustomerCouponSearch(inputModel);
			break;
		case 90200401:
			outputModel = instance.getVerifyTicket(inputModel);
			break;
		case 90210301:
			outputModel = instance.getPushNotification(inputModel);
			break;
		default:
			// 未知的服务码
			outputModel = BusinessResponseEntity.getInstance();
			outputModel.setResponseState(BusinessResponseEntity.RESPONSE_FAIL);
			outputModel.setErrorCode(91002);
			outputModel.setErrorInfo(ServerExceptionDefine.getExceptionMsg(91002));
			break;
		}
		return outputModel;
	}

	public BusinessResponseEntity getPassengerSearch(BusinessRequestEntity inputModel) {
		// Forwarders like this one return the sendServer response as is, without checking a result
		// field in the bean.
		return CtripBusiness
				.sendServer(inputModel, CustomerPassengerSearchResponse.class);
	}

	public BusinessResponseEntity getPassengerOperate(BusinessRequestEntity inputModel) {
		BusinessResponseEntity outputModel = CtripBusiness.sendServer(inputModel,
				CustomerPassengerOperateResponse.class);
		// The cast runs before the state check, but casting a null bean is legal, and result is
		// read only when the state is success.
		CustomerPassengerOperateResponse resultModel = (CustomerPassengerOperateResponse) outputModel
				.getResponseBean();
		if (outputModel.getResponseState().equals(BusinessResponseEntity.RESPONSE_SUCCES)) {
			// A false result turns the success into a failure: for example, state "0" with result
			// false becomes state "1", with code 10001 and the message taken from resultMessage.
			if (!resultModel.result) {
				outputModel.setResponseState(BusinessResponseEntity.RESPONSE_FAIL);
				outputModel.setErrorCode(10001);
				outputModel.setErrorInfo(resultModel.resultMessage);
			}
		}
		return outputModel;
	}

	public BusinessResponseEntity getAddressSearch(BusinessRequestEntity inputModel) {
		return CtripBusiness.sendServer(inputModel,
				CustomerAddressSearchResponse.class);
	}

	public BusinessResponseEntity getAddressOperate(BusinessRequestEntity inputModel) {
		BusinessResponseEntity outputModel = CtripBusiness.sendServer(inputModel,
				CustomerAddressOperateResponse.class);
		CustomerAddressOperateResponse resultModel = (CustomerAddressOperateResponse) outputModel
				.getResponseBean();
		if (outputModel.getResponseState().equals(BusinessResponseEntity.RESPONSE_SUCCES)) {
			// The same downgrade as in getPassengerOperate, based on a boolean result.
			if (!resultModel.result) {
				outputModel.setResponseState(BusinessResponseEntity.RESPONSE_FAIL);
				outputModel.setErrorCode(10001);
				outputModel.setErrorInfo(resultModel.resultMessage);
			}
		}
		return outputModel;
	}

	public BusinessResponseEntity getVerifyTicket(BusinessRequestEntity inputModel) {
		BusinessResponseEntity outputModel = CtripBusiness.sendServer(inputModel,
				CustomerTicketVerifyResponse.class);
		CustomerTicketVerifyResponse resultModel = (CustomerTicketVerifyResponse) outputModel
				.getResponseBean();
		if (outputModel.getResponseState().equals(BusinessResponseEntity.RESPONSE_SUCCES)) {
			if (!resultModel.result) {
				outputModel.setResponseState(BusinessResponseEntity.RESPONSE_FAIL);
				outputModel.setErrorCode(10001);
				outputModel.setErrorInfo(resultModel.resultMessage);
			}
		}
		return outputModel;
	}

	public BusinessResponseEntity getPushNotification(BusinessRequestEntity inputModel) {
		return CtripBusiness.sendServer(inputModel,
				CustomerNotificationPushResponse.class);
	}

	public BusinessResponseEntity getCustomerCouponSearch(BusinessRequestEntity inputModel) {
		return CtripBusiness.sendServer(inputModel,
				CustomerCouponSearchResponse.class);
	}

	public BusinessResponseEntity getActiveiPhoneApp(BusinessRequestEntity inputModel) {
		BusinessResponseEntity outputModel = CtripBusiness.sendServer(inputModel,
				ActiveiPhoneAppResponse.class);
		ActiveiPhoneAppResponse resultModel = (ActiveiPhoneAppResponse) outputModel.getResponseBean();
		if (outputModel.getResponseState().equals(BusinessResponseEntity.RESPONSE_SUCCES)) {
			// Here result is a number, and any value other than 0 counts as failure; for example,
			// result 3 becomes state "1" with code 10001.
			if (resultModel.result != 0) {
				outputModel.setResponseState(BusinessResponseEntity.RESPONSE_FAIL);
				outputModel.setErrorCode(10001);
				outputModel.setErrorInfo(resultModel.resultMessage);
			}
		}
		return outputModel;
	}

	public BusinessResponseEntity getCommonPassengerGet(BusinessRequestEntity inputModel) {
		BusinessResponseEntity outputModel = CtripBusiness.sendServer(inputModel,
				CommonPassengerGetResponse.class);
		CommonPassengerGetResponse resultModel = (CommonPassengerGetResponse) outputModel
				.getResponseBean();
		if (outputModel.getResponseState().equals(BusinessResponseEntity.RESPONSE_SUCCES)) {
			// Here result is a string compared with "0", and the message comes from errMessage
			// rather than resultMessage.
			if (!resultModel.result.equals("0")) {
				outputModel.setResponseState(BusinessResponseEntity.RESPONSE_FAIL);
				outputModel.setErrorCode(10001);
				outputModel.setErrorInfo(resultModel.errMessage);
			}
		}
		return outputModel;
	}

	public BusinessResponseEntity getCommonPassengerSave(BusinessRequestEntity inputModel) {
		BusinessResponseEntity outputModel = CtripBusiness.sendServer(inputModel,
				CommonPassengerSaveResponse.class);
		CommonPassengerSaveResponse resultModel = (CommonPassengerSaveResponse) outputModel
				.getResponseBean();
		if (outputModel.getResponseState().equals(BusinessResponseEntity.RESPONSE_SUCCES)) {
			// The same string check on result as in getCommonPassengerGet.
			if (!resultModel.result.equals("0")) {
				outputModel.setResponseState(BusinessResponseEntity.RESPONSE_FAIL);
				outputModel.setErrorCode(10001);
				outputModel.setErrorInfo(resultModel.errMessage);
			}
		}
		return outputModel;
	}

	public BusinessResponseEntity getCommonPassengerSavRet(BusinessRequestEntity inputModel) {
		BusinessResponseEntity outputModel = CtripBusiness.sendServer(inputModel,
				CommonPassengerSavRetResponse.class);
		CommonPassengerSavRetResponse resultModel = (CommonPassengerSavRetResponse) outputModel
				.getResponseBean();
		if (outputModel.getResponseState().equals(BusinessResponseEntity.RESPONSE_SUCCES)) {
			// As above, any result other than "0" marks the response as failed, with the message
			// from errMessage.
			if (!resultModel.result.equals("0")) {
				outputModel.setResponseState(BusinessResponseEntity.RESPONSE_FAIL);
				outputModel.setErrorCode(10001);
				outputModel.setErrorInfo(resultModel.errMessage);
			}
		}
		return outputModel;
	}
}
