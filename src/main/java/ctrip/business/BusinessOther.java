/*
 * Routes a request entity to one server call chosen by its numeric service code, and returns the
 * resulting response entity. execCommand parses the request bean's real service code and switches
 * to the matching get method. Each get method hands the request and a response-bean class to
 * CtripBusiness.sendServer. Many of them then read a result field in the decoded bean: when the
 * state is "0" but the bean reports a non-zero or false result, they rewrite the entity to state
 * "1" with error code 10001 and the bean's message, so callers see one failure signal. All access
 * goes through the lazily built singleton.
 */
package ctrip.business;

import ctrip.android.view.h5.service.H5PackageServiceResponse;
import ctrip.business.basic.CustomerVOIPSearchResponse;
import ctrip.business.basic.VoiceSearchResponse;
import ctrip.business.other.ChinaUnicomMobileLoginResponse;
import ctrip.business.other.CustomerInvoiceOperateResponse;
import ctrip.business.other.CustomerInvoiceSearchResponse;
import ctrip.business.other.ExpressStatusSearchResponse;
import ctrip.business.other.GetMyCtripNonOrderStatisticsResponse;
import ctrip.business.other.GetMyCtripOrderStatisticsResponse;
import ctrip.business.other.GetMyCtripOrdersSearchResponse;
import ctrip.business.other.GetMyTravelTagsResponse;
import ctrip.business.other.GetRecommendsResponse;
import ctrip.business.other.GlobalADListSearchResponse;
import ctrip.business.other.LoginByDynamicPasswordResponse;
import ctrip.business.other.LoginValidateResponse;
import ctrip.business.other.NewMessageCountResponse;
import ctrip.business.other.OtherCantonDataSynchronizeResponse;
import ctrip.business.other.OtherCityDataSynchronizeResponse;
import ctrip.business.other.OtherMemberValidateResponse;
import ctrip.business.other.OtherNationDataSynchronizeResponse;
import ctrip.business.other.OtherNonmemberLoginResponse;
import ctrip.business.other.OtherNonmemberRegisterResponse;
import ctrip.business.other.OtherPasswordChangeResponse;
import ctrip.business.other.OtherPushMsgSubscribeResponse;
import ctrip.business.other.OtherSubnetMaskDataSynchronizeResponse;
import ctrip.business.other.OtherSyncADDataSearchResponse;
import ctrip.business.other.OtherSyncBaseDataSearchResponse;
import ctrip.business.other.OtherUpdateCheckResponse;
import ctrip.business.other.OtherUserLoginResponse;
import ctrip.business.other.OtherUserModifyResponse;
import ctrip.business.other.OtherUserRegisterResponse;
import ctrip.business.other.OtherUserSummaryResponse;
import ctrip.business.other.PlatformPiplineResponse;
import ctrip.business.other.RegisterByMobileAuthTokenResponse;
import ctrip.business.other.ResetPasswordByMobileAuthTokenResponse;
import ctrip.business.other.SendDynamicPasswordResponse;
import ctrip.business.other.SendVerifyCodeResponse;
import ctrip.business.other.ThirdPartAuthenticateResponse;
import ctrip.business.other.ThirdPartBindAndLoginResponse;
import ctrip.business.other.ThirdPartLoginResponse;
import ctrip.business.other.ThirdPartyLoginResponse;
import ctrip.business.other.TransAccountSearchResponse;
import ctrip.business.other.UserSummaryInfoResponse;
import ctrip.business.other.ValidateMobilePhoneResponse;

public class BusinessOther {

	/**
	 * The sole instance handed out by getInstance. It is null until the first call; after that
	 * every call returns the same object, and that object is also the lock taken by
	 * getSubnetMaskDataSynchronize.
	 */
	private static BusinessOther instance;

	private BusinessOther() {

	}

	/**
	 * 获取单例
	 */
	public static BusinessOther getInstance() {
		// Created on the first request and kept from then on; the private constructor leaves this
		// the only way to obtain an instance.
		if (instance == null) {
			instance = new BusinessOther();
		}
		return instance;
	}
	
