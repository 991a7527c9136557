/*
 * Background service that downloads an app update apk along two paths. In the first, an intent
 * with START_ACTION asks for an update check, downloads on Wi-Fi when an update is needed, and
 * then schedules an install notification. In the second, the main process binds through
 * DownloadCheck, calls downloadFromMainProcess, and polls getDownloadSize. Both paths start
 * FileDownloaderManager with this service as listener. The listener callbacks write the volatile
 * progress fields that the binder reads, and isMainProcessDownload picks which path
 * onDownloadFinish follows.
 */
package ctrip.android.view.zeroflow;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;

import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.controler.CtripAppController;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.viewmodel.BootServiceDataModel;
import ctrip.foundation.filedownloader.DownloadProgressListener;
import ctrip.foundation.filedownloader.FileDownloaderManager;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.commonality.httpsender.system.CtripAppUpdateManager;

import java.util.Calendar;
import java.util.HashMap;

public class CtripFlowService extends Service implements DownloadProgressListener {

	public static final String START_ACTION = "zero_flow_start";
	private final String lastUrlKey = "ctrip.install.lasturl";
	/**
	 * 5 × 24 × 60 × 60 × 1000 = 432,000,000 ms. That fits in an int, so the int arithmetic does
	 * not overflow before widening to long.
	 */
	private final long notifyIntervalMs = 5 * 24 * 60 * 60 * 1000;
	private long downloadStartTime = 0;
	private Context context;
	private boolean isDownloading = false;
	private boolean isMainProcessDownload = false;
	private String downloadUrl = "";
	/**
	 * The update callback and the binder calls are reposted to the main thread, so downloads start
	 * there and the flags are set from one thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The download callbacks write these fields and binder threads read them in getDownloadSize,
	 * hence volatile.
	 */
	private volatile int downloadedSize;
	private volatile int totalSize;
	private volatile String downloadedFile = "";
	private volatile boolean downloadFailed = false;

	public CtripFlowService() {

	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = CtripBaseApplication.getInstance();
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.v("ctrip_download", "service onBind");
		return binder;
	}

