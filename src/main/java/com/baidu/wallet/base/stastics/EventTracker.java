/*
 * Shared entry point for custom events. Each call only wraps its arguments in a task and posts it
 * to one handler thread, so start, put and end tasks run one at a time in posting order. In the
 * shown code, the pending start records those tasks share are touched only on that thread, without
 * locking.
 */
package com.baidu.wallet.base.stastics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;

class EventTracker {
    private static HandlerThread handlerThread = new HandlerThread("EventHandleThread");
    private static Handler handler;
    /**
     * Declared after handlerThread so that thread already exists when the constructor starts it,
     * because static fields initialise in textual order.
     */
    private static EventTracker instance = new EventTracker();
    HashMap pendingEvents;
    public final String keySeparator;

    private EventTracker() {
        pendingEvents = new HashMap();
        keySeparator = "$|$";

        handlerThread.start();
        handlerThread.setPriority(Thread.MAX_PRIORITY);
        handler = new Handler(handlerThread.getLooper());
    }

    public static EventTracker getInstance() {
        return instance;
    }

    public String buildKey(String id, String label) {
        // For id "pay" and label "ok" this yields "wallet_stastics_pay$|$ok".
        return "wallet_stastics_" + id + keySeparator + label;
    }

    public void startEvent(Context context, String eventId, String eventLabel, long currentTime) {
        handler.post(new EventStartTask(this, currentTime, eventId, eventLabel));
    }

    public void recordEvent(Context context, String eventId, String label, String extraInfo, long ts) {
        handler.post(new EventPutTask(this, context, eventId, label, extraInfo, ts));
    }

    public void endEvent(Context context, String eventId, String label, String extraInfo, long endTime) {
        handler.post(new EventEndTask(this, eventId, label, endTime, extraInfo, context));
    }

    class EventRecord {
        String eventId;
        String eventLabel;
        long startTime;
    }
}
