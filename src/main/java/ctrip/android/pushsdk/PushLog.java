/*
 * Sends push SDK messages to logcat and appends each one as a timestamped line to a per-tag,
 * per-day text file in the SDK directory's "logs" folder. Both outputs happen only while
 * PushConfig reports that logging is enabled for PushSDK's context. Each message opens the file,
 * appends to it and closes it again.
 */
package ctrip.android.pushsdk;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PushLog {

    /**
     * Each tag also becomes a file name prefix, giving files such as "Daemon_yyyy-MM-dd.txt".
     */
    public static final String TAG_PUSH_SERVICE = "PushService";
    public static final String TAG_DAEMON = "Daemon";
    public static final String TAG_CONNECTION = "connection";
    public static final String TAG_MSG_CENTER = "MsgCenter";
    public static final String TAG_UBT = "UBT";
    public static final String TAG_WAKEUP = "Wakeup";
    public static final String TAG_ALARM = "Alarm";

    public static void d(String TAG, String msg) {
        Context context = PushSDK.getContext();
        if (PushConfig.isLogEnabled(context)) {
            Log.d(TAG, msg);
        }
        // logToFile checks the enable flag itself, so with logging off neither logcat nor the file
        // is written.
        logToFile(TAG, msg);
    }
    public static void e(String TAG, String msg) {
        Context context = PushSDK.getContext();
        if (PushConfig.isLogEnabled(context)) {
            Log.e(TAG, msg);
        }
        logToFile(TAG, msg);
    }

    private static void logToFile(String TAG, String log) {
        Context context = PushSDK.getContext();
        if (!PushConfig.isLogEnabled(context)) {
            return;
        }
        // When external storage is not mounted, a logcat error is written and the file write is
        // skipped.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Log.e(TAG, "没有找到SD卡");
            return;
        }
        String sdcardPath = PushConfig.getSdkDir() + "/logs/";
        File sdcard = new File(sdcardPath);
        if (!sdcard.exists()) {
            // The result of mkdirs is ignored. If the directory is still missing, opening the file
            // in appendToFile fails and that failure is caught there.
            sdcard.mkdirs();
        }

        String threadName = Thread.currentThread().getName();
        // An empty thread name is replaced by the numeric thread id.
        if (TextUtils.isEmpty(threadName)) {
            threadName = Long.toString(Thread.currentThread().getId());
        }
        Date today = new Date();
        // New formatters are made on each call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared between logging threads.
        SimpleDateFormat formatFileName = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat formatLogTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        String logTime = formatLogTime.format(today);
        // Produces lines such as "[14:03:22] [doReadSocket] Daemon is alive.".
        log = String.format("[%s] [%s] %s\n", logTime, threadName, log);
        String fileName = String.format("%s_%s.txt", TAG, formatFileName.format(today));

        appendToFile(fileName, log);
    }

    private static void appendToFile(String fileName, String log) {
        BufferedWriter writer = null;
        // Rebuilt the same way as in logToFile, so the file goes into the directory that was
        // created there.
        String dirPath = PushConfig.getSdkDir() + "/logs/";
        try {
            // Opens in append mode with the platform's default charset. Open and write failures
            // are only printed to logcat and never reach the caller.
            writer = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream( dirPath + fileName, true))
            );
            writer.write(log);
            writer.flush();
        } catch (FileNotFoundException e) {
            Log.e("PushLog", "创建文件失败");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("PushLog", "写入文件失败");
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
