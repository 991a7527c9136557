/*
 * Runs the application's startup work and then reacts to what the startup requests report back.
 * `initApplication` silences standard output, hands the application context to the shared helpers
 * and starts analytics. It then calls `initApp`, which branches on the process name. The main
 * process does display and device setup on the calling thread and starts a named background thread
 * for the rest. That thread installs bundles, prepares the database, reads the config files,
 * resolves the channel ID, creates the client ID, sends the boot request and registers a network
 * listener. The boot work later posts result codes to the shared `handler`, which marks each phase
 * finished and runs follow-up steps such as time sync and push setup.
 */
package ctrip.base.logical.component;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.ctrip.ubt.mobile.Environment;
import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.Runtime.CtripSDKManager;
import ctrip.android.activity.helper.ActivityInfoConfig;
import ctrip.android.bundle.config.BundleConfigFactory;
import ctrip.android.bundle.config.BundleConfigModel;
import ctrip.android.bundle.framework.BundleCore;
import ctrip.android.bundle.framework.BundleException;
import ctrip.android.bundle.util.StringUtil;
import ctrip.android.pageinfo.PageInfoConfigReader;
import ctrip.android.view.h5.pkg.H5PackageManager;
import ctrip.android.view.home.CtripSplashActivity;
import ctrip.android.view.wear.WearableHost;
import ctrip.base.core.util.ChatUtil;
import ctrip.base.init.AppShortcutInit;
import ctrip.base.init.CrashToolInit;
import ctrip.base.init.PushServiceInit;
import ctrip.base.logical.component.controler.AppBootThread;
import ctrip.base.logical.component.controler.CtripAlarmController;
import ctrip.base.logical.component.controler.CtripAppController;
import ctrip.base.logical.util.AsyncCheckCacheUtil;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.base.logical.util.CtripApplicationInitUtil;
import ctrip.base.logical.util.map.CtripBaiduMapUtil;
import ctrip.business.R;
import ctrip.business.bus.Bus;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.comm.KeepAliveManager;
import ctrip.business.comm.SocketFactory;
import ctrip.business.controller.BusinessCommonParameter;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.business.controller.CtripConfig;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.enumclass.BasicPageTypeEnum;
import ctrip.business.orm.DbManage;
import ctrip.business.util.AppInfoUtil;
import ctrip.business.util.ChannelUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.business.util.ThreadPool;
import ctrip.business.viewmodel.BootServiceDataModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.Tick;
import ctrip.sender.commonality.httpsender.system.CtripABTestingManager;
import ctrip.sender.commonality.httpsender.system.CtripAppUpdateManager;
import ctrip.sender.commonality.httpsender.system.CtripHomeAdsManager;
import ctrip.sender.commonality.httpsender.system.CtripSearchIntentionManager;
import ctrip.sender.system.LoadSender;
import ctrip.sender.widget.LoginSender;
import ctrip.viewcache.home.HomeCacheBean;
import ctrip.viewcache.save.utils.ViewDataActionUtils;
import ctrip.viewcache.util.InitDBUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Holds the startup state for one application object. Apart from `trainConfigStarted`, every field
 * belongs to the instance, so the run-once flag and the network memory reset if a new instance is
 * built.
 */
