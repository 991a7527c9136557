/*
 * A timer task that, on every tick, calls onSend on the stored LogSender with the stored context
 * and analysis type; the timer that schedules it sets the period.
 */
package com.baidu.wallet.base.stastics;

import android.content.Context;

import java.util.TimerTask;

/**
 * 定时发送
 */
class PeriodicSendTask extends TimerTask {
    final LogSender sender;
    final Context context;
    final String analysisType;

    PeriodicSendTask(LogSender sender, Context context, String analysisType) {
        this.sender = sender;
        this.context = context;
        this.analysisType = analysisType;
    }

    public void run() {
        sender.onSend(context, analysisType);
    }
}
