/*
 * Hands a ParamModel to CtripNotificationService as the "params" extra of a start-service intent;
 * the service does all building and posting.
 */
package ctrip.base.logical.component.commonview.notification;

import android.content.Context;
import android.content.Intent;

public class CtripNotification {
	public final int localNotificationId = 20050131;
	private Context appContext = null;

	public CtripNotification(Context context) {
		appContext = context;
	}

	public void execute(ParamModel param) {
		Intent intent = new Intent(appContext, CtripNotificationService.class);
		intent.putExtra("params", param);
		appContext.startService(intent);
	}
}
