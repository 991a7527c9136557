/*
 * Boots the application process. Before onCreate it installs multidex, except in solid mode, and
 * starts the bundle framework. When the manifest's build timestamp differs from the
 * last_bundle_key preference, bundles are re-initialised and hot patches purged; otherwise local
 * bundles are validated and patches and bundles are run. onCreate then publishes the singleton,
 * registers the common bus handler, sets up crash reporting and creates the AppStartupInitializer,
 * to which most public methods delegate. A timer-driven memory monitor can be started and stopped
 * on demand. Calls that use shadowManager need onCreate to have run first.
 */
package ctrip.base.logical.component;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import ctrip.android.bundle.config.BundleConfigFactory;
import ctrip.android.bundle.config.BundleConfigModel;
import ctrip.android.bundle.framework.BundleCore;
import ctrip.android.bundle.hotpatch.HotPatchManager;
import ctrip.android.bundle.runtime.BundleInstalledListener;
import ctrip.android.busmanager.CommonBusinessBusObject;
import ctrip.android.view.h5.util.H5MemMonitorState;
import ctrip.android.view.h5.util.H5MemoryMonitor;
import ctrip.base.init.CrashToolInit;
import ctrip.business.bus.Bus;
import ctrip.business.controller.CtripConfig;
import ctrip.business.util.AppInfoUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.CrashHandler;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.Tick;