class AppStartupInitializer {
    /**
     * The application that owns this initializer. It is used as the context for every system
     * service, preference file and broadcast below.
     */
    private CtripBaseApplication application;
    /**
     * Set each time `sendBootAppRequest` runs. The handler reads it to drop the finished request's
     * token from the thread pool's list of running task names.
     */
    private AppBootThread bootThread = null;
    /**
     * Holds the last network type seen, already normalized. The value -2 means no type is known
     * yet, so the first connectivity event only records a type and does not count as a change.
     */
    private int lastNetworkType = -2;
    /**
     * Built with the no-argument `Handler` constructor, so its messages are handled on the looper
     * of the thread that creates this initializer. `getHandler` passes it to the boot thread, the
     * ads request and the login restore, and their results come back here as message codes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Codes 4 and 4100 both mark auto-login finished and differ only in the flag sent to
            // listeners. Codes 17 and 4113 pair up the same way for order info. Unknown codes are
            // ignored.
            switch (message.what) {
                case 4:
                    CtripAppController.setAUTO_LOGIN_FINISH(true);
                    CtripAppController.sendAutoLoginChangeMessage(true);
                    if (AppStartupInitializer.this.bootThread != null) {
                        if (!(AppStartupInitializer.this.bootThread == null || AppStartupInitializer.this.bootThread.getUserInfoToken() == null)) {
                            ThreadPool.getInstance().getNowExeNames().remove(AppStartupInitializer.this.bootThread.getUserInfoToken());
                            return;
                        }
                        return;
                    }
                    return;
                // Marks loading finished, then syncs the clock from the boot data and releases the
                // boot token. Only after that does it set up push, which reads the client ID that
                // the boot data provides.
                case 5:
                    CtripAppController.setLOADING_FINISH(true);
                    AppStartupInitializer.this.syncServerTime();
                    if (!(AppStartupInitializer.this.bootThread == null || AppStartupInitializer.this.bootThread.getBootToken() == null)) {
                        ThreadPool.getInstance().getNowExeNames().remove(AppStartupInitializer.this.bootThread.getBootToken());
                    }
                    AppStartupInitializer.this.initPushConfig();
                    return;
                // Handled like code 4, but the change message is for order info. The user-info
                // token is released here too.
                case 17:
                    CtripAppController.setORDER_INFO_FINISH(true);
                    CtripAppController.sendOrderInfoChangeMessage(true);
                    if (AppStartupInitializer.this.bootThread != null) {
                        if (!(AppStartupInitializer.this.bootThread == null || AppStartupInitializer.this.bootThread.getUserInfoToken() == null)) {
                            ThreadPool.getInstance().getNowExeNames().remove(AppStartupInitializer.this.bootThread.getUserInfoToken());
                            return;
                        }
                        return;
                    }
                    return;
                // Syncs the clock without changing any finish flag. It can be used when only the
                // server time has arrived.
                case 19:
                    AppStartupInitializer.this.syncServerTime();
                    return;
                // Codes 20 and 65556 run the same two steps: the notice listeners get `false`,
                // then the notice phase is marked finished.
                case 20:
                    CtripAppController.sendCtripNoticeMessage(false);
                    CtripAppController.setNOTICE_GET_FINISH(true);
                    return;
                // Marks the ad load finished and tells the other components with a global
                // broadcast, not a local one.
                case 22:
                    CtripAppController.setLOAD_AD_FINISH(true);
                    AppStartupInitializer.this.application.sendBroadcast(new Intent("CTRIP_AD_UPDATE"));
                    return;
                // Forwards the ticket-check result as a global broadcast. No flag is stored here.
                case 256:
                    AppStartupInitializer.this.sendLoginTicketCheckFinish();
                    return;
                // Same as code 4, except that the auto-login change message carries `false`.
                case 4100:
                    CtripAppController.setAUTO_LOGIN_FINISH(true);
                    CtripAppController.sendAutoLoginChangeMessage(false);
                    if (AppStartupInitializer.this.bootThread != null) {
                        if (!(AppStartupInitializer.this.bootThread == null || AppStartupInitializer.this.bootThread.getUserInfoToken() == null)) {
                            ThreadPool.getInstance().getNowExeNames().remove(AppStartupInitializer.this.bootThread.getUserInfoToken());
                            return;
                        }
                        return;
                    }
                    return;
                // Same as code 5, but without the server time sync. The time sync is the only
                // difference between the two codes.
                case 4101:
                    CtripAppController.setLOADING_FINISH(true);
                    if (!(AppStartupInitializer.this.bootThread == null || AppStartupInitializer.this.bootThread.getBootToken() == null)) {
                        ThreadPool.getInstance().getNowExeNames().remove(AppStartupInitializer.this.bootThread.getBootToken());
                    }
                    AppStartupInitializer.this.initPushConfig();
                    return;
                case 4113:
                    CtripAppController.setORDER_INFO_FINISH(true);
                    CtripAppController.sendOrderInfoChangeMessage(false);
                    if (AppStartupInitializer.this.bootThread != null) {
                        if (!(AppStartupInitializer.this.bootThread == null || AppStartupInitializer.this.bootThread.getUserInfoToken() == null)) {
                            ThreadPool.getInstance().getNowExeNames().remove(AppStartupInitializer.this.bootThread.getUserInfoToken());
                            return;
                        }
                        return;
                    }
                    return;
                // Does the same as code 20.
                case 65556:
                    CtripAppController.sendCtripNoticeMessage(false);
                    CtripAppController.setNOTICE_GET_FINISH(true);
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Guards `initApp`, so repeat calls on this instance return at once. The guard is set before
     * any work starts, so a failure partway through is not retried.
     */
    private boolean appInitialized = false;
    /**
     * A simple holder for the foreground state and current activity, set and read through the
     * accessors at the end of the class. Nothing in this class changes them by itself.
     */
    private boolean foreground;
    private Activity currentActivity;

    /**
     * Only stores the application. All real work waits until `initApplication` or `initApp` is
     * called.
     */
    AppStartupInitializer(CtripBaseApplication application) {
        this.application = application;
    }

    /**
     * Signals that the login ticket check has finished. It is sent when the handler receives code
     * 256.
     */
    private void sendLoginTicketCheckFinish() {
        Intent intent = new Intent("LOGINTICKT_CHECK_FINISH");
        this.application.sendBroadcast(intent);
    }

