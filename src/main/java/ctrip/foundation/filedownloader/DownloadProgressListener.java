/*
 * Receives progress, completion with the saved path, or failure from FileDownloader.download, on
 * the thread running it.
 */
package ctrip.foundation.filedownloader;

/**
 * 下载进度回调
 */
public interface DownloadProgressListener {

    public void onDownloadSize(int downloadSize, int totalSize);

    public void onDownloadFinish(String savePath);

    public void onDownLoadFail();
}