	//根据服务名同步调用服务
	public BusinessResponseEntity execCommand(BusinessRequestEntity requestEntity){
		// Assigned in every branch, including default, so the method always returns an entity and
		// an unknown code never reaches a server call.
		BusinessResponseEntity entity;
		// The code string must be a decimal integer, since Integer.parseInt throws
		// NumberFormatException out of this method for null, empty or non-numeric text. For
		// example "95003001" parses to 95003001 and goes to getUserLogin. The order of the cases
		// has no effect on which branch runs.
		switch (Integer.parseInt(requestEntity.getRequestBean()
				.getRealServiceCode())) 
		{
		case 30100301:
			entity=getVoiceSearch(requestEntity);
			break;	
		case 30200101:
			entity=getCustomerVOIPSearch(requestEntity);
			break;				
		case 95001001:
			entity=getCityDataSynchronize(requestEntity);
			break;
		case 95001601:
			entity=getCantonDataSynchronize(requestEntity);
			break;			
		case 95001801:
			entity=getNationDataSynchronize(requestEntity);
			break;
		case 95002001:
			entity=getUpdateCheck(requestEntity);
			break;
		case 95003001:
			entity=getUserLogin(requestEntity);
			break;
		case 95003101:
			entity=getUserRegister(requestEntity);
			break;
		case 95003201:
			entity=getUserModify(requestEntity);
			break;
		case 95003301:
			entity=getPasswordChange(requestEntity);
			break;
		case 95003601:
			entity=getNonmemberLogin(requestEntity);
			break;
		case 95003701:
			entity=getNonmemberRegister(requestEntity);
			break;
		case 95003801:
			entity=getUserSummary(requestEntity);
			break;		
		case 95004301:
			entity=getOtherPushMsgSubscribe(requestEntity);
			break;		
		case 95004401:
			entity=getOtherMemberValidate(requestEntity);
			break;	
		case 95004501:
			entity=getCustomerInvoiceOperate(requestEntity);
			break;	
		case 95004601:
			entity=getCustomerInvoiceSearch(requestEntity);
			break;
		case 95004701:
			entity=getChinaUnicomMobileLogin(requestEntity);
			break;		
		case 95004801:
			entity=getTransAccountSearch(requestEntity);
			break;
		case 95006101:
			entity=getGlobalADListSearch(requestEntity);
			break;
		case 95006701:
			entity=getThirdPartyLogin(requestEntity);
			break;
		case 95007001:
			entity=getExpressStatusSearch(requestEntity);
			break;
		case 95007101:
			entity=getGetMyCtripOrderStatistics(requestEntity);
			break;
		case 95007301:
			entity=getGetMyCtripNonOrderStatistics(requestEntity);
			break;
		case 95007401:
			entity=getGetMyCtripOrdersSearch(requestEntity);
			break;
		case 95007701:
			entity=getPlatformPipline(requestEntity);
			break;	
		case 95007901:
			entity=getSendDynamicPassword(requestEntity);
			break;
		case 95008401:
			entity=getResetPasswordByMobileAuthToken(requestEntity);
			break;
		case 95008501:
			entity=getSendVerifyCode(requestEntity);
			break;
		case 95008601:
			entity=getValidateMobilePhone(requestEntity);
			break;
		case 95008701:
			entity=getRegisterByMobileAuthToken(requestEntity);
			break;
		case 95009701:
			entity=getUserSummaryInfo(requestEntity);
			break;
		case 95009501:
			entity=getThirdPartBindAndLogin(requestEntity);
			break;
		case 95009101:
			entity=getThirdPartLogin(requestEntity);
			break; 
		case 95009201:
			entity=getLoginByDynamicPassword(requestEntity);
			break; 
		case 95009601:
			entity=getThirdPartAuthenticate(requestEntity);
			break; 
		case 95009801:
			entity=getLoginValidate(requestEntity);
			break; 
		// Codes that differ only in the last digit route to unrelated methods, so check a new code
		// against every case here; a duplicate case label does not compile.
		case 95100301:
			entity=getSubnetMaskDataSynchronize(requestEntity);
			break;
		case 95100303:
			entity=getOtherSyncBaseDataSearch(requestEntity);
			break;
		case 95100304:
			entity=getHybridPackageService(requestEntity);
			break;
		case 95100401:
			entity=getOtherSyncADDataSearch(requestEntity);
			break;
		case 95301001:
			entity=getNewMessageCount(requestEntity);
			break;
		case 95007402:
			entity=getGetMyTravelTags(requestEntity);
			break;
		case 95007403:
			entity=getRecommendProducts(requestEntity);
			break;
		default:
			// An unknown code gets an error entity built locally: state "1" and code 91002, with
			// the text looked up from ServerExceptionDefine for that same code, so the message
			// matches the code. No request is sent.
			entity=BusinessResponseEntity.getInstance();
			entity.setResponseState("1");
			entity.setErrorCode(91002);
			entity.setErrorInfo(ServerExceptionDefine
					.getExceptionMsg(91002));
			break;			
		}
		return entity;		
	}
	
