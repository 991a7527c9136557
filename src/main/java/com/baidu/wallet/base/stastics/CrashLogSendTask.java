/*
 * Runnable that asks the shared LogSender to send the "crash_log" data using the collector's
 * context.
 */
package com.baidu.wallet.base.stastics;

class CrashLogSendTask implements Runnable {
    final CrashLogCollector collector;

    CrashLogSendTask(CrashLogCollector crashLogCollector) {
        collector = crashLogCollector;
    }

    public void run() {
        LogSender.getInstance().onSend(collector.context, "crash_log");
    }
}
