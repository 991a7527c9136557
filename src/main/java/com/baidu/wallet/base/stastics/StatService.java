/*
 * Public static entry point of the statistics package. Each event call and onPageStart checks its
 * arguments, makes sure the statistics gate is started with the application context, and hands a
 * timestamp taken here to EventTracker or SessionTracker. Those trackers do the work on their own
 * handler threads. setOn enables exception logging once and must be reached from an Activity
 * subclass's onCreate.
 */
package com.baidu.wallet.base.stastics;

import android.app.Activity;
import android.content.Context;

public class StatService {
    /**
     * Bit flag for setOn; any optionFlag with this bit set, such as 3, turns on exception
     * reporting.
     */
    public static final int EXCEPTION_LOG = 1;
    private static boolean initialized = false;

    private static void reportException(Context context) {
        if (checkContext(context, "onError(...)")) {

            StatInitializer.getInstance().init(context.getApplicationContext());
            // Initialises crash collection once, then tells LogSender to save exception analysis
            // as enabled for the application context.
            LogSender.getInstance().saveExceptionAnalysis(true, context.getApplicationContext());

            ensureLogSenderStarted(context);
        }
    }

    private static boolean isInitialized() {
        return initialized;
    }

    private static boolean checkContext(Context context, String method) {
        if (context == null) {
            return false;
        }

        return true;
    }

    /**
     * 检测运行栈中是否调用过指定的方法，一般在setOn方法中用来检测是否在onCreate中被调用。
     *
     * @param clazz      检测的类
     * @param methodName 检测的方法名
     * @return 被检测的函数被调用过成功，否则失败
     */
    static boolean isCalledFrom(Class clazz, String methodName) {
        // Frame 0 is this method and frame 1 its caller, so the scan starts at 2. Any deeper frame
        // whose method name matches and whose class has clazz as a superclass sets the result. A class that
        // fails to load is logged and skipped.
        boolean flag = false;
        StackTraceElement[] elements = new Throwable().getStackTrace();
        if (elements.length >= 2) {
            for (int i = 2; i < elements.length; i++) {
                StackTraceElement element = elements[i];
                String methodInStack = element.getMethodName();
                if (methodInStack.equals(methodName)) {
                    try {
                        Class testClass = Class.forName(element.getClassName());
                        // Climbs the superclass chain until the parent is clazz. For a class
                        // extending BaseActivity, which extends Activity, it stops at
                        // BaseActivity, so direct and indirect subclasses match but clazz itself
                        // does not.
                        while (testClass.getSuperclass() != null && !testClass.getSuperclass().equals(clazz)) {
                            testClass = testClass.getSuperclass();
                        }

                        if (clazz.equals(testClass.getSuperclass())) {
                            flag = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return flag;
    }

    private static void markInitialized() {
        initialized = true;
    }

    private static void ensureLogSenderStarted(Context context) {
        // Posted event tasks wait in awaitReady on this same gate, so it is started before any
        // task is posted.
        if (!StatReadyGate.getInstance().isStarted()) {
            StatReadyGate.getInstance().start(context.getApplicationContext());
        }
    }

    public static void onEvent(Context context, String eventId, String label) {
        // Same as the four-argument form with no extra info.
        onEvent(context, eventId, label, null);
    }

    public static void onEvent(Context context, String eventId, String label, String extraInfo) {
        if (!checkContext(context, "onEvent(...)"))
            return;
        if (eventId == null || eventId.equals(""))
            return;

        ensureLogSenderStarted(context);
        // The time is taken on the caller's thread, so the recorded timestamp is the call time,
        // not the moment the handler runs the task.
        EventTracker.getInstance().recordEvent(context.getApplicationContext(), eventId, label, extraInfo, System.currentTimeMillis());
    }

    public static void onEventEnd(Context context, String eventId, String label, String extraInfo) {
        if (!checkContext(context, "onEventEnd(...)"))
            return;
        if (eventId == null || eventId.equals(""))
            return;
        ensureLogSenderStarted(context);
        EventTracker.getInstance().endEvent(context.getApplicationContext(), eventId, label, extraInfo, System.currentTimeMillis());
    }

    public static void onEventStart(Context context, String eventId, String label) {
        if (!checkContext(context, "onEventStart(...)"))
            return;
        if (eventId == null || eventId.equals(""))
            return;

        ensureLogSenderStarted(context);
        EventTracker.getInstance().startEvent(context.getApplicationContext(), eventId, label, System.currentTimeMillis());
    }

    /**
     * Both page calls synchronize on the StatService class, so starts and ends reach
     * SessionTracker one at a time; unlike onPageStart, this one does not start the gate.
     */
    public synchronized static void onPageEnd(Context context, String pageName) {
        if (context == null) {
            return;
        }

        if (pageName == null || pageName.equals("")) {
            return;
        }
        SessionTracker.getInstance().onPageEnd(context, System.currentTimeMillis(), pageName);
    }

    public synchronized static void onPageStart(Context context, String pageName) {
        if (context == null) {
            return;
        }

        if (pageName == null || pageName.equals("")) {
            return;
        }
        ensureLogSenderStarted(context);
        SessionTracker.getInstance().onPageStart(context, System.currentTimeMillis(), pageName);
    }

    public static void setAppUa(Context context, String appUa) {
        BasicStoreTools.getInstance().setAppUa(context, appUa);
    }

    /**
     * @title 设置发送数据到服务器的延迟时间
     */
    public static void setLogSenderDelayed(int delaySeconds) {
        LogSender.getInstance().setLogSenderDelayed(delaySeconds);
    }

    public static void setOn(Context context, int optionFlag) {
        if (!checkContext(context, "setOn(...)")) {
            return;
        }

        // Throws SecurityException unless some stack frame named onCreate belongs to an Activity
        // subclass.
        if (!isCalledFrom(Activity.class, "onCreate")) {
            throw new SecurityException("setOn()没有在Activity.onCreate()内被调用||setOn()is not called in Activity.onCreate().");
        }

        // Only the first call that passes the check is applied; later calls, even with other
        // flags, are ignored.
        if (!isInitialized()) {
            markInitialized();

            if ((optionFlag & EXCEPTION_LOG) != 0) {
                reportException(context);
            }
        }
    }

    /**
     * 设置app发送日志的策略
     */
    public static void setSendLogStrategy(Context context, int sendPeriod, boolean sendNextOnlyWlan) {
        if (!checkContext(context, "setSendLogStrategy(...)")) {
            return;
        }

        ensureLogSenderStarted(context);
        LogSender.getInstance().setSendLogStrategy(context.getApplicationContext(), sendPeriod, sendNextOnlyWlan);
    }

    /**
     * @param seconds 单位为秒
     * @title 设置session的超时间隔(单位：秒)
     */
    public static void setSessionTimeOut(int seconds) {
        // Any value, above 600 or not, is forwarded unchanged in seconds, and SessionTracker turns
        // it into milliseconds.
        if (seconds <= 600) {
            SessionTracker.getInstance().setSessionTimeout(seconds);
        } else {
            SessionTracker.getInstance().setSessionTimeout(seconds);
        }
    }

}
