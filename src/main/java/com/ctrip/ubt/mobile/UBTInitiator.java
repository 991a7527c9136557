/*
 * Starts tracking in three ordered steps. It first loads the context and saved config, then opens
 * local storage with the application context that this load produces, and finally starts the
 * sending thread, which reads that config.
 */
package com.ctrip.ubt.mobile;

import android.content.Context;

import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.service.QueueStorageService;

/**
 * UBT 初始化：上下文配置、本地存储、发送线程
 */
public class UBTInitiator {
    private static final UBTInitiator instance = new UBTInitiator();

    public static UBTInitiator getInstance() {
        return instance;
    }

    public void initializeUBT(Context context, boolean runInMainProcess, Environment env) {
        DispatcherContext.getInstance().init(context, env);
        QueueStorageService.getInstance().init(DispatcherContext.getInstance().getContext());
        Dispatcher.getInstance().start();
    }
}