    /**
     * Must run before anything that needs the shared context holders, because the database
     * manager, the foundation helpers and the business controller all get the application here.
     * When the app is marked pre-installed, `initApp` is skipped and must be called later.
     */
    void initApplication() {
        Tick.start("CBAS_onCreate()");
        Tick.start("closeSysOut");
        // Discard everything written to System.out and System.err
        PrintStream stream = new PrintStream(new OutputStream() {
            @Override
            public void write(int b) throws IOException {
            }
        });
        // After these two calls, every `printStackTrace` in this class writes into the discarding
        // stream. The catch blocks below therefore log nothing visible.
        System.setOut(stream);
        System.setErr(stream);
        Tick.end();
        Tick.start("EncodeUtil_setInfo");
        EncodeUtil.setInfo(false, this.application);
        Tick.end();
        Tick.start("DbManage");
        DbManage.setContext(this.application);
        Tick.end();
        Tick.start("Foundation");
        FoundationContextHolder.setContext(this.application);
        Tick.end();
        // A `SecurityException` from the analytics setup is caught, so a missing permission does
        // not stop the remaining startup steps.
        Tick.start("initUBTWithoutClientID");
        try {
            initUbtAgent();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        Tick.end();
        Tick.start("BusinessController_setApplication");
        BusinessController.setApplication(this.application);
        Tick.end();
        // The pre-install check reads the singleton, not `this.application`. Both must refer to
        // the same object for this branch to be right.
        if (!CtripBaseApplication.getInstance().isPreInstall) {
            initApp();
        }
        Tick.end();
    }

    /**
     * Starts analytics before any client ID exists, passing whether this is the main process. It
     * uses the same fixed client ID that `createClientId` falls back to.
     */
    private void initUbtAgent() {
        UBTMobileAgent.getInstance().init(this.application, "", "00000000000000000000", AppInfoUtil.isMainProcess(this.application), Environment.PRD);
    }

    /**
     * A public entry point, so other components can send the boot request again after startup.
     */
    public void startBootRequest() {
        sendBootAppRequest();
    }

    /**
     * Opens the splash screen with the `EXIT_APP` flag set. The clear-top and single-top flags
     * reuse a splash that is already running instead of stacking a new one.
     */
    private void launchExitSplash() {
        Intent intent = new Intent(this.application, CtripSplashActivity.class);
        intent.putExtra("EXIT_APP", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.application.startActivity(intent);
    }

    /**
     * Copies or opens the local database. It adds 5 to the shared load-progress counter whether or
     * not the copy worked.
     */
    private void initDatabase() {
        Tick.start("initDB");
        boolean isCopyFinish = InitDBUtil.initDB();
        CtripBaseApplication.loadProcessValue += 5;
        this.application.isCopyDBFinish = isCopyFinish;
        // When the copy fails, the exit splash is launched and the rest of the background startup
        // still runs. Callers must check `isCopyDBFinish` before using the database.
        if (!isCopyFinish) {
            launchExitSplash();
        } else {
            Tick.end();
        }
    }

    /**
     * Work that runs in every process comes first: image loader, config properties, wearable host,
     * SDK manager, shortcuts, map SDK and display size. After that the code branches on the
     * process name. An empty process name skips the branch entirely.
     */
    public void initApp() {
        Tick.start("initApp");
        if (!this.appInitialized) {
            this.appInitialized = true;
            // The image loader starts here only if the bundles are already installed. Otherwise
            // the bundle thread below starts it after installing them.
            if (CtripBaseApplication.getInstance().isDexInstalled) {
                Tick.start("initImageLoader");
                CtripApplicationInitUtil.initImageLoader(this.application);
                Tick.end();
            }
            Tick.start("initParameter");
            // Must run before the background thread. It sets the version values and the file
            // folder that later steps use.
            loadConfigProperties();
            // The wearable host is set up only on KitKat or later. Any error it throws, even an
            // `Error`, is logged and startup carries on.
            if (DeviceInfoUtil.getSDKVersionInt() >= Build.VERSION_CODES.KITKAT) {
                try {
                    WearableHost.initialize(this.application);
                } catch (Throwable e) {
                    LogUtil.e("wear", e.getMessage());
                }
            }
            Tick.end();
            Tick.start("CtripSDKManager");
            CtripSDKManager.getInstance(this.application.getApplicationContext());
            Tick.end();
            Tick.start("asyncInitShortcut");
            AppShortcutInit.asyncInitShortcut(this.application);
            Tick.end();
            Tick.start("initBaiduSDK");
            CtripBaiduMapUtil.initBaiduSDK(this.application);
            Tick.end();
            // The window size is stored here because `sendBootAppRequest` later reads it for the
            // homepage ads request. This step finishes before the background thread that sends
            // that request is started.
            Tick.start("initDisplay");
            Display display = ((WindowManager) this.application.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            CtripAppController.setWindowHeight(display.getHeight());
            CtripAppController.setWindowWidth(display.getWidth());
            CtripAppController.calculateBannerWH();
            BusinessController.setAttribute(CacheKeyEnum.uuid, CtripAppController.getMobileUUID());
            Tick.end();
            // The main process is the one whose name equals the package name. The two named
            // sub-processes only start analytics. The main process does the full setup.
            String processName = AppInfoUtil.getProcessName(this.application);
            if (!StringUtil.isEmpty(processName)) {
                if (processName.equals(this.application.getPackageName())) {
                    Tick.start("mainProcessInit");
                    Tick.start("BusinessControllerInit");
                    BusinessController.setApplication(this.application);
                    // Stores the Wi-Fi MAC address without colons as a business attribute. It is
                    // an empty string when Wi-Fi gives none.
                    BusinessController.setAttribute(CacheKeyEnum.mac, getMacAddress());
                    Tick.end();
                    Tick.start("AsyncCheckCache");
                    AsyncCheckCacheUtil.checkDelUnusedCache();
                    Tick.end();
                    // Runs the long startup chain off the calling thread. The steps run in order:
                    // bundles, database, page info, settings, channel, client ID, boot request,
                    // then the network listener. `isCreatedDB` becomes true only at the end.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Tick.start("installBundles");
                            // Bundles are unpacked from the APK only when dex installation is not
                            // yet marked done. The `finally` block below marks it done even after
                            // an `IOException`, so a failed attempt is not repeated.
                            if (!CtripBaseApplication.getInstance().isDexInstalled) {
                                try {
                                    long start = System.currentTimeMillis();
                                    // Opens the installed APK itself as a zip file, so the bundle
                                    // assets can be read directly from it.
                                    ZipFile apkFile = new ZipFile(CtripBaseApplication.getInstance().getApplicationInfo().sourceDir);
                                    // With an empty suffix, `endsWith` is always true, so this
                                    // lists every entry under the prefix.
                                    List<String> bundleEntries = AppStartupInitializer.this.listBundleEntries(apkFile, "assets/baseres/", "");
                                    CtripBaseApplication.loadProcessValue += 5;
                                    // The bundle key is saved only after an install pass was
                                    // attempted. When no entries are found, only an error is
                                    // logged.
                                    if (bundleEntries == null || bundleEntries.size() <= 0) {
                                        LogUtil.e("Error Bundle", "not found bundle in apk");
                                    } else {
                                        AppStartupInitializer.this.installBundles(apkFile, bundleEntries);
                                        SharedPreferences.Editor editor = CtripBaseApplication.getInstance().getSharedPreferences("bundlecore_configs", Context.MODE_PRIVATE).edit();
                                        editor.putString("last_bundle_key", CtripBaseApplication.bundleKey);
                                        editor.commit();
                                    }
                                    if (apkFile != null) {
                                        try {
                                            apkFile.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    LogUtil.e("BundleCopy", String.valueOf(System.currentTimeMillis() - start));
                                    // Each locally configured bundle is checked, and repaired if
                                    // needed, before `BundleCore` is started.
                                    for (BundleConfigModel model : BundleConfigFactory.getLocalLoadBundleConfigModels()) {
                                        BundleCore.getInstance().ValidateAndFixedBundle(model.packageName, true);
                                    }
                                    BundleCore.getInstance().run(true);
                                    // Starts the image loader here, because `initApp` skipped it
                                    // while the bundles were missing.
                                    Tick.start("initImageLoader");
                                    CtripApplicationInitUtil.initImageLoader(AppStartupInitializer.this.application);
                                    Tick.end();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    CrashToolInit.postCatchedException(e);
                                } finally {
                                    CtripBaseApplication.getInstance().isDexInstalled = true;
                                }
                            }
                            Tick.end();
                            // Runs after the bundle step, so the database copy never overlaps the
                            // bundle install on this thread.
                            AppStartupInitializer.this.initDatabase();
                            long startTime = System.currentTimeMillis();
                            Tick.start("readPageInfo");
                            // The progress counter rises by 4, 4, 5, 3 and 5 as the five page-info
                            // files are read. Together with the other steps it tracks how far
                            // loading has gone.
                            ActivityInfoConfig.getInstance().readFile(R.raw.common_activitiesinfoconfig);
                            PageInfoConfigReader.getInstance(AppStartupInitializer.this.application.getApplicationContext()).readFile(R.raw.common_pageinfo_train);
                            CtripBaseApplication.loadProcessValue += 4;
                            PageInfoConfigReader.getInstance(AppStartupInitializer.this.application.getApplicationContext()).readFile(R.raw.common_pageinfo_hotel);
                            CtripBaseApplication.loadProcessValue += 4;
                            PageInfoConfigReader.getInstance(AppStartupInitializer.this.application.getApplicationContext()).readFile(R.raw.common_pageinfo_flight);
                            CtripBaseApplication.loadProcessValue += 5;
                            PageInfoConfigReader.getInstance(AppStartupInitializer.this.application.getApplicationContext()).readFile(R.raw.common_pageinfo_schedule);
                            CtripBaseApplication.loadProcessValue += 3;
                            PageInfoConfigReader.getInstance(AppStartupInitializer.this.application.getApplicationContext()).readFile(R.raw.common_pageinfo_common);
                            CtripBaseApplication.loadProcessValue += 5;
                            Tick.end();
                            H5PackageManager.requestAndDownloadH5PackageListForAppStart();
                            Tick.start("checkPreInstallSetting");
                            // A pre-installed app has its push and zero-delivery settings reset to
                            // empty strings on every start.
                            if (CtripBaseApplication.getInstance().isPreInstall) {
                                OtherDBUtil.setUserSetting(OtherDBUtil.OPTION_PUSH_OPEN, "");
                                OtherDBUtil.setUserSetting("USER_SETTIN_ZERO_DELIVERY_IS_OPEN", "");
                            }
                            Tick.end();
                            // New push is on only when the stored setting is exactly "1".
                            // `initPushConfig` later writes this flag to preferences.
                            CtripConfig.IS_USE_NEW_PUSH = OtherDBUtil.getUserSetting(OtherDBUtil.OPTION_USE_PUSH).equals("1");
                            Tick.start("CtripActionLogInit");
                            CtripActionLogUtil.initAppEnvironment(AppStartupInitializer.this.application);
                            Tick.end();
                            Tick.start("channelID");
                            // `getChannelId` returns either a four-digit ID or an empty string. So
                            // when this block runs, `toInt` receives digits.
                            String sSourceId = AppStartupInitializer.this.getChannelId();
                            if (!ctrip.foundation.util.StringUtil.emptyOrNull(sSourceId)) {
                                LogUtil.e("Channel>>Save To Memeory result:" + sSourceId);
                                BusinessCommonParameter.SOURCEID = sSourceId;
                                BusinessCommonParameter.SOURCEID_INT = ctrip.foundation.util.StringUtil.toInt(sSourceId.trim());
                            }
                            Tick.end();
                            Tick.start("");
                            ApplicationCache.getInstance().initExtSourceDataModelByDBValue();
                            ApplicationCache.getInstance().initExtSourceIdCacheTimeLengthByDBValue();
                            CtripBaseApplication.loadProcessValue += 5;
                            Tick.end();
                            // Ad URLs stored in the database are loaded into the home cache. A
                            // null result becomes an empty list, so readers never see null.
                            Tick.start("home_ad_config");
                            HomeCacheBean homeCacheBean = HomeCacheBean.getInstance();
                            homeCacheBean.adListFromDataBase = OtherDBUtil.getAdUrlData(BasicPageTypeEnum.Home);
                            if (homeCacheBean.adListFromDataBase == null) {
                                homeCacheBean.adListFromDataBase = new ArrayList();
                            }
                            Tick.end();
                            Tick.start("testIP_config");
                            Tick.end();
                            Tick.start("isLongConnectFlag");
                            // The long-connection flag is false only when the setting is exactly
                            // "0". Any other value, including null, turns it on.
                            if ("0".equals(OtherDBUtil.getUserSetting(OtherDBUtil.OPTION_ISLONGCONNECTFLAG))) {
                                CtripConfig.isLongConnectFlag = false;
                            } else {
                                CtripConfig.isLongConnectFlag = true;
                            }
                            Tick.end();
                            // The save-action XML files are parsed on their own thread, so the
                            // boot request below does not wait for them.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    ViewDataActionUtils.getInstance().readXmlRes(new int[]{R.raw.common_save_flight, R.raw.common_save_train});
                                }
                            }).start();
                            Tick.start("creatClientIDFromClient");
                            // The client-side ID is created before the boot request is sent.
                            AppStartupInitializer.this.createClientId();
                            Tick.end();
                            Tick.start("sendBootAppRequest");
                            AppStartupInitializer.this.startBootRequest();
                            Tick.end();
                            Tick.start("exception_netListener");
                            // The receiver is registered only now. Any connectivity change before
                            // this point is not seen, and `lastNetworkType` keeps the value set on
                            // the calling thread.
                            AppStartupInitializer.this.registerNetworkReceiver();
                            AppStartupInitializer.this.refreshSocketIp();
                            CtripBaseApplication.loadProcessValue += 5;
                            Tick.end();
                            // Set last, so a reader that sees `isCreatedDB` true knows the steps
                            // above have run.
                            AppStartupInitializer.this.application.isCreatedDB = true;
                            Tick.start("createNomediaFile");
                            CtripApplicationInitUtil.createNomediaFile();
                            Tick.end();
                            LogUtil.e("costTime:", String.valueOf(System.currentTimeMillis() - startTime));
                        }
                    }, "initApp").start();
                    // Records the active network on the calling thread while the background thread
                    // is still working. This gives the connectivity receiver a first type to
                    // compare against. With no active network, `lastNetworkType` stays -2.
                    Tick.start("updateNetProvider");
                    ConnectivityManager connectivityManager = (ConnectivityManager) this.application.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager != null) {
                        NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
                        if (activeInfo != null) {
                            int nType = activeInfo.getType();
                            updateConnectType(nType);
                            this.lastNetworkType = normalizeNetworkType(nType);
                        }
                    }
                    Tick.end();
                    Tick.end();
                } else if (processName.endsWith(":ctripbusiness")) {
                    Tick.start("initUBT_ctripbusiness");
                    UBTMobileAgent.getInstance().init(this.application, "", BusinessController.getAttribute(CacheKeyEnum.client_id), false, Environment.PRD);
                    CtripActionLogUtil.setUBTInitEnv(this.application);
                    Tick.end();
                } else if (processName.endsWith(":ctripbuprocess")) {
                    // In the ":ctripbuprocess" process, if the bundles are not installed yet, the
                    // process kills itself instead of running without them.
                    if (!CtripBaseApplication.getInstance().isDexInstalled) {
                        try {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else {
                        Tick.start("initUBT_ctripbuprocess");
                        UBTMobileAgent.getInstance().init(this.application, "", BusinessController.getAttribute(CacheKeyEnum.client_id), false, Environment.PRD);
                        CtripActionLogUtil.setUBTInitEnv(this.application);
                        Tick.end();
                    }
                }
                Tick.end();
            }
        }
    }

