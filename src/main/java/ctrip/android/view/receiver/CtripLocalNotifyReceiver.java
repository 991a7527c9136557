/*
 * Re-arms local reminders after boot and routes two custom actions to the local notify manager. On
 * BOOT_COMPLETED it restores the saved reminder time from private preferences, arms the alarm and
 * re-schedules the sale reminder. "LOCAL_NOTIFY" and "SALE_NOTIFY" actions go to localNotify and
 * saleNotify; any other action is ignored.
 */
package ctrip.android.view.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import ctrip.android.view.notify.CtripLocalNotifyManager;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.controler.CtripAlarmController;

public class CtripLocalNotifyReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null || TextUtils.isEmpty(intent.getAction())){
			return ;
		}
		String action = intent.getAction();
		if(action.equals(Intent.ACTION_BOOT_COMPLETED)){
			SharedPreferences sharedPreferences = CtripBaseApplication.getInstance().getApplicationContext().
							getSharedPreferences(CtripLocalNotifyManager.getInstance().REMINDFILE, 
							Context.MODE_PRIVATE);
			// The fallback time is computed by checkAndSetTime before getLong runs, even when a
			// stored time exists, because Java evaluates arguments first.
			long secondRemind = sharedPreferences.getLong(CtripLocalNotifyManager.getInstance().REMINDTIME,
					CtripAlarmController.getInstance().checkAndSetTime(CtripLocalNotifyManager.getInstance().getRecyleTimeInMillis()));
			CtripAlarmController.getInstance().setLocalNotification(secondRemind);
			CtripLocalNotifyManager.getInstance().setSaleNotifyRemind();
			return;
		}else if(action.equals("ctrip.android.view.LOCAL_NOTIFY")){
			CtripLocalNotifyManager.getInstance().localNotify(context);
		}else if(action.equals("ctrip.android.view.SALE_NOTIFY")){
			CtripLocalNotifyManager.getInstance().saleNotify(context);
		}
	}
}
