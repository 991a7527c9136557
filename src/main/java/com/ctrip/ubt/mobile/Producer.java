/*
 * Wraps tracking data in Message objects for sending. add tries the in-memory LocalQueue first and
 * falls back to database storage when put refuses the message. addToDB writes a whole list
 * straight to storage, where Dispatcher later picks it up.
 */
package com.ctrip.ubt.mobile;

import com.ctrip.ubt.mobile.common.Message;
import com.ctrip.ubt.mobile.queue.LocalQueue;
import com.ctrip.ubt.mobile.service.QueueStorageService;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.protobuf.Package.SubPack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * UBT 数据入队；队列满时写入数据库
 */
public class Producer {
    private static final Producer instance = new Producer();

    public static Producer getInstance() {
        return instance;
    }

    public void add(String type, short priority, String ver, long ttl, SubPack subPack) {
        Message message = new Message(type, priority, ver, ttl, subPack);
        // A false return means the queue is full; the message is then saved alone so it is not
        // lost.
        if (!LocalQueue.getInstance().put(message)) {
            LogCatUtil.w("Producer", "LocalQueue is full, save ubtdata to DB.");
            QueueStorageService.getInstance().save(Collections.singletonList(message));
        }
    }

    /**
     * Every SubPack gets the same type, priority, version and ttl; an empty list still calls save,
     * with an empty list.
     */
    public void addToDB(String type, short priority, String ver, long ttl, List<SubPack> subPacks) {
        List<Message> list = new ArrayList<Message>();
        for (SubPack subPack : subPacks) {
            list.add(new Message(type, priority, ver, ttl, subPack));
        }
        QueueStorageService.getInstance().save(list);
    }
}
