/*
 * Collects login helpers: broadcast action names for login and logout, a process-wide flag for
 * login-ticket validity, conversion of a UserInfoViewModel to and from a Base64 string, and a
 * check for a WeChat wake-up. The ticket flag is static, so every caller of the singleton shares
 * it.
 */
package ctrip.sender.widget;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import ctrip.android.view.console.fragment.SettingCtripIpFragment;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.util.WeChatUtil;
import ctrip.business.viewmodel.UserInfoViewModel;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.system.help.json.JsonUtil;

import java.io.UnsupportedEncodingException;

public class LoginUtil{
	
	public static final String GLOABLE_LOGIN_SUCCESS_NOTIFICATION = "GLOABLE_LOGIN_SUCCESS_NOTIFICATION";
	public static final String GLOABLE_LOGOUT_SUCCESS_NOTIFICATION = "GLOABLE_LOGOUT_SUCCESS_NOTIFICATION";

	private static LoginUtil __loginUtil = null;

	/** 
	 * 登陆票据是否有效 
	 */ 
	private static boolean isLoginTicketValid = true;
	
	/**
	 * Double-checked creation; the ticket flag is reset to true only when the instance is first
	 * created.
	 */
	public static LoginUtil getInstance()
	{
		if(__loginUtil == null)
		{
			synchronized (LoginUtil.class)
			{
				if(__loginUtil == null)
				{
					__loginUtil = new LoginUtil();
					isLoginTicketValid = true;
				}
			}
		}
		return __loginUtil;
	}
	
	/*
	 * 序列化和反序列化mUserinfoViewModel
	 * */
	public static String EncodeUserModel(UserInfoViewModel userModel){
		if(userModel == null)
			return null;
		// Applies JSON, then EncodeUtil.Encode, then Base64 without line breaks; DecodeUserModel
		// undoes these in reverse order, and a null model gives null.
		byte [] byteService = EncodeUtil.Encode(JsonUtil.toJsonString(userModel).getBytes());
		return Base64.encodeToString(byteService,Base64.NO_WRAP);
	}
	
	public static UserInfoViewModel DecodeUserModel(String newUserinfo){
		
		UserInfoViewModel userModel = null;
		// A null or empty string returns null before any decoding.
		if(StringUtil.emptyOrNull(newUserinfo))
			return null;
		
		byte [] byteService = Base64.decode(newUserinfo,Base64.NO_WRAP);
		byte [] decodeBytes = EncodeUtil.Decode(byteService);
		try {
			String newServiceInfo = new String(decodeBytes,"utf-8");
			
			LogUtil.e("decodeBytes",newServiceInfo);
			userModel = JsonUtil.toObject(newServiceInfo, UserInfoViewModel.class);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// If the UTF-8 conversion throws, the method returns null instead of a partial model.
			userModel = null;
		}
		return userModel;
	}

	/**
	 * 设置登陆票据状态
	 * 
	 * @param isvalid
	 */
	public void setLoginTicketStatus(boolean isvalid) {
		isLoginTicketValid = isvalid;
	}

	/**
	 * 登陆票据状态
	 */
	public boolean isLoginTicketValid() {
		return isLoginTicketValid;
	}
	
	public static void postNotification(String notification){
		// The notification string becomes the intent action, broadcast through the application
		// context.
		Intent intent = new Intent(notification);
		Context applicationContext = CtripBaseApplication.getInstance().getApplicationContext();
		applicationContext.sendBroadcast(intent);
	}

	/**
	 * 判断是否处于微信弹起，如果是则判断为需要进入登陆流程
	 */
	public boolean isWechatWakeUp() {
		// Returns true whenever SettingCtripIpFragment.isShowWxWakeUp is set; otherwise it uses
		// the WeChat login mark.
		return SettingCtripIpFragment.isShowWxWakeUp || WeChatUtil.hasWeChatMark(WeChatUtil.WeChatBussinessType.Login);
	}
	
}
