/*
 * Reacts to boot-completed and connectivity-change broadcasts by making sure PushService is
 * running. On boot it only starts the service if it is absent. On a connectivity change it does
 * that check and then always sends PushService a start command carrying the connectivity action,
 * so the running service learns of the change.
 */
package ctrip.android.pushsdk;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.List;

/**
 * 系统广播接收后检测PushService是否存活，如果未运行则再次拉起
 */
public class DaemonReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}

		String action = intent.getAction();
		PushLog.d("PushService", "PushReceiver收到系统消息："
				+ action);
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			ensureServiceRunning(context);
		}
		else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			ensureServiceRunning(context);
			Intent startIntent = new Intent(context, PushService.class);
			startIntent
					.setAction(ConnectivityManager.CONNECTIVITY_ACTION);
			context.startService(startIntent);
		}
	}
	
	private void ensureServiceRunning(Context context) {
		boolean found = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Checks at most 100 running services, matching PushService by class name; if none match,
		// it starts the service with the push start action.
		List<ActivityManager.RunningServiceInfo> list = activityManager.getRunningServices(100);
		for (ActivityManager.RunningServiceInfo info : list) {
			if (PushService.class.getName().equals(
					info.service.getClassName())) {
				found = true;
				PushLog.d("PushService", "PushService苟延残喘一息尚存");
				break;
			}
		}
		if (!found) {
			PushLog.d("PushService", "PushService满血满蓝原地复活");
			Intent service = new Intent(context, PushService.class);
			service.setAction("ctrip.android.pushsdk.push.start");
			context.startService(service);
		}
	}
}
