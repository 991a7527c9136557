/*
 * Keeps one shared verification dialog and shows it only when it is not already on screen.
 * Separately, it logs an action event tagged with the client and user IDs and sends an in-app
 * broadcast carrying the identify action.
 */
package ctrip.android.view.home.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import ctrip.android.view.home.fragment.IdentifyFragmentDialog;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.comm.CommConfig;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName： SingleIdentifyDialog
 * @Description：全局唯一的验证dialog
 */
public class SingleIdentifyDialog {


	/**
	 * 共享的dialog实例，首次显示时创建
	 */
	private static IdentifyFragmentDialog dialog;


	/**
	 * @Description:显示dialog，已在显示时不重复显示
	 * @param context
	 * 
	 */

	public static synchronized void showDialog(Context context) {

		// The instance is created on the first call and kept in the static field. Because the
		// method is synchronized on the class, concurrent callers cannot both see null and fetch
		// it twice.
		if (dialog == null) {

			dialog = IdentifyFragmentDialog.getInstance();

		}
		if (! dialog.checkDialogShowing()) {

			dialog.showDialog(context);
		}

	}

	/**
	 * 记录埋点并发送打开验证dialog的本地广播
	 */
	public static void sendOpenIdentifyBroadcast() {
		// The event body holds the client ID and user ID, read from the shared comm config at call
		// time.
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("clientid", CommConfig.getInstance().getCommConfigSource().getClientID());
		body.put("uid", CommConfig.getInstance().getCommConfigSource().getUserID());
		CtripActionLogUtil.logCode("c_checkLayer_times", body);
		LogUtil.d("buge_broad", "start");
		Intent intent = new Intent("ctrip.android.identify.action");
		// LocalBroadcastManager delivers only to receivers registered in this app's process for
		// this action. Using the application instance means callers need no context of their own.
		LocalBroadcastManager.getInstance(CtripBaseApplication.getInstance()).sendBroadcast(intent);
	}

}
