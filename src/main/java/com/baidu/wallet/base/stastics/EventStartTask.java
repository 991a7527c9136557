/*
 * Records when a timed event began, storing it in the tracker's pending map for the matching
 * EventEndTask to read later on the same handler thread.
 */
package com.baidu.wallet.base.stastics;

class EventStartTask implements Runnable {
    final EventTracker tracker;
    final long startTime;
    final String eventId;
    final String eventLabel;

    EventStartTask(EventTracker eventTracker, long startTime, String eventId, String eventLabel) {
        tracker = eventTracker;
        this.startTime = startTime;
        this.eventId = eventId;
        this.eventLabel = eventLabel;
    }

    public void run() {
        StatReadyGate.getInstance().awaitReady();

        EventTracker.EventRecord record = tracker.new EventRecord();
        record.startTime = startTime;
        record.eventId = eventId;
        record.eventLabel = eventLabel;

        String key = tracker.buildKey(eventId, eventLabel);
        // A second start with the same id and label replaces the earlier record, so only the
        // latest start time is measured.
        tracker.pendingEvents.put(key, record);
    }
}
