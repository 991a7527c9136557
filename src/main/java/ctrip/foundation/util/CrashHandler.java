/*
 * Appends each uncaught exception to crash.log in the app's files directory, then passes it to the
 * handler that was the default before init. init must run first, because uncaughtException uses
 * the context it saves.
 */
package ctrip.foundation.util;

import java.io.File;

import android.content.Context;

/**
 * 崩溃记录: 未捕获的异常写入 files/crash.log, 再交给原来的处理者
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context ctx) {
        context = ctx;
        // The previous default is captured before being replaced, so every crash still reaches it
        // after logging.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // Each entry holds the server-corrected time, the thread name and the exception
            // details, appended to the log.
            String log = DateUtil.getCurrentTime() + " " + thread.getName() + "\n" + ExceptionUtil.getExceptionDetailInfor(ex);
            FileUtil.writeToFile(log, new File(context.getFilesDir(), "crash.log").getAbsolutePath(), true);
        } catch (Throwable e) {
            LogUtil.e("CrashHandler", e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