	public BusinessResponseEntity getVoiceSearch(
			BusinessRequestEntity requestEntity) {
		BusinessResponseEntity result = CtripBusiness.sendServer(requestEntity, VoiceSearchResponse.class);
		// The cast runs before the state check, and casting a null bean does not throw; the bean's
		// fields are read only once the state is "0".
		VoiceSearchResponse responseBean = (VoiceSearchResponse) result.getResponseBean();
		// State "0" is the only state in which the bean is inspected; any other state from
		// sendServer is returned untouched, with its own error code and text.
		if (result.getResponseState().equals("0")) {
			// Unlike most checked methods here, only a resultCode equal to 1 becomes a failure.
			// Any other value, such as 2 or -1, is returned with state "0" and left for the caller
			// to read from the bean.
			if(responseBean.resultCode==1){
				result.setResponseState("1");
				result.setErrorInfo(responseBean.resultMessage);
				result.setErrorCode(10001);//借用一个非网络错误的值
			}			
		}
		return result;		
	}
	
	/**
	 * Pass-through: the entity from sendServer is returned as is, so whatever
	 * CustomerVOIPSearchResponse carries is left for the caller under sendServer's own state.
	 */
	public BusinessResponseEntity getCustomerVOIPSearch(BusinessRequestEntity requestEntity) {
		return CtripBusiness.sendServer(requestEntity, CustomerVOIPSearchResponse.class);
	}
	
	
	public BusinessResponseEntity getUpdateCheck(BusinessRequestEntity requestEntity) {
		// The protocol-buffer flag is set on the caller's own request entity before sendServer is
		// called. It is therefore in place for this send and stays set on that object afterwards.
		requestEntity.setProtocolBuffer(true);// 设置pb包
		return CtripBusiness.sendServer(requestEntity, OtherUpdateCheckResponse.class);
	}

	public BusinessResponseEntity getUserLogin(BusinessRequestEntity requestEntity) {
		BusinessResponseEntity result = CtripBusiness.sendServer(requestEntity, OtherUserLoginResponse.class);
		OtherUserLoginResponse responseBean = (OtherUserLoginResponse) result.getResponseBean();
		if (result.getResponseState().equals("0")) {
			// Any non-zero result counts as failure. A bean with result 3 under state "0" leaves
			// as state "1" with error code 10001 and the bean's resultMessage; result 0 leaves the
			// entity unchanged.
			if(responseBean.result!=0){
				result.setResponseState("1");
				result.setErrorCode(10001);//借用一个非网络错误的值
				result.setErrorInfo(responseBean.resultMessage);
			}			
		}
		return result;
	}
	
	/**
	 * Returns the raw entity with no result check, unlike getNonmemberRegister below, so any
	 * outcome carried in OtherUserRegisterResponse is left to the caller.
	 */
	public BusinessResponseEntity getUserRegister(BusinessRequestEntity requestEntity) {
		return CtripBusiness.sendServer(requestEntity, OtherUserRegisterResponse.class);
	}
	
	public BusinessResponseEntity getUserModify(BusinessRequestEntity requestEntity) {
		BusinessResponseEntity result = CtripBusiness.sendServer(requestEntity, OtherUserModifyResponse.class);
		OtherUserModifyResponse responseBean = (OtherUserModifyResponse) result.getResponseBean();
		if (result.getResponseState().equals("0")) {
			// Here result is tested as a boolean. True leaves state "0"; false rewrites the entity
			// to state "1" with code 10001 and the bean's message.
			if(!responseBean.result){
				result.setResponseState("1");
				result.setErrorCode(10001);//借用一个非网络错误的值
				result.setErrorInfo(responseBean.resultMessage);
			}			
		}
		
		return result;
	}
	
	public BusinessResponseEntity getPasswordChange(BusinessRequestEntity requestEntity) {
		BusinessResponseEntity result = CtripBusiness.sendServer(requestEntity, OtherPasswordChangeResponse.class);
		OtherPasswordChangeResponse responseBean = (OtherPasswordChangeResponse) result.getResponseBean();
		if (result.getResponseState().equals("0")) {
			if(responseBean.result!=0){
				result.setResponseState("1");
				result.setErrorCode(10001);//借用一个非网络错误的值
				result.setErrorInfo(responseBean.resultMessage);
			}			
		}
		return result;
	}
	