    /**
     * Accepts exactly four ASCII digits. For example, "0123" passes, while "12a4" and "12345"
     * fail, as does any empty or null value.
     */
    private boolean isValidSourceId(String sSourceId) {
        if (ctrip.foundation.util.StringUtil.emptyOrNull(sSourceId) || sSourceId.length() != 4) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            char c = sSourceId.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the channel from the database first. When it is empty or equals the value "4508", the
     * channel is read from the packaged channel file instead.
     */
    private String getChannelSourceId() {
        String sSourceId = OtherDBUtil.getUserSetting(OtherDBUtil.OPTION_MSG_CHANNEL);
        LogUtil.e("Channel>>Base Application From DB result:" + sSourceId);
        if (ctrip.foundation.util.StringUtil.emptyOrNull(sSourceId) || "4508".equalsIgnoreCase(sSourceId)) {
            sSourceId = ChannelUtil.getSourceId(this.application);
            LogUtil.e("Channel>>From File result:" + sSourceId);
            // A value from the file is written back to the database only if it is non-empty and
            // not "4508". The channel phone is stored only when it is non-empty.
            if (!ctrip.foundation.util.StringUtil.emptyOrNull(sSourceId) && !"4508".equalsIgnoreCase(sSourceId)) {
                LogUtil.e("Channel>>Write To DB result:" + sSourceId);
                OtherDBUtil.setUserSetting(OtherDBUtil.OPTION_MSG_CHANNEL, sSourceId);
                String sTelephone = ChannelUtil.getChannelTelephone(this.application);
                if (!"".equalsIgnoreCase(sTelephone)) {
                    OtherDBUtil.setUserSetting(OtherDBUtil.OPTION_MSG_CHANNEL_PHONE, sTelephone);
                }
            }
        }
        return sSourceId;
    }

    /**
     * Makes at most two attempts. If the first result is invalid, the stored channel in both the
     * database and shared preferences is cleared and read again, which makes the second read fall
     * back to the channel file.
     */
    private String getChannelId() {
        String sSourceId = getChannelSourceId();
        if (!isValidSourceId(sSourceId)) {
            CtripActionLogUtil.logTrace("o_error_1_sourceId", "sourceId:" + sSourceId);
            OtherDBUtil.setUserSetting(OtherDBUtil.OPTION_MSG_CHANNEL, "");
            ChannelUtil.writeChannelInfoToSharedPreference(this.application, "");
            sSourceId = getChannelSourceId();
        }
        // If the second attempt is still invalid, a second trace is logged and an empty string is
        // returned. The caller skips setting the source ID in that case.
        if (!isValidSourceId(sSourceId)) {
            CtripActionLogUtil.logTrace("o_error_2_sourceId", "sourceId:" + sSourceId);
            return "";
        }
        return sSourceId;
    }

    /**
     * Static, so the train config thread starts once per loaded class, no matter how many
     * initializers exist.
     */
    private static boolean trainConfigStarted = false;

    /**
     * The thread lowers its own priority and then asks the bus to run "train/config_init" with no
     * context. Calls after the flag is set do nothing.
     */
    void startTrainConfigInit() {
        if (!trainConfigStarted) {
            trainConfigStarted = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.setThreadPriority(16);
                    Bus.callData(null, "train/config_init");
                }
            }).start();
        }
    }

    /**
     * Tries the telephony device ID first. If there is no telephony service, or the permission is
     * missing, it uses the MAC address instead.
     */
    private void createClientId() {
        TelephonyManager tm = (TelephonyManager) this.application.getSystemService(Context.TELEPHONY_SERVICE);
        String client_ID = "";
        if (tm != null) {
            try {
                client_ID = tm.getDeviceId();
            } catch (SecurityException sexc) {
                sexc.printStackTrace();
                client_ID = getMacAddress();
            }
        } else {
            client_ID = getMacAddress();
        }
        // When `emptyOrNull` reports the result as empty, the fixed fallback ID is stored.
        // `initPushConfig` compares against this same value to skip the push service.
        if (ctrip.foundation.util.StringUtil.emptyOrNull(client_ID)) {
            client_ID = "00000000000000000000";
        }
        BusinessController.setAttribute(CacheKeyEnum.client_id_createByClient, client_ID);
    }

    /**
     * Registered on the application context and kept for the rest of the process. It listens for
     * the connectivity change action, the same string as
     * `ConnectivityManager.CONNECTIVITY_ACTION`.
     */
    private void registerNetworkReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (info != null) {
                        int activeNetType = info.getType();
                        NetworkInfo.State state = info.getState();
                        // Events for disconnecting, disconnected or suspended networks skip the
                        // comparison and keep the stored type. A loss of network does not erase
                        // which type was last active.
                        if (!(state == NetworkInfo.State.DISCONNECTING || state == NetworkInfo.State.DISCONNECTED || state == NetworkInfo.State.SUSPENDED)) {
                            // Open sockets are reset only when the type really changes and a type
                            // was known before. For example, going from Wi-Fi to mobile closes all
                            // keep-alive connections and clears both IP attributes. Mobile to
                            // mobile does not, because both normalize to the same type.
                            if (!(AppStartupInitializer.this.lastNetworkType == -2 || AppStartupInitializer.this.isSameNetworkType(AppStartupInitializer.this.lastNetworkType, activeNetType))) {
                                KeepAliveManager.getInstance().closeAll();
                                BusinessController.setAttribute(CacheKeyEnum.ip, "");
                                BusinessController.setAttribute(CacheKeyEnum.ipForPayment, "");
                                AppStartupInitializer.this.updateConnectType(activeNetType);
                            }
                            // Every non-disconnected event stores the normalized type, including
                            // the first one, when the stored value was still -2.
                            AppStartupInitializer.this.lastNetworkType = normalizeNetworkType(activeNetType);
                        }
                        // Runs for every event with network info, including disconnects. The
                        // action-log environment and the socket IP weights are refreshed each
                        // time.
                        CtripActionLogUtil.initAppEnvironment(AppStartupInitializer.this.application);
                        AppStartupInitializer.this.refreshSocketIp();
                    }
                }
            }
        };
        this.application.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * Ping-weighting of the socket IPs is skipped when no network is available.
     */
    private void refreshSocketIp() {
        if (NetworkStateUtil.checkNetworkState()) {
            SocketFactory.getInstance().refreshIPWeigthByPing();
        }
    }

    /**
     * Builds the connection-type label and stores it through `CtripAppController`. Mobile
     * connections use the subscriber-ID prefix match and the radio type, Wi-Fi stores "WIFI", and
     * any other type leaves the stored label unchanged.
     */
    private void updateConnectType(int type) {
        String connectType;
        int normalizedType = normalizeNetworkType(type);
        TelephonyManager telephonyManager = (TelephonyManager) this.application.getSystemService(Context.TELEPHONY_SERVICE);
        // If the telephony service is missing or throws `SecurityException`, `netType` stays 0 and
        // `telecom` stays null. The label then takes the final else branch and the switch default.
        int netType = 0;
        String telecom = null;
        if (telephonyManager != null) {
            try {
                netType = telephonyManager.getNetworkType();
                telecom = telephonyManager.getSubscriberId();
            } catch (SecurityException sexc) {
                sexc.printStackTrace();
            }
        }
        if (telecom != null) {
            if (telecom.startsWith("46000") || telecom.startsWith("46002") || telecom.startsWith("46007") || telecom.startsWith("46020")) {
                connectType = "";
            } else if (telecom.startsWith("46001") || telecom.startsWith("46006")) {
                connectType = "";
            } else if (telecom.startsWith("46003") || telecom.startsWith("46005") || telecom.startsWith("46011")) {
                connectType = "";
            } else {
                connectType = "";
            }
        } else {
            connectType = "";
        }
        // The type is normalized first, so all mobile sub-types reach this switch.
        if (normalizedType == ConnectivityManager.TYPE_MOBILE) {
            switch (netType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    CtripAppController.setConnectType(connectType + "");
                    return;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    CtripAppController.setConnectType(connectType + "");
                    return;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    CtripAppController.setConnectType(connectType + "");
                    return;
                default:
                    CtripAppController.setConnectType(connectType + "");
                    return;
            }
        } else if (normalizedType == ConnectivityManager.TYPE_WIFI) {
            CtripAppController.setConnectType("WIFI");
        }
    }

    /**
     * The new-push flag is always written to "ConfigSetting" under "push". The push service itself
     * starts only when that flag is on, the app is not pre-installed and the client ID is not the
     * fixed fallback.
     */
    private void initPushConfig() {
        SharedPreferences setting = this.application.getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putBoolean("push", CtripConfig.IS_USE_NEW_PUSH);
        editor.commit();
        // When new push is on, all alarms are cancelled even if the push service was not started.
        if (CtripConfig.IS_USE_NEW_PUSH) {
            String clientId = BusinessController.getAttribute(CacheKeyEnum.client_id);
            if (!(CtripBaseApplication.getInstance().isPreInstall || "00000000000000000000".equals(clientId))) {
                PushServiceInit.startPushService(clientId);
                LogUtil.d("CtripClientCode", clientId);
            }
            CtripAlarmController.getInstance().cancleAllAlarm();
        }
        // The chat SDK is set up whether or not push is enabled.
        ChatUtil.initChatSDK(this.application.getApplicationContext());
    }

    /**
     * The server clock is reset only when the boot data has a non-empty time string. A string that
     * cannot be parsed makes the calendar helper decide the outcome.
     */
    private void syncServerTime() {
        String serverTimeStr = ApplicationCache.getInstance().getBootServiceDataModel().localDateTime;
        if (serverTimeStr != null && !"".equals(serverTimeStr)) {
            CtripTime.initServerTime(DateUtil.getCalendarByDateTimeStr(serverTimeStr).getTimeInMillis());
        }
    }

    /**
     * Loads the raw `common_config` properties and fills in the version, system code and app
     * folder. A missing key makes `trim` throw, and the generic catch then logs it, leaving the
     * remaining fields unchanged.
     */
    private void loadConfigProperties() {
        Properties p;
        InputStream is = null;
        try {
            String versionCode = ChannelUtil.getAppVersionCode(this.application);
            if (!ctrip.foundation.util.StringUtil.emptyOrNull(versionCode)) {
                // A version code that is not numeric throws `NumberFormatException`. It goes to
                // the generic catch, so the properties file is then never read.
                BusinessCommonParameter.APP_GRAY_RELEASE_NUM = Integer.valueOf(versionCode);
            }
            p = new Properties();
            is = this.application.getResources().openRawResource(R.raw.common_config);
            if (is != null) {
                p.load(is);
                if (p == null || p.size() == 0) {
                    LogUtil.e("严重错误，config文件为空！");
                }
                String VERSION = p.getProperty("VERSION");
                String SYSTEMCODE = p.getProperty("SYSTEMCODE");
                String APPFOLDER = p.getProperty("APPFOLDER");
                // Surrounding spaces are trimmed from both values before they are stored. For
                // example, "7.0 " becomes "7.0".
                BusinessCommonParameter.VERSION = VERSION.trim();
                BusinessCommonParameter.SYSTEMCODE = SYSTEMCODE.trim();
                // The folder is built under external storage as path + "/" + APPFOLDER + "/", and
                // created if it does not exist.
                FileUtil.FOLDER = android.os.Environment.getExternalStorageDirectory().getPath() + "/" + APPFOLDER + "/";
                new File(FileUtil.FOLDER).mkdirs();
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
            throw th;
        }
    }

    /**
     * Stores the server version, remark and URL, sets the new-version flag, and sends an
     * optional-update notice. The title is the server version as text unless the boot data gives a
     * non-empty remark title.
     */
    private void showNewVersionNotice() {
        BootServiceDataModel dataModel = ApplicationCache.getInstance().getBootServiceDataModel();
        CtripAppController.setVersion(dataModel.serverVersion);
        CtripAppController.setVersionInfo(dataModel.updateRemark);
        CtripAppController.setStartUpResponseUrl(dataModel.updateURL);
        CtripAppController.setNewVersion(true);
        Intent intent = new Intent("NEW_VERSION_TAG");
        String tempTitle = "" + dataModel.serverVersion;
        if (!ctrip.foundation.util.StringUtil.emptyOrNull(dataModel.remarkTitle)) {
            tempTitle = dataModel.remarkTitle;
        }
        intent.putExtra("MESSAGE_TITLE", tempTitle);
        intent.putExtra("message", dataModel.updateRemark);
        intent.putExtra("message_model", dataModel.updateURL);
        // 首页只在本地广播上收升级通知
        LocalBroadcastManager.getInstance(this.application).sendBroadcast(intent);
    }

    /**
     * Clears the new-version flag and sets force-update, so a later reader sees only the forced
     * state. The notice carries the same title, remark and URL as the optional one but uses the
     * force action.
     */
    private void showForceUpdateNotice() {
        CtripAppController.setNewVersion(false);
        CtripAppController.setForceUpdate(true);
        BootServiceDataModel dataModel = ApplicationCache.getInstance().getBootServiceDataModel();
        CtripAppController.setVersion(dataModel.serverVersion);
        CtripAppController.setVersionInfo(dataModel.updateRemark);
        CtripAppController.setStartUpResponseUrl(dataModel.updateURL);
        Intent intent = new Intent("FORCE_UPDATE_TAG");
        String tempTitle = "" + dataModel.serverVersion;
        if (!ctrip.foundation.util.StringUtil.emptyOrNull(dataModel.remarkTitle)) {
            tempTitle = dataModel.remarkTitle;
        }
        intent.putExtra("MESSAGE_TITLE", tempTitle);
        intent.putExtra("message", dataModel.updateRemark);
        intent.putExtra("message_model", dataModel.updateURL);
        // 首页只在本地广播上收升级通知
        LocalBroadcastManager.getInstance(this.application).sendBroadcast(intent);
    }

    /**
     * Removing the timestamp makes the next `sendBootAppRequest` read 0. With a normal clock, the
     * gap is then always over 60000 ms, so the next boot request is sent with the flag set to
     * true.
     */
    static void clearBootTimestamp() {
        SharedPreferences setting = CtripBaseApplication.getInstance().getSharedPreferences("kLastTestUrlInfoKey", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.remove("kBootAppTimestampKey");
        editor.commit();
    }

    /**
     * Sends the A/B test, homepage ads and login-restore requests right away. The boot thread
     * itself starts after 3 seconds on a new single-thread scheduler.
     */
    void sendBootAppRequest() {
        LogUtil.e("bootAppRequest", "bootAppRequest in..");
        long start = CtripTime.getCurrentCalendar().getTimeInMillis();
        SharedPreferences setting = this.application.getSharedPreferences("kLastTestUrlInfoKey", Context.MODE_PRIVATE);
        // Missing the key returns 0. The timestamp decides whether at least 60 seconds have passed
        // since the last full boot request.
        long last = setting.getLong("kBootAppTimestampKey", 0);
        CtripSearchIntentionManager.getInstance();
        CtripABTestingManager.getInstance().sendGetABTestModels();
        int width = CtripAppController.getWindowWidth();
        int height = CtripAppController.getWindowHeight();
        // Uses the window size stored by `initApp`. Called before `initApp`, both values may not
        // be set yet.
        CtripHomeAdsManager.getInstance(CtripBaseApplication.getInstance()).sendGetHomepageAds(getHandler(), height, width, LoadSender.getDisplayMetricRela());
        LoginSender.getInstance();
        if (!LoginSender.restoreLoginStatus(getHandler())) {
            CtripActionLogUtil.logTrace("o_restoreLoginStatus_failed", null);
        }
        // For example, with the last timestamp at 1000000 ms and now at 1030000 ms, the gap is
        // 30000, so the thread gets `false` and the timestamp is kept. At 1070000 ms the gap is
        // 70000, the new time is saved and the thread gets `true`.
        if (start - last > 60000) {
            setting.edit().putLong("kBootAppTimestampKey", start).commit();
            this.bootThread = new AppBootThread(getHandler(), true);
        } else {
            this.bootThread = new AppBootThread(getHandler(), false);
        }
        Executors.newSingleThreadScheduledExecutor().schedule(this.bootThread, 3, TimeUnit.SECONDS);
    }

    /**
     * Gives callers the shared handler, so their results end up in the switch above.
     */
    Handler getHandler() {
        return this.handler;
    }

    /**
     * Compares two types after normalizing both, so two different mobile sub-types count as equal.
     */
    private boolean isSameNetworkType(int type1, int type2) {
        return normalizeNetworkType(type1) == normalizeNetworkType(type2);
    }

    // All mobile connection types count as the plain mobile type
    private int normalizeNetworkType(int networkType) {
        return NetworkStateUtil.getSwitchedType(networkType);
    }

    /**
     * Returns the Wi-Fi MAC address with the colons removed, so "aa:bb:cc:dd:ee:ff" becomes
     * "aabbccddeeff". It returns an empty string when Wi-Fi or its connection info is missing.
     */
    private String getMacAddress() {
        WifiInfo wifiInfo;
        WifiManager wifi = (WifiManager) CtripBaseApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null && (wifiInfo = wifi.getConnectionInfo()) != null && wifiInfo.getMacAddress() != null) {
            return wifiInfo.getMacAddress().replace(":", "");
        }
        return "";
    }

    Activity getCurrentActivity() {
        return this.currentActivity;
    }

    boolean isForeground() {
        return this.foreground;
    }

    void setForeground(boolean foreground2) {
        this.foreground = foreground2;
    }

    void setCurrentActivity(Activity currentActivity2) {
        this.currentActivity = currentActivity2;
    }

    /**
     * Registers the callback before sending the home-start update request, so the reply cannot
     * come in before a handler exists.
     */
    void checkAppUpdate() {
        LogUtil.d("sendCheckAppUpdate in...");
        CtripAppUpdateManager instance = CtripAppUpdateManager.getInstance();
        instance.setAppUpdateCallBack(new CtripAppUpdateManager.AppUpdateCallBack() {
            @Override
            public void appUpdateDelegate(int resultType, String resultMsg) {
                LogUtil.d("sendCheckAppUpdate callback...rest=" + resultType);
                // Only result type 0 is acted on. A forced update is always shown, while an
                // optional one is suppressed in pre-installed builds.
                if (resultType == 0) {
                    boolean isNeedUpdate = ApplicationCache.getInstance().getBootServiceDataModel().isNeedUpdate;
                    boolean isForceUpdate = ApplicationCache.getInstance().getBootServiceDataModel().isForceUpdate;
                    if (isNeedUpdate) {
                        if (isForceUpdate) {
                            AppStartupInitializer.this.showForceUpdateNotice();
                        } else if (!CtripBaseApplication.getInstance().isPreInstall) {
                            AppStartupInitializer.this.showNewVersionNotice();
                        }
                    }
                }
            }
        });
        instance.sendAppUpdateRequest(CtripAppUpdateManager.UpdateRequestType.HOME_START.requestType);
    }

    /**
     * Reports how long the first splash took as a metric, tagged with the device model and SDK
     * level.
     */
    public void logSplashShown(long costTime) {
        Map<String, String> extras = new HashMap<>();
        extras.put("model", DeviceInfoUtil.getDeviceModel());
        extras.put("sdk", String.valueOf(DeviceInfoUtil.getSDKVersionInt()));
        CtripActionLogUtil.logMetrics("o_first_splash_shown", (double) costTime, extras);
    }

    /**
     * Returns the names of zip entries that match both the prefix and the suffix. If enumeration
     * fails, it logs the error and returns whatever was collected before the failure.
     */
    private List<String> listBundleEntries(ZipFile packageFile, String startWith, String endWith) {
        List<String> bundleEntrys = new ArrayList<>();
        try {
            Enumeration<? extends ZipEntry> entries = packageFile.entries();
            while (entries.hasMoreElements()) {
                String fullFileName = entries.nextElement().getName();
                if (fullFileName.startsWith(startWith) && fullFileName.endsWith(endWith)) {
                    bundleEntrys.add(fullFileName);
                }
            }
        } catch (Throwable e) {
            LogUtil.e("", "Exception while get bundles in assets or lib", e);
        }
        return bundleEntrys;
    }

    /**
     * The progress counter goes up by one per entry, whether or not that install worked.
     */
    private void installBundles(ZipFile zipFile, List<String> entries) {
        for (String entry : entries) {
            installBundle(zipFile, entry);
            CtripBaseApplication.loadProcessValue++;
        }
    }

    /**
     * Returns `true` only when the bundle was missing and then installed. It returns `false` when
     * the bundle already exists or the install failed, and failures are logged as a trace with the
     * package name and error.
     */
    private boolean installBundle(ZipFile zipFile, String entryName) {
        String bundleName = extractBundleName(entryName);
        if (BundleCore.getInstance().getBundle(bundleName) == null) {
            try {
                BundleCore.getInstance().installBundle(bundleName, zipFile.getInputStream(zipFile.getEntry(entryName)));
                LogUtil.e("Succeed install", "Succeed to install bundle " + bundleName);
                return true;
            } catch (BundleException e) {
                LogUtil.e("Fail install", "Could not install bundle.", e);
                Map<String, String> extras = new HashMap<>();
                extras.put("packageName", bundleName);
                extras.put("error", e.getMessage());
                // The nested error message is added only when a nested exception is present, so
                // the trace never holds a null cause.
                if (e.getNestedException() != null) {
                    extras.put("nesterror", e.getNestedException().getMessage());
                }
                CtripActionLogUtil.logTrace("o_processLib_err", extras);
            } catch (IOException e) {
                Map<String, String> extras2 = new HashMap<>();
                extras2.put("packageName", bundleName);
                extras2.put("error", e.getMessage());
                CtripActionLogUtil.logTrace("o_processLib_err", extras2);
            }
        }
        return false;
    }

    private String extractBundleName(String entryName) {
        return entryName.substring(entryName.indexOf("assets/baseres/") + "assets/baseres/".length(), entryName.indexOf("")).replace("_", ".");
    }
}
