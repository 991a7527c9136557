/*
 * Keeps one TCP connection to a push server alive and turns socket, alarm and network events into
 * steps of a four-state machine. A read thread waits until a socket exists, then blocks on framed
 * packets and passes parsed messages through dispatchPacket into handleEvent. Outgoing packets are
 * framed by encodePacket and queued to a Looper-based write thread. A short-lived thread builds
 * each connection, and login, heartbeat and reconnect timeouts arrive as AlarmManager broadcasts
 * to alarmReceiver. The public checkNetwork waits until both worker threads are ready before it
 * resets or starts connections.
 */
package ctrip.android.pushsdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import ctrip.android.pushsdk.utils.NetStatusUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class LongConnection {
	/**
	 * Starting value for the reconnect backoff; with 0, the first reconnect alarm uses a fixed 5
	 * seconds (see setReconnectAlarm).
	 */
	private static int baseReconnectDelay = 0; // 重连基准时间
	
	private Context context;
	/**
	 * Receives push messages and the heartbeat-alarm reset request; every use checks for null
	 * first, so a null callback is tolerated.
	 */
	private ConnectCallBack callBack; // 接收连接状态的回调类
	private Thread readThread;
	private Thread writeThread;
	private Looper writeLooper;
	private Socket socket;
	private BufferedOutputStream outputStream;
	private DataInputStream inputStream;
	/**
	 * Wall-clock time of the last packet the read thread fully read and parsed; 0 means nothing
	 * has been received yet, which checkNetwork treats as not stale.
	 */
	private long lastResponseTime;
	/**
	 * Replaced by the server's alive value after registration and put back to 3 minutes (180000
	 * ms) by closeConnection; checkNetwork treats twice this value as the staleness limit.
	 */
	private int heartbeatInterval = 1000 * 60 * 3; // 心跳间隔，in miliseconds
	private Handler writeHandler;
		
	public int getHeartbeatInterval() {
		return heartbeatInterval;
	}
	
	public long getLastResponseTime() {
		return lastResponseTime;
	}

	/**
	 * IDLE goes to CONNECTED when the socket connects, CONNECTED goes to READY when registration
	 * succeeds, any error or timeout goes to CLOSING, and CLOSING closes the socket and returns to
	 * IDLE with a reconnect alarm set.
	 */
	public static final int STATE_IDLE = 1;
	public static final int STATE_CONNECTED = 2;
	public static final int STATE_READY = 3;
	public static final int STATE_CLOSING = 4; 
	/**
	 * Changed only inside handleEvent and resetStateMachine; an event that the current state does
	 * not list falls to default and is dropped.
	 */
	private int state = STATE_IDLE;
		
	/**
	 * Field initializers, including alarmReceiver, run before this body, so the receiver
	 * registered here is non-null and the action strings set below replace their empty defaults
	 * before registration.
	 */
	public LongConnection(Context context, ConnectCallBack callBack) {		
		this.context = context;
		this.callBack = callBack;
		
		// 创建闹钟receiver并注册到本进程
		IntentFilter actionFilter = new IntentFilter();
		// Action names carry the package name, so each app's alarm broadcasts differ; the same
		// strings must be used both when building and when cancelling the PendingIntents.
		loginTimeoutAction = context.getPackageName() + ":" + LOGIN_TIMEOUT_ACTION;
		responseTimeoutAction = context.getPackageName() + ":" + RESPONSE_TIMTOUT_ACTION;
		reconnectAction = context.getPackageName() + ":" + RECONNECT_ACTION;
		actionFilter.addAction(loginTimeoutAction);
		actionFilter.addAction(responseTimeoutAction);
		actionFilter.addAction(reconnectAction);		
		// RECEIVER_NOT_EXPORTED limits this receiver to broadcasts coming from the same app.
		context.registerReceiver(alarmReceiver, actionFilter, Context.RECEIVER_NOT_EXPORTED);

		// 启动读取线程
		readThread = new Thread(new Runnable() {			
			@Override
			public void run() {
				PushLog.d("connection", "启动读取线程");
				readLoop();
			}
		}, "read");
		readThread.start();

		// 启动写入线程
		writeThread = new Thread(new Runnable() {			
			@Override
			public void run() {
				PushLog.d("connection", "启动写入线程");
				// The write thread builds its own Looper, so packets queued through writeHandler
				// are written in order and only on this thread.
				Looper.prepare();
				writeLooper = Looper.myLooper();	
				writeHandler = new Handler(writeLooper) {					
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						// 4098 is the only message code; sendRegister, sendHeartbeat and
						// sendPushAck all post framed bytes with it.
						case 4098: // 发送数据
							byte[] data = (byte[]) msg.obj;							
							writeData(data);
							break;
						default:
							break;
						}
					};
				};				
				// Set only after writeHandler is assigned, so once waitForInit returns the send
				// methods can use writeHandler without a null check.
				writeLooperReady = true;
				Looper.loop();
			}
		}, "write");
		writeThread.start();		
	
		PushLog.d("connection", "LongConnection构造完成");
	}
		
	public static final String LOGIN_TIMEOUT_ACTION = "pushsdk.action.login_timeout";
	public static final String RESPONSE_TIMTOUT_ACTION = "pushsdk.action.response_timeout";
	public static final String RECONNECT_ACTION = "pushsdk.action.reconnect";

	// 设置登录超时闹钟，1分钟后检查是否登录成功
	private void setLoginTimeoutAlarm() {
		// Request code 1 plus the login action identify this alarm; cancelling first and using
		// FLAG_CANCEL_CURRENT keep a single login alarm pending. If registration has not succeeded
		// within 60 s, the receiver posts EVENT_TIMEOUT_REGISTER.
		PushLog.d("Alarm", "开始设置*登录超时*闹钟");
		Intent intent = new Intent();
		intent.setAction(loginTimeoutAction);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		long delay = 60 * 1000;
		long when = SystemClock.elapsedRealtime() + delay;
		// From API 19, set() may be batched and delayed, so setExact keeps the 60-second deadline;
		// ELAPSED_REALTIME does not wake the device, so the alarm is delivered once the device is
		// awake.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // API19起使用精确闹钟
			alarmManager.setExact(AlarmManager.ELAPSED_REALTIME, when, pendingIntent);
		}
		else {
			alarmManager.set(AlarmManager.ELAPSED_REALTIME, when, pendingIntent);
		}
		PushLog.d("Alarm", "*登录超时*闹钟已设置：" + delay / (1000 * 60) + "分钟后检查！");
	}

	// 取消登录超时闹钟
	private void cancelLoginTimeoutAlarm() {
		// Builds a PendingIntent equal to the one in setLoginTimeoutAlarm (same action, request
		// code 1), so AlarmManager.cancel matches it.
		PushLog.d("Alarm", "#取消#设置*登录超时*闹钟");
		Intent intent = new Intent();
		intent.setAction(loginTimeoutAction);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);		
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		PushLog.d("Alarm", "*登录超时*闹钟已#取消#");
	}
	
	// 设置心跳包超时闹钟
	private void setHeartbeatTimeoutAlarm() {
		// Armed each time a heartbeat is sent; if no heartbeat response cancels it within 60 s,
		// the receiver posts EVENT_TIMEOUT_HEARTBEAT, which closes the connection.
		PushLog.d("Alarm", "开始设置*心跳超时*闹钟");
		Intent intent = new Intent();
		intent.setAction(responseTimeoutAction);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		long delay = 60 * 1000;
		long when = SystemClock.elapsedRealtime() + delay;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // API19起使用精确闹钟
			alarmManager.setExact(AlarmManager.ELAPSED_REALTIME, when, pendingIntent);
		}
		else {
			alarmManager.set(AlarmManager.ELAPSED_REALTIME, when, pendingIntent);
		}
		PushLog.d("Alarm", "*心跳超时*闹钟已设置：" + delay / (1000 * 60) + "分钟后检查！");
	}

	// 取消心跳包超时闹钟
	private void cancelHeartbeatTimeoutAlarm() {
		// Request code 2 and the response action must match setHeartbeatTimeoutAlarm for this
		// cancel to take effect.
		PushLog.d("Alarm", "#取消#设置*心跳超时*闹钟");
		Intent intent = new Intent();
		intent.setAction(responseTimeoutAction);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		PushLog.d("Alarm", "*心跳超时*闹钟已#取消#");
	}
	
	/**
	 * Static, so the backoff is shared by every instance; it grows in the CLOSING branch of
	 * handleEvent and goes back to the base on registration success or in resetStateMachine.
	 */
	private static int reconnectDelay = baseReconnectDelay; // 总是从基准时间开始
	
	// 设置重连闹钟
	private void setReconnectAlarm() {
		// Uses the current delay, not the one computed after this call in handleEvent; a delay of
		// 0 becomes 5 seconds. Example: repeated failures give alarms of 5 s, 60 s, 120 s, 240 s,
		// then 240 s again.
		PushLog.d("Alarm", "开始设置*重连接*闹钟");
		long delay = reconnectDelay;
		if (delay == 0) {
			delay = 5 * 1000; // 0情况下第一次重连接5秒钟
		}		
		Intent intent = new Intent();
		intent.setAction(reconnectAction);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 3, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);

		long when = SystemClock.elapsedRealtime() + delay;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // API19起使用精确闹钟
			alarmManager.setExact(AlarmManager.ELAPSED_REALTIME, when, pendingIntent);
		}
		else {
			alarmManager.set(AlarmManager.ELAPSED_REALTIME, when, pendingIntent);
		}		
		PushLog.d("Alarm", "*重连接*闹钟已设置：" + delay / 1000 + "秒后重连！");
	}

	// 取消重连闹钟
	private void cancelReconnectAlarm() {
		// Called when a connect starts or succeeds, so a leftover reconnect alarm cannot fire a
		// second connect.
		PushLog.d("Alarm", "#取消#设置*重连接*闹钟");
		Intent intent = new Intent();
		intent.setAction(reconnectAction);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 3, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		PushLog.d("Alarm", "*重连接*闹钟已#取消#");
	}
	
	/**
	 * Placeholders until the constructor fills them with package-qualified names.
	 */
	private String loginTimeoutAction = "";
	private String responseTimeoutAction = "";
	private String reconnectAction = "";
	
	/**
	 * Runs on the main thread and only turns each known alarm action into a state-machine event;
	 * other actions are ignored.
	 */
	private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {		
		@Override
		public void onReceive(final Context context, final Intent intent) {
			PushLog.d("connection", "AlarmReceiver received an action : " + intent.getAction());
			if (intent.getAction().equals(loginTimeoutAction)) { // 登录超时
				PushLog.d("connection", "登录超时");
				PushLog.d("Alarm", "*登录超时*闹钟响起");
				handleEvent(EVENT_TIMEOUT_REGISTER, null);
			}
			else if (intent.getAction().equals(responseTimeoutAction)) { // 心跳包超时
				PushLog.d("connection", "心跳超时");
				PushLog.d("Alarm", "*心跳超时*闹钟响起");
				handleEvent(EVENT_TIMEOUT_HEARTBEAT, null);
			}
			else if (intent.getAction().equals(reconnectAction)) { // 开始重连接
				PushLog.d("connection", "开始重连接");
				PushLog.d("Alarm", "*重连接*闹钟响起");				
				// 发送建立连接消息
				handleEvent(EVENT_CONNECT, null);
			}
		}
	};
	
	/**
	 * Both flags are volatile because the worker threads write them while waitForInit polls them
	 * from other threads.
	 */
	private volatile boolean writeLooperReady = false;
	private volatile boolean readThreadReady = false;
	
	// 长连接状态机事件定义
	private static final int EVENT_CONNECT = 0; // 自动尝试开启连接
	private static final int EVENT_CONNECT_SUCCEED = 1; // 连接成功 
	private static final int EVENT_CONNECT_FAIL = 2; // 连接失败
	private static final int EVENT_REGISTER_REQUEST = 3; // 需要发送注册包
	private static final int EVENT_REGISTER_SUCCEED = 4; // 注册成功
	private static final int EVENT_KEEPALIVE_REQUEST = 6; // 需要发送心跳包
	private static final int EVENT_KEEPALIVE_RESPONSE = 7; // 收到心跳包response
	private static final int EVENT_PUSHMSG_RESPONSE = 9; // 收到Push包response，并有回调
	private static final int EVENT_PUSHMSG_RESPONSE_ACK = 10; // 发送Push包确认
	private static final int EVENT_TIMEOUT_HEARTBEAT = 8; // 心跳包超时
	private static final int EVENT_TIMEOUT_REGISTER = 5; // 登录超时
	private static final int EVENT_TC_ERROR = 255; // 错误
	
	/**
	 * Guards against overlapping connect attempts; connectAsync sets it before the thread starts,
	 * and every exit path of buildConnection clears it.
	 */
	private volatile boolean connecting = false;
	
	// 长连接状态机
	private synchronized void handleEvent(int event, Object obj) {
		switch (state) {			
			case STATE_IDLE: 
				switch (event) {
					case EVENT_CONNECT:
						cancelReconnectAlarm();
						PushLog.d("connection", "状态：空闲。消息：建立连接");						
						// Only starts a background thread; the result comes back later as
						// EVENT_CONNECT_SUCCEED or EVENT_TC_ERROR from buildConnection.
						connectAsync();
						break;
						
					case EVENT_CONNECT_SUCCEED:		
						cancelReconnectAlarm();
						PushLog.d("connection", "状态：空闲。消息：连接成功");
						state = LongConnection.STATE_CONNECTED;						
						// 已连接成功，接着发送注册包
						handleEvent(EVENT_REGISTER_REQUEST, null);
						break;
												
					case EVENT_TC_ERROR: // 任何错误，进入CLOSING状态
						// An error in IDLE comes from a failed connect attempt; routing it through
						// CLOSING reuses the close-and-schedule-reconnect path.
						PushLog.d("connection", "状态：空闲。消息：错误。建立连接失败，关闭连接。");
						cancelReconnectAlarm();
						// 设置状态机转入CLOSING状态，CLOSING状态会关闭连接并重连
						state = LongConnection.STATE_CLOSING;
						// 已错误，自动转换到CLOSING状态
						handleEvent(EVENT_CONNECT_FAIL, null);
						UBTHelper.traceHeartbeat("F");
						break;
						
					default:
						break;
				}
				break;
								
			case STATE_CONNECTED:
				// 连接建立后需要首先向服务器发送注册包
				switch (event) {
					case EVENT_REGISTER_REQUEST:
						PushLog.d("connection", "状态：连接已建立。消息：发送注册包。");
						// The register packet is only queued here; the reply arrives on the read
						// thread as type 2 and becomes EVENT_REGISTER_SUCCEED.
						sendRegister(PushConfig.getAcid(PushSDK.getContext())); // 发送注册包
						setLoginTimeoutAlarm();
						break;
						
					case EVENT_REGISTER_SUCCEED:
						PushLog.d("connection", "状态：连接已建立。消息：注册成功。");						
						// 注册成功，设置状态到Ready，继续发送心跳包
						reconnectDelay = baseReconnectDelay; // 联通后重连接时间恢复基准值
						cancelLoginTimeoutAlarm();
						// obj is the parsed type-2 message cast to PushMessageConfig. The state is
						// set to READY before the keepalive request, so the nested call is handled
						// by the READY branch rather than being dropped.
						applyHeartbeatConfig((PushMessageConfig) obj);
						state = STATE_READY;
						handleEvent(EVENT_KEEPALIVE_REQUEST, null);
						// 通知回调重置心跳闹钟
						if (callBack != null) {
							callBack.ResetHeartBeatAlarm();
						}
						break;
					case EVENT_TIMEOUT_REGISTER: // 登录超时
						PushLog.d("connection", "状态：连接已建立。消息：注册超时。准备关闭连接。");
						state = STATE_CLOSING;
						handleEvent(EVENT_CONNECT_FAIL, null);
						break;
						
					case EVENT_TC_ERROR: // 错误
						cancelLoginTimeoutAlarm();
						PushLog.d("connection", "状态：连接已建立。消息：错误。关闭连接。");
						state = STATE_CLOSING;
						handleEvent(EVENT_CONNECT_FAIL, null);
						break;
						
					default: 
						break;
				}
				break;
			
			case STATE_READY:
				switch (event) {
					case EVENT_KEEPALIVE_REQUEST:
						PushLog.d("connection", "状态：READY。消息：发送心跳包。");	
						// Any earlier heartbeat alarm is cancelled, so each heartbeat gets a fresh
						// 60-second window.
						cancelHeartbeatTimeoutAlarm();
						sendHeartbeat(); // 发送心跳包
						setHeartbeatTimeoutAlarm();
						break;
						
					case EVENT_KEEPALIVE_RESPONSE:
						PushLog.d("connection", "状态：READY。消息：收到心跳回包。");
						// 取消心跳包超时闹钟
						cancelHeartbeatTimeoutAlarm();
						UBTHelper.traceHeartbeat("T");
						break;
						
					case EVENT_PUSHMSG_RESPONSE:
						// Reached only for messages whose acid matches the current one;
						// dispatchPacket always follows this with the ACK event.
						PushLog.d("connection", "状态：READY。消息：收到Push信息。");
						PushMessage pushMsgRtnObj = (PushMessage) obj;
						// 转给回调接口处理
						if (callBack != null) {
							callBack.onPushMsgArrived(pushMsgRtnObj);
						}						
						break;
					case EVENT_PUSHMSG_RESPONSE_ACK:
						// 先把消息返回给接口监听，再发送response
						PushMessage pushMsg = (PushMessage) obj;
						PushLog.d("connection", "状态：READY。消息：发送Push信息响应包。msgID=" + pushMsg.messageId);
						// An acknowledgement is sent for every type-6 packet, including those
						// addressed to other acids.
						sendPushAck(pushMsg.acid, pushMsg.messageId);
						break;
						
					case EVENT_TIMEOUT_HEARTBEAT: // 响应包超时，准备重连接
						PushLog.d("connection", "状态：READY。消息：心跳包超时。连接不稳定，准备关闭。");
						cancelHeartbeatTimeoutAlarm();
						state = STATE_CLOSING;
						handleEvent(EVENT_CONNECT_FAIL, null);
						UBTHelper.traceHeartbeat("F");
						break;
						
					case EVENT_TC_ERROR:
						PushLog.d("connection", "状态：READY。消息：错误。准备关闭连接。");
						state = STATE_CLOSING;
						handleEvent(EVENT_CONNECT_FAIL, null);
						break;
					default: break;
				}
				break;
				
			case STATE_CLOSING:
				switch (event) {					
					case EVENT_CONNECT_FAIL:
						PushLog.d("connection", "状态：关闭连接。消息：关闭连接。" + (reconnectDelay / 1000 / 60) + "分钟后重新连接。");
						// Closing, cancelling both timeouts and arming the reconnect alarm happen
						// in one synchronized step; the 100 ms sleep runs while the lock is held,
						// so other events wait for it.
						closeConnection();
						// 关闭连接后稍等片刻
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						state = STATE_IDLE;
						cancelHeartbeatTimeoutAlarm();
						cancelLoginTimeoutAlarm();
						setReconnectAlarm();
						// Computed after setReconnectAlarm, so it only affects the next failure: 0
						// becomes 60000 ms, and any other value is doubled and capped at 240000
						// ms.
						reconnectDelay = reconnectDelay == 0 ? (1000 * 60 * 1) : Math.min(reconnectDelay * 2, 1000 * 60 * 4);
						break;

					default:
						break;
				}
				break;
							
				default: break;
		}
	};
	
	// 启动连接
	private void startConnection() {
		// Blocks until both worker threads are ready, then posts EVENT_CONNECT, which has effect
		// only in IDLE; callers therefore reset first.
		PushLog.d("connection", "启动长连接");
		waitForInit();
		handleEvent(EVENT_CONNECT, null);
	}

	// 重置连接（断开连接，并重置状态机）
	private synchronized void resetConnection() {
		// Uses the same monitor as handleEvent, so no transition runs between resetting the state
		// and closing the socket.
		PushLog.d("connection", "关闭长连接，重置状态机。");
		waitForInit();
		resetStateMachine();
		closeConnection();
	}
	
	// 重置状态机
	private void resetStateMachine() {
		// Clears all three alarms and the backoff, so the next start behaves like a first connect.
		waitForInit();
		cancelHeartbeatTimeoutAlarm();
		cancelLoginTimeoutAlarm();
		cancelReconnectAlarm();
		state = STATE_IDLE;
		reconnectDelay = baseReconnectDelay;		
	}
	
	// 等待初始化完成
	private void waitForInit() {
		// Polls once per second; the read thread sets its flag on its first loop pass and the
		// write thread after creating writeHandler.
		while (!readThreadReady || !writeLooperReady) {
			PushLog.d("connection", "初始化还没完成.readThreadReady:" + readThreadReady 
					+ ".writeLooperReady:" + writeLooperReady);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	private int networkType = -1;
	
	// 第一次建立连接
	private void buildConnection() {
		connecting = true;
		PushLog.d("connection", "开始建立连接");
		waitForInit();		
		InetSocketAddress sockAddr = null; // 服务器地址
		try {
			String connectDomain = PushConfig.getServerIp(PushSDK.getContext());
			// For any address other than these two literals, the name is resolved to all its
			// addresses and PushConfig.pickServerIp chooses one; the chosen text is then resolved
			// again into an InetAddress.
			if (!connectDomain.equals("10.2.25.125") && !connectDomain.equals("127.0.0.1")) { // 解析域名并选取IP (测试服务器、本机除外)
				InetAddress[] addrs = InetAddress.getAllByName(connectDomain);
				connectDomain = PushConfig.pickServerIp(addrs);
			}
			InetAddress serverAddr = InetAddress.getByName(connectDomain);		
			sockAddr = new InetSocketAddress(serverAddr, PushConfig.getServerPort(PushSDK.getContext()));
			PushLog.d("connection", "连接服务器：" + sockAddr.toString());
		} catch (UnknownHostException e) {
			PushLog.d("connection", "DNS解析异常。建立连接失败。");
			e.printStackTrace();
			handleEvent(EVENT_TC_ERROR, null);
			connecting = false;
			return;
		} catch (Throwable e) {
			PushLog.d("connection", "获取网络地址异常。建立连接失败。");
			e.printStackTrace();
			handleEvent(EVENT_TC_ERROR, null);
			connecting = false;
			return;
		}
			
		try {
			socket = new Socket();
			// Connecting waits at most 10 seconds; a read timeout of 0 means reads never time out,
			// so a dead link is noticed only through heartbeat alarms and checkNetwork.
			socket.connect(sockAddr, 1000 * 10);
			socket.setSoTimeout(0); // 读取不设置超时
		} catch (Throwable e) {
			PushLog.d("connection", "连接服务器失败。");
			e.printStackTrace();
			handleEvent(EVENT_TC_ERROR, null);
			connecting = false;
			return;
		}
				
		try {
			// isSocketReady checks these fields; once both are set, the read thread starts reading
			// on its next 100 ms pass.
			outputStream = new BufferedOutputStream(socket.getOutputStream());
			inputStream = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		}
		catch (Exception e) {
			e.printStackTrace();
			PushLog.d("connection", "获取读取写入流失败");
			handleEvent(EVENT_TC_ERROR, null);
			connecting = false;
			return;
		}

		PushLog.d("connection", "连接成功！");
		// The resulting register request is only queued, so this returns quickly and connecting is
		// cleared right after.
		handleEvent(EVENT_CONNECT_SUCCEED, null);
		connecting = false;
	}
	
	// 异步连接服务器
	private void connectAsync() {
		// A second request while a build is in flight is dropped; the running attempt reports its
		// own result.
		if (connecting) {
			PushLog.d("connection", "连接正在构造中，本次不做连接");
		}
		else {
			connecting = true;
			new Thread(new Runnable() {			
				@Override
				public void run() {
					PushLog.d("connection", "开始构造连接线程");
					buildConnection();
				}
			}, "buildConnection").start();
		}		
	}
		
	// 关闭连接
	private void closeConnection() {		
		PushLog.d("connection", "关闭连接");
		waitForInit();
		
		// Reset so that an interval received from the server is not reused before the next
		// registration.
		heartbeatInterval = 1000 * 60 * 3; 
		// Each resource is closed and nulled on its own, and close failures are ignored so the
		// rest still get closed; the nulls make isSocketReady false for both threads.
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {}
			inputStream = null;
		}
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {}
			outputStream = null;
		}
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {}
			socket = null;
		}		
	}

	// 销毁连接
	public void destroyConnection() {
		// The connection is closed first. Interrupting the read thread ends readLoop when it is in
		// Thread.sleep, and quitting the Looper ends the write thread. The receiver is
		// unregistered last, so alarms that fire afterwards are not received.
		PushLog.d("connection", "销毁连接");
		closeConnection(); 
		readThread.interrupt();
		writeThread.interrupt();
		readThreadReady = false;
		writeLooperReady = false;
		writeLooper.quit();
		PushLog.d("connection", "销毁Looper");
		context.unregisterReceiver(alarmReceiver);
		PushLog.d("connection", "销毁receiver");
	}
	
	// 启动读线程
	private void readLoop() {
		// temp holds the body buffer of the packet in progress; it is dropped whenever the socket
		// is not ready or a read fails, so the next read starts at a header.
		byte[] temp = null;
		while (true) {
			// 告知已经完成初始化
			readThreadReady = true;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
									
			if (!isSocketReady()) {				
				temp = null;
				continue;
			}
			
			PushLog.d("connection", "listen() 开始新一轮监听");
			// The stream is captured locally so that a failure can be matched against the
			// connection that was current when the read began.
			DataInputStream in = inputStream;
			try {
				if (temp == null) {
					short version = in.readShort(); // 阻塞读，只要运行在read线程中即可。
					PushLog.d("connection", "readShort读到数据");
					// Each frame starts with two 0xFF bytes, read as one short equal to -1;
					// anything else counts as a read error, which closes the connection.
					if (version != (short) 0xffff) {
						PushLog.d("connection", "读取到头部不为FFFF");
						throw new IOException("读取到头部不为FFFF");
					}
					// 包头说明，长度占2字节，不包括包头4字节（2个FF和自己）的长度
					int bodyLength = in.readUnsignedShort();
					PushLog.d("connection", "读取包头，长度：" + bodyLength);
					temp = new byte[bodyLength];					
				}
				if (temp != null) {
					// 阻塞读body内容
					in.readFully(temp); // 阻塞读
					PushLog.d("connection", "readFully读到数据");
					// 解析response
					PushLog.d("connection", "解析response包体");
					// parseProtocol may return null, which dispatchPacket ignores, yet
					// lastResponseTime is still refreshed.
					MessageBase message = ProtocolHandler.parseProtocol(temp);
					dispatchPacket(message);
					lastResponseTime = System.currentTimeMillis();
					temp = null;
				}
			}catch (IOException e) {				
				PushLog.d("connection", "读取socket异常");
				e.printStackTrace();
				// All three failure kinds are handled alike; handleReadError decides whether the
				// failure belongs to the live connection.
				handleReadError(in);
				temp = null;
			}
			catch (ProtocolException e) {
				PushLog.d("connection", "解析response异常");
				e.printStackTrace();
				handleReadError(in);
				temp = null;
			}
			catch (Exception e) {
				PushLog.d("connection", "读取socket异常");
				e.printStackTrace();
				handleReadError(in);
				temp = null;
			}
									
		}
	}
	
	// 读取出错时，仅当出错的流仍是当前连接的流才通知状态机
	private synchronized void handleReadError(DataInputStream in) {
		// Once closeConnection has nulled inputStream, or a new connection has replaced it, errors
		// from the old stream fail this check, so one broken socket does not start two close
		// cycles. The shared monitor with handleEvent means the check sees the stream only after
		// any running transition finishes.
		if (in != null && in == inputStream) {
			handleEvent(EVENT_TC_ERROR, null);
		}
	}
	
	// 分发服务器下发的包
	private void dispatchPacket(MessageBase message) {
		// 对不同服务器下发的包进行不同处理
		if (message == null) { // 解析包失败
			return;
		}
		// Types other than 2, 4 and 6 are ignored; each handled type becomes one or two events,
		// which take effect only in the matching state.
		switch(message.type) {
			case 2:
				// 注册成功，服务器配置信息作为参数
				handleEvent(EVENT_REGISTER_SUCCEED, message);
				break;
				
			case 4:
				// 收到心跳包
				handleEvent(EVENT_KEEPALIVE_RESPONSE, null);
				break;
				
			case 6:	
				PushMessage msg = (PushMessage) message;
				// 如果是当前用户，就回调给接口；其他用户，只发送response确认
				if (PushConfig.getAcid(PushSDK.getContext()) != null && PushConfig.getAcid(PushSDK.getContext()).equals(msg.acid)) {
					handleEvent(EVENT_PUSHMSG_RESPONSE, msg);
				}
				// 无论是谁都要发送response
				handleEvent(EVENT_PUSHMSG_RESPONSE_ACK, msg);
				break;
				
			default:
				break;
		}
	}
	
	// 异步回复msg包
	private void sendPushAck(String acid, String messageID) {
		PushLog.d("connection", "发送push确认");
		// encodePacket frames the JSON before it is queued; the write happens later on the write
		// thread, in queue order.
		byte[] packetContent = encodePacket(ProtocolHandler.buildMessageAckJson(acid, messageID)); // 封装包
		Message msg = writeHandler.obtainMessage(4098, packetContent);
		writeHandler.sendMessage(msg);
	}
		
	// 异步发送注册包到服务器
	private void sendRegister(String acid) {
		PushLog.d("connection", "发送注册包");
		// Queued to the write thread; handleEvent sets the login timeout alarm right after this
		// returns.
		byte[] packetContent = encodePacket(ProtocolHandler.buildAckJson(acid)); // 封装包
		Message msg = writeHandler.obtainMessage(4098, packetContent);
		writeHandler.sendMessage(msg);
	}
	
	// 解析注册包返回的推送服务器配置信息，进行心跳等信息的初始化配置
	private void applyHeartbeatConfig(PushMessageConfig config) {
		// 心跳配置
		if (config.alive > 0) {
			// alive is in seconds, so alive 240 gives 240000 ms; zero or negative keeps the
			// current interval. config must be non-null because it is dereferenced.
			heartbeatInterval = config.alive * 1000; // 收到包的alive单位为秒
			PushLog.d("connection", "服务器下发心跳间隔为：" + heartbeatInterval / (1000 * 60) + "分钟");
		}
	}

	// 异步发送心跳包
	private void sendHeartbeat() {
		PushLog.d("connection", "发送心跳包");
		// Only queued; handleEvent arms the 60-second heartbeat alarm after this returns, whenever
		// the actual write happens.
		byte[] packetContent = encodePacket(ProtocolHandler.buildHeartbeatJson());
		Message msg = writeHandler.obtainMessage(4098, packetContent);
		writeHandler.sendMessage(msg);
	}
		
	// 写入包
	private void writeData(byte[] data) {
		// Packets that reach the write thread while no socket is ready are dropped, not kept for
		// the next connection.
		if (data == null || !isSocketReady()) {
			return;
		}
		else {
			PushLog.d("connection", "写入线程发送数据，data length = " + data.length);
			try {
				outputStream.write(data);
				// flush is needed because BufferedOutputStream holds bytes until its buffer fills.
				outputStream.flush(); // 必要，否则发送不到服务器
			} catch (Exception e) {
				PushLog.d("connection", "写入socket异常");
				e.printStackTrace();
				// A failed write closes the connection through the state machine, with handleEvent
				// running on this write thread.
				handleEvent(EVENT_TC_ERROR, null);
			}
		}
	}
	
	/**
	 * Reads the shared fields without locking, from both the read and the write thread; any
	 * exception counts as not ready.
	 */
	private boolean isSocketReady() {
		boolean isReady = false;
		try {
			if (socket != null && !socket.isClosed() && socket.isConnected()
					&& inputStream != null && outputStream != null) {
				isReady = true;
			}
		} catch (Exception e) {
			PushLog.d("connection", "获取socket实例异常");
		}
		return isReady;
	}

	// 检测网络是否可用
	public void checkNetwork() {		
		PushLog.d("connection", "开始检测网络状态");
		waitForInit();
		
		// 网络状态正常，但心跳不回，需要重连接
		if (lastResponseTime != 0 && System.currentTimeMillis() - lastResponseTime > heartbeatInterval * 2  
				&& state == STATE_READY) {
			// Reached in READY when the last packet is older than twice the heartbeat interval,
			// for example more than 360000 ms with the default 180000 ms; the connection is then
			// rebuilt if any network is available.
			PushLog.d("connection", "上次回包已经是" + 
					(System.currentTimeMillis() - lastResponseTime) / (1000 * 60) + "分钟之前，主动断开。");
			resetConnection(); // 重置长连接
			if (NetStatusUtil.isNetworkAvailable(context)) { // 网络正常，继续重连接
				PushLog.d("connection", "找到可用网络，重续前缘。");
				startConnection(); // 开启重连接
			}
			else {
				PushLog.d("connection", "毫无可用网络，断就断了。");
				UBTHelper.traceHeartbeat("F");
			}
			return;
		}
		
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (NetStatusUtil.isWifiAvailable(context)) {
			PushLog.d("connection", "wifi网络正常。");
			// networkType starts at -1, so the first check on Wi-Fi always reconnects and records
			// TYPE_WIFI; later checks on Wi-Fi only send a heartbeat when READY.
			if (networkType != ConnectivityManager.TYPE_WIFI) {
				PushLog.d("connection", "当前使用网络" + networkTypeName(networkType) + "，发现wifi，切换至wifi网络。");
				networkType = ConnectivityManager.TYPE_WIFI;
				resetConnection(); // 清掉当前长连接
				startConnection(); // 开启wifi长连接
				return;
			}
			else {
				PushLog.d("connection", "当前已经是WIFI，不做重连。");
				// 尝试发个心跳包
				if (state == STATE_READY) {
					PushLog.d("connection", "尝试偷偷发个心跳包。");
					handleEvent(EVENT_KEEPALIVE_REQUEST, null);
				}
			}
		}
		else {			
			// Without Wi-Fi, the type chosen earlier is queried; if it is no longer connected, the
			// connection is dropped and the active network, if there is one, becomes the new type.
			NetworkInfo info = connectivityManager.getNetworkInfo(networkType);
			PushLog.d("connection", "检查当前使用网络状态：" + info);
			if (info != null && info.isAvailable() && info.isConnected()) {
				PushLog.d("connection", "当前网络(" + networkTypeName(networkType) + ")状态未发生变化，不做重连。");
				// 尝试发个心跳包
				if (state == STATE_READY) {
					PushLog.d("connection", "尝试偷偷发个心跳包。");
					handleEvent(EVENT_KEEPALIVE_REQUEST, null);
				}
			}
			else {			
				PushLog.d("connection", "当前使用网络(" + networkTypeName(networkType) + ")已失效，主动断开连接。");
				resetConnection(); // 立马关闭当前长连接
				networkType = -1; // 重置使用网络
				PushLog.d("connection", "当前没有使用网络，重新寻找可用网络");
				NetworkInfo newInfo = connectivityManager.getActiveNetworkInfo();
				if (newInfo == null) {
					PushLog.d("connection", "无可用网络，连接暂停");
					UBTHelper.traceHeartbeat("F");
				}
				else {
					PushLog.d("connection", "发现可用网络(" + networkTypeName(newInfo.getType()) + ")，重新连接" + newInfo);
					networkType = newInfo.getType();
					startConnection();
				}
			}
		}
	}

	/**
	 * 封装长连接包
	 */
	private static byte[] encodePacket(String json) {
		byte text[] = null;
        try {
        	text = json.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this fallback to the default
			// charset is not expected to run.
			text = json.getBytes();
		}
			
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(baos);
	    try {
		    dos.writeByte(0xff);
		    dos.writeByte(0xff);
		    dos.writeShort((short) (text.length));
	    	dos.write(text);
			dos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    return baos.toByteArray();
    }	
	
	/**
	 * Turns a ConnectivityManager type into a log label; -1 is this class's marker for no network,
	 * and unknown values print as their number.
	 */
	private static String networkTypeName(int type) {
		String typeText = null;
		switch (type) {
			case ConnectivityManager.TYPE_BLUETOOTH:
				typeText = "BLUETOOTH";
				break;
			case ConnectivityManager.TYPE_DUMMY:
				typeText = "DUMMY";
				break;
			case ConnectivityManager.TYPE_ETHERNET:
				typeText = "ETHERNET";
				break;
			case ConnectivityManager.TYPE_MOBILE:
				typeText = "MOBILE";
				break;
			case ConnectivityManager.TYPE_MOBILE_DUN:
				typeText = "MOBILE_DUN";
				break;
			case ConnectivityManager.TYPE_MOBILE_HIPRI:
				typeText = "MOBILE_HIPRI";
				break;
			case ConnectivityManager.TYPE_MOBILE_MMS:
				typeText = "MOBILE_MMS";
				break;
			case ConnectivityManager.TYPE_MOBILE_SUPL:
				typeText = "MOBILE_SUPL";
				break;			
			case ConnectivityManager.TYPE_WIFI:
				typeText = "WIFI";
				break;			
			case ConnectivityManager.TYPE_WIMAX:
				typeText = "WIMAX";
				break;
			case -1:
				typeText = "NONE";
				break;			
			default:
				typeText = Integer.toString(type);
				break;
		}
		return typeText;
	}
}
