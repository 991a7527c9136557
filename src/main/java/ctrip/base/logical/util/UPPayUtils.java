/*
 * Two static helpers: one builds and immediately shows a dialog from whichever title, message and
 * button pieces are supplied, and one packs payment parameters into a Bundle under the private key
 * constants and starts a given activity class with them. The public constants name the payment
 * package, activity, result broadcast and result tags that callers compare against.
 */
package ctrip.base.logical.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public class UPPayUtils {

	/**
	 * 显示一个带有标题/内容/确定按钮/取消按钮的对话框。
	 */
	public static void showAlertDlg(Context context, String title,
			String msg, String ok, 
			DialogInterface.OnClickListener clickedOk, String cancel,
			DialogInterface.OnClickListener clickedCancel) {
		// Title and message are set only when non-empty, so a null or "" value leaves that part
		// out rather than showing a blank header.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if(title != null && title.length() > 0) {
			builder.setTitle(title);
		}
		
		if(msg != null && msg.length() > 0) {
			builder.setMessage(msg);
		}
		
		// A button is added only when both its label and its listener are non-null, so passing
		// either one as null drops that button.
		if(ok != null && clickedOk != null) {
			builder.setPositiveButton(ok, clickedOk);
		}
		
		if(cancel != null && clickedCancel != null){
			builder.setNegativeButton(cancel, clickedCancel);
		}
		builder.create().show();
	}

	
	private static String REQ_ORIGINAL_ID_KEY = "reqOriginalId";
	private static String SP_ID_KEY = "SpId";
	private static String PAY_DATA_KEY = "paydata";
	private static String SYS_PROVIDE_KEY = "SysProvide";
	private static String USE_TEST_MODE_KEY = "UseTestMode";
	public static final String PACKAGE_NAME = "com.unionpay.uppay";
	public static final String ACTIVITY_NAME = "com.unionpay.uppay.PayActivity";
	/**
	 * Resolves to PACKAGE_NAME followed by ".payResult".
	 */
	public static final String PAY_RESULT_BROADCAST = PACKAGE_NAME
			+ ".payResult";
	public static final String PAY_RESULT = "pay_result";
	public static final String APK_FILE_NAME = "UPPayPlugin.apk";
	public static final String KEY_PAY_RESULT = "PayResult";
	public static final String TAG_SUCCESS = "success";
	public static final String TAG_CANCEL = "cancel";
	public static final String TAG_FAIL = "fail";
	public final static int STARTE_UPPAY = 1;

	/**
	 * The activity is chosen by the payClass argument, not by ACTIVITY_NAME. testMode, spId,
	 * sysProvide and paydata travel as extras under the key constants, along with a fixed integer
	 * 2 under REQ_ORIGINAL_ID_KEY.
	 */
	public static void startPayByJAR(Activity activity, Class<?> payClass,
			String spId, String sysProvide, String paydata, boolean testMode) {
		Bundle data = new Bundle();
		data.putBoolean(USE_TEST_MODE_KEY, testMode);
		data.putString(SP_ID_KEY, spId);
		data.putString(SYS_PROVIDE_KEY, sysProvide);
		data.putString(PAY_DATA_KEY, paydata);
		data.putInt(REQ_ORIGINAL_ID_KEY, 2);
		Intent intent = new Intent();
		intent.putExtras(data);
		intent.setClass(activity, payClass);
		activity.startActivity(intent);
	}
}
