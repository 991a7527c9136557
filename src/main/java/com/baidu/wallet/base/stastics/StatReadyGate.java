/*
 * Lets callers block until cached statistics and exception data have loaded. start runs once: it
 * loads both on a background thread, marks the gate ready, wakes the awaitReady callers and then
 * requests a crash-log send if crash logs from a previous run remain.
 */
package com.baidu.wallet.base.stastics;

import android.content.Context;

/**
 * 统计 SDK 就绪门：start 后在后台载入缓存的统计与异常数据，完成后唤醒等待的任务
 */
class StatReadyGate {
    private static final StatReadyGate instance = new StatReadyGate();
    private volatile boolean started = false;
    private volatile boolean ready = false;

    static StatReadyGate getInstance() {
        return instance;
    }

    boolean isStarted() {
        return started;
    }

    /**
     * 等到就绪; 在锁内检查, 检查与 wait 之间的唤醒不会丢失
     */
    synchronized void awaitReady() {
        // The loop re-checks the flag after each wake, so a spurious wakeup or an interrupt just
        // waits again.
        while (!ready) {
            try {
                wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    synchronized void start(final Context context) {
        // Later calls return here, so only one loader thread is ever created.
        if (started) {
            return;
        }
        started = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DataCore.getInstance().loadStatData(context);
                    DataCore.getInstance().loadExceptionData(context);
                } finally {
                    // Setting ready in finally releases the waiters even when loading throws; in
                    // that case the crash-log check below is skipped.
                    synchronized (StatReadyGate.this) {
                        ready = true;
                        StatReadyGate.this.notifyAll();
                    }
                }
                // 上次运行留下的崩溃日志
                if (!DataCore.getInstance().isExceptionLogEmpty()) {
                    LogSender.getInstance().onSend(context, Config.LOG_TYPE_CRASH);
                }
            }
        }, "StatReadyGate").start();
    }
}