	public BusinessResponseEntity getNonmemberRegister(BusinessRequestEntity requestEntity) {
		BusinessResponseEntity result = CtripBusiness.sendServer(requestEntity, OtherNonmemberRegisterResponse.class);
		OtherNonmemberRegisterResponse responseBean = (OtherNonmemberRegisterResponse) result.getResponseBean();
		if (result.getResponseState().equals("0")) {
			if(responseBean.result!=0){
				result.setResponseState("1");
				result.setErrorCode(10001);//借用一个非网络错误的值
				result.setErrorInfo(responseBean.resultMessage);
			}			
		}
		return result;
	}
	
	public BusinessResponseEntity getUserSummary(BusinessRequestEntity requestEntity) {
		return CtripBusiness.sendServer(requestEntity, OtherUserSummaryResponse.class);
	}

	public BusinessResponseEntity getNonmemberLogin(BusinessRequestEntity requestEntity) {
		return CtripBusiness.sendServer(requestEntity, OtherNonmemberLoginResponse.class);
	}
	
	/**
	 * The city, canton and nation synchronize methods differ only in the response class passed to
	 * sendServer, and each returns sendServer's entity unchanged.
	 */
	public BusinessResponseEntity getCityDataSynchronize(BusinessRequestEntity requestEntity) {
		return CtripBusiness.sendServer(requestEntity, OtherCityDataSynchronizeResponse.class);
	}
	
	public BusinessResponseEntity getCantonDataSynchronize(BusinessRequestEntity requestEntity) {
		return CtripBusiness.sendServer(requestEntity, OtherCantonDataSynchronizeResponse.class);
	}
	
	public BusinessResponseEntity getNationDataSynchronize(BusinessRequestEntity requestEntity) {
		return CtripBusiness.sendServer(requestEntity, OtherNationDataSynchronizeResponse.class);
	}	
	
	/**
	 * synchronized locks the singleton, so two threads calling this method run their sends one
	 * after another. No other method here takes this lock, so the other methods never wait on it.
	 */
	public  synchronized BusinessResponseEntity getSubnetMaskDataSynchronize(BusinessRequestEntity requestEntity) {
		return CtripBusiness.sendServer(requestEntity, OtherSubnetMaskDataSynchronizeResponse.class);
	}
	
	public BusinessResponseEntity getOtherPushMsgSubscribe(
			BusinessRequestEntity requestEntity) {
		BusinessResponseEntity result = CtripBusiness.sendServer(requestEntity, OtherPushMsgSubscribeResponse.class);
		OtherPushMsgSubscribeResponse responseBean = (OtherPushMsgSubscribeResponse) result.getResponseBean();
		if (result.getResponseState().equals("0")) {
			if(responseBean.result!=0){
				result.setResponseState("1");
				result.setErrorCode(10001);//借用一个非网络错误的值
				result.setErrorInfo(responseBean.resultMessage);
			}			
		}
		return result;		
	}
	
	public BusinessResponseEntity getOtherSyncADDataSearch(BusinessRequestEntity requestEntity) {
		return CtripBusiness.sendServer(requestEntity, OtherSyncADDataSearchResponse.class);
	}
	
	public BusinessResponseEntity getOtherSyncBaseDataSearch(BusinessRequestEntity requestEntity) {
		return CtripBusiness.sendServer(requestEntity, OtherSyncBaseDataSearchResponse.class);
	}
	
	public BusinessResponseEntity getGlobalADListSearch(BusinessRequestEntity requestEntity)
	{
		return CtripBusiness.sendServer(requestEntity, GlobalADListSearchResponse.class);
	}
	
	public BusinessResponseEntity getThirdPartyLogin(BusinessRequestEntity requestEntity)
	{
		BusinessResponseEntity result= CtripBusiness.sendServer(requestEntity, ThirdPartyLoginResponse.class);
		ThirdPartyLoginResponse responseBean= (ThirdPartyLoginResponse) result.getResponseBean();
		if (result.getResponseState().equals("0")) 
		{
			if(responseBean.result!=0){
				result.setResponseState("1");
				result.setErrorCode(10001);//借用一个非网络错误的值
				result.setErrorInfo(responseBean.resultMessage);
			}			
		}
		return result;
	}
	
