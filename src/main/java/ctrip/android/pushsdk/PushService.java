/*
 * Android service that keeps a LongConnection open and keeps it checked with two alarms. The
 * heartbeat alarm uses the server's interval or 2 minutes and does not wake the device. The wakeup
 * alarm is set 20 minutes out and is pushed back every time the heartbeat alarm is set. When the
 * wakeup alarm fires outside quiet hours, the service holds a partial wake lock and rechecks the
 * connection, and a helper thread releases the lock once no response has arrived for 5 seconds.
 * Pushed messages are rebroadcast inside the app's package. A stop command tears all of this down
 * and kills the push process.
 */
package ctrip.android.pushsdk;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.format.Time;

import java.util.List;

public class PushService extends Service implements ConnectCallBack {

	public static final String START_ACTION = "ctrip.android.pushsdk.push.start";
	public static final String STOP_ACTION = "ctrip.android.pushsdk.push.stop";
	public static final String HEARTBEAT_ACTION = "ctrip.android.pushsdk.heartbeat";
	public static final String WAKEUP_ACTION = "ctrip.android.pushsdk.wakeup";
	//Alarm开关，默认开启唤醒机制
	private static boolean wakeupEnabled = true;
	//静默期开关，默认开启
	private static boolean quietHoursEnabled = true;
	//静默期开始小时（包含）
	private static int quietStartHour = 22;
	//静默期结束小时（不包含）
	private static int quietEndHour = 8;
	/**
	 * Created on demand by ensureConnection and set to null by shutdownService; the check thread
	 * reads it from another thread.
	 */
	private LongConnection longConnection;
	/**
	 * Created on the first wakeup and reused after that; each acquire carries its own timeout.
	 */
	private PowerManager.WakeLock wakeLock;
	private Thread checkThread;
	
	/**
	 * The binder only writes values to PushConfig; it does not touch the running connection.
	 */
	private final PushInterface.Stub binder = new PushInterface.Stub() {
		
		@Override
		public void setServerConfig(String ip, int port) throws RemoteException {
			PushConfig.setServerIp(PushService.this, ip);
			PushConfig.setServerPort(PushService.this, port);
		}
		
		@Override
		public void registerApp(String acid) throws RemoteException {
			PushConfig.setAcid(PushService.this, acid);
		}

		@Override
		public void enableLog(boolean isLog) throws RemoteException {
			PushConfig.setLogEnabled(PushService.this, isLog);
		}
	};
	
