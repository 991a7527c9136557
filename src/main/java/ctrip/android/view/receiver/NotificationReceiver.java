/*
 * Handles taps on notification actions. It cancels the notification named by "notifyId", collapses
 * the status bar, logs pid, businessType and url, and then starts an activity. A "target" extra,
 * when present, is started as-is. Otherwise the boot activity is opened with the broadcast's own
 * data uri.
 */
package ctrip.android.view.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ctrip.android.view.home.CtripBootActivity;
import ctrip.base.logical.component.commonview.notification.NotificationUtil;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

//窗口小部件notification Receiver
public class NotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Without extras nothing happens, not even cancelling.
		if (intent != null&&intent.getExtras()!=null) {
			// A missing "notifyId" reads as 0.
			NotificationUtil.cancelNotification(context, intent.getExtras().getInt("notifyId"));
			NotificationUtil.collapseStatusBar(context);
			Object target = intent.getExtras().get("target");
			String pid = intent.getStringExtra("pid");
			int businessType = intent.getIntExtra("businessType", 0);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("pid", pid);
			map.put("businessType", businessType);
			if (target != null)
			{
				// The "target" extra must be an Intent, or the cast throws.
				Intent bIntent = (Intent)target;
				if (bIntent.getData()!=null)
				{
					map.put("url", bIntent.getData().toString());
				}
				CtripActionLogUtil.logCode("widget_notification_action",map);
				context.startActivity(bIntent);
			}
			else 
			{
				map.put("url", intent.getData().toString());
				CtripActionLogUtil.logCode("widget_notification_subaction",map);
				Intent fIntent = new Intent(context, CtripBootActivity.class);
				LogUtil.d("NotificationReceiver", intent.getAction());
				fIntent.setData(intent.getData());
				// The new-task flag is needed because the activity is started from a receiver
				// context, not from an activity.
				fIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if(intent.getData().toString().startsWith("http://")){
					fIntent.setAction("load url");
				}
				context.startActivity(fIntent);
			}
		}
	}
}
