/*
 * Thin wrappers over Bus.callData for chat: each method passes a fixed route string plus its
 * arguments. The two count getters use the application context instead of a caller's. The chat and
 * message pages share the "chat/handleNative" route and are told apart by a path argument.
 */
package ctrip.base.core.util;

import android.content.Context;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.bus.Bus;

public class ChatUtil {

	public static void invokeChatPage(CtripBaseActivityV2 baseActivity, String bizType, String chatUid) {
		Bus.callData(baseActivity, "chat/handleNative", "/chat_chat", bizType, chatUid);
	}

	public static void invokeMessagePage(CtripBaseActivityV2 baseActivity, String bizType) {
		Bus.callData(baseActivity, "chat/handleNative", "/chat_message", bizType);
	}

	public static final String CHAT_UNREAD_MESSAGE_COUNT_BYUSER = "chat/unread_message_byuser";

	public static int getUnreadMessageCountByUser(String uid) {

		Object result = Bus.callData(CtripBaseApplication.getInstance().getApplicationContext(), CHAT_UNREAD_MESSAGE_COUNT_BYUSER, uid);
		// Any non-Integer result, including null, is read as zero, so a failed lookup and an empty
		// inbox look the same.
		return (result instanceof Integer) ? (Integer) result : 0;
	}

	public static final String CHAT_UNREAD_MESSAGE_TOTAL_COUNT = "chat/unread_message_totalcount";

	public static int getUnreadMessageTotalCount() {

		Object result = Bus.callData(CtripBaseApplication.getInstance().getApplicationContext(), CHAT_UNREAD_MESSAGE_TOTAL_COUNT);
		return (result instanceof Integer) ? (Integer) result : 0;
	}

	/**
	 * 初始化im sdk
	 * 
	 * @param context
	 */
	public static void initChatSDK(Context context) {
		Bus.callData(context, "chat/initSDK");
	}

	/**
	 * 切换im的服务器地址
	 * 
	 * @param context
	 * @param hostConfig
	 */
	public static void switchHostConfig(Context context, String hostConfig) {
		Bus.callData(context, "chat/switchHost", hostConfig);
	}
}