import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class CtripBaseApplication extends Application {
    public static final String KEY_END_TIME = "spEndTime";
    public static final String SP_HOME_TIME = "keyHomeTime";
    /**
     * Set in onCreate, so getInstance returns null during attachBaseContext and at any earlier
     * point.
     */
    private static CtripBaseApplication instance;
    public static int loadProcessValue = 0;
    private Timer memoryTimer;
    private TimerTask memoryTimerTask;
    /**
     * Stays true when the build key is unchanged, and is set false when bundles must be
     * re-initialised. If bundle startup throws, it is forced back to true.
     */
    public boolean isDexInstalled = true;
    public boolean isCreatedDB = false;
    public boolean isHomeCreated = false;
    public boolean isHomeAlive = false;
    public boolean isCopyDBFinish = false;
    public boolean isPreInstall = false;
    /**
     * app启动的时间
     */
    public long appStartTimeForUBT = 0L;
    /**
     * 记录是否已经发送了启动时间的Log
     */
    public boolean appStartTimeLoged = false;
    /* 内存警告的阀值 默认为700*/
    private int lowMemoryThreshold = 700;
    /**
     * Created in onCreate; onFirstSplashShown and every delegating method dereference it, so none
     * of them may be called before onCreate.
     */
    private AppStartupInitializer shadowManager;

    /**
     * Compared in attachBaseContext with the last_bundle_key preference to detect a new build.
     */
    public static String bundleKey; // from manifest meta-data

    /**
     * splash启动时间，用于计算第一次看到开屏的时长
     */
    private long splashStartTime = System.currentTimeMillis();

    /**
     * Reports the time from application construction to the first splash display, and only once:
     * -1 marks it as reported, so later calls do nothing. For example, a start of 1000 and a
     * current time of 3500 logs 2500 ms.
     */
    public void onFirstSplashShown() {
        if (this.splashStartTime != -1) {
            this.shadowManager.logSplashShown(System.currentTimeMillis() - splashStartTime);
            this.splashStartTime = -1;
        }
    }

    public static CtripBaseApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Taken before multidex and bundle setup, so a startup time measured from it includes that
        // work.
        this.appStartTimeForUBT = System.currentTimeMillis();
        Tick.start("multidex_install");

        if (!CtripConfig.IS_SOILDMODE) {
            MultiDex.install(this);
        }
        Tick.end();
        Tick.start("install bundles");
        try {
            BundleCore.getInstance().init(this);
            Properties initProperties = new Properties();
            initProperties.put("ctrip.android.bundle.welcome", "ctrip.android.view.home.CtripSplashActivity");
            // Key from the previous run; a mismatch with the manifest key below is treated as a
            // new build.
            String lastBundleKey = getSharedPreferences("bundlecore_configs", MODE_PRIVATE).getString("last_bundle_key", "");
            bundleKey = readBuildTimestamp();
            // A changed build key sets the init property and clears isDexInstalled, which skips
            // the validate-and-run branch below for this launch.
            if (!TextUtils.equals(bundleKey, lastBundleKey)) {
                initProperties.put("ctrip.bundle.init", "true");
                isDexInstalled = false;
                // 版本变化时清除热补丁
                HotPatchManager.getInstance().purge();
            }
            BundleCore.getInstance().startup(initProperties);
            // 非华为lollipop时，bundle安装完成后通过反射注册消息中心的receiver
            if (!(Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")
                    && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP)) {
                registerChatReceiverOnBundleSync(base);
            }
            if (isDexInstalled) {
                // Reached only on an unchanged build: each locally loaded bundle is validated and
                // repaired before hot patches and bundles run.
                for (BundleConfigModel configModel : BundleConfigFactory.getLocalLoadBundleConfigModels()) {
                    BundleCore.getInstance().ValidateAndFixedBundle(configModel.packageName, false);
                }
                HotPatchManager.getInstance().run();
                BundleCore.getInstance().run(false);
            }
        } catch (Exception e) {
            // Any failure, including the package lookup in readBuildTimestamp, resets the flag to
            // true so later code treats bundles as installed.
            if (!isDexInstalled) {
                isDexInstalled = true;
            }
            e.printStackTrace();
        }
        Tick.end();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published before the rest of onCreate runs, so code called below can already use
        // getInstance.
        instance = this;
        // 本模块处理 "common/..." 的总线调用
        Bus.register(new CommonBusinessBusObject("common"));
        /* 是否加载加载错误日志记录机制*/
        if (!CtripConfig.isProductEnv()) {
            initCrashHandler();
        }

        CrashToolInit.initBuglyStatistic(this);

        Tick.start("checkForCrashes");
        Tick.end();

        Tick.start("new_shadow()");
        this.shadowManager = new AppStartupInitializer(this);
        Tick.end();

        this.shadowManager.initApplication();


        // 只在主进程记录内存状态
        if (AppInfoUtil.isMainProcess(this) && (this.lowMemoryThreshold = H5MemoryMonitor.getCheckMemoryByDeviceModel(Build.MODEL)) != 0) {
            H5MemMonitorState.setState(H5MemMonitorState.NEED);
        }
        LogUtil.d("ZZ", "BUild = " + Build.MODEL.toString());
    }

    /**
     * 启动内存检查
     */
    public void startMemoryProcess() {
        // Only the latest timer and task are held, so stopMemoryProcess is needed between starts
        // to cancel the previous ones.
        memoryTimer = new Timer();
        memoryTimerTask = new TimerTask() {
            @Override
            public void run() {
                // 只在主进程记录内存状态
                if (AppInfoUtil.isMainProcess(instance)) {
                    double mRunningMemory = DeviceInfoUtil.getRunningMemory(instance);
                    /* 记录系统已用的内存 */
                    CrashToolInit.putUserData(instance, "OtherPrivateDirty",
                            String.valueOf(mRunningMemory));
                    CrashToolInit.putUserData(instance, "MemoryInfo", DeviceInfoUtil.getAvailMemory(instance));

                        /* 当内存超过阀值时则发广播 */
                    if (mRunningMemory > lowMemoryThreshold) {
                        Intent intent = new Intent();
                        intent.setAction("APP_LOW_MEMORY_WARNING");
                        CtripBaseApplication.this.sendBroadcast(intent);
                    }
                }
            }
        };

        // 五秒后开始执行，每1秒执行一次
        memoryTimer.schedule(memoryTimerTask, 5000L,
                1000L);
        H5MemMonitorState.setState(H5MemMonitorState.RUNNING);
    }

    /**
     * 结束内存检查
     */
    public void stopMemoryProcess() {
        // Both references are null-checked, so calling this before startMemoryProcess, or twice,
        // only reaches the state check.
        if (memoryTimer != null) {
            memoryTimer.cancel();
            memoryTimer.purge();
            memoryTimer = null;
            LogUtil.d("ZZ", "timer.cancel()");
        }
        if (memoryTimerTask != null) {
            memoryTimerTask.cancel();// 将原任务从队列中移除
            LogUtil.d("ZZ", "task.cancel()");
            memoryTimerTask = null;
        }
        // Only a RUNNING state moves to STOPED, so a NEED state set in onCreate is left as it is.
        if (H5MemMonitorState.getState() == H5MemMonitorState.RUNNING)
            H5MemMonitorState.setState(H5MemMonitorState.STOPED);
    }

    /**
     * 初始化崩溃记录类
     */
    private void initCrashHandler() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
    }

    /**
     * bootapp请求之前的初始化工作
     */
    public void initApp() {
        this.shadowManager.initApp();

    }

    /**
     * train和h5相关的特殊初始化
     */
    public void initH5AndTrain() {
        this.shadowManager.startTrainConfigInit();
    }

    /**
     * 重置时间戳
     */
    public static void resetBootTimestamp() {
        AppStartupInitializer.clearBootTimestamp();
    }

    /**
     * ForceSendBootAppRequest
     */
    public void forceSendBootAppRequest() {
        this.shadowManager.sendBootAppRequest();
    }

    /**
     * 获取handler
     */
    public Handler getHandler() {
        return this.shadowManager.getHandler();
    }

    /**
     * 获取当前Activity
     */
    public Activity getCurrentActivity() {
        return this.shadowManager.getCurrentActivity();
    }

    /**
     * 获取第三方登录是否成功
     */
    public boolean isThirdLoginSuccess() {
        return this.shadowManager.isForeground();
    }

    /**
     * 设置第三方登录是否成功
     */
    public void setThirdLoginSuccess(boolean isForeground) {
        this.shadowManager.setForeground(isForeground);
    }

    /**
     * 设置当前Activity
     */
    public void setCurrentActivity(Activity currentActivity) {
        this.shadowManager.setCurrentActivity(currentActivity);
    }

    /**
     * 检查升级
     */
    public void sendCheckAppUpdate() {
        this.shadowManager.checkAppUpdate();
    }

    /**
     * 获取manifest中的key
     */
    private String readBuildTimestamp() throws PackageManager.NameNotFoundException {
        // Reads CTRIP_BUILD_TIMESTAMP from the application meta-data. An empty value is logged but
        // still returned, so the key comparison goes ahead with it.
        ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(
                getPackageName(), PackageManager.GET_META_DATA);
        String bundleKey = appInfo.metaData.getString("CTRIP_BUILD_TIMESTAMP");
        if (TextUtils.isEmpty(bundleKey)) {
            LogUtil.e("bundleKey", "bundleKey is empty");
        }
        return bundleKey;
    }

    // bundle安装完成后注册receiver
    private void registerChatReceiverOnBundleSync(final Context context) {
        // The listener captures the base context passed to attachBaseContext and registers the
        // receiver once bundles finish installing.
        BundleCore.getInstance().addBundleSyncListener(new BundleInstalledListener() {
            @Override
            public void onBundleInstalled() {
                registerChatReceiver(context);
            }
        });
    }

    private void registerChatReceiver(Context context) {
        try {
            // The class is looked up by name at runtime. Any failure to load, instantiate or
            // register it is logged and ignored, so login and logout broadcasts then go unhandled
            // by it.
            Class<?> clazz = Class.forName("ctrip.android.chat.receiver.LoginInOrOutReceiver");
            BroadcastReceiver receiver = (android.content.BroadcastReceiver) clazz.newInstance();
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("GLOABLE_LOGIN_SUCCESS_NOTIFICATION");
            mFilter.addAction("GLOABLE_LOGOUT_SUCCESS_NOTIFICATION");
            context.registerReceiver(receiver, mFilter);
            LogUtil.d("chatReceiver", "ChatReceiver install success");
        } catch (Exception e) {
            LogUtil.d("chatReceiver", "ChatReceiver install failed");
            e.printStackTrace();
        }
    }
}
