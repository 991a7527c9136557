/*
 * Wraps a sender, a name and a context as a Runnable; each run builds a new LogDataSendTask from
 * this packet and runs it on the calling thread.
 */
package com.baidu.wallet.base.stastics;

import android.content.Context;

/**
 * 一次发送请求（在 LogSender 的线程上执行）
 */
class LogDataPacket implements Runnable {
    final LogSender sender;
    final String name;
    final Context context;

    LogDataPacket(LogSender sender, String name, Context context) {
        this.sender = sender;
        this.name = name;
        this.context = context;
    }

    public void run() {
        new LogDataSendTask(this).run();
    }
}
