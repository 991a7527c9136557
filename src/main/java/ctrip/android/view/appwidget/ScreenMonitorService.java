/*
 * Relays screen events to the widget services while the widget is enabled. On creation it sends a
 * user-present action once, and then a receiver registered at runtime forwards each screen-off and
 * user-present broadcast, as the "extra_action_screen" extra, to both WidgetSenderService and
 * WidgetRefreshService. Destroying the service stops both of those services and unregisters the
 * receiver.
 */
package ctrip.android.view.appwidget;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import ctrip.foundation.util.LogUtil;

public class ScreenMonitorService extends Service {
	ScreenReceiver screenReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// Sent before the receiver exists, so the widget services start as if the user had just
		// unlocked the device.
		sendScreenAction("extra_action_user_present");
		screenReceiver = new ScreenReceiver();
		screenReceiver.register();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// START_STICKY lets the system recreate the service after killing it, which runs onCreate
		// again and re-sends the user-present action.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		stopWidgetServices();
		screenReceiver.unregister();
	}

	private void sendScreenAction(String action) {
		Intent sender = new Intent(ScreenMonitorService.this, WidgetSenderService.class);
		sender.putExtra("extra_action_screen", action);
		Intent refresh = new Intent(ScreenMonitorService.this, WidgetRefreshService.class);
		refresh.putExtra("extra_action_screen", action);

		startService(sender);
		startService(refresh);
	}

	private void stopWidgetServices() {
		Intent sender = new Intent(ScreenMonitorService.this, WidgetSenderService.class);
		stopService(sender);
		Intent transmitter = new Intent(ScreenMonitorService.this, WidgetRefreshService.class);
		stopService(transmitter);
	}

	/**
	 * Registered in code because screen-off broadcasts are only delivered to receivers registered
	 * at runtime.
	 */
	private class ScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String tag = "appwidget";
			String msg = "Screen-----------";
			String screenAction = "";
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				msg = msg + "extra_action_screen_off";
				screenAction = "extra_action_screen_off";
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				msg = msg + "extra_action_user_present";
				screenAction = "extra_action_user_present";
			}

			LogUtil.d(tag, msg);
			sendScreenAction(screenAction);
		}

		public void register() {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			ScreenMonitorService.this.registerReceiver(this, filter);
		}

		public void unregister() {
			ScreenMonitorService.this.unregisterReceiver(this);
		}
	}

}
