/*
 * A process-wide singleton that makes itself the default uncaught-exception handler for every
 * thread. init stores the context, optionally replaces the static crash folder path, and keeps the
 * previously installed default handler in defaultHandler before registering this instance.
 */
package ctrip.base.exception;

import android.app.PendingIntent;
import android.content.Context;

import ctrip.foundation.util.StringUtil;

/*
 * 全局未捕获异常处理器
 */
public class BaseException implements Thread.UncaughtExceptionHandler {

    Thread.UncaughtExceptionHandler defaultHandler;
    private static String crashFolder = "/Ctrip/";

    private PendingIntent restartIntent;
    private Context context;

    private static BaseException instance;

    /**
     * Lazily creates the single instance; synchronized so two threads calling at once cannot build
     * two handlers.
     */
    public static synchronized BaseException getInstance() {
        if (instance == null) {
            instance = new BaseException();
        }
        return instance;
    }

    private BaseException() {
    }

    public void init(Context context, String savePath) {
        this.context = context;
        if (!StringUtil.emptyOrNull(savePath)) {
            // crashFolder is static, so a non-empty savePath replaces the folder for the whole
            // process; null or empty keeps the current value.
            crashFolder = savePath;
        }
        // The previous handler must be read before the next line replaces it, otherwise the getter
        // would return this instance itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        if (defaultHandler != null) {
        }
    }

    public void setmIntent(PendingIntent mIntent) {
        this.restartIntent = mIntent;
    }

}
