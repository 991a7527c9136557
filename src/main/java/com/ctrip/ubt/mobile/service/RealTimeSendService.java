/*
 * Loops taking monitor SubPacks from the real-time queue and sending each one at once. A pack that
 * fails to send is stored in the database through Producer so it can be sent again later.
 */
package com.ctrip.ubt.mobile.service;

import com.ctrip.ubt.mobile.Producer;
import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.queue.RealTimeSendQueueProtobuf;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.protobuf.Package.SubPack;

import java.util.Collections;

/**
 * 实时发送线程：发送失败的数据写入数据库，由 Dispatcher 补发
 */
public class RealTimeSendService implements Runnable {
    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                SubPack subPack = RealTimeSendQueueProtobuf.getInstance().take();
                // A new sender is made for each pack; it keeps no state between sends.
                if (!new SendDataState().realTimeSendSubPackData(subPack)) {
                    LogCatUtil.w("RealTimeSendService", "RealTime Send Monitor fail, then save subpack to DB.");
                    Producer.getInstance().addToDB("m_monitor", (short) 99, "1",
                            DispatcherContext.getInstance().getTTLByType("m_monitor"),
                            Collections.singletonList(subPack));
                }
            } catch (InterruptedException e) {
                // take clears the interrupt flag when it throws, so the loop condition would not
                // see the interrupt; returning here ends the thread.
                return;
            } catch (Throwable e) {
                // Any other error is logged, and the loop goes on with the next pack.
                LogCatUtil.e("RealTimeSendService", e.getMessage(), e);
            }
        }
    }
}
