/*
 * Asks a REST endpoint whether a homepage system notice should be shown and passes the result to a
 * callback. sendGetSystemNotify posts a minimal request. When the response has Result 0 and a
 * HomepageNotification whose Flag is 1, it builds a SystemNotifyModel from that object and reports
 * success. Other outcomes report failure with a null model.
 */
package ctrip.sender.commonality.httpsender.system;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 首页系统消息通知
 */
public class CtripHomeSystemNotifyManager {

	private static CtripHomeSystemNotifyManager mCtripHomeSystemNotifyManager = null;
	/**
	 * Passed as the timeout to asyncPostWithTimeout; it is shorter than the 5000 used for history
	 * requests.
	 */
	private static final int DEFAULT_TIMEOUT = 2 * 1000;

	public static CtripHomeSystemNotifyManager getInstance() {

		if (mCtripHomeSystemNotifyManager == null) {
			synchronized (CtripHomeSystemNotifyManager.class) {
				if (mCtripHomeSystemNotifyManager == null) {
					mCtripHomeSystemNotifyManager = new CtripHomeSystemNotifyManager();
				}
			}
		}
		return mCtripHomeSystemNotifyManager;
	}

	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private CtripHomeSystemNotifyManager() {

	}

	public void sendGetSystemNotify(final CtripSystemNotifyCallBack callBack) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("head", CtripHTTPClient.buildRequestHead(null));
			jsonObject.put("Reserved", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		CtripHTTPClient client = CtripHTTPClient.getNewClient();
		String url = "https://m.service.example/restapi/soa2/10919/GetHomepageNotification.json";
		client.asyncPostWithTimeout(url, jsonObject.toString(),
				new CtripHTTPCallback() {

					@Override
					public void onFailure(Request request, IOException e) {

						if (callBack != null) {

							callBack.notifyCallback(false, null);
						}
					}

					@Override
					public void onResponse(Response httpres) throws IOException {

						ResponseBody body = httpres.body();
						String string = new String(body.bytes(), "utf-8");
						// Set just before the success callback, so an exception thrown from inside
						// notifyCallback(true, ...) does not cause a second, failing callback in
						// the catch block.
						boolean delivered = false;
						try {
							JSONObject resjson = new JSONObject(string);
							if (resjson == null) {
								if (callBack != null) {
									callBack.notifyCallback(false, null);
								}
							}

							int code = 4;
							if (resjson.has("Result")) {
								// Result is read as a string and parsed; a non-numeric value
								// throws and ends in the failure callback.
								code = Integer.parseInt(resjson
										.optString("Result"));
							}

							if (code == 0) {

								JSONObject homepageNotify = resjson
										.getJSONObject("HomepageNotification");
								if (homepageNotify.has("Flag")
										&& homepageNotify.optInt("Flag") == 1) {

									SystemNotifyModel model = new SystemNotifyModel();
									model.linkedUrl = homepageNotify
											.optString("URL");
									model.alarmText = homepageNotify
											.optString("Message");
									model.startTime = homepageNotify
											.optString("StartTime");
									model.endTime = homepageNotify
											.optString("EndTime");
									model.type = homepageNotify.optInt("Type");

									if (callBack != null && model != null) {
										delivered = true;
										callBack.notifyCallback(true, model);
										// Returning here skips the failure callback that follows.
										return;
									}
								}
							}

							// 剩余情况
							if (callBack != null) {
								callBack.notifyCallback(false, null);
							}
						} catch (Exception e) {
							if (callBack != null && !delivered) {
								callBack.notifyCallback(false, null);
							}

							e.printStackTrace();
						}
					}
				}, DEFAULT_TIMEOUT);
	}

	/***********************************************************************
	 * 系统提醒
	 ***********************************************************************/
	public static class SystemNotifyModel {

		public String linkedUrl; // 链接
		public String alarmText; // 对应的文字提醒
		public String startTime; // 开始时间
		public String endTime; // 中止时间
		/**
		 * Read with optInt, so it is 0 when Type is absent.
		 */
		public int type;
	}

	// 回调
	public interface CtripSystemNotifyCallBack {

		// success 为 true 表示成功，否则失败
		public void notifyCallback(boolean success, SystemNotifyModel model);
	}

}
