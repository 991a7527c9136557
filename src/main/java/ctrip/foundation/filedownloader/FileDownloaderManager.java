/*
 * Keeps one FileDownloader per URL while it runs, and starts each download on its own new thread.
 * The map is guarded by the manager's lock. A URL already in the map is ignored, and its entry is
 * removed when download returns, whether it finished, failed or was cancelled. getFileDownloader
 * lets callers reach a running downloader, for example to cancel it.
 */
package ctrip.foundation.filedownloader;

import java.io.File;
import java.util.HashMap;

import android.content.Context;

import ctrip.foundation.FoundationContextHolder;

/**
 * 管理进行中的下载, 每个 url 一个 FileDownloader, 在后台线程里下载
 */
public class FileDownloaderManager {

    private static FileDownloaderManager instance;
    private final HashMap<String, FileDownloader> downloaders = new HashMap<String, FileDownloader>();

    public static synchronized FileDownloaderManager getInstance() {
        if (instance == null) {
            instance = new FileDownloaderManager();
        }
        return instance;
    }

    /** 默认的下载目录 */
    public String getSavePath() {
        // Needs FoundationContextHolder.context to be set first; the directory is download under
        // the app's files directory.
        return new File(FoundationContextHolder.context.getFilesDir(), "download").getAbsolutePath();
    }

    public synchronized FileDownloader getFileDownloader(String url) {
        return downloaders.get(url);
    }

    public void download(Context context, String url, String version, DownloadProgressListener listener) {
        download(context, "task.xml", getSavePath(), url, version, listener);
    }

    public void download(Context context, String taskFileName, String savePath, final String url, String version,
            final DownloadProgressListener listener) {
        final FileDownloader downloader;
        synchronized (this) {
            // A second request for a URL already running returns without calling its listener.
            if (downloaders.containsKey(url)) {
                return;
            }
            // Registered before the thread starts, so a concurrent call for the same URL already
            // sees it.
            downloader = new FileDownloader(context, url, new File(savePath), 2, version, taskFileName);
            downloaders.put(url, downloader);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloader.download(listener);
                synchronized (FileDownloaderManager.this) {
                    downloaders.remove(url);
                }
            }
        }).start();
    }
}
