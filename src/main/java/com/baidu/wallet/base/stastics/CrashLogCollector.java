/*
 * Saves uncaught exceptions caused by wallet code into a cached JSON array file, then passes every
 * crash on to the handler that was installed before. init must run first: it stores the
 * application context that uncaughtException reads and installs the singleton as the process-wide
 * default handler. Each crash that qualifies adds one object to the array already in the file,
 * holding the time, the trace, the class name and the free and total memory.
 */
package com.baidu.wallet.base.stastics;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 崩溃收集：钱包代码引起的未捕获异常写入异常缓存文件，下次启动时发送
 */
class CrashLogCollector implements Thread.UncaughtExceptionHandler {
    private static final CrashLogCollector instance = new CrashLogCollector();
    Context context;
    private Thread.UncaughtExceptionHandler previous;

    static CrashLogCollector getInstance() {
        return instance;
    }

    void init(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping when this handler is already installed stops previous from pointing at this
        // object, which would make the chained call below recurse forever.
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter writer = new StringWriter();
            ex.printStackTrace(new PrintWriter(writer));
            String trace = writer.toString();
            if (AdUtil.isWalletCrash(context, trace)) {
                String cache = AdUtil.read(Config.CACHE_EXT, context, Config.EXCEPT_FILE_NAME);
                // A missing or empty cache starts a new array; otherwise the new entry is appended
                // after those left by earlier crashes.
                JSONArray array = cache == null || cache.length() == 0 ? new JSONArray() : new JSONArray(cache);
                JSONObject item = new JSONObject();
                item.put(Config.EXCEPTION_TIME, System.currentTimeMillis());
                item.put(Config.EXCEPTION_CONTENT, trace);
                item.put(Config.EXCEPTION_TYPE, ex.getClass().getName());
                item.put(Config.EXCEPTION_FREE_MEMORY, Runtime.getRuntime().freeMemory());
                item.put(Config.EXCEPTION_TOTAL_MEMORY, Runtime.getRuntime().totalMemory());
                array.put(item);
                AdUtil.write(Config.CACHE_EXT, context, Config.EXCEPT_FILE_NAME, array.toString(), false);
            }
        } catch (Exception e) {
            // Any failure while saving is swallowed here so the chained handler below still runs.
            e.printStackTrace();
        }
        // Chaining after saving keeps the normal crash handling; previous is null when no handler
        // existed before init.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