	ICtripFlowInterface.Stub binder = new ICtripFlowInterface.Stub() {
		@Override
		public void downloadFromMainProcess(final String url, final String sign) {
			startDownload(url, sign);
		}

		// downloadFailed is cleared once it has been reported, so a failure shows up in exactly
		// one poll. After onDownLoadFail, the first poll gets download_fail true and the next one
		// does not.
		@Override
		public Bundle getDownloadSize() {
			Bundle bundle = new Bundle();
			bundle.putInt("size", downloadedSize);
			bundle.putInt("total", totalSize);
			bundle.putString("file", downloadedFile);
			if (downloadFailed) {
				bundle.putBoolean("download_fail", true);
				downloadFailed = false;
			}
			return bundle;
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// Only START_ACTION triggers the update check; a start from DownloadCheck carries no
		// action and just keeps the service alive for binding.
		if (intent != null && intent.getAction() != null && intent.getAction().equals(START_ACTION)) {
			requestAppUpdate();
		}

		LogUtil.v("ctrip_download", "CtripFlowService onStartCommand");

		// The system will not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	private void requestAppUpdate() {
		CtripAppUpdateManager manager = CtripAppUpdateManager.getInstance();

		manager.setAppUpdateCallBack(new CtripAppUpdateManager.AppUpdateCallBack() {
			@Override
			public void appUpdateDelegate(int resultType, String updateDesc) {
				// Only resultType 0 leads on to a download; any other result stops the service.
				if (resultType == 0) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							startDownloadIfWifi();
						}
					});
				} else {
					stopSelf();
				}
			}
		});

		manager.sendAppUpdateRequest(CtripAppUpdateManager.UpdateRequestType.ZERO_FLOW.requestType);
	}

	/**
	 * Every unmet condition falls through to stopSelf. The method returns early, leaving the
	 * service running, only when it starts a download or finds one already running for the URL. If
	 * a main-process download is in progress, it also stops the service.
	 */
	private void startDownloadIfWifi() {
		if (ApplicationCache.getInstance().getBootServiceDataModel().isNeedUpdate) {
			if (NetworkStateUtil.getNetType().equals("WIFI")) {// WIFI下下载最新apk
				BootServiceDataModel bootServiceDataModel = ApplicationCache.getInstance().getBootServiceDataModel();
				downloadUrl = bootServiceDataModel.updateURL;
				if (!StringUtil.emptyOrNull(downloadUrl)) {
					if (CtripAppController.isSDCardAvailaleSize()) {
						final FileDownloaderManager manager = FileDownloaderManager.getInstance();
						final CtripFlowService thisObject = this;

						// A non-null downloader means this URL is already being fetched, so no
						// second download starts.
						if (manager.getFileDownloader(downloadUrl) == null) {
							CtripActionLogUtil.logCode("c_zeroflow_download_start");
							downloadStartTime = System.currentTimeMillis();
							if (!isMainProcessDownload) {
								isDownloading = true;
								manager.download(CtripBaseApplication.getInstance().getBaseContext(), downloadUrl, bootServiceDataModel.serverVersion, thisObject);
								return;
							}
						} else {
							LogUtil.v("ctrip_download", "CtripFlowService  downloading");
							return;
						}
					}
				}
			}
		}
		stopSelf();
	}

	/**
	 * isMainProcessDownload is set before download starts so that onDownloadFinish takes the
	 * main-process branch. If a downloader for url already exists, nothing new is started.
	 */
	private void startDownload(final String url, final String sign) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				isMainProcessDownload = true;
				LogUtil.v("ctrip_download", "downloadFromMainProcess");
				final FileDownloaderManager manager = FileDownloaderManager.getInstance();
				final CtripFlowService thisObject = CtripFlowService.this;
				if (manager.getFileDownloader(url) == null) {
					manager.download(CtripBaseApplication.getInstance().getBaseContext(), url, sign, thisObject);
				}

			}
		});
	}

	@Override
	public void onDownloadSize(int downloadSize, int downloadTotal) {
		downloadedSize = downloadSize;
		totalSize = downloadTotal;
		LogUtil.v("ctrip_download", "service onDownloadSize downloadSize = " + downloadedSize + " downloadTotal = " + totalSize);
	}

	@Override
	public void onDownloadFinish(String filePath) {
		LogUtil.v("ctrip_download", "service onDownloadFinish");
		// On the main-process path the file path is stored for DownloadCheck's poller to read.
		// stopSelf does not destroy the service while it is still bound.
		if (isMainProcessDownload) {
			isMainProcessDownload = false;
			downloadedFile = filePath;
			CtripActionLogUtil.logTrace("o_mainprocess_download_finish", null);
			stopSelf();
		} else {
			isMainProcessDownload = false;
			isDownloading = false;
			long downloadFinishTime = System.currentTimeMillis();
			HashMap<String, Object> tags = new HashMap<>();
			// Integer division gives whole seconds; for example, 95,400 ms is logged as "95
			// seconds".
			tags.put("download_time", "" + (downloadFinishTime - downloadStartTime) / 1000 + "  seconds");
			CtripActionLogUtil.logCode("c_zeroflow_download_finish", tags);

			// The notify callback must be set before upgradeApp so that onNotify can decide
			// whether to schedule the install reminder.
			CtripAppUpdateManager.getInstance().setNotifyCallBack(new CtripAppUpdateManager.NotifyAfBsdCallBack() {
				@Override
				public void onNotify(String filePath) {
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
					String lastUrl = pref.getString(lastUrlKey, "");
					// previous apk url equals new apk url
					if (!StringUtil.emptyOrNull(lastUrl) && lastUrl.equals(ApplicationCache.getInstance().getBootServiceDataModel().updateURL)) {
						// A missing timestamp defaults to 0, so the elapsed time far exceeds five
						// days and a notification is scheduled.
						long lastNotifytime = pref.getLong("ctrip.install.lastnotifytime", 0);
						// notifyInterval has passed!
						if ((System.currentTimeMillis() - lastNotifytime) > notifyIntervalMs) // 5 day has passed!
						{
							// schedule notify
							scheduleInstallNotification(filePath);
						}
					} else {
						// url's changed, no need to wait, schedule notify
						pref.edit().putString(lastUrlKey, ApplicationCache.getInstance().getBootServiceDataModel().updateURL).commit();
						scheduleInstallNotification(filePath);
					}

					stopSelf();
				}
			});
			CtripAppUpdateManager.getInstance().upgradeApp(filePath, ApplicationCache.getInstance().getBootServiceDataModel().updateURL, null, null, false, null);
		}
	}

	@Override
	public void onDownLoadFail() {
		// Setting downloadFailed lets the next getDownloadSize poll report the failure to the main
		// process.
		isMainProcessDownload = false;
		isDownloading = false;
		downloadFailed = true;
		stopSelf();
	}

	private void scheduleInstallNotification(String filePath) {
		// schedule at 8:30am plus a random delay of up to 1.5 hours
		Intent notifyIntent = new Intent(context, ZeroFlowReceiver.class);
		notifyIntent.putExtra("ctrip.install.filepath", filePath);
		notifyIntent.putExtra("ctrip.install.fileversion", ApplicationCache.getInstance().getBootServiceDataModel().serverVersion);
		notifyIntent.setAction("ctrip.install.notification");
		// An alarm set with an equal PendingIntent replaces any earlier one. FLAG_UPDATE_CURRENT
		// gives an existing PendingIntent the new extras.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2048, notifyIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmMgr = (AlarmManager) CtripBaseApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
		// The calendar keeps today's date, so if 8:30 has already passed, the trigger time is in
		// the past and AlarmManager fires it at once.
		Calendar calendar = DateUtil.getLocalCalendar();
		calendar.set(Calendar.HOUR_OF_DAY, 8);
		calendar.set(Calendar.MINUTE, 30);
		calendar.set(Calendar.SECOND, 0);
		// Math.random() falls in [0, 1), so the delay is below 5,400,000 ms; for example, 0.5
		// gives 2,700,000 ms, which is 9:15.
		long delayTimeInMilis = Math.round(Math.random() * 1.5 * 60 * 60 * 1000);
		alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + delayTimeInMilis, pendingIntent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtil.v("ctrip_download", "service onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		LogUtil.v("ctrip_download", "service onDestroy");
		super.onDestroy();
	}

}
