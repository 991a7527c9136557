/*
 * Runnable that has the packet's own sender send its named log data, passing that sender's
 * onlyWifi flag.
 */
package com.baidu.wallet.base.stastics;

class LogDataSendTask implements Runnable {
    final LogDataPacket packet;

    LogDataSendTask(LogDataPacket logDataPacket) {
        packet = logDataPacket;
    }

    public void run() {
        packet.sender.sendLogData(packet.context, packet.sender.onlyWifi, packet.name);
    }
}
