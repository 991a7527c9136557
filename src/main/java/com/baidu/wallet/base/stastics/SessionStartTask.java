/*
 * Posted once, on the first page start; its run only waits for the statistics gate to be ready.
 */
package com.baidu.wallet.base.stastics;

class SessionStartTask implements Runnable {
    final SessionTracker tracker;

    SessionStartTask(SessionTracker sessionTracker) {
        tracker = sessionTracker;
    }

    public void run() {
        StatReadyGate.getInstance().awaitReady();
    }
}
