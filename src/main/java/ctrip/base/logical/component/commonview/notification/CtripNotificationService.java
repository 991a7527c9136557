package ctrip.base.logical.component.commonview.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Vibrator;

import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.controller.BusinessCommonParameter;
import ctrip.business.database.OtherDBUtil;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs for each start request on its own thread. It reads the parameters, assigns a notification
 * id when none is set and checks the version filter. It then picks a builder by notifyType, builds
 * and posts the notification, logs the show event and vibrates if the user enabled it. Finally it
 * stops itself for that start id.
 */
public class CtripNotificationService extends Service {
	private Context appContext = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		LogUtil.d("notification", "CtripNotificationService");
		appContext = getApplication().getApplicationContext();

		// Building happens on a worker thread, so onStartCommand returns at once.
		new Thread(new Runnable() {
			public void run() {
				try {
				if (intent != null) {
					ParamModel param = (ParamModel) intent
							.getParcelableExtra("params");
					// An id of zero means none was given. The current time modulo
					// Integer.MAX_VALUE gives a non-negative int, e.g. 1700000000123 % 2147483647.
					param.notifyId = param.notifyId == 0 ? (int) (System
							.currentTimeMillis() % Integer.MAX_VALUE)
							: param.notifyId;
					LogUtil.d("notification", param.action);
					showNotification(param, createNotification(param));
				}
				} finally {
					// stopSelf(startId) only stops the service if no newer start has arrived, so
					// overlapping requests do not cut each other off.
					stopSelf(startId);
				}
			}
		}).start();

		return super.onStartCommand(intent, flags, startId);
	}

	// 显示通知
	private void showNotification(ParamModel param, Notification notify) {
		// A null here means the version filter rejected the parameters or every build attempt
		// failed, so nothing is logged or shown.
		if (notify == null) {
			return;
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pid", param.pid);
		map.put("businessType", param.businessType);
		map.put("url", param.comAction);
		CtripActionLogUtil.logCode("widget_notification_show", map);

		((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(param.notifyId, notify);

		// 设置震动
		if ("T"
				.equals(OtherDBUtil
						.getUserSetting(OtherDBUtil.OPTION_MSG_ENABLE_VIBRATE_NOTIFY))) {
			Vibrator mVibrator = (Vibrator) CtripBaseApplication
					.getInstance()
					.getSystemService(
							CtripBaseApplication.VIBRATOR_SERVICE);
			// The pattern waits 100 ms, then vibrates 500 ms, three times; -1 means no repeat.
			mVibrator.vibrate(new long[] { 100, 500, 100, 500, 100, 500 }, -1);
		}
	}

	// 创建通知
	private Notification createNotification(ParamModel param) {
		Notification notification = null;
		if (param != null) {
			// The version gate runs before any builder is created.
			if (isVersionApplicable(param)) {
				NotificationContext context = createNotificationContext(param);
				// The id is copied before building so that the receiver extras and the
				// PendingIntents carry the same id the notification is posted under.
				context.notifyId = param.notifyId;
				notification = context.getNotification();
			}
		}

		return notification;
	}

	// applyVer 版本匹配：Version|!Version|Version+|Version-
	private boolean isVersionApplicable(ParamModel param) {
		// A null list matches every version. Otherwise entries are "!v" (excludes exactly v), "v+"
		// (at least v), "v-" (at most v) and "v" (exactly v). Any exclusion hit or unrecognised
		// entry rejects at once; the rest are ORed. For example, with version 7.5, ["7.0+","!7.3"]
		// gives true. An empty array, which the JSON parser sets on error, gives false.
		boolean adapterable = false;
		String[] range = param.versionInfo;
		if (range == null) {
			adapterable = true;
		} else {
			try {
				String cVersionStr = BusinessCommonParameter.VERSION;
				// Versions compare as floats, so "7.10" equals "7.1".
				float cVersion = Float.parseFloat(cVersionStr);
				boolean matched = false;
				for (String ru : range) {
					// Each form needs a leading non-zero digit followed by a dot, so entries such
					// as "0.9" or "7" fall to the last branch and reject.
					if (matchesPattern("^![1-9]\\d*\\.\\d*$", ru)) {
						float tempf = Float.parseFloat(ru.substring(1,
								ru.length()));
						if (cVersion == tempf) {
							return false;
						}
					} else if (matchesPattern("^[1-9]\\d*\\.\\d*\\+$", ru)) {
						float fflow = Float.parseFloat(ru.substring(0,
								ru.length() - 1));
						matched = matched || cVersion >= fflow;
					} else if (matchesPattern("^[1-9]\\d*\\.\\d*-$", ru)) {
						float fflow = Float.parseFloat(ru.substring(0,
								ru.length() - 1));
						matched = matched || cVersion <= fflow;
					} else if (matchesPattern("^[1-9]\\d*\\.\\d*$", ru)) {
						float fflow = Float.parseFloat(ru);
						matched = matched || cVersion == fflow;
					} else {
						return false;
					}
				}
				adapterable = matched;
			} catch (Exception e) {
				// On a parse failure the event is logged and the result stays false.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("pid", param.pid);
				map.put("businessType", param.businessType);
				map.put("url", param.comAction);
				CtripActionLogUtil.logCode("widget_notification_verror", map);
			}
		}

		return adapterable;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		UBTMobileAgent.getInstance().appTerminated();
	}

	private boolean matchesPattern(String pattern, String obj) {
		// The pattern is compiled again on every call.
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(obj);

		return m.matches();
	}

	private NotificationContext createNotificationContext(ParamModel param) {
		NotificationContext context;
		// Type 1 is the product builder, 5 the button builder and 6 the update builder. Type 0 and
		// any unknown type use the basic builder.
		switch (param.notifyType) {
		case 1:
			// 商品推送型
			context = new ProductNotification(appContext, param);
			break;
		case 5:
			// 带按钮型
			context = new ButtonNotification(appContext, param);
			break;
		case 6:
			// 升级型
			context = new UpdateNotification(appContext, param);
			break;
		case 0:
		default:
			// 基本型
			context = new BasicNotification(appContext, param);
			break;
		}

		return context;
	}
}
