/*
 * Hands monitor SubPacks from producers to the real-time sender through a queue bounded at 1000
 * entries.
 */
package com.ctrip.ubt.mobile.queue;

import com.ctrip.ubt.protobuf.Package.SubPack;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 实时发送队列（Monitor 数据）
 */
public class RealTimeSendQueueProtobuf {
    private static final RealTimeSendQueueProtobuf instance = new RealTimeSendQueueProtobuf();
    private final LinkedBlockingQueue<SubPack> queue = new LinkedBlockingQueue<SubPack>(1000);

    public static RealTimeSendQueueProtobuf getInstance() {
        return instance;
    }

    public boolean put(SubPack subPack) {
        // Returns false at once when the queue is full, and the pack is not kept.
        return queue.offer(subPack);
    }

    public SubPack take() throws InterruptedException {
        // Blocks until a pack arrives or the thread is interrupted.
        return queue.take();
    }
}
