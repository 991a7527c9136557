/*
 * Downloads a queue of H5 packages one at a time, saves each response to disk and hands it to
 * H5InstallManager for signature check and install. startDownloadHybridPackages takes a list and
 * starts its head. Both HTTP outcomes flow through the shared callback into handleDownloadResult.
 * That method either removes the item and starts the next head, or schedules a delayed retry on
 * the main-thread handler. One retryCount is shared by all items and grows on each failed attempt;
 * reaching maxRetryCount turns the error into Retry_Max_Times, which halts the chain unless the
 * skip rule applies.
 */
package ctrip.android.view.h5.pkg;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.android.view.h5.service.H5PackageModel;
import ctrip.android.view.h5.util.H5LogUtil;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.foundation.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class H5DownloadManager {
    private static H5DownloadManager instance;
    /**
     * Bound to the main looper, so delayed retries call startDownload on the main thread.
     */
    private Handler handler;
    /**
     * The caller's list itself, not a copy; finished items are removed from it and index 0 is the
     * item being downloaded.
     */
    private ArrayList<H5PackageModel> downloadQueue;

    /**
     * Failed attempts counted across the whole queue, not per item; reset when a new batch starts
     * or a failed package is skipped, and it also scales the retry delay.
     */
    private int retryCount = 0;
    private final int maxRetryCount = 4;

    /**
     * Routes both outcomes into handleDownloadResult, with success mapped to H5Error.None.
     */
    private final DownloadCallback callback = new DownloadCallback() {
        @Override
        public void onSuccess(H5PackageModel item) {
            handleDownloadResult(item, H5Error.None);
        }

        @Override
        public void onError(H5PackageModel item, H5Error error) {
            handleDownloadResult(item, error);
        }
    };

    public static synchronized H5DownloadManager getInstance() {
        if (instance == null) {
            instance = new H5DownloadManager();
        }
        return instance;
    }

    public H5DownloadManager() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * When the queue becomes empty nothing is started, which lets the next
     * startDownloadHybridPackages call through.
     */
    private void removeAndDownloadNext(H5PackageModel item) {
        if (item != null) {
            downloadQueue.remove(item);
            if (downloadQueue.size() > 0) {
                startDownload(downloadQueue.get(0), callback);
            }
        }
    }

    private void handleDownloadResult(H5PackageModel item, H5Error downloadErrorType) {
        if (item != null && downloadErrorType != null && downloadQueue != null) {
            H5LogUtil.xlgLog("结束下载[" + item.productName + "]," + "URL:" + item.pkgURL + ", " + "结果:" + downloadErrorType.description);
            // HotFix_Install is handled like success, so a failed hot patch is not retried; error
            // types not listed here, such as Plugin_Install or Unknown_Install, leave the item
            // queued with nothing scheduled.
            switch (downloadErrorType) {
                case None:
                case HotFix_Install:
                    removeAndDownloadNext(item);
                    break;
                case Save_File:
                case Download:
                case Signature:
                    item.downloadRetryTimes += 1;
                    item.downloadErrorType = downloadErrorType;
                    // The delay grows with the shared counter: after the first failure retryCount
                    // is 1 and the retry waits 5000 ms, after the third it waits 15000 ms.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startDownload(item, callback);
                        }
                    }, retryCount * 5 * 1000);
                    break;
                case Retry_Max_Times:
                    H5LogUtil.xlgLog("下载失败达到最大次数:" + maxRetryCount + ", 增量下载暂停");
                    // Skips the package only when it had three tracked earlier failures and the
                    // last was not a network error; e.g. three signature failures and then a
                    // fourth failure reset the counter and move on, otherwise the item stays at
                    // the head and later batches are refused.
                    if (item.downloadRetryTimes == maxRetryCount - 1 && H5Error.Download != item.downloadErrorType) {
                        H5LogUtil.xlgLog("非网络原因导致的下载失败，自动修复，忽略该增量包");
                        retryCount = 0;
                        removeAndDownloadNext(item);
                    }
                    break;
            }

        }
    }


    /**
     * Refuses a new batch while the previous queue still has items, so only one chain runs at a
     * time; synchronized guards that check.
     */
    public synchronized void startDownloadHybridPackages(ArrayList<H5PackageModel> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        if (downloadQueue != null && downloadQueue.size() > 0) {
            H5LogUtil.xlgLog("有增量包正在下载，直接return");
            return;
        }
        retryCount = 0;
        downloadQueue = items;
        H5LogUtil.xlgLog("总共有" + downloadQueue.size() + "个增量文件需下载");
        startDownload(downloadQueue.get(0), callback);
    }

    /**
     * Succeeds only when the declared body length equals the expected package size; the whole body
     * is read into one pkgSize buffer and written in a single call.
     */
    private boolean saveResponseToFile(Response response, String filePath, int pkgSize) {
        if (response == null || StringUtil.emptyOrNull(filePath) || pkgSize <= 0) {
            return false;
        }
        boolean saveFileResult = true;
        File savedFile = new File(filePath);
        InputStream inputStream = null;
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        try {
            int bytesRead = 0;
            if (response.body().contentLength() != pkgSize) {
                // a length mismatch writes nothing and is reported as a failure
                return false;
            }
            inputStream = response.body().byteStream();
            savedFile.createNewFile();
            input = new BufferedInputStream(inputStream);
            output = new BufferedOutputStream(new FileOutputStream(savedFile));

            byte chunk[] = new byte[pkgSize];
            int readLen = pkgSize;
            // Each read continues where the last stopped: with pkgSize 1000, a first read of 600
            // leaves readLen 400 and the next read starts at offset 600. The loop ends at end of
            // stream or once readLen reaches 0.
            while ((bytesRead = input.read(chunk, pkgSize - readLen, readLen)) != -1 && readLen > 0) {
                readLen -= bytesRead;
            }
            output.write(chunk);
            output.flush();
            output.close();
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
            saveFileResult = false;
        } finally {
            closeQuietly(output);
            // If wrapping the raw stream failed, the raw stream itself is closed instead.
            closeQuietly(input != null ? input : inputStream);
        }
        return saveFileResult;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void startDownload(H5PackageModel httpClientItem, DownloadCallback callback) {
        if (httpClientItem == null || callback == null) {
            return;
        }
        final H5PackageModel item = httpClientItem;
        H5LogUtil.xlgLog("开始下载[" + item.productName + "]," + "URL:" + item.pkgURL);
        final long startTime = System.currentTimeMillis();
        CtripHTTPClient.getNewClient().asyncGetWithTimeout(item.pkgURL, null, new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                H5Error result = H5Error.Download;
                // Elapsed time is logged in seconds, e.g. 2500 ms becomes 2.5.
                H5LogUtil.logForHybridDownload("o_h5_download_failed", (System.currentTimeMillis() - startTime) / 1000.0, new H5DownloadedPackageModel(item), result);
                retryCount += 1;
                if (retryCount == maxRetryCount) {
                    result = H5Error.Retry_Max_Times;
                }
                callback.onError(item, result);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                H5Error result = H5Error.None;
                String toBeSaveFilePath = H5Package.getToBeSaveDownloadedPackagePath(item.productName);
                // Only a saved file goes on to signature check and install; a failure in either
                // step counts as a failed attempt below.
                if (!saveResponseToFile(response, toBeSaveFilePath, item.pkgSize)) {
                    result = H5Error.Save_File;
                } else {
                    // 下载完成无错误后再安装
                    result = H5InstallManager.installDownloadedPackageIfNeed(item, toBeSaveFilePath);
                }

                // This event is logged for every response; the result type shows whether save or
                // install failed.
                H5LogUtil.logForHybridDownload("o_h5_download_success", (System.currentTimeMillis() - startTime) / 1000.0, new H5DownloadedPackageModel(item), result);
                if (result != H5Error.None) {
                    retryCount += 1;
                    if (retryCount == maxRetryCount) {
                        result = H5Error.Retry_Max_Times;
                    }
                }

                if (result == H5Error.None) {
                    callback.onSuccess(item);
                } else {
                    callback.onError(item, result);
                }

            }
        }, 15000);
    }


    /**
     * Outcome hooks that startDownload reports to; only the callback field implements them.
     */
    private interface DownloadCallback {
        void onSuccess(H5PackageModel item);

        void onError(H5PackageModel item, H5Error result);
    }


}
