/*
 * Runs one daemon thread that repeatedly joins a batch taken from the in-memory LocalQueue with up
 * to the same number of unsent rows from QueueStorageService and sends them together. On success
 * the database rows are deleted. On failure, or when there is no network, the queue batch is saved
 * to the database and the thread sleeps one interval, while the database rows stay for the next
 * pass. start and stop are synchronized and swap the thread field, which the loop checks to decide
 * whether to continue.
 */
package com.ctrip.ubt.mobile;

import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.common.Message;
import com.ctrip.ubt.mobile.queue.LocalQueue;
import com.ctrip.ubt.mobile.service.QueueStorageService;
import com.ctrip.ubt.mobile.service.SendDataState;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.mobile.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送线程：每隔 SEND_INTERVAL 毫秒把队列中的数据与数据库中未发送的数据打包发送；
 * 发送失败的队列数据写入数据库，下次补发
 */
public class Dispatcher implements Runnable {
    private static final String LogTag = "Dispatcher";
    private static final Dispatcher instance = new Dispatcher();
    private volatile Thread thread;

    public static Dispatcher getInstance() {
        return instance;
    }

    public synchronized void start() {
        if (thread == null) {
            thread = new Thread(this, "ubt-dispatcher");
            thread.setDaemon(true);
            thread.start();
        }
    }

    public synchronized void stop() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    public void run() {
        // Comparing with the current thread ends an old loop once stop clears the field, even if
        // the interrupt is missed.
        while (thread == Thread.currentThread()) {
            try {
                // Batch size and interval are read again on every pass, so updateConfig changes
                // apply without a restart; the defaults are 50 messages and 5000 ms.
                int batch = DispatcherContext.getInstance().getConfigInt("SEND_BATCH", 50);
                long interval = DispatcherContext.getInstance().getConfigLong("SEND_INTERVAL", 5000L);
                List<Message> fromQueue = LocalQueue.getInstance().take(batch, interval);
                List<Message> fromDB = QueueStorageService.getInstance().load(batch);
                if (fromQueue.isEmpty() && fromDB.isEmpty()) {
                    continue;
                }
                // Database rows go first, so older saved data is sent ahead of fresh queue data.
                List<Message> all = new ArrayList<Message>(fromDB);
                all.addAll(fromQueue);
                // The short-circuit skips sending when offline, so that case is handled like a
                // failed send.
                boolean sent = NetworkUtil.isNetworkConnected(DispatcherContext.getInstance().getContext())
                        && new SendDataState().sendMessages(all);
                if (sent) {
                    QueueStorageService.getInstance().delete(fromDB);
                } else {
                    QueueStorageService.getInstance().save(fromQueue);
                    Thread.sleep(interval);
                }
            } catch (InterruptedException e) {
                // An interrupt, normally from stop, ends the thread; any other error is logged and
                // the loop continues.
                return;
            } catch (Throwable e) {
                LogCatUtil.e(LogTag, e.getMessage(), e);
            }
        }
    }
}