	public BusinessResponseEntity getExpressStatusSearch(BusinessRequestEntity requestEntity)
	{
		return CtripBusiness.sendServer(requestEntity, ExpressStatusSearchResponse.class);
	}

	public BusinessResponseEntity getCustomerInvoiceOperate(BusinessRequestEntity requestEntity)
	{
		return CtripBusiness.sendServer(requestEntity, CustomerInvoiceOperateResponse.class);
	}
	public BusinessResponseEntity getCustomerInvoiceSearch(BusinessRequestEntity requestEntity)
	{
		return CtripBusiness.sendServer(requestEntity, CustomerInvoiceSearchResponse.class);
	}
	
	public BusinessResponseEntity getTransAccountSearch(BusinessRequestEntity requestEntity)
	{
		return CtripBusiness.sendServer(requestEntity, TransAccountSearchResponse.class);
	}
	
	public BusinessResponseEntity getOtherMemberValidate(BusinessRequestEntity requestEntity)
	{
		return CtripBusiness.sendServer(requestEntity, OtherMemberValidateResponse.class);
	}
	
	
	public BusinessResponseEntity getChinaUnicomMobileLogin(BusinessRequestEntity requestEntity) {
		return CtripBusiness.sendServer(requestEntity, ChinaUnicomMobileLoginResponse.class);
	}
	
	public BusinessResponseEntity getGetMyCtripOrderStatistics(BusinessRequestEntity requestEntity)
	{
		return CtripBusiness.sendServer(requestEntity, GetMyCtripOrderStatisticsResponse.class);
	}
	
	public BusinessResponseEntity getGetMyCtripNonOrderStatistics(BusinessRequestEntity requestEntity)
	{
		return CtripBusiness.sendServer(requestEntity, GetMyCtripNonOrderStatisticsResponse.class);
	}
	
	/**
	 * Follows the same rule as getUserLogin: under state "0", result 0 passes and any other value
	 * becomes state "1" with code 10001 and resultMessage. Most methods below repeat this with
	 * their own response classes; the exceptions are noted where they occur.
	 */
	public BusinessResponseEntity getPlatformPipline(BusinessRequestEntity requestEntity)
	{
		BusinessResponseEntity result=CtripBusiness.sendServer(requestEntity, PlatformPiplineResponse.class);
		PlatformPiplineResponse responseBean=(PlatformPiplineResponse) result.getResponseBean();
		if(result.getResponseState().equals("0"))
		{
			if(responseBean.result!=0)
			{
				result.setResponseState("1");
				result.setErrorCode(10001);
				result.setErrorInfo(responseBean.resultMessage);
			}
		}
		return result;
	}
	
	public BusinessResponseEntity getSendDynamicPassword(BusinessRequestEntity requestEntity)
	{
		BusinessResponseEntity result=CtripBusiness.sendServer(requestEntity, SendDynamicPasswordResponse.class);
		SendDynamicPasswordResponse responseBean = (SendDynamicPasswordResponse) result.getResponseBean();
		if(result.getResponseState().equals("0"))
		{
			if(responseBean.result!=0)
			{
				result.setResponseState("1");
				// A state that is not "0" keeps sendServer's own error code, so 10001 appears only
				// for failures that the server reported inside the bean.
				result.setErrorCode(10001);
				result.setErrorInfo(responseBean.resultMessage);
			}
		}
		
		return result;
	}
	
	public BusinessResponseEntity getResetPasswordByMobileAuthToken(BusinessRequestEntity requestEntity)
	{
		BusinessResponseEntity result=CtripBusiness.sendServer(requestEntity, ResetPasswordByMobileAuthTokenResponse.class);
		ResetPasswordByMobileAuthTokenResponse responseBean=(ResetPasswordByMobileAuthTokenResponse) result.getResponseBean();
		if(result.getResponseState().equals("0"))
		{
			if(responseBean.result!=0)
			{
				result.setResponseState("1");
				result.setErrorCode(10001);
				result.setErrorInfo(responseBean.resultMessage);
			}
		}
		return result;		
	}
	
	public BusinessResponseEntity getSendVerifyCode(BusinessRequestEntity requestEntity)
	{
		BusinessResponseEntity result=CtripBusiness.sendServer(requestEntity, SendVerifyCodeResponse.class);
		SendVerifyCodeResponse responseBean=(SendVerifyCodeResponse) result.getResponseBean();
		if(result.getResponseState().equals("0"))
		{
			if(responseBean.result!=0)
			{
				result.setResponseState("1");
				result.setErrorCode(10001);
				result.setErrorInfo(responseBean.resultMessage);
			}
		}
		return result;
	}
	
