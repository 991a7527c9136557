/*
 * Sends statistics payloads from one background HandlerThread. onSend refreshes the proxy and
 * posts a LogDataPacket to the handler. sendLogData applies the Wi-Fi limit and the emptiness
 * check, takes the payload from DataCore.getSendData and hands it to postLog. postLog sends only
 * when shouldSend finds that the session timeout has passed since the stored last send time and
 * that the payload differs from the stored last data; it then posts through AdUtil.postToRcv with
 * the proxy and retry count. setSendingLogTimer repeats sends on a Timer.
 */
package com.baidu.wallet.base.stastics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Timer;

import org.json.JSONObject;

import com.baidu.wallet.mini.WalletPayHelper;
import com.baidu.wallet.utils.HashUtils;
import com.baidu.wallet.utils.NetworkUtils;

public class LogSender {
	private WeakReference contextRef;

	/**
	 * Started once in the private constructor, which runs when the eager static instance is
	 * created; the handler is bound to this thread's looper there.
	 */
	private static HandlerThread handlerThread = new HandlerThread(
			"LogSenderThread");

	private static LogSender instance = new LogSender();

	private Proxy proxy;

	static Handler handler;

	private LogSender() {
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
	}

	/**
	 * The WeakReference is taken from the first non-null context and never replaced. The proxy is
	 * rebuilt from its referent, which is null if the context has been collected.
	 */
	private void refreshProxy(Context context) {
		if (null == contextRef && null != context)
			contextRef = new WeakReference(context);
		if (null == contextRef)
			return;

		proxy = buildProxy((Context) contextRef.get());
	}

	public static LogSender getInstance() {
		return instance;
	}

	/**
	 * Sends only after at least the session timeout has passed since the last send time. When
	 * normal log is present, the five device header keys are removed from sendContent itself
	 * before the duplicate check, and a duplicate clears the normal log and blocks the send.
	 */
	private boolean shouldSend(Context context, JSONObject sendContent) {
		long lastLogSendTime = BasicStoreTools.getInstance()
				.getLastSendTime(context);
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastLogSendTime >= SessionTracker.getInstance()
				.getSessionTimeout()) {
			// This checks the normal log even for crash payloads.
			if (!DataCore.getInstance().isNormalLogEmpty()) {
				sendContent.remove(Config.DEVICE_MAC_ID);
				sendContent.remove(Config.CUID_SEC);
				sendContent.remove(Config.UA);
				sendContent.remove(Config.OPERATOR);
				sendContent.remove(Config.LINKED_WAY);
				if (isDuplicate(context, sendContent)) {
					DataCore.getInstance().clearCacheAndFlush(context,
							Config.LOG_TYPE_NORMAL);
					return false;
				}
			}

			return true;
		}

