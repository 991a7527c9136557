// Stand-in for the Bugly crash reporter (com.tencent.bugly.crashreport.CrashReport): keeps the app id, user
// id, scene tag and user data, and records uncaught and posted exceptions in the log (no crash server).
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static String appId;
    private static String userId;
    private static int sceneTag;
    private static final Map<String, String> userData = new HashMap<String, String>();

    public static class UserStrategy {
        private final Context context;
        private boolean anrCrashMonitor = true;

        public UserStrategy(Context context) {
            this.context = context;
        }

        public void setEnableANRCrashMonitor(boolean enable) {
            anrCrashMonitor = enable;
        }
    }

    /**
     * The isDebug flag and the strategy are ignored here, so UserStrategy's ANR monitor setting
     * has no effect, unlike Bugly, which applies both when it starts.
     */
    public static synchronized void initCrashReport(Context context, String id, boolean isDebug, UserStrategy strategy) {
        if (appId != null) {
            return;
        }
        appId = id;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                record("crash", ex);
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }

    private static void record(String kind, Throwable throwable) {
        Log.e(TAG, kind + " app:" + appId + " user:" + userId + " scene:" + sceneTag + " data:" + userData, throwable);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserSceneTag(Context context, int tag) {
        sceneTag = tag;
    }

    public static void putUserData(Context context, String key, String value) {
        synchronized (userData) {
            userData.put(key, value);
        }
    }

    public static void postCatchedException(Throwable throwable) {
        record("caught", throwable);
    }

    public static void testJavaCrash() {
        throw new RuntimeException("This Crash create for Test! You can go to Bugly see more detail!");
    }
}
