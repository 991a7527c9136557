/*
 * Single entry point an app uses to configure and start the push service. getInstance builds one
 * shared instance, keeps the application context and binds PushService asynchronously, while the
 * setters only store values until startPush. startPush copies the stored server address, log flag
 * and client id to the bound remote interface and then sends the start action; if the binding has
 * not completed yet, it marks the start as pending so onServiceConnected repeats it. stopPush
 * unbinds, sends the stop action and drops the shared instance, so the next getInstance builds a
 * fresh one and binds again.
 */
package ctrip.android.pushsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ctrip.ubt.mobile.Environment;

/**
 * 推送SDK入口类
 *
 */
public final class PushSDK {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static PushSDK instance = null;

    /**
     * Static so getContext works without an instance; it still holds the context after stopPush
     * clears the instance.
     */
    private static Context appContext; // 上下文

    /**
     * Binder callbacks arrive on the main thread; a start requested before the bind completed is
     * replayed in onServiceConnected.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 链接服务成功
            PushLog.d("PushService", "ServiceConnection -> onServiceConnected");
            remoteService = PushInterface.Stub.asInterface(service);
            if (startPending) {
                startPush();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // 断开服务
            PushLog.d("PushService", "ServiceConnection -> onServiceDisconnected");
            // With the interface cleared, a later startPush is deferred until the service
            // reconnects.
            remoteService = null;
        }

    };

    private PushInterface remoteService;

    /**
     * Set by startPush when it is called before the service is bound.
     */
    private boolean startPending = false;

    // 配置参数
    private String serverIp;

    private int serverPort;

    private boolean logEnabled;

    private String clientId;

    public static final int VERSION = 1;

    /**
     * 0） 初始化SDK
     *
     * @param context 上下文
     * @return SDK实例
     */
    public static PushSDK getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context为空");
        } else {
            // Checked again inside the lock so two threads racing here create only one instance.
            if (instance == null) {
                synchronized (PushSDK.class) {
                    if (instance == null) {
                        instance = new PushSDK(context);
                    }
                }
            }
        }
        return instance;
    }

    public static Context getContext() {
        return appContext;
    }

    private PushSDK(Context context) {
        // 实例初始化代码
        appContext = context.getApplicationContext();
        PushConfig.getAppId(appContext);

        Intent it = new Intent(appContext, PushService.class);
        // Binding is asynchronous: remoteService stays null until onServiceConnected, and
        // BIND_AUTO_CREATE creates PushService if it is not running.
        appContext.bindService(it, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 1） 设置长连服务器地址和端口
     */
    public void setServerConfig(String ip, int port) {
        PushLog.d("PushService", "PushSDK.setServerConfig()");
        // Only an empty address or port 0 is rejected; the values reach the service only when
        // startPush runs.
        if (TextUtils.isEmpty(ip) || port == 0) {
            throw new IllegalArgumentException("服务器地址无效");
        } else {
            this.serverIp = ip;
            this.serverPort = port;
        }
    }

    /**
     * A missing binding or RemoteException is logged and swallowed, so startPush goes on with the
     * remaining settings.
     */
    private void syncServerConfig(String ip, int port) {
        if (this.remoteService != null) {
            try {
                this.remoteService.setServerConfig(ip, port);
            } catch (RemoteException e) {
                e.printStackTrace();
                PushLog.d("PushService", "remoteService.setServerConfig : " + e.toString());
            }
        } else {
            PushLog.d("PushService", "remote service not bind");
        }
    }

    /**
     * 2） 是否开启sdk日志
     *
     * @param enabled true为开启，false为不开启
     */
    public void enableLog(boolean enabled) {
        // The flag is saved through PushConfig at once and also kept for startPush to send to the
        // service.
        PushConfig.setLogEnabled(appContext, enabled);
        PushLog.d("PushService", "PushSDK.enableLog(" + enabled + ")");
        this.logEnabled = enabled;
    }

    private void syncLogEnabled(boolean enabled) {
        if (this.remoteService != null) {
            try {
                this.remoteService.enableLog(enabled);
            } catch (RemoteException e) {
                e.printStackTrace();
                PushLog.e("PushService", "remoteService.enableLog : " + e.toString());
            }
        } else {
            PushLog.e("PushService", "remote service not bind");
        }
    }

    /**
     * 3） 注册当前应用
     *
     * @param clientID APP标识
     */
    public void registerApp(String clientID) {
        PushLog.d("PushService", "PushSDK.registerApp(" + clientID + ")");
        if (TextUtils.isEmpty(clientID)) {
            throw new IllegalArgumentException("clientID无效");
        }
        this.clientId = clientID;
    }

    private void syncClientId(String clientID) {
        if (this.remoteService != null) {
            try {
                this.remoteService.registerApp(clientID);
            } catch (RemoteException e) {
                e.printStackTrace();
                PushLog.d("PushService", "remoteService.registerApp : " + e.toString());
            }
        } else {
            PushLog.d("PushService", "remote service not bind");
        }
    }

    /**
     * 4） 准备启动前，注册UBT所需信息
     *
     * @param env 环境，参见UBT
     */
    public void registerUBT(String appID, String clientID, Environment env) {
        UBTHelper.init(appContext, appID, clientID, env);
    }

    /**
     * 5） 建立长连，启动长链接服务
     */
    public void startPush() {
        // Settings are sent before the start action; any never set go as null, 0 or false.
        if (this.remoteService != null) {
            // 各项参数同步到service
            syncServerConfig(this.serverIp, this.serverPort);
            syncLogEnabled(this.logEnabled);
            syncClientId(this.clientId);
            Intent it = new Intent(appContext, PushService.class);
            it.setAction("ctrip.android.pushsdk.push.start");
            appContext.startService(it);
            this.pushing = true;
        } else {
            startPending = true;
        }
    }

    /**
     * 6） 关闭长连接
     */
    public void stopPush() {
        // Unbinding and nulling the connection means this instance cannot rebind; instance is
        // cleared, so callers must call getInstance again for a new, bound SDK.
        appContext.unbindService(serviceConnection);
        serviceConnection = null;
        Intent it = new Intent(appContext, PushService.class);
        it.setAction("ctrip.android.pushsdk.push.stop");
        appContext.startService(it);
        this.pushing = false;
        instance = null;
    }

    private boolean pushing;

    public void setIsPushing(boolean isPushing) {
        this.pushing = isPushing;
    }

    public boolean getIsPushing() {
        return this.pushing;
    }

    /**
     * Reads the value PushConfig holds, not the address passed to setServerConfig.
     */
    public String getServerIP() {
        return PushConfig.getServerIp(appContext);
    }

    public int getServerPort() {
        return PushConfig.getServerPort(appContext);
    }

    /**
     * Returns PushConfig's acid, not the id given to registerApp.
     */
    public String getClientID() {
        return PushConfig.getAcid(appContext);
    }

    public boolean getEnableLog() {
        return PushConfig.isLogEnabled(appContext);
    }
}
