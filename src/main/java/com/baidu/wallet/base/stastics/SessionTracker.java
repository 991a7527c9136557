/*
 * Tracks page visits and groups them into sessions. onPageStart and onPageEnd run on the caller's
 * thread, update per-page timing in the shared pageInfos map under its lock, and post tasks to one
 * handler thread. On that thread, PageEndTask adds each finished page to sessionData and saves the
 * session. PageStartTask closes the session when the gap since the previous page end reaches the
 * timeout.
 */
package com.baidu.wallet.base.stastics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * <p/>
 * 每个页面的统计信息包括resumeTime, startTime, endTime三个时间戳 <br/>
 * startTime表示用户从这个页面开始操作应用，endTime表示用户完成了这个页面上的操作，即将进入下一个页面 <br/>
 * 这个页面的停留时间解释为endTime-startTime <br/>
 */
class SessionTracker {
    private static HandlerThread handlerThread = new HandlerThread("SessionAnalysisThread");
    private static Handler handler;
    private static SessionTracker instance = new SessionTracker();
    /**
     * Static and shared by both threads. Creation, removal and the resumed and time updates happen
     * under its own monitor; the id fields are set outside the lock.
     */
    static HashMap pageInfos = new HashMap();
    /**
     * Context of the latest onPageStart; PageEndTask records a page only when its end comes from
     * this same context object.
     */
    private WeakReference resumedContext;

    /**
     * End time of the previous page. It stays 0 until the first onPageEnd, which is how
     * PageStartTask skips the very first page.
     */
    private long lastEndTime = 0;
    private long sessionStartTime = 0;

    /**
     * whether is the first time resume（Activity or Fragment）
     */
    private boolean firstResume = true;

    private final SessionData sessionData = new SessionData();

    private int sessionTimeout = -1;

