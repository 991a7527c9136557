/*
 * Responds to three kinds of broadcast. A boot-completed broadcast asks the alarm controller to
 * start the zero-flow download. The install-notification action shows a notification that offers
 * to install a downloaded APK. Any other intent, including a null one, starts CtripFlowService
 * with the action "zero_flow_start". Before the install notification is shown, the file must exist
 * and its archive package name must match this app. The notify time is then stored in the default
 * shared preferences, and a custom notification is posted whose click launches the install intent.
 * onReceive sets appContext first, and both helper methods rely on that field.
 */
package ctrip.android.view.zeroflow;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import ctrip.base.logical.component.controler.CtripAlarmController;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.commonality.httpsender.system.CtripAppUpdateManager;

import java.io.File;

public class ZeroFlowReceiver extends BroadcastReceiver {

	public static final String INSTALL_FILE_PATH = "ctrip.install.filepath";
	public static final String INSTALL_FILE_VERSION = "ctrip.install.fileversion";
	public static final String INSTALL_NOTIFICATION_ACTION = "ctrip.install.notification";
	public static final String LAST_APK_NOTIFY_TIME = "ctrip.install.lastnotifytime";
	private Context appContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept in a field because showInstallNotification and isOwnPackageArchive read it, so it
		// has to be assigned before either runs.
		appContext = context.getApplicationContext();
		CtripActionLogUtil.logTrace("o_zeroflow_onreceive", null);
		if (intent != null) {
			String action = intent.getAction();
			// The empty check comes before equals, so a null action never reaches the comparison;
			// returning here skips the service start at the bottom.
			if (!StringUtil.emptyOrNull(action) && action.equals(Intent.ACTION_BOOT_COMPLETED)) {
				CtripAlarmController.getInstance().startZeroFlowDownload();
				return;
			}

			// 显示安装通知
			if (!StringUtil.emptyOrNull(action) && action.equals(INSTALL_NOTIFICATION_ACTION)) {
				// Path and version are read from extras and either may be null; a null or empty
				// path makes showInstallNotification return without posting anything.
				showInstallNotification(intent.getStringExtra(INSTALL_FILE_PATH),
						intent.getStringExtra(INSTALL_FILE_VERSION));
				return;
			}
		}

		// 启动零流量服务
		Intent downloadIntent = new Intent(appContext, CtripFlowService.class);
		// Reached for a null intent, an empty action, or any action other than the two handled
		// above.
		downloadIntent.setAction("zero_flow_start");
		appContext.startService(downloadIntent);
	}

	/**
	 * Silently does nothing unless the path points to a real file that parses as an APK of this
	 * same package.
	 */
	private void showInstallNotification(String filepath, String version) {
		if (StringUtil.emptyOrNull(filepath)) {
			return;
		}
		if (!isOwnPackageArchive(filepath)) {
			return;
		}
		CtripActionLogUtil.logTrace("o_zeroflow_notification", null);
		// The timestamp is written before the notification is built, and commit() writes it
		// synchronously.
		PreferenceManager.getDefaultSharedPreferences(appContext).edit()
				.putLong(LAST_APK_NOTIFY_TIME, System.currentTimeMillis()).commit();
		NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = R.drawable.common_ic_launcher;
		notification.contentView = new RemoteViews(appContext.getPackageName(),
				R.layout.common_download_notice_content_view);
		// The shared download layout needs both the prompt text and the install button switched to
		// visible for this use.
		notification.contentView.setViewVisibility(R.id.local_prompt, View.VISIBLE);
		notification.contentView.setViewVisibility(R.id.tv_install, View.VISIBLE);
		notification.contentView.setTextViewText(R.id.tvTitle, "已准备好示例应用新版本");
		Intent installIntent = CtripAppUpdateManager.getInstallIntent(appContext, new File(filepath));

		// One PendingIntent serves both the install button and the whole notification body, so
		// tapping either launches the install activity.
		PendingIntent contentIntent = PendingIntent.getActivity(appContext, 0, installIntent, PendingIntent.FLAG_IMMUTABLE);
		notification.contentView.setOnClickPendingIntent(R.id.tv_install, contentIntent);
		notification.contentIntent = contentIntent;
		String tv_install = "";
		// For example, version "8.2" yields a prompt starting with "V8.2" and then the fixed text;
		// a null or empty version drops the prefix.
		if (StringUtil.emptyOrNull(version)) {
			tv_install = "已在WiFi下更新，点击安装";

		} else {
			tv_install = "V" + version + "已在WiFi下更新，点击安装";
		}
		notification.contentView.setTextViewText(R.id.local_prompt, tv_install);
		// Fixed id 0, so a later call replaces this notification instead of adding a second one.
		notificationManager.notify(0, notification);
	}

	private boolean isOwnPackageArchive(String filepath) {
		File apkFile = new File(filepath);
		if (!apkFile.isFile()) {
			return false;
		}
		// getPackageArchiveInfo returns null for a file it cannot parse, and that case counts as
		// not this app's archive.
		PackageInfo archiveInfo = appContext.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
		return archiveInfo != null && appContext.getPackageName().equals(archiveInfo.packageName);
	}
}