	/**
	 * Because a non-zero result is folded into state "1", callers of this and the similar methods
	 * can branch on getResponseState alone and read getErrorInfo for the server's message.
	 */
	public BusinessResponseEntity getValidateMobilePhone(BusinessRequestEntity requestEntity)
	{
		BusinessResponseEntity result=CtripBusiness.sendServer(requestEntity, ValidateMobilePhoneResponse.class);
		ValidateMobilePhoneResponse responseBean=(ValidateMobilePhoneResponse) result.getResponseBean();
		if(result.getResponseState().equals("0"))
		{
			if(responseBean.result!=0)
			{
				result.setResponseState("1");
				result.setErrorCode(10001);
				result.setErrorInfo(responseBean.resultMessage);
			}
		}
		return result;
	}
	
	public BusinessResponseEntity getUserSummaryInfo(BusinessRequestEntity requestEntity)
	{
		BusinessResponseEntity result= CtripBusiness.sendServer(requestEntity, UserSummaryInfoResponse.class);
		UserSummaryInfoResponse responseBean= (UserSummaryInfoResponse) result.getResponseBean();
		if(result.getResponseState().equals("0"))
		{
			if(responseBean.result!=0)
			{
				result.setResponseState("1");
				result.setErrorCode(10001);
				result.setErrorInfo(responseBean.resultMessage);
			}
		}
		return result;
	}
	
	/**
	 * getThirdPartBindAndLogin, getThirdPartLogin and getThirdPartyLogin each use their own
	 * response class and are reached from execCommand through separate codes: 95009501, 95009101
	 * and 95006701.
	 */
	public BusinessResponseEntity getThirdPartBindAndLogin(BusinessRequestEntity requestEntity)
	{
		BusinessResponseEntity result=CtripBusiness.sendServer(requestEntity, ThirdPartBindAndLoginResponse.class);
		ThirdPartBindAndLoginResponse responseBean= (ThirdPartBindAndLoginResponse) result.getResponseBean();
		if(result.getResponseState().equals("0"))
		{
			if(responseBean.result!=0)
			{
				result.setResponseState("1");
				result.setErrorCode(10001);
				result.setErrorInfo(responseBean.resultMessage);
			}
		}
		return result;
	}
	
	public BusinessResponseEntity getThirdPartLogin(BusinessRequestEntity requestEntity)
	{
		BusinessResponseEntity result=CtripBusiness.sendServer(requestEntity, ThirdPartLoginResponse.class);
		ThirdPartLoginResponse responseBean=(ThirdPartLoginResponse) result.getResponseBean();
		if(result.getResponseState().equals("0"))
		{
			if(responseBean.result!=0)
			{
				result.setResponseState("1");
				result.setErrorCode(10001);
				result.setErrorInfo(responseBean.resultMessage);
			}
		}
		return result;
		
	}
	
	public BusinessResponseEntity getLoginByDynamicPassword(BusinessRequestEntity requestEntity)
	{
		BusinessResponseEntity result= CtripBusiness.sendServer(requestEntity, LoginByDynamicPasswordResponse.class);
		LoginByDynamicPasswordResponse responseBean=(LoginByDynamicPasswordResponse) result.getResponseBean();
		if(result.getResponseState().equals("0"))
		{
			if(responseBean.result!=0)
			{
				result.setResponseState("1");
				result.setErrorCode(10001);
				result.setErrorInfo(responseBean.resultMessage);
			}
		}
		return result;
	}
	
	public BusinessResponseEntity getThirdPartAuthenticate(BusinessRequestEntity requestEntity)
	{
		BusinessResponseEntity result= CtripBusiness.sendServer(requestEntity, ThirdPartAuthenticateResponse.class);
		ThirdPartAuthenticateResponse responseBean = (ThirdPartAuthenticateResponse) result.getResponseBean();
		if(result.getResponseState().equals("0"))
		{
			if(responseBean.result!=0)
			{
				result.setResponseState("1");
				result.setErrorCode(10001);
				result.setErrorInfo(responseBean.resultMessage);
			}
		}
		return result;
	}
	
