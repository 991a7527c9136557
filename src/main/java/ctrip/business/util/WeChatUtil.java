/*
 * Keeps a process-wide flag and timestamp marking that the app was entered from WeChat.
 * setWeChatParam sets both and clearWeChatParam clears the flag. Each then makes the same bus call
 * with the application when one exists, printing and swallowing any exception.
 */
package ctrip.business.util;

import ctrip.business.bus.Bus;
import ctrip.business.controller.BusinessController;

public class WeChatUtil {
	private static boolean fromWeChat = false ;
	private static long markDate = System.currentTimeMillis() ;
	
	/**
	 * The mark counts only within a window from markDate: 10 minutes (600,000 ms) for Login and 30
	 * minutes (1,800,000 ms) for Pay. Without the flag, every type gets false.
	 */
	public static boolean hasWeChatMark(WeChatBussinessType bussinessType){
		if (fromWeChat) {
			if(bussinessType == WeChatBussinessType.Login ){
				return (System.currentTimeMillis() - markDate )<= 10* 60 * 1000;
			}else if(bussinessType == WeChatBussinessType.Pay ){
				return (System.currentTimeMillis() - markDate )<= 30* 60 * 1000;
			}
		}
		return false;
	}	
	public static void clearWeChatParam(){
		WeChatUtil.fromWeChat = false ;
		try{
			if (BusinessController.getApplication() != null) {
				Bus.callData(BusinessController.getApplication(), "common/CtripActionLogUtil_initAppEnvironment");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public static void setWeChatParam(){
		WeChatUtil.fromWeChat = true ;
		WeChatUtil.markDate = System.currentTimeMillis() ;
		try{
			if (BusinessController.getApplication() != null) {
				Bus.callData(BusinessController.getApplication(), "common/CtripActionLogUtil_initAppEnvironment");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public enum WeChatBussinessType{Login,Pay}
}
