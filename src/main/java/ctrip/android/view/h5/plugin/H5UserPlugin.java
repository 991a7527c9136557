/*
 * Lets an H5 page in a web view drive native login, registration and logout, and ask for user, app
 * and device details through JavaScript bridge methods. Each bridge method logs the command URL,
 * parses it with H5URLCommand, and answers through callBackToH5 under the callback tag the page
 * supplied, with either a JSON object or null. Most of them first reject pages that fail
 * isLegalPage. Work that sends requests or changes session state is posted to mHandler. The
 * callback tag fields and noMemberloginToken connect a bridge call to the result that arrives
 * later, either from the fragment's login callback or from a server listener.
 */
package ctrip.android.view.h5.plugin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;

import ctrip.android.activity.interfaces.CtripServerInterfaceNormal;
import ctrip.android.activity.manager.CtripLoginManager;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripLoginModel;
import ctrip.business.basicModel.BasicItemSettingModel;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.cache.SessionCache;
import ctrip.business.controller.BusinessCommonParameter;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.util.ChannelUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.business.viewmodel.BootServiceDataModel;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.business.viewmodel.UserInfoViewModel;
import ctrip.business.viewmodel.VoipInfoViewModel;
import ctrip.businessprocess.system.BusinessProcessOfSystem;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;
import ctrip.sender.system.LoadSender;
import ctrip.sender.widget.LoginSender;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5UserPlugin extends H5Plugin  implements  H5Fragment.H5MemberLoginInterface{
	public static String TAG = "User_a";
	/**
	 * Callback tag saved by memberLogin and read by finishedMemberLogin, which may run much later
	 * when the native login screen returns; a second memberLogin before then overwrites it.
	 */
	private String memberLoginCallbackTagName; 
	private String memberRegisterCallbackTagName;
	/**
	 * Tag saved by nonMemberLogin and read by the shared listener below when the non-member
	 * request finishes.
	 */
	private String nonMemberLoginCallbackTagName; 
	/**
	 * One listener shared by every non-member login request; it acts only on tokens containing the
	 * latest noMemberloginToken and ignores other responses.
	 */
	private CtripServerInterfaceNormal ctripServerInterfaceNormal = new CtripServerInterfaceNormal(){
		@Override
		public void bussinessSuccess(String token, ResponseModel responseModel,
				boolean bFromDataBase) {
			// Before any non-member request is sent the token is null or empty, and contains("")
			// would match every token, so this guard keeps unrelated responses from reaching the
			// page.
			if(StringUtil.emptyOrNull(noMemberloginToken)){
				return;
			}
			if(token.contains(noMemberloginToken)){
				// On success the page gets the non-member payload built from the session cache; on
				// failure below it gets null.
				JSONObject userInfoJson = getLoginNonMemberUserInfo();
				callBackToH5(nonMemberLoginCallbackTagName,userInfoJson);
				return;
			}
		}
		@Override
		public void bussinessFail(String token, ResponseModel responseModel,
				boolean bCacheData) {
			if(StringUtil.emptyOrNull(noMemberloginToken)){
				return;
			}
			if(token.contains(noMemberloginToken)){
				callBackToH5(nonMemberLoginCallbackTagName,null);
				return;
			}
		}
	};
	
	public H5UserPlugin(H5Fragment h5Fragment) {
		super(h5Fragment);
	}
	public H5UserPlugin(H5WebView webView) {
		super(webView);
	}
	public H5UserPlugin() {
		super();
	}
	/**
	 * 获取非会员登录信息
	 * {"timeout": "xxxxxxxxxxxxxx", "data": {"UserID": "xxxxx","IsNonUser": true}}
	 */
	private JSONObject getLoginNonMemberUserInfo(){
		// Builds the non-member payload: a timeout one year after the current CtripTime, and a
		// data object with user id, auth values and IsNonUser true.
		JSONObject userinfoJson = new JSONObject();
		try {
			Calendar calendar = CtripTime.getCurrentCalendar();
			// Adds one year to the current time, so the page treats this info as valid for a year
			// from now.
			calendar.add(Calendar.YEAR, 1);
			String timeout = DateUtil.getCalendarStrBySimpleDateFormat(calendar, 14);
			userinfoJson.put("timeout", timeout);
			userinfoJson.put("timeby", 1);
			JSONObject data = new JSONObject();
			userinfoJson.put("data", data);
			UserInfoViewModel userInfo = SessionCache.getInstance().getUserInfoViewModel();
			data.put("UserID", BusinessController.getAttribute(CacheKeyEnum.user_id));
			data.put("Auth", userInfo.authentication);
			data.put("BindMobile", userInfo.bindedMobilePhone);
			data.put("IsNonUser", true);
			// Only the first icon is exposed as headIcon; with a null or empty list the key is
			// left out.
			if(userInfo.userIconList!=null&&userInfo.userIconList.size()>0){
				data.put("headIcon", userInfo.userIconList.get(0));
			}
			// A missing or empty sauth preference is sent as an empty string, so SAuth is always
			// present.
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BusinessController.getApplication());
			String sAuth = preferences.getString("sauth", "");
			data.put("SAuth", StringUtil.emptyOrNull(sAuth)?"":sAuth);
		} catch (JSONException e) {
			e.printStackTrace();
			userinfoJson = null;
		}
		return userinfoJson;
	}
	/**
	 * 获取会员登录信息
	 * {"timeout": "xxxxxxxxxxxxxx", "data": {"UserID": "xxxxx","UserName": "xxx","Mobile": "1211111",}}
	 */
	private JSONObject getLoginUserInfo(){
		// Same outer shape as the non-member payload, but data carries the full member profile and
		// IsNonUser false.
		JSONObject userinfoJson = new JSONObject();
		Calendar calendar = CtripTime.getCurrentCalendar();
		calendar.add(Calendar.YEAR, 1);
		String timeout = DateUtil.getCalendarStrBySimpleDateFormat(calendar, 14);
		try {
			userinfoJson.put("timeout", timeout);
			userinfoJson.put("timeby", 1);
			JSONObject data = new JSONObject();
			userinfoJson.put("data", data);
			UserInfoViewModel userInfo = SessionCache.getInstance().getUserInfoViewModel();
			data.put("UserID", BusinessController.getAttribute(CacheKeyEnum.user_id));
			data.put("UserName", userInfo.userName);
			data.put("Mobile", userInfo.mobilephone);
			data.put("Address", userInfo.address);
			data.put("Birthday", userInfo.birthday);
			// Numeric fields are sent as text through concatenation, e.g. experience 120 becomes
			// "120".
			data.put("Experience", ""+userInfo.experience);
			data.put("Gender", ""+userInfo.gender);
			data.put("PostCode", SessionCache.getInstance().getUserInfoViewModel().postCode);
			data.put("VipGrade", ""+userInfo.vipGrade);
			data.put("VipGradeRemark", userInfo.vipGradeRemark);
			data.put("Email", userInfo.email);
			// ExpiredTime is the same one-year-ahead instant as timeout, written as epoch
			// milliseconds in text.
			data.put("ExpiredTime", ""+calendar.getTimeInMillis());
			data.put("IsNonUser", false);
			data.put("Auth", userInfo.authentication);
			data.put("BindMobile", userInfo.bindedMobilePhone);
			if(userInfo.userIconList!=null&&userInfo.userIconList.size()>0){
				data.put("headIcon", userInfo.userIconList.get(0));
			}
			data.put("LoginErrMsg", "登录成功");
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BusinessController.getApplication());
			String sAuth = preferences.getString("sauth", "");
			data.put("SAuth", StringUtil.emptyOrNull(sAuth)?"":sAuth);
		} catch (JSONException e) {
			e.printStackTrace();
			userinfoJson  = null;
		}
		return userinfoJson;
	}
	/**
	 * 会员登录
	 */
	@JavascriptInterface
	public void memberLogin(final String url){
		// The URL is logged before the page check, so rejected calls are logged too; those calls
		// get no callback at all.
		writeLog(url);
		if (!isLegalPage()) {
			return;
		}
		H5URLCommand command=new H5URLCommand(url);
		// Defaults to false when the argument is absent; when true the login screen is built with
		// the user-info tag and the member/non-member choice shown.
		boolean isShowNonMemberLogin = command.getArgumentsDict().optBoolean("isShowNonMemberLogin",false);

		mHandler.post(new Runnable(){

			@Override
			public void run() {
			}
		});
		
		// Stored before either branch, because finishedMemberLogin reads it both when answering at
		// once and after the native flow ends.
		memberLoginCallbackTagName=command.getCallbackTagName();
		// A member who is already logged in is answered at once, without opening the login screen.
		if(ApplicationCache.getInstance().getLoginStatus()==ApplicationCache.LoginStatusEnum.MemberLogin){
			finishedMemberLogin(true);
		}else{
			// Registering this plugin lets the fragment call finishedMemberLogin when the native
			// login flow ends.
			h5Fragment.memberLoginInterface = this;
			CtripLoginModel ctripLoginModel;
			if (isShowNonMemberLogin) {
				CtripLoginModel.LoginModelBuilder loginModelBuilder = new CtripLoginModel.LoginModelBuilder(
						CtripLoginManager.LoginForUserInfoTag, "");
				loginModelBuilder.setShowMemberOrNot(true);
				ctripLoginModel = loginModelBuilder.creat();
			} else {
				CtripLoginModel.LoginModelBuilder loginModelBuilder = new CtripLoginModel.LoginModelBuilder(
						CtripLoginManager.LoginForMemberTag);
				ctripLoginModel = loginModelBuilder.creat();
			}
			// Without a host activity no screen opens and the page's callback is never answered.
			if (h5Activity != null) {
				CtripLoginManager.goLogin(ctripLoginModel, h5Activity);
			}
		}
	}

	@Override
	public void finishedMemberLogin(boolean isMemberLogined){
		if(isMemberLogined){
			JSONObject userinfoJson = getUserInfo();
			callBackToH5(memberLoginCallbackTagName, userinfoJson);
		}else{
			callBackToH5(memberLoginCallbackTagName, null);
		}
	}
	/**
	 * Token of the latest non-member request, written on the handler and compared by the shared
	 * listener.
	 */
	private String noMemberloginToken;
	/**
	 * 非会员登录
	 */
	public static final String NO_MEMBER = "no member login";
	public static final String NO_MEMBER_ERROR = "no member error";
	@JavascriptInterface
	public void nonMemberLogin(final String url){
		writeLog(url);
		if (!isLegalPage()) {
			return;
		}
		H5URLCommand command=new H5URLCommand(url);
		// The tag is saved before the post, so it is set by the time the listener can fire.
		nonMemberLoginCallbackTagName = command.getCallbackTagName();
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				SenderResultModel resultModel = LoginSender.getInstance().sendNotMemberLogin();
				// Must be stored before getTargetNow, because the shared listener compares
				// incoming tokens against it.
				noMemberloginToken = resultModel.getToken();
				h5Fragment.cancelOtherSession(NO_MEMBER, noMemberloginToken);
				// The request runs without a progress dialog or cover, can be cancelled, and shows
				// its errors.
				CtripBussinessExchangeModel exchangeModel=new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel)
					.setbShowProcess(false)
					.setJumpFirst(false)
					.setbIsCancleable(true)
					.setbIsShowErrorInfo(true)
					.setbShowCover(false).create();

				exchangeModel.addServerInterface(ctripServerInterfaceNormal);
				CtripServerManager.getTargetNow(exchangeModel, h5Fragment, null);
			}
		});
	}

	/**
	 * Returns the member payload, the non-member payload, or null for any other status, such as
	 * logged out.
	 */
	private JSONObject getUserInfo(){
		JSONObject result = null;
		if(ApplicationCache.getInstance().getLoginStatus()==ApplicationCache.LoginStatusEnum.MemberLogin){
			//获取用户信息
			result = getLoginUserInfo();
		}else if(ApplicationCache.getInstance().getLoginStatus()==ApplicationCache.LoginStatusEnum.NonMemberLogin){
			//获取用户信息
			result = getLoginNonMemberUserInfo();
		}
		return result;
	}
	/**
	 * 会员自动登录，由于原生做了处理，什么也不需要做直接返回会员或者非会员信息即可
	 */
	@JavascriptInterface
	public void memberAutoLogin(final String url){
		writeLog(url);
		if (!isLegalPage()) {
			return;
		}
		H5URLCommand command=new H5URLCommand(url);
		
		// No request is sent: the page gets whatever login state already exists, or null when
		// logged out.
		JSONObject userinfoJson = getUserInfo();
		callBackToH5(command.getCallbackTagName(), userinfoJson);
	}
	/**
	 * 初始化会员信息
	 */
	@JavascriptInterface
	public void initMemberH5Info(final String url){
		writeLog(url);
		if (!isLegalPage()) {
			return;
		}
		H5URLCommand command=new H5URLCommand(url);
		String sourceId = BusinessCommonParameter.SOURCEID;// 渠道号
		// Any status other than LogOUT counts as logged in here; getUserInfo still returns null
		// for statuses it doesn't handle.
		boolean isLogin = ApplicationCache.getInstance().getLoginStatus() != ApplicationCache.LoginStatusEnum.LogOUT;

		// One flat object describing user, app, device, location, screen and network; optional
		// pieces that are absent are left out.
		JSONObject h5InitInfo = new JSONObject(); 
		JSONObject userInfo = isLogin ? getUserInfo() : null;
		long time =CtripTime.getCurrentCalendar().getTimeInMillis();
		try {
			// In org.json, putting a null value removes the key, so a logged-out user produces no
			// userInfo key.
			h5InitInfo.put("userInfo", userInfo);
			h5InitInfo.put("sourceId", sourceId);
			h5InitInfo.put("timestamp",""+time);
			h5InitInfo.put("platform", "2");//1:ios,2:android
			h5InitInfo.put("device", Build.BRAND+"_"+ DeviceInfoUtil.getDeviceModel());
			h5InitInfo.put("version", H5UtilPlugin.getAppVersion(mContext));
			h5InitInfo.put("osVersion", "Android_"+ Build.VERSION.SDK_INT);
			h5InitInfo.put("appId", mContext.getPackageName());
			h5InitInfo.put("extSouceID", ApplicationCache.getInstance().getValidExtSourceStr());
			h5InitInfo.put("clientID", BusinessController.getAttribute(CacheKeyEnum.client_id));
			//地理位置和城市
			h5InitInfo.put("address", CTLocationUtil.getCachedFormattedAddress());
			// City, channel and coordinate fields are added only when their cached values exist;
			// latitude and longitude are sent as text.
			CTCtripCity ctripCity = CTLocationUtil.getCachedCtripCity();
			if (ctripCity != null) {
				h5InitInfo.put("ctripCity", ctripCity.toJSONObject());
			}
			h5InitInfo.put("systemCode", BusinessCommonParameter.SYSTEMCODE);
			h5InitInfo.put("internalVersion", BusinessCommonParameter.VERSION);//内部版本号
			h5InitInfo.put("versionCode", BusinessCommonParameter.APP_GRAY_RELEASE_NUM);
			h5InitInfo.put("isPad", DeviceInfoUtil.isTablet());
			h5InitInfo.put("imei", DeviceInfoUtil.getTelePhoneIMEI());
			h5InitInfo.put("imsi", DeviceInfoUtil.getTelePhoneIMSI());
			h5InitInfo.put("mac", DeviceInfoUtil.getMacAddress());
			ChannelUtil.ChannelInfo channelInfo = ChannelUtil.getChannelInfo(mContext);
			if (channelInfo != null) {
				h5InitInfo.put("allianceId", channelInfo.alianceId);
				h5InitInfo.put("sId", channelInfo.sId);
				h5InitInfo.put("ouId", channelInfo.ouId);
				h5InitInfo.put("telephone", channelInfo.telephone);
			}
			CTCoordinate2D coordinate2d = CTLocationUtil.getCachedCoordinate();
			if (coordinate2d != null) {
				h5InitInfo.put("latitude", ""+coordinate2d.latitude);
			}
			if (coordinate2d != null) {

				h5InitInfo.put("longitude", ""+coordinate2d.longitude);
			}
			DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
			h5InitInfo.put("screenWidth", metrics.widthPixels);//像素宽
			h5InitInfo.put("screenHeight",metrics.heightPixels);//像素高
			h5InitInfo.put("screenPxDensity",LoadSender.getDisplayMetricRela());//得到像素密度系数
			h5InitInfo.put("deviceOSVersion",Build.VERSION.RELEASE);//设备系统版本，4.0等
			h5InitInfo.put("networkStatus",NetworkStateUtil.getNetworkTypeForHybrid());
			
			BootServiceDataModel bootServiceDataModel = ApplicationCache.getInstance().getBootServiceDataModel();
			if (bootServiceDataModel != null) {
				h5InitInfo.put("serverVersion", bootServiceDataModel.serverVersion);
				h5InitInfo.put("isAppNeedUpdate", ""+bootServiceDataModel.isNeedUpdate);
				h5InitInfo.put("displayVersion", bootServiceDataModel.disPlayVersion);
			}
			// True only when the stored setting equals "T" ignoring case; a missing setting gives
			// false.
			h5InitInfo.put("isSaveFlow", "T".equalsIgnoreCase(OtherDBUtil.getUserSetting("USER_SETTING_SAVE_FLOW_IS_OPEN")));
			h5InitInfo.put("isJailBreak", DeviceInfoUtil.isRoot());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		callBackToH5(command.getCallbackTagName(), h5InitInfo );
	}
	/**
	 * 会员注册
	 */
	@JavascriptInterface
	public void memberRegister(final String url){
		writeLog(url);
		H5URLCommand command=new H5URLCommand(url);
		// The register tag selects the registration flow in the native login manager; the screen
		// opens only when a host activity exists.
		memberRegisterCallbackTagName=command.getCallbackTagName();
		CtripLoginModel.LoginModelBuilder loginModelBuilder=new CtripLoginModel.LoginModelBuilder(CtripLoginManager.RegisterTag);
		CtripLoginModel ctripLoginModel=loginModelBuilder.creat();

		if (h5Activity != null) {
			CtripLoginManager.goLogin(ctripLoginModel, h5Activity);
		}
	}
	/**
	 * 通知原生注册完成
	 */
	@JavascriptInterface
	public void finishedRegister(final String url){
		writeLog(url);
		if (!isLegalPage()) {
			return;
		}
		// Final so the posted runnable and the server listener can read the callback tag later.
		final H5URLCommand command=new H5URLCommand(url);
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				JSONObject jsonColletcion=command.getArgumentsDict();
				// A missing userInfoJson, or an empty userID or password, ends in a null callback
				// with no request sent.
				JSONObject userInfoJson = jsonColletcion.optJSONObject("userInfoJson");
				if (userInfoJson == null) {
					callBackToH5(command.getCallbackTagName(), null);
					return;
				}
				String userID = userInfoJson.optString("userID", "");
				String password = userInfoJson.optString("password", "");
				if (StringUtil.emptyOrNull(userID) || StringUtil.emptyOrNull(password)) {
					callBackToH5(command.getCallbackTagName(), null);
					return;
				}
				// The credentials go to the login manager before the login request is built from
				// the same values.
				CtripLoginManager.loginSuccess(userID, password);
				SenderResultModel senderResultModel = LoginSender.getInstance().sendLogin(userID, password, SessionCache.LoginWidgetTypeEnum.NormalType);
				// Kept so that only a success for this request's own token notifies the page and
				// closes the activity.
				final String token2 = senderResultModel.getToken();
				// Shows a cover with progress text, and the user can't cancel it.
				CtripBussinessExchangeModel exchangeModel = 
						new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel)
				.setJumpFirst(false).setProcessText("登录中 ...")
				.setbIsCancleable(false)
				.setbIsShowErrorInfo(true)
				.setbShowCover(true).create();
				exchangeModel.addServerInterface(new CtripServerInterfaceNormal(){
					@Override
					public void bussinessStar(SenderResultModel senderResultModel) {
						super.bussinessStar(senderResultModel);
					}
					@Override
					public void bussinessSuccess(String token,
												 ResponseModel responseModel, boolean bFromDataBase) {
						super.bussinessSuccess(token, responseModel, bFromDataBase);
						if (token.equals(token2)) {
							callBackToH5(command.getCallbackTagName(), null);
							if (h5Activity != null) {
								h5Activity.finish();
							}
						}
					}
					@Override
					public void bussinessFail(String token, ResponseModel responseModel,
											  boolean bCacheData) {
						// Failure reports null and closes the host activity just like success; the
						// token isn't checked here.
						super.bussinessFail(token, responseModel, bCacheData);
						callBackToH5(command.getCallbackTagName(), null);
						if (h5Activity != null) {
							h5Activity.finish();
						}
					}
					@Override
					public void bussinessCancel(String cancelToken, ResponseModel exchangeParamModel) {
						// Cancel only notifies the page and leaves the activity open.
						super.bussinessCancel(cancelToken, exchangeParamModel);
						callBackToH5(command.getCallbackTagName(), null);
					}
				});
				CtripServerManager.getTargetNow(exchangeModel, h5Fragment, null);
			}
		});		
	}
	/**
	 * 通知原生完成登录
	 */
	@JavascriptInterface
	public void finishedLogin(final String url){
		writeLog(url);
		if (!isLegalPage()) {
			return;
		}
		final H5URLCommand command=new H5URLCommand(url);
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				JSONObject jsonColletcion=command.getArgumentsDict();
				JSONObject json = jsonColletcion.optJSONObject("userInfoJson");
				// A missing userInfoJson gives a null callback and leaves the session untouched.
				if (json == null) {
					callBackToH5(command.getCallbackTagName(), null);
					return;
				}
				
				// Maps the page's short keys onto the view model, e.g. uid to userID and uname to
				// userName; absent strings become empty and absent ints 0.
				UserInfoViewModel vo  = new UserInfoViewModel();
				vo.userID = json.optString("uid","");
				vo.userName = json.optString("uname", "");
				vo.mobilephone = json.optString("phone", "");
				vo.bindedMobilePhone = json.optString("bindedphone", "");
				vo.telephone = json.optString("tel","");
				vo.gender = json.optInt("gender",0 );
				vo.address = json.optString("addr", "");
				vo.postCode = json.optString("post", "");
				vo.birthday = json.optString("birth", "");
				vo.email = json.optString("email", "");
				vo.experience = json.optInt("experience", 0);
				vo.vipGrade = json.optInt("vipgrade", 0);
				vo.vipGradeRemark = json.optString("vipremark", "");
				vo.signUpdate = json.optString("signdate", "");
				vo.authentication = json.optString("auth", "");

				// Each icon becomes an item with a value and a type; an entry that isn't an object
				// is skipped with a stack trace.
				JSONArray iconsArray = json.optJSONArray("icons");
				if(iconsArray!=null){
					ArrayList<BasicItemSettingModel> headImageTypes = new ArrayList<BasicItemSettingModel>();
					for(int i = 0; i < iconsArray.length(); i++){
						try {
							JSONObject icon = iconsArray.getJSONObject(i);
							BasicItemSettingModel imageTypes = new BasicItemSettingModel();
							imageTypes.itemValue = icon.optString("value", "");
							imageTypes.itemType = icon.optInt("type", 0);
							headImageTypes.add(imageTypes);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}	
					vo.userIconList = headImageTypes;
				}
				
				
				// The new user model and the MemberLogin status are cached before
				// handleLoginSuccessResponse runs, so later getUserInfo calls see the member.
				SessionCache.getInstance().put(SessionCache.SessionCacheEnum.userInfoModel, vo); 
				ApplicationCache.getInstance().put(ApplicationCache.ApplicationCacheEnum.loginStatusEnum, ApplicationCache.LoginStatusEnum.MemberLogin);

				// The VoIP fields are set in place on the cached model object, read from the keys
				// voipid, voidpwd and isopenvoip.
				VoipInfoViewModel voipInfo = ApplicationCache.getInstance().getVoipViewModel();
				voipInfo.voipID  = json.optString("voipid","");
				voipInfo.voipPassword = json.optString("voidpwd", "");
				voipInfo.isOpenVOIP = json.optBoolean("isopenvoip", false);
				
				LoginSender.getInstance().handleLoginSuccessResponse(vo, true, SessionCache.LoginWidgetTypeEnum.NormalType, true);
				// Broadcasts the login action so registered receivers learn the user is now logged
				// in.
				Intent intent = new Intent("ctrip.android.view.broadcast.action.login");
				mContext.sendBroadcast(intent);
				
				callBackToH5(command.getCallbackTagName(), null);
			}
		});
	}
	/**
	 * 退出，让原生做处理
	 */
	@JavascriptInterface
	public void userLogout(final String url){
		writeLog(url);
		final H5URLCommand command=new H5URLCommand(url);
		// Logout runs on the handler, and the page gets a null callback after logOutByLoginCheck
		// returns.
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				//退出
				BusinessProcessOfSystem.logOutByLoginCheck();
				//回调
				callBackToH5(command.getCallbackTagName(), null);
			}
		});
	}
}
