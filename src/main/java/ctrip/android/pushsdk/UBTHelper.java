/*
 * Wraps the UBT agent for the push service. init saves the app id, client id and environment
 * through PushConfig and then initializes from those saved values. Each trace method calls
 * initFromSavedParams again if UBT_INIT is false. traceHeartbeat keeps success and fail counts in
 * PushConfig and sends them at most once an hour, then zeroes them. traceDaemon sends one event
 * each time it is called.
 */
package ctrip.android.pushsdk;

import android.content.Context;
import android.os.SystemClock;

import com.ctrip.ubt.mobile.Environment;
import com.ctrip.ubt.mobile.UBTMobileAgent;

import java.util.HashMap;
import java.util.Map;

public final class UBTHelper {

	public static boolean UBT_INIT = false;
	//有效心跳回包的上报周期以小时为单位
	private static long lastTraceTime = 0;
	private static int successCount = 0;
	private static int failCount = 0;
	
	//存储UBT的初始化参数，以便主动重新初始化
	public static void init(Context context, String appID, String clientID,
			Environment env) {
		//保存参数至本地，每次重启重新初始化
		saveParamsLocally(appID, clientID, env);
		initFromSavedParams();
		PushLog.d("UBT", String.format("UBT inited from init.appid:%s,clientid:%s,env:%s", appID, clientID, env.toString()));
		UBT_INIT = true;
	}
	
	public static void traceHeartbeat(String res) {
		if (!UBT_INIT) {
			PushLog.d("UBT", "UBT not inited.");
			initFromSavedParams();
		}
		Context context = PushSDK.getContext();
		// Counts are reloaded from PushConfig on every call, so totals survive process restarts;
		// the static fields serve only as working copies.
		successCount = PushConfig.getHeartbeatSuccessCount(context);
		failCount = PushConfig.getHeartbeatFailCount(context);
		// Only "t", in either case, counts as a success; any other string counts as a failure.
		if (res.toLowerCase().equals("t")) {
			successCount++;
		} else {
			failCount++;
		}
		long now = SystemClock.elapsedRealtime();
		// 60 * 60 * 1000 = 3600000 ms, measured on the elapsed-since-boot clock.
		if (now - lastTraceTime >= 60 * 60 * 1000) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("T", successCount);
			data.put("F", failCount);
			UBTMobileAgent.getInstance().trace(
					"O_PushService_Heartbeat", data);
			lastTraceTime = now;
			PushLog.d("UBT", String.format("traceHeartbeat.T:%d,F:%d", successCount, failCount));
			//追踪完成后，心跳计数归0
			successCount = 0;
			failCount = 0;
		} else {
			PushLog.d("UBT", String.format("Heartbeat no trace.T:%d,F:%d", successCount, failCount));
		}
		//需要累计心跳回包信息，以供UBT使用
		PushConfig.setHeartbeatSuccessCount(context, successCount);
		PushConfig.setHeartbeatFailCount(context, failCount);
	}
	
	public static void traceDaemon() {
		if (!UBT_INIT) {
			PushLog.d("UBT", "UBT not inited.");
			initFromSavedParams();
		}
		UBTMobileAgent.getInstance().trace(
				"O_PushService_Awaken", null);
		PushLog.d("UBT", "traceDaemon.");
	}
	
	private static void saveParamsLocally(String appID, String clientID,
			Environment env) {
		Context context = PushSDK.getContext();
		PushConfig.setUbtAppId(context, appID);
		PushConfig.setUbtClientId(context, clientID);
		PushConfig.setUbtEnv(context, env.toString());
		PushLog.d("UBT", String.format("UBT paramters set to local.appid:%s,clientid:%s,env:%s", appID, clientID, env.toString()));
	}
	
	private static void initFromSavedParams() {
		Context context = PushSDK.getContext();
		String appID = PushConfig.getUbtAppId(context);
		String clientID = PushConfig.getUbtClientId(context);
		// valueOf throws IllegalArgumentException when the saved string is not the name of an
		// Environment constant.
		Environment env = Environment.valueOf(PushConfig.getUbtEnv(context));
		UBTMobileAgent.getInstance().init(context, appID, clientID, false, env);
		UBT_INIT = true;
		PushLog.d("UBT", String.format("UBT inited from paramters.appid:%s,clientid:%s,env:%s", appID, clientID, env.toString()));
	}
	
}
