/*
 * Keeps pending messages in memory, ordered by Message.compareTo so that higher priority and then
 * older messages come out first. A size cap is read from configuration, and consumers pull batches
 * with a bounded wait.
 */
package com.ctrip.ubt.mobile.queue;

import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.common.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 内存消息队列（按优先级）
 */
public class LocalQueue {
    private static final LocalQueue instance = new LocalQueue();
    private final PriorityBlockingQueue<Message> queue = new PriorityBlockingQueue<Message>();

    public static LocalQueue getInstance() {
        return instance;
    }

    public int getQueueMaxMsgs() {
        return DispatcherContext.getInstance().getConfigInt("QUEUE_MAX_MSGS", 500);
    }

    /** 队列已满时返回 false */
    public boolean put(Message message) {
        // The cap is read from QUEUE_MAX_MSGS on every call, defaulting to 500. A full queue
        // rejects the new message instead of evicting an old one.
        if (queue.size() >= getQueueMaxMsgs()) {
            return false;
        }
        return queue.offer(message);
    }

    public int size() {
        return queue.size();
    }

    /** 等待至多 timeout 毫秒，取出至多 max 条 */
    public List<Message> take(int max, long timeout) throws InterruptedException {
        List<Message> list = new ArrayList<Message>();
        // Only the first message is waited for; the rest are drained without waiting, up to max in
        // all, so max 50 returns 1 to 50 messages. A timeout returns an empty list.
        Message first = queue.poll(timeout, TimeUnit.MILLISECONDS);
        if (first != null) {
            list.add(first);
            queue.drainTo(list, max - 1);
        }
        return list;
    }

    public void dump(List<Message> list) {
        // Removes every message at once, with no limit and no wait.
        queue.drainTo(list);
    }
}
