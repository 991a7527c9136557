/*
 * Turns an incoming push broadcast into either a status-bar notification or an in-app broadcast.
 * onReceive reads the message fields from string extras and builds a ParamModel from the ext JSON.
 * It then takes a business type from ext (or from an int extra) and picks a target. Types 1, 2, 32
 * and 64 open the boot activity with the body, type 512 opens the ext "url", and any other type
 * opens the ext "jurl" or else re-broadcasts the raw fields inside the own package. A notification
 * is posted only when the push-open user setting is "T", the body is non-empty and a target intent
 * was built.
 */
package ctrip.android.view.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import ctrip.android.view.home.CtripBootActivity;
import ctrip.android.view.wear.FlightFocusNotification;
import ctrip.base.core.util.BadgeUtil;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.commonview.notification.CtripNotification;
import ctrip.base.logical.component.commonview.notification.NotificationUtil;
import ctrip.base.logical.component.commonview.notification.ParamModel;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息接收器
 */
public class PushReceiver extends BroadcastReceiver{
    private static final String TAG_PUSH_RECEIVER = "PushReceiver";
    /**
     * Extra keys put on the intents built below: FROMPUSHINTENT and ADDITION on the type 1, 2, 32
     * and 64 intent, FROM_MARKETING_AD on the type 512 intent.
     */
    public static String FROM_MARKETING_AD = "FROM_MARKETING_AD";
	public static String FROMPUSHINTENT = "FromPushIntent";
	public static String UNREADCOUNT = "UnreadCount";
	public static String ADDITION = "Addition";
	public static String MESSAGE = "Message";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent ==  null){return ;}
		LogUtil.d("pid = " + android.os.Process.myPid());
		// Looks up the own process only to log its name; the result does not affect routing.
		for(ActivityManager.RunningAppProcessInfo process : ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()){
			if(process.pid == android.os.Process.myPid()){
				LogUtil.d("processname = " + process.processName);
				break;
			}
		}
		
		String acid = intent.getStringExtra("PARAM_PUSH_MSG_ACID");
		String mid = intent.getStringExtra("PARAM_PUSH_MSG_MID");
		String expired = intent.getStringExtra("PARAM_PUSH_MSG_EXPIRED");
		String title = intent.getStringExtra("PARAM_PUSH_MSG_TITLE");
		String body = intent.getStringExtra("PARAM_PUSH_MSG_BODY");
		String ext = intent.getStringExtra("PARAM_PUSH_MSG_EXT");
		ParamModel paramModel = NotificationUtil.getParamModelfromJson(ext);
		// An empty or null title gets the fixed default title and forces titleColor to "3"; with a
		// real title, the colour parsed from ext is kept.
		paramModel.title = StringUtil.emptyOrNull(title)? "示例应用" : title ;
		paramModel.titleColor = StringUtil.emptyOrNull(title) ? "3" : paramModel.titleColor;
		paramModel.content = body;
		int bizType = 0;
		// With empty ext, bizType stays 0 and paramModel.businessType is left as parsed, so the
		// default branch runs. getInt throws when "typ" is missing or ext is not JSON; bizType
		// then falls back to the PARAM_PUSH_MSG_TYPE extra (default 0), and the badge step is
		// skipped.
		if (!TextUtils.isEmpty(ext)) {
			try {
				JSONObject eventObj = new JSONObject(ext);
				bizType = eventObj.getInt("typ");
				// optInt gives 0 for a missing key, so the badge is left alone. Example: ext
				// {"typ":512,"badge":3} clears the badge, sets it to 3 and broadcasts badge_num 3.
				int badge = eventObj.optInt("badge");
				if (badge > 0) {
					BadgeUtil.clearAppBadge(context);
					BadgeUtil.setAppBadge(context.getApplicationContext(), badge, true);
					Intent dintent = new Intent("ctrip.android.view.action.BADGE_UPDATE");
					dintent.putExtra("badge_num", badge);
					context.sendBroadcast(dintent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				bizType = intent.getIntExtra("PARAM_PUSH_MSG_TYPE", 0);
			}
			paramModel.businessType = bizType;
		}
		LogUtil.d("消息acid：" + acid);
		LogUtil.d("消息mid：" + mid);
		LogUtil.d("消息expired：" + expired);
		LogUtil.d("消息title：" + title);
		LogUtil.d("消息body：" + body);
		LogUtil.d("消息ext：" + ext);
		LogUtil.d("消息bizType：" + bizType);

		String isOpen = OtherDBUtil.getUserSetting(OtherDBUtil.OPTION_PUSH_OPEN);
		// Only the exact value "T" allows a notification; null or any other value suppresses it.
		// The re-broadcast in the default branch does not depend on this setting.
		boolean needShowDialog = "T".equals(isOpen);
		
		LocalBroadcastManager.getInstance(context);
		Intent _intent = null;
		LogUtil.d("PushReceiver收到消息：mid = " + mid + ",type = " + bizType + ",message = " + body);

		switch (bizType) {
		case 1:
		case 2:
		case 32:
		case 64:
			// An empty body leaves _intent null, so no notification follows.
			if (!StringUtil.emptyOrNull(body)) {
				_intent = new Intent(context, CtripBootActivity.class);
				_intent.setAction("UNKOWN_MESSAGE");
				_intent.putExtra(FROMPUSHINTENT, true);
				_intent.putExtra("message", body);
				if (!StringUtil.emptyOrNull(ext)) {
					_intent.putExtra(ADDITION, ext);
				}
			}
			break;
		case 512:
			// Both body and ext are needed; a missing "url" key throws inside getString, url stays
			// null and no intent is built.
			if(!StringUtil.emptyOrNull(body) && !StringUtil.emptyOrNull(ext))
			{
				String url = null;
				try {
					
					JSONObject json = new JSONObject(ext);
					url = json.getString("url");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LogUtil.d("dev,push url = " + url);
				if(!TextUtils.isEmpty(url))
				{
					_intent = new Intent(context, CtripBootActivity.class);
					_intent.setData(Uri.parse(url));
					_intent.putExtra(FROM_MARKETING_AD, true);
					_intent.setAction("load url");
					_intent.putExtra("businessType", bizType);
					_intent.putExtra("pid", paramModel.pid);
				}
			}
			break;
		default:
			// "jurl" is read only when the key exists, so its absence is not logged as an
			// exception.
			String jurl = null;
			if (!TextUtils.isEmpty(ext))
			{
				try {
					JSONObject json = new JSONObject(ext);
					if (json.has("jurl")) {
						jurl = json.getString("jurl");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			LogUtil.d("jurl = " + jurl);
			// Needs both a jurl and a body; otherwise the message is either dropped or
			// re-broadcast below.
			if ((!TextUtils.isEmpty(jurl))&&(!TextUtils.isEmpty(body)))
			{
				LogUtil.d("jurl/body都不为空，跳转至 jurl = " + jurl);
				_intent = new Intent(context, CtripBootActivity.class);
				_intent.setData(Uri.parse(jurl));
				_intent.setAction("load url");
				_intent.putExtra("businessType", bizType);
				_intent.putExtra("pid", paramModel.pid);
			}
			else if(CtripBaseApplication.getInstance() != null && !CtripBaseApplication.getInstance().isDexInstalled){
				return;
			}else
			{
			// The action is the fixed prefix with the type appended, so type 7 ends in ".1.7".
			// setPackage limits delivery to this app. The return skips the notification step.
			LogUtil.d("直接抛出,action = ctrip.android.view.push.receiver.1." + bizType);
			Intent broadcastInt = new Intent("ctrip.android.view.push.receiver.1." + bizType);
			broadcastInt.setPackage(context.getPackageName());
			broadcastInt.putExtra("PARAM_PUSH_MSG_MID", mid);
			broadcastInt.putExtra("PARAM_PUSH_MSG_EXPIRED", expired);
			broadcastInt.putExtra("PARAM_PUSH_MSG_TITLE", title);
			broadcastInt.putExtra("PARAM_PUSH_MSG_BODY", body);
			broadcastInt.putExtra("PARAM_PUSH_MSG_EXT", ext);
			context.sendBroadcast(broadcastInt);
				return;
			}
			break;
		}

		// All three must hold: the user setting, a non-empty body and a target built by one of the
		// branches above.
		boolean canShowNotification = needShowDialog && !StringUtil.emptyOrNull(body) && _intent != null;
		if (canShowNotification) {
			LogUtil.d("此推送将被弹出！ " + body);
			// On API 19 and up, either of these two types also gets a flight focus notification
			// with the title and body. The regular notification below is still posted.
			if ((DeviceInfoUtil.getSDKVersionInt()>= Build.VERSION_CODES.KITKAT)&&(bizType == 150075)) {
				LogUtil.d("focus_test","notification" + body);
				new FlightFocusNotification(context.getApplicationContext()).execute(new String[] {title,body});
			} else if((DeviceInfoUtil.getSDKVersionInt() >= Build.VERSION_CODES.KITKAT)&&(bizType == 150074)){
				LogUtil.d("focus_test","notification´" + body);
				new FlightFocusNotification(context.getApplicationContext()).execute(new String[] {title,body});
			}
			// The chosen intent becomes the notification's target before the notification helper
			// runs.
			paramModel.intent = _intent;
			new CtripNotification(context.getApplicationContext()).execute(paramModel);
		}
	}
}
