/*
 * Holds shared string keys for the my-account module: tags naming its fragments and bus action
 * names of the form "myctrip/<action>" that other code hands to the bus to reach that module, plus
 * an unread-message listener type.
 */
package ctrip.android.busconstants;

import ctrip.business.cache.CacheBean;

/**
 * Values are plain strings matched by their text, so BIZNAME_GOTO_FAQ_ACTIVITY must keep equal to
 * the literal "myctrip/gotoFAQActivity" that CommonBaseExecutor passes to Bus.callData.
 */
public class MyCtripConstants {
	
	/**
	 * A CacheBean subclass whose onMessageRead body is empty, so any reaction to a read message
	 * comes from overriding it.
	 */
	public static class OnMessageReadListener extends CacheBean {
		public void onMessageRead() {
		}
	}
	
	public static final String UserInfoEditFragment_TAG = "UserInfoEditFragment";	
	public static final String MyCtripHomeFragmentV2_TAG = 
            "MyCtripHomeFragmentV2";
	public static final String MyctripHomeTabletFragment_TAG = 
            "MyctripHomeTabletFragment";
	
	/**
	 * 获得LocalNotifyManager
	 */
	public static final String BIZNAME_GET_LOCAL_NOTIFY_MANAGER = 
	        "myctrip/getLocalNotifyManager";
	/**
	 * 获得MyCtripHomeFragmentV2_CLASS
	 */
	public static final String BIZNAME_GET_MyCtripHomeFragmentV2_CLASS = 
	        "myctrip/getMyCtripHomeFragmentV2Class";
	/**
	 * 获得BIZNAME_GET_MyctripHomeTabletFragment_CLASS
	 */
	public static final String BIZNAME_GET_MyctripHomeTabletFragment_CLASS = 
            "myctrip/getMyctripHomeTabletFragmentClass";
	/** 显示应用程序欢迎界面 */
	public static final String BIZNAME_SHOW_WELCOME_PAGE = 
			"myctrip/showWelcomePage";
	/** 检查是否有新未读消息 */
	public static final String BIZNAME_MESSAGE_CHECK = 
			"myctrip/messageCheck";
	/**
	 * 刷新未读消息数量 形式为:"myctrip/refreshMessageCount"
	 */
	public static final String BIZNAME_REFRESH_MESSAGE_COUNT = 
			"myctrip/refreshMessageCount";
	/** 我的携程进入应用设置 */
	public static final String BIZNAME_START_SETTINGS_ACTIVITY =
            "myctrip/startSettingsActivity";
	/** 我的携程进入发送统计数据检查 */
	public static final String BIZNAME_STATISTICS_CHECK =
            "myctrip/statisticsCheck";
	/** 获取登录重定向 */
	public static final String BIZNAME_GET_LOGIN_BACK =
	        "myctrip/getLoginBack";
	/** 我的携程进入FAQ */
    public static final String BIZNAME_GOTO_FAQ_ACTIVITY =
            "myctrip/gotoFAQActivity";
    /** 去我的携程页 */
    public static final String BIZNAME_GOTO_MY_CTRIP = 
            "myctrip/gotoMyCtrip";
    /** 我的携程--账户 */
    public static final String BIZNAME_GOTO_MY_ACCOUNT = 
            "myctrip/gotoMyAccount";

}
