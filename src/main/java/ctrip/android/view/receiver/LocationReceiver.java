/*
 * Logs each broadcast it receives and does nothing else; the intent is not read.
 */
package ctrip.android.view.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ctrip.foundation.util.LogUtil;

public class LocationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.d("LocationReceiver onReceive");
	}
}
