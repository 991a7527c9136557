/*
 * Writes a single untimed event once the statistics gate is ready, running in turn with the other
 * tasks on the tracker's handler thread.
 */
package com.baidu.wallet.base.stastics;

import android.content.Context;

class EventPutTask implements Runnable {
    final EventTracker tracker;
    final Context context;
    final String eventId;
    final String eventLabel;
    final String extraInfo;
    final long timestamp;

    EventPutTask(EventTracker eventTracker, Context applicationContext, String pEventId, String pEventLabel, String pExtraInfo, long ts) {
        tracker = eventTracker;
        context = applicationContext;
        eventId = pEventId;
        eventLabel = pEventLabel;
        extraInfo = pExtraInfo;
        timestamp = ts;
    }

    public void run() {
        StatReadyGate.getInstance().awaitReady();

        // Duration 0 marks the event as untimed, and extraInfo is passed as given, unlike the
        // "|"-joined array that EventEndTask builds.
        DataCore.getInstance().putEventWithFlush(context, eventId, eventLabel, extraInfo, timestamp, 0L);
    }
}