	@Override
	public void onCreate() {
		//初始化SDK
		PushSDK.getInstance(this);
		//读取AppID
		PushConfig.getAppId(this);
		PushLog.d(Tag, "PushService.onCreate()");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PushLog.d(Tag, "PushService.onStartCommand()");
		//根据action区分唤醒闹钟、启动、停止、网络变化、心跳闹钟、守护进程及系统启动
		if (wakeupEnabled && intent != null && WAKEUP_ACTION.equals(intent.getAction())) {
			PushLog.d("Wakeup", "*唤醒*闹钟响起");
			// In quiet hours no wake lock is taken and no connection check runs, but the heartbeat
			// alarm below is still rescheduled.
			if (quietHoursEnabled && isInQuietHours()) {
				PushLog.d(Tag, "Service被闹钟唤醒！但是处在静默期内，忽略本次唤醒。");
			} else {
				PushLog.d(Tag, "Service被闹钟唤醒！坚挺2分钟！");
				if (wakeLock == null) {
					PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);  
					wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKEUP_ACTION);  	
				}
				//唤醒机制：PartialWakelock + checkThread 根据最后回包时间释放锁
				wakeLock.acquire(120000L);
				PushLog.d("connection", "*唤醒*闹钟响起，要求检测网络状态");
				PushLog.d("Alarm", "*唤醒*闹钟响起");
				ensureConnection();
				// The thread waits 5 s, then polls every 2 s. It releases the lock once the last
				// response is at least 5 whole seconds old. For example, a gap of 4999 ms divides
				// to 4 and the loop keeps polling, while 5000 ms divides to 5 and the lock is
				// released.
				checkThread = new Thread(
					new Runnable() {
						@Override
						public void run() {
							try {
								PushLog.d(Tag, "唤醒锁先睡"+ 5000 / 1000 + "秒");
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							while (true) {
								long now = System.currentTimeMillis();
								LongConnection conn = longConnection;
								// After shutdownService the field is null, and MAX_VALUE makes the
								// loop release the lock and exit at once.
								long delta = conn == null ? Long.MAX_VALUE : now - conn.getLastResponseTime();
								PushLog.d(Tag, "检查LongConnection最后回包时间:"+ delta / 1000 +"秒前");
								if (delta / 1000 >= 5) {
									PushLog.d(Tag, "释放CPU锁");
									if (wakeLock != null && wakeLock.isHeld()) {
										wakeLock.release();
										PushLog.d(Tag, "释放成功，进入休眠");
									}
									PushLog.d(Tag, "退出检查循环");
									return;
								}
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						} 
					}, "checkReleaseLock");
				checkThread.start();
			}
			PushLog.d(Tag, "设置*心跳*闹钟，2分钟后叫床一次。");
			//需要重新设置心跳闹钟
			scheduleHeartbeatAlarm();
			PushLog.d("Wakeup", "*唤醒*闹钟结束");
			return super.onStartCommand(intent, Service.START_STICKY, startId);
		}
		// These checks are separate ifs, not else-ifs. Because the actions differ, and null-intent
		// and null-action cannot both hold, each intent enters at most one branch.
		if(intent != null && START_ACTION.equals(intent.getAction())){
			PushLog.d(Tag, "PushService，收到启动命令，启动服务。");			
			ensureConnection();
			PushLog.d(Tag, "设置*心跳*闹钟，2分钟后叫床一次。");
			scheduleHeartbeatAlarm();
			startDaemon();
		}
		if(intent != null && STOP_ACTION.equals(intent.getAction())){
			PushLog.d(Tag, "PushService，收到停止命令，终止服务。");			
			shutdownService();
			// START_NOT_STICKY keeps the system from recreating the service after a stop.
			return START_NOT_STICKY;
		}
		if(intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
			PushLog.d("connection", "网络状态变更，要求检测网络状态");			
			ensureConnection();
		}
		if(intent != null && HEARTBEAT_ACTION.equals(intent.getAction())){
			PushLog.d("Alarm", "PushService收到*心跳*命令，启动服务。");
			PushLog.d(Tag, "PushService收到*心跳*命令，启动服务。");			
			ensureConnection();
			PushLog.d(Tag, "设置*心跳*闹钟，2分钟后叫床一次。");
			scheduleHeartbeatAlarm();
		}
		// A sticky restart by the system delivers a null intent.
		if(intent == null) {
			//被系统重新启动时intent为null
			PushLog.d(Tag, "PushService，被系统启动。");
			ensureConnection();
			PushLog.d(Tag, "设置*心跳*闹钟，2分钟后叫床一次。");
			scheduleHeartbeatAlarm();
			startDaemon();

		} if(intent != null && intent.getAction() == null) {
			//action为null时由守护进程启动
			PushLog.d("Daemon", "PushService由守护进程启动。");
			PushLog.d("PushService", "PushService由守护进程启动。");
			ensureConnection();
			PushLog.d(Tag, "设置*心跳*闹钟，2分钟后叫床一次。");
			scheduleHeartbeatAlarm();
			startDaemon();
			UBTHelper.traceDaemon();
		}
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}
	
	
	
	@Override
	public IBinder onBind(Intent intent) {
		PushLog.d(Tag, "PushService.onBind()");
		return binder;
	}
	

	
	/**
	 * Builds the connection once, with the application context and this service as its callback,
	 * then asks it to check the network on every call.
	 */
	private void ensureConnection() {
		//按需创建长连接并检测网络状态
		if (longConnection == null) {
			longConnection = new LongConnection(
					getApplicationContext(), this);
			PushLog.d(Tag, "PushService，创建LongConnection对象。");
		}
		PushLog.d(Tag, "PushService，检测网络状态。");
		longConnection.checkNetwork();
	}
	
	@Override
	public void onPushMsgArrived(PushMessage pushMsg) {
		//收到推送广播
		PushLog.d(Tag, "Ctrip收到推送：" + pushMsg.messageId);

		//生成Intent供MsgCenter处理
		Intent intent = new Intent();
		String appID = PushConfig.getAppId(this);
		// App id "1" gets the bare action; any other id is appended, so "5" gives
		// "ctrip.android.pushsdk.msgcenter.5".
		if("1".equals(appID))
			intent.setAction("ctrip.android.pushsdk.msgcenter");
		else
			intent.setAction("ctrip.android.pushsdk.msgcenter." + appID);
		intent.putExtra("PARAM_PUSH_MSG_ACID", pushMsg.acid);
		intent.putExtra("PARAM_PUSH_MSG_MID", pushMsg.messageId);
		intent.putExtra("PARAM_PUSH_MSG_EXPIRED", pushMsg.expireTime);
		intent.putExtra("PARAM_PUSH_MSG_TITLE", pushMsg.title);
		intent.putExtra("PARAM_PUSH_MSG_BODY", pushMsg.body);
		intent.putExtra("PARAM_PUSH_MSG_EXT", pushMsg.ext);
		// setPackage limits delivery to receivers in this app's own package.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
	
	@Override
	public void ResetHeartBeatAlarm(){
		scheduleHeartbeatAlarm();
	}

	@TargetApi(19)
	private void scheduleHeartbeatAlarm() {
		PushLog.d("Alarm", "开始设置*心跳*闹钟");
		//设置心跳闹铃
		PendingIntent pendingIntent = alarmIntent(7259, HEARTBEAT_ACTION);
		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// Cancelling first leaves at most one heartbeat alarm pending.
		am.cancel(pendingIntent);
		long heartbeatInterval = 0;
		if(longConnection != null)
			heartbeatInterval = longConnection.getHeartbeatInterval();
		// A positive server interval in ms wins; for example, 300000 is logged as 5 minutes.
		// Otherwise only the assignment under else runs, giving 120000 ms.
		if(heartbeatInterval > 0)
			PushLog.d("Alarm", "使用服务器心跳间隔：" + longConnection.getHeartbeatInterval() / 1000 / 60 + "分钟");
		else
			//2分钟后叫醒
		heartbeatInterval = 2 * 60 * 1000;
		// ELAPSED_REALTIME does not wake a sleeping device; the alarm is delivered when the device
		// next wakes.
		long time = SystemClock.elapsedRealtime() + heartbeatInterval;
		// From API 19, set() may be deferred by the system, so setExact is used there to fire on
		// time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			am.setExact(AlarmManager.ELAPSED_REALTIME, time, pendingIntent);
		} else {
			am.set(AlarmManager.ELAPSED_REALTIME, time, pendingIntent);
		}
		PushLog.d("Alarm", "*心跳*闹钟已设置：" + heartbeatInterval / 1000 / 60 + "分钟后起床！");
		
		// Because each heartbeat reschedule pushes the wakeup alarm 20 minutes ahead, the wakeup
		// alarm fires only after 20 minutes without a heartbeat reschedule.
		if (wakeupEnabled) {
			//需要重新设置唤醒闹钟
			PushLog.d("Alarm", "顺便推迟*唤醒*闹钟至：" + "20分钟后叫床！");
			PushLog.d(Tag, "设置*唤醒*闹钟，20分钟后叫床一次。");
			scheduleWakeupAlarm();
		} else {
			PushLog.d("Alarm", "不使用唤醒机制");
		}
	}
	