	/**
	 * Even this count query is checked. A caller that tests the state first will skip the bean
	 * whenever result is non-zero, although the bean is still attached to the entity.
	 */
	public BusinessResponseEntity getNewMessageCount(BusinessRequestEntity requestEntity)
	{
		BusinessResponseEntity result= CtripBusiness.sendServer(requestEntity, NewMessageCountResponse.class);
		NewMessageCountResponse responseBean=(NewMessageCountResponse) result.getResponseBean();
		if(result.getResponseState().equals("0"))
		{
			if(responseBean.result!=0)
			{
				result.setResponseState("1");
				result.setErrorCode(10001);
				result.setErrorInfo(responseBean.resultMessage);
			}
		}
		return result;
	}
	
	/**
	 * Pass-through with no result check, unlike the neighbouring getResetPasswordByMobileAuthToken
	 * and getValidateMobilePhone. Whatever the bean reports is returned under sendServer's state.
	 */
	public BusinessResponseEntity getRegisterByMobileAuthToken(BusinessRequestEntity requestEntity)
	{
		return CtripBusiness.sendServer(requestEntity, RegisterByMobileAuthTokenResponse.class);
	}
	
	public BusinessResponseEntity getGetMyCtripOrdersSearch(BusinessRequestEntity requestEntity)
	{
		BusinessResponseEntity result = CtripBusiness.sendServer(requestEntity, GetMyCtripOrdersSearchResponse.class);
		GetMyCtripOrdersSearchResponse responseBean=(GetMyCtripOrdersSearchResponse) result.getResponseBean();
		
		// The two checks are joined with &&, which short-circuits, so resultCode is read only when
		// the state is "0". This method tests resultCode rather than result. For example, state
		// "0" with resultCode 5 becomes state "1", while state "1" from sendServer skips the bean
		// entirely.
		if(result.getResponseState().equals("0") && responseBean.resultCode!=0)
		{
				result.setResponseState("1");
				result.setErrorCode(10001);//借用一个非网络错误的值
				result.setErrorInfo(responseBean.resultMessage);
		}
		return result;
	}
	
	public BusinessResponseEntity getLoginValidate(BusinessRequestEntity requestEntity)
	{
		BusinessResponseEntity result=CtripBusiness.sendServer(requestEntity, LoginValidateResponse.class);
		LoginValidateResponse responseBean=(LoginValidateResponse) result.getResponseBean();
		if(result.getResponseState().equals("0"))
		{
			if(responseBean.result!=0)
			{
				result.setResponseState("1");
				result.setErrorCode(10001);
				result.setErrorInfo(responseBean.resultMessage);
			}
		}
		return result;
	}
	
	/**
	 * Uses H5PackageServiceResponse from the h5 view package as its response class, and returns
	 * the entity without a result check.
	 */
	public BusinessResponseEntity getHybridPackageService(BusinessRequestEntity requestEntity)
	{
		return CtripBusiness.sendServer(requestEntity, H5PackageServiceResponse.class);
	}
	
	public BusinessResponseEntity getGetMyTravelTags(BusinessRequestEntity requestEntity)
	{
		BusinessResponseEntity result= CtripBusiness.sendServer(requestEntity, GetMyTravelTagsResponse.class);
		GetMyTravelTagsResponse responseBean=(GetMyTravelTagsResponse) result.getResponseBean();
		if(result.getResponseState().equals("0"))
		{
			// Like getRecommendProducts below, this tests resultCode: 0 passes, and any other
			// value becomes state "1" with code 10001 and the bean's resultMessage.
			if(responseBean.resultCode!=0)
			{
				result.setResponseState("1");
				result.setErrorCode(10001);
				result.setErrorInfo(responseBean.resultMessage);
			}
		}
		return result;
	}
	
	/**
	 * Reached from execCommand by code 95007403. It passes GetRecommendsResponse to sendServer and
	 * applies the same resultCode rule as getGetMyTravelTags.
	 */
	public BusinessResponseEntity getRecommendProducts(BusinessRequestEntity requestEntity)
	{
		BusinessResponseEntity result= CtripBusiness.sendServer(requestEntity, GetRecommendsResponse.class);
		GetRecommendsResponse responseBean=(GetRecommendsResponse) result.getResponseBean();
		if(result.getResponseState().equals("0"))
		{
			if(responseBean.resultCode!=0)
			{
				result.setResponseState("1");
				result.setErrorCode(10001);
				result.setErrorInfo(responseBean.resultMessage);
			}
		}
		return result;
	}
	
	
}