    private SessionTracker() {
        handlerThread.start();
        handlerThread.setPriority(Thread.MAX_PRIORITY);
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * save session
     */
    private void saveSession(Context context, long currentTime) {
        JSONObject sessionObj = sessionData.toJson();
        String sessionStr = sessionObj.toString();
        DataCore.getInstance().putSessionWithFlush(context, sessionStr);
    }

    private void setFirstResume(boolean resumeFirstTime) {
        this.firstResume = resumeFirstTime;
    }

    public static SessionTracker getInstance() {
        return instance;
    }

    private boolean isFirstResume() {
        return firstResume;
    }

    /**
     * @title 获取session的超时间隔(单位：毫秒)
     */
    public int getSessionTimeout() {
        if (sessionTimeout == -1) {
            sessionTimeout = 30000;
        }

        return sessionTimeout;
    }

    /**
     * @param seconds 单位为秒
     * @title 设置session的间隔时间，默认为 30 秒
     */
    public void setSessionTimeout(int seconds) {
        // 45 seconds becomes 45000 ms, and the int multiplication overflows above 2147483 seconds.
        sessionTimeout = seconds * 1000; // ms
    }

    public void onPageStart(Context context, long now, String pageName) {
        synchronized (pageInfos) {
            // Restarting a page that is already resumed just overwrites its start time, so the
            // earlier visit is never recorded.
            ensurePageInfo(pageName);
            getPageInfo(pageName).resumed = true;
            getPageInfo(pageName).startTime = now;
            getPageInfo(pageName).resumeTime = now;
        }

        getPageInfo(pageName).experimentId = BasicStoreTools.getInstance().getExperimentID(context);
        getPageInfo(pageName).orderId = BasicStoreTools.getInstance().getOrderID(context);
        getPageInfo(pageName).internalId = BasicStoreTools.getInstance().getInternalID(context);
        sessionStartTime = getPageInfo(pageName).resumeTime;
        // firstResume is only ever set to false in the shown code, so SessionStartTask is posted
        // once per process.
        if (isFirstResume()) {
            Log.w("SessionAnalysis", "is_first_resume=true");
            setFirstResume(false);
            handler.post(new SessionStartTask(this));
        }

        // Passes the previous page end as start and now as end, so the task sees the idle gap
        // between pages. For example, a last end of 10000 and now of 45000 give 35000, which
        // reaches the 30000 ms default.
        PageStartTask task = new PageStartTask(lastEndTime, now, context);
        handler.post(task);

        resumedContext = new WeakReference(context);
    }

    void ensurePageInfo(String pageName) {
        if (pageName == null)
            return;

        // The entry is built before locking and discarded if one already exists, so an existing
        // entry is never replaced.
        PageInfo info = new PageInfo(pageName);
        synchronized (pageInfos) {
            if (!pageInfos.containsKey(pageName)) {
                pageInfos.put(pageName, info);
            }
        }
    }

    PageInfo getPageInfo(String pageName) {
        if (pageName == null)
            return null;

        synchronized (pageInfos) {
            if (!pageInfos.containsKey(pageName))
                ensurePageInfo(pageName);

            return (PageInfo) pageInfos.get(pageName);
        }
    }

    public void onPageEnd(Context context, long now, String pageName) {
        synchronized (pageInfos) {
            // An end for a page that was never started, or already ended, is ignored here. An
            // unknown name gets a non-resumed entry and also returns, so resumedContext is read
            // only after some onPageStart.
            if (getPageInfo(pageName) == null || !getPageInfo(pageName).resumed)
                return;

            getPageInfo(pageName).resumed = false;
            getPageInfo(pageName).endTime = now;
        }

        PageEndTask task = new PageEndTask(context, (Context) this.resumedContext.get(), pageName);
        handler.post(task);

        // Updated after posting, so the next onPageStart measures its gap from this end.
        lastEndTime = now;
    }

    public void flush() {
        // Only drops the collected pages; unlike SessionData.reset, the session time stays.
        sessionData.clearPages();
    }

    void removePageInfo(String pageName) {
        if (pageName == null)
            return;

        synchronized (pageInfos) {
            // A page restarted before its end task ran is resumed again, so its entry is kept.
            if (pageInfos.containsKey(pageName) && !((PageInfo) pageInfos.get(pageName)).resumed)
                pageInfos.remove(pageName);
        }
    }

    public long getSessionStartTime() {
        return sessionStartTime;
    }

    /**
     * session start / end 之间包含多个 page <br/>
     * session end 为当前 page end 时间 <br/>
     * page end 时，需要save记下当前session data
     */
    class PageEndTask implements Runnable {
        private long startTime;
        private long endTime;
        private String pageName = null;
        private WeakReference contextRef;
        private WeakReference resumeContextRef;

        private String experimentId;
        private String orderId;

        private String internalId;

        public PageEndTask(Context now, Context resumed, String pageName) {
            if (now != null) {
                contextRef = new WeakReference(now);
            }

            if (resumed != null) {
                resumeContextRef = new WeakReference(resumed);
            }

            this.pageName = pageName;
        }

        @SuppressLint("NewApi")
        public void run() {
            // Skips ends whose context differs from the one last resumed, or whose context has
            // already been collected.
            if (resumeContextRef == null || contextRef.get() != resumeContextRef.get() || contextRef.get() == null || pageName == null)
                return;

            PageInfo pageInfo = getPageInfo(pageName);
            synchronized (pageInfos) {
                if (pageInfo != null) {
                    startTime = pageInfo.startTime;
                    endTime = pageInfo.endTime;

                    experimentId = pageInfo.experimentId;
                    orderId = pageInfo.orderId;

                    internalId = pageInfo.internalId;
                }
            }

            // Pages shown for under 20 ms are not recorded; start 5000 and end 5015 give 15 and
            // are dropped.
            long duration = endTime - startTime;
            if (duration >= 20) {
                sessionData.addPage(startTime, pageName, duration, startTime, endTime, experimentId, orderId, internalId);

                if (pageInfo != null) {
                    // The whole session, with all pages so far, is written at each page end.
                    saveSession((Context) contextRef.get(), endTime);
                    removePageInfo(pageName);
                }
            }
        }
    }

    class PageInfo {
        String pageName;

        long resumeTime;

        long startTime;
        long endTime;

        boolean resumed;

        String experimentId;
        String orderId;

        String internalId;

        public PageInfo(String name) {
            pageName = name;
        }
    }

    /**
     * 若距上个页面结束超过session超时时间，保存并发送session日志
     */
    class PageStartTask implements Runnable {
        private final long startTime, endTime;
        private final WeakReference contextRef;

        public PageStartTask(long sto, long eto, Context context) {
            startTime = sto;
            endTime = eto;
            contextRef = new WeakReference(context);
        }

        @SuppressLint("NewApi")
        public void run() {
            // startTime > 0 excludes the first page start, when no page has ended yet.
            if (((endTime - startTime) >= getSessionTimeout()) && (startTime > 0) && contextRef.get() != null) {
                JSONObject sessionObj = sessionData.toJson();

                String sessionStr = sessionObj.toString();

                Context context = (Context) contextRef.get();

                DataCore.getInstance().putSessionWithFlush(context, sessionStr);

                // After the gap, the saved session is replaced by a new one stamped with the
                // current time, and then normal logs are sent.
                sessionData.reset();

                if (context != null)
                    LogSender.getInstance().onSend(context, "normal_log");
            }
        }
    }
}