	@TargetApi(19)
	private void scheduleWakeupAlarm() {
		PushLog.d("Alarm", "开始设置*唤醒*闹钟");
		//设置唤醒闹铃
		PendingIntent pendingIntent = alarmIntent(9527, WAKEUP_ACTION);
		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
		//20分钟后叫醒
		long wakeupInterval = 20 * 60 * 1000;
		long time = SystemClock.elapsedRealtime() + wakeupInterval;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The _WAKEUP type fires even while the device sleeps, unlike the heartbeat alarm.
			am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, pendingIntent);
		} else {
			am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, pendingIntent);
		}
		PushLog.d("Alarm", "*唤醒*闹钟已设置：" + wakeupInterval / 1000 / 60 + "分钟后起床！");
	}
	
	// 心跳/唤醒闹铃启动本服务的PendingIntent，设置与取消用同一个
	private PendingIntent alarmIntent(int requestCode, String action) {
		return PendingIntent.getService(this, requestCode, new Intent(this, PushService.class).setAction(action), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
	
	private void startDaemon() {
		// The daemon starts only on devices that DeviceTypeManager allows.
		if (DeviceTypeManager.IsDeviceAllowedDaemonProccess()) {
			PushDaemonManager.StartDaemon(getApplicationContext());
		}
	}

	/**
	 * Teardown order: destroy the connection, drop the reference, cancel both alarms, release the
	 * wake lock, stop the service, then kill the push process.
	 */
	private void shutdownService() {
		//停止长连接，释放唤醒锁并结束push进程
		if (longConnection != null) {
			longConnection.destroyConnection();
		}
		// A null reference makes the next ensureConnection build a fresh connection and makes any
		// running check thread exit.
		longConnection = null;
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.cancel(alarmIntent(7259, HEARTBEAT_ACTION));
		am.cancel(alarmIntent(9527, WAKEUP_ACTION));
		// The wake lock is released here only while wakeupEnabled is true.
		if (wakeupEnabled && wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		stopSelf();


		ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> mRunningProcess = mActivityManager .getRunningAppProcesses();
		String packageName=getPackageName();
		// Matches processes named with this package as prefix and ":pushsdk.v1" as suffix, which
		// may include the process this code runs in.
		for (RunningAppProcessInfo amProcess : mRunningProcess) {
			if (amProcess.processName.startsWith(packageName)) {
				if(amProcess.processName.endsWith(":pushsdk.v1")){
                    Process.killProcess(amProcess.pid);
                }
			}
		}
	}

	//判断当前是否处于静默期
	private boolean isInQuietHours() {
		// With the defaults 22 and 8, hours 22 and 23 and hours 0 to 7 are quiet. For example,
		// hour 23 gives true and hour 8 gives false.
		Time now = new Time();
		now.setToNow();
		int hour = now.hour;
		return (hour >= quietStartHour && hour < 24)
				|| (hour >= 0 && hour < quietEndHour);
	}

	private final static String Tag = "PushService";

	@Override
	public boolean onUnbind(Intent intent) {
		PushLog.d(Tag, "PushService.onUnbind()");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		PushLog.d(Tag, "PushService.onDestroy()");
		// Runs the full teardown, including the process kill.
		shutdownService();
		super.onDestroy();
	}

}
