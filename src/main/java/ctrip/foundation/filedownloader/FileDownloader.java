/*
 * Downloads one URL into a file in saveDir and keeps a properties task file beside it with the
 * URL, version, bytes done and total. Every chunk written updates the task file. A later download
 * call with the same URL and version resumes from the file's current length with an HTTP Range
 * request. checkFileDownloaded reads the same task file to skip work when the file is already
 * complete. state and cancel are volatile so other threads can poll and stop a running download.
 */
package ctrip.foundation.filedownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import android.content.Context;
import android.net.Uri;

import ctrip.foundation.util.LogUtil;

/**
 * 文件下载器: 把 url 下载到 saveDir, 在同目录的任务文件(taskFileName)里记下版本、大小和进度, 可断点续传.
 */
public class FileDownloader {

    /**
     * Values of state; download resets it to DOWNLOADING and ends in one of the other three.
     */
    public static final String STATE_DOWNLOADING = "DOWNLOADING";
    public static final String STATE_FINISH = "FINISH";
    public static final String STATE_FAIL = "FAIL";
    public static final String STATE_CANCEL = "CANCEL";

    private Context context;
    private String downloadUrl;
    private File saveDir;
    private int threadNum;
    private String version;
    private File taskFile;
    private File saveFile;
    private volatile String state = STATE_DOWNLOADING;
    /**
     * Checked before each read. Once set it is never cleared on this instance, so later download
     * calls stop at the read loop and end in CANCEL, unless the file is already complete.
     */
    private volatile boolean cancel = false;

    public FileDownloader(Context context, String downloadUrl, File saveDir, int threadNum, String version, String taskFileName) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.saveDir = saveDir;
        this.threadNum = threadNum;
        this.version = version;
        saveDir.mkdirs();
        this.taskFile = new File(saveDir, taskFileName);
        // The file name is the URL's last path segment; a URL without one saves to the task file
        // name plus .dat.
        String name = Uri.parse(downloadUrl).getLastPathSegment();
        this.saveFile = new File(saveDir, name == null || name.length() == 0 ? taskFileName + ".dat" : name);
    }

    /**
     * A missing or unreadable task file yields an empty Properties, which matches no URL and so
     * forces a fresh download.
     */
    private Properties readTask() {
        Properties task = new Properties();
        try {
            if (taskFile.exists()) {
                FileInputStream in = new FileInputStream(taskFile);
                try {
                    task.load(in);
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            LogUtil.e("FileDownloader", e);
        }
        return task;
    }

    /**
     * Rewrites the whole task file each time; a null version is stored as the empty string, the
     * same way it is compared when read back.
     */
    private void writeTask(long done, long total) {
        Properties task = new Properties();
        task.setProperty("url", downloadUrl);
        task.setProperty("version", version == null ? "" : version);
        task.setProperty("done", String.valueOf(done));
        task.setProperty("total", String.valueOf(total));
        try {
            FileOutputStream out = new FileOutputStream(taskFile);
            try {
                task.store(out, null);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            LogUtil.e("FileDownloader", e);
        }
    }

    /** 这个版本的文件已完整下载 */
    public boolean checkFileDownloaded(String version) {
        // Complete only when the file exists, the stored URL and version match, stored total
        // equals stored done, and the file length equals done. For example, done 500, total 500
        // and a 500-byte file pass; a task file without done fails.
        Properties task = readTask();
        return saveFile.exists() && downloadUrl.equals(task.getProperty("url"))
                && (version == null ? "" : version).equals(task.getProperty("version"))
                && task.getProperty("total", "-1").equals(task.getProperty("done"))
                && saveFile.length() == Long.parseLong(task.getProperty("done", "-1"));
    }

    /** 下载(在调用者线程里) */
    public void download(DownloadProgressListener listener) {
        state = STATE_DOWNLOADING;
        try {
            if (checkFileDownloaded(version)) {
                state = STATE_FINISH;
                if (listener != null) {
                    listener.onDownloadFinish(saveFile.getAbsolutePath());
                }
                return;
            }
            Properties task = readTask();
            long done = 0;
            // Resume only from a partial file written for this URL and version; otherwise done
            // stays 0.
            if (downloadUrl.equals(task.getProperty("url")) && (version == null ? "" : version).equals(task.getProperty("version"))
                    && saveFile.exists()) {
                done = saveFile.length();
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Asks the server only for the remaining bytes; a 206 reply continues from done.
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                conn.disconnect();
                throw new Exception("http " + code);
            }
            // A 200 reply carries the whole file, so any resume offset is dropped and writing
            // restarts at byte 0.
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            }
            // Content length counts only the bytes still to come, so done is added: done 1000 and
            // length 500 give 1500.
            long total = done + conn.getContentLength();
            RandomAccessFile out = new RandomAccessFile(saveFile, "rw");
            InputStream in = null;
            try {
                // Truncates to done so no bytes from an earlier, longer attempt remain past the
                // new data, then writes from that offset.
                out.setLength(done);
                out.seek(done);
                in = conn.getInputStream();
                byte[] buffer = new byte[8192];
                int n;
                // Ends when read returns -1 at the end of the stream, or when cancel is seen
                // between chunks.
                while (!cancel && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Progress is saved after every chunk, so the stored URL and version allow an
                    // interrupted run to resume.
                    writeTask(done, total);
                    if (listener != null) {
                        // Byte counts are narrowed to int for the listener.
                        listener.onDownloadSize((int) done, (int) total);
                    }
                }
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception ignored) {
                }
                conn.disconnect();
                out.close();
            }
            // A cancelled run leaves the partial file and task record in place for a later resume,
            // and calls no listener method.
            if (cancel) {
                state = STATE_CANCEL;
                return;
            }
            // Storing done as the total marks the download complete for checkFileDownloaded.
            writeTask(done, done);
            state = STATE_FINISH;
            if (listener != null) {
                listener.onDownloadFinish(saveFile.getAbsolutePath());
            }
        } catch (Exception e) {
            LogUtil.e("FileDownloader", e);
            state = STATE_FAIL;
            if (listener != null) {
                listener.onDownLoadFail();
            }
        }
    }

    /**
     * Only sets the flag; the running download stops at its next chunk boundary.
     */
    public void cancleDownload() {
        cancel = true;
    }

    /**
     * True for DOWNLOADING, FAIL and CANCEL alike.
     */
    public boolean isNotFinish() {
        return !STATE_FINISH.equals(state);
    }

    public String getState() {
        return state;
    }

    public String getSaveFilePath() {
        return saveFile.getAbsolutePath();
    }
}
