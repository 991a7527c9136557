/*
 * Closes a timed event on the tracker's handler thread. Once the statistics gate is ready, it
 * takes the start record that EventStartTask stored under the same key and writes one event
 * lasting endTime minus that record's start time.
 */
package com.baidu.wallet.base.stastics;

import android.content.Context;

import com.baidu.wallet.utils.CommonUtils;

class EventEndTask implements Runnable {
    final EventTracker tracker;
    final String eventId;
    final String eventLabel;
    final long endTime;
    final String extraInfo;
    final Context context;

    EventEndTask(EventTracker eventTracker, String pEventId, String pEventLabel, long eTime, String pExtraInfo, Context applicationContext) {
        tracker = eventTracker;
        eventId = pEventId;
        eventLabel = pEventLabel;
        endTime = eTime;
        extraInfo = pExtraInfo;
        context = applicationContext;
    }

    public void run() {
        StatReadyGate.getInstance().awaitReady();

        String key = tracker.buildKey(eventId, eventLabel);
        EventTracker.EventRecord record = (EventTracker.EventRecord) tracker.pendingEvents.get(key);
        if (record != null && eventId.equals(record.eventId)
                && eventLabel.equals(record.eventLabel)) {
            // The record is removed before the duration check, so a non-positive gap drops the
            // pair. Start 1600 and end 1600 write nothing; start 1000 and end 1600 write a
            // duration of 600.
            tracker.pendingEvents.remove(key);
            long duration = endTime - record.startTime;
            if (duration > 0) {
                String extra = extraInfo + "|" + CommonUtils.getExtraInfo(context);

                DataCore.getInstance().putEventWithFlush(context, eventId,
                        eventLabel, PayStatisticsUtil.transToJsonArrayString("\\|", extra), record.startTime, duration);
            }
        }
    }
}
