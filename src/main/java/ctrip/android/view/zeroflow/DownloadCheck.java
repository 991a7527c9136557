/*
 * Main-process side of the update download, with all state held in static fields so that only one
 * download runs at a time. bindZeroFlowService records a listener and the URL and signature, then
 * starts and binds CtripFlowService. When the connection arrives, a worker thread calls
 * downloadFromMainProcess and then polls getDownloadSize every 500 ms. It relays progress, finish
 * or failure to every listener. When the thread ends, it clears the listeners and unbinds and
 * stops the service.
 */
package ctrip.android.view.zeroflow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.foundation.filedownloader.DownloadProgressListener;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class DownloadCheck {

	/**
	 * Listeners are only added in bindZeroFlowService and removed all at once when the polling
	 * thread ends.
	 */
	private static ArrayList<DownloadProgressListener> listeners = new ArrayList<>();
	private static ICtripFlowInterface flowService;
	private static Thread downloadThread;
	private static String downloadUrl;
	private static String downloadVersion;

	private static ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// A lost connection also unbinds and stops the service, unless the polling thread
			// is still running and will do so itself.
			flowService = null;
			if (downloadThread == null || !downloadThread.isAlive()) {
				unbindZeroFlowService();
			}
		}

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder binder) {
			// asInterface returns null only for a null binder, in which case no polling thread
			// starts.
			flowService = ICtripFlowInterface.Stub.asInterface(binder);
			if (flowService != null) {
				downloadThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							flowService.downloadFromMainProcess(downloadUrl, downloadVersion);
							boolean isContinued = true;
							while (isContinued) {
								Bundle bundle = flowService.getDownloadSize();
								int finishedSize = bundle.getInt("size");
								int totalSize = bundle.getInt("total");
								String filePath = bundle.getString("file");
								// A reported failure ends polling at once; the finally block still
								// clears listeners and unbinds.
								if (bundle.getBoolean("download_fail", false)) {
									for (DownloadProgressListener listener : listeners) {
										if (listener != null) {
											listener.onDownLoadFail();
										}
									}
									return;
								}
								// Completion needs all three conditions: a positive size, the size
								// equal to the total, and a file path, which the service sets only
								// when a main-process download finishes. For example, 0 of 0 with
								// no file keeps polling.
								if (finishedSize > 0 && finishedSize == totalSize && !StringUtil.emptyOrNull(filePath)) {
									isContinued = false;
								}
								for (DownloadProgressListener listener : listeners) {
									if (listener != null) {
										if (finishedSize > 0 && finishedSize == totalSize && !StringUtil.emptyOrNull(filePath)) {
											listener.onDownloadSize(finishedSize, totalSize);
											listener.onDownloadFinish(filePath);
											isContinued = false;
										} else {
											listener.onDownloadSize(finishedSize, totalSize);
										}
									}
								}
								Thread.sleep(500);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							for (DownloadProgressListener listener : listeners) {
								if (listener != null) {
									listener.onDownLoadFail();
								}
							}
						} finally {
							listeners.clear();
							unbindZeroFlowService();
						}
					}
				});
				downloadThread.start();
			}
		}
	};

	/**
	 * Calls made while an earlier polling thread is still alive are ignored entirely, listener
	 * included, so a second caller during a download receives no callbacks.
	 */
	public static void bindZeroFlowService(DownloadProgressListener listener, String url, String sign) {
		if (downloadThread == null  || (downloadThread.getState() == Thread.State.TERMINATED)) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
			downloadUrl = url;
			downloadVersion = sign;
			CtripActionLogUtil.logTrace("o_mainprocess_download_start", null);
			CtripBaseApplication application = CtripBaseApplication.getInstance();
			Intent startIntent = new Intent(application, CtripFlowService.class);
			// The service is both started and bound, so it outlives the binding until stopService
			// or stopSelf.
			application.startService(startIntent);
			application.bindService(startIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * unbindService and stopService run together, so the service stops even though it was also
	 * started.
	 */
	public static void unbindZeroFlowService() {
		CtripBaseApplication application = CtripBaseApplication.getInstance();
		Intent startIntent = new Intent(application, CtripFlowService.class);
		application.unbindService(serviceConnection);
		application.stopService(startIntent);
		flowService = null;
	}

}