		return false;
	}

	private boolean postLog(Context context, JSONObject jsonObject,
			String forWhat) {
		boolean sendSuccess = false;
		// The payload is serialised before shouldSend strips the header keys, so the posted body
		// keeps them; only the comparison uses the stripped object.
		String data = jsonObject.toString();

		if (shouldSend(context, jsonObject)) {
			try {
				AdUtil.postToRcv(context, "https://pay.example/mobile_stat",
						data, forWhat, proxy, this.retryTimes);

				// Success means postToRcv returned without throwing; sendLogData ignores the
				// result.
				sendSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
				sendSuccess = false;
			}
		}

		return sendSuccess;
	}

	/*
	 * Builds an HTTP proxy from the wallet proxy settings, or null if no proxy host is set.
	 */
	private static Proxy buildProxy(Context context) {
		Proxy proxy = null;
		String host = WalletPayHelper.getInstance(context).getProxyConfig()
				.getProxyHost();
		String port = WalletPayHelper.getInstance(context).getProxyConfig()
				.getProxyPort();
		if (host != null && host.length() > 0) {
			// Falls back to 443 when the port is null or not a number: "8080" gives 8080, and
			// "abc" keeps 443.
			int proxyPort = 443;
			try {
				proxyPort = Integer.valueOf(port);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			InetSocketAddress address = new InetSocketAddress(host, proxyPort);
			proxy = new Proxy(Proxy.Type.HTTP, address);
		}

		return proxy;
	}

	private synchronized boolean isDuplicate(Context context,
			JSONObject sendContent) {
		if (sendContent != null) {
			String last = BasicStoreTools.getInstance()
					.getLastData(context);
			if (last == null) {
				return false;
			}

			// The length comparison is a cheap check before hashing both strings; if no data is
			// stored, the payload is not a duplicate.
			if (last.length() != sendContent.toString().length()) {
				return false;
			}

			if (HashUtils.hash(last).equals(
					HashUtils.hash(sendContent.toString()))) {
				return true;
			}
		}
		return false;
	}

	public void logSendSuccessRemind(Context context) {
		BasicStoreTools.getInstance().setLastSendTime(context,
				System.currentTimeMillis());
	}

	/**
	 * With the limit on, sending stops unless Wi-Fi is connected, including when the check itself
	 * throws.
	 */
	protected void sendLogData(Context context, boolean isNetworkLimitOn,
			String analysisType) {
		if (isNetworkLimitOn) {
			try {
				if (!NetworkUtils.isWifiConnected(context)) {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		boolean isLogEmpty;
		if (analysisType.equals(Config.LOG_TYPE_CRASH)) {
			isLogEmpty = DataCore.getInstance().isExceptionLogEmpty();
		} else {
			isLogEmpty = DataCore.getInstance().isNormalLogEmpty();
		}
		if (!isLogEmpty) {
			JSONObject sendObj = DataCore.getInstance().getSendData(context,
					analysisType);
			postLog(context, sendObj, analysisType);
		}

		return;
	}

	boolean onlyWifi = false;
	/**
	 * sendPeriodFactor multiplies the timer period; setLogSenderDelayed sets logSenderDelay only
	 * to values from 0 to 30.
	 */
	int sendPeriodFactor = 1;
	int logSenderDelay = 0;

	boolean exceptionTurn = false;
	Timer timer;
	private int retryTimes = 3;

	/**
	 * A null context falls back to the weakly held one. Packets run on LogSenderThread in the
	 * order they are posted.
	 */
	public void onSend(Context context, String analysisType) {
		refreshProxy(context);

		if (context == null && contextRef != null && contextRef.get() != null) {
			context = ((Context) contextRef.get());
		}

		handler.post(new LogDataPacket(this, analysisType, context));
	}

	public void setSendLogStrategy(Context context, int time, boolean onlyWifi) {
		BasicStoreTools.getInstance().setSendStrategyTime(context, time);
		this.onlyWifi = onlyWifi;
		BasicStoreTools.getInstance().setOnlyWifi(context, this.onlyWifi);
	}

	/*
	 * 增加Log发送延迟时间
	 */
	public void setLogSenderDelayed(int delayed) {
		// Values outside 0 to 30 are ignored; for example, 45 keeps the previous delay.
		if (delayed >= 0 && delayed <= 30) {
			this.logSenderDelay = delayed;
		}
	}

	public void setSendingLogTimer(Context context, String analysisType) {
		// The timer keeps the application context rather than the caller's; a null context throws
		// here.
		context = context.getApplicationContext();
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// The first run and the period are both 30000 * sendPeriodFactor ms; a factor of 2 gives
		// 60 s. Each call replaces the previous Timer.
		timer.schedule(new PeriodicSendTask(this, context, analysisType),
				30000 * sendPeriodFactor, 30000 * sendPeriodFactor);
	}

	public void saveExceptionAnalysis(boolean exceptionTurn, Context context) {
		refreshProxy(context);
		this.exceptionTurn = exceptionTurn;
		BasicStoreTools.getInstance().setExceptionTurn(context,
				this.exceptionTurn);
	}

}
