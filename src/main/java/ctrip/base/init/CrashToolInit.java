/*
 * Wraps the Bugly CrashReport API: one-time setup with an app id chosen by environment and ANR
 * monitoring turned off, followed by thin pass-throughs for user id, scene tag, custom key/value
 * data, caught-exception reporting and a test crash.
 */
package ctrip.base.init;

import android.content.Context;
import android.os.Build;

import com.tencent.bugly.crashreport.CrashReport;

import ctrip.business.controller.AppEnvTypeUtil;

/**
 * 负责Crash收集初始化
 */
public class CrashToolInit {

    /**
     * BUGLY 崩溃分析工具
     */
    public static void initBuglyStatistic(Context context) {
        // The production id is used only when AppEnvTypeUtil reports a production environment;
        // every other environment reports under the test id.
        String appid = AppEnvTypeUtil.isProductEnv(context) ? "YOUR_BUGLY_APP_ID_PRD" : "YOUR_BUGLY_APP_ID_TEST";

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // 关闭Bugly对ANR的监控
        strategy.setEnableANRCrashMonitor(false);
        CrashReport.initCrashReport(context, appid, false, strategy);
        // User id and device data are set after initCrashReport. The device value joins brand,
        // model and SDK level, for example a brand, a model and 30 giving
        // "brand-model-Android_30".
        CrashReport.setUserId(AppEnvTypeUtil.getEnvParams(context));
        putUserData(context, "DeviceInfo", Build.BRAND + "-" + Build.MODEL + "-Android_" + Build.VERSION.SDK_INT);
    }

    public static void setBuglyUserId(String clientID) {
        CrashReport.setUserId(clientID);
    }

    public static void setSceneTag(Context context, int tag) {
        CrashReport.setUserSceneTag(context, tag);
    }

    public static void testCrash() {
        CrashReport.testJavaCrash();
    }

    public static void putUserData(Context context, String key, String value) {
        CrashReport.putUserData(context, key, value);
    }

    public static void postCatchedException(Throwable throwable) {
        CrashReport.postCatchedException(throwable);
    }
}
