/*
 * Layout for a download progress box showing a version line, a percent progress bar and a
 * downloaded-of-total size line. The caller feeds sizes in bytes and may store a total once with
 * setTotalSize for later size updates.
 */
package ctrip.android.view.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.business.R;

import java.util.Locale;

/**
 * 新版本下载进度框：版本、进度条、已下载/总大小，取消按钮(tvCancelUpdate)由调用者处理
 */
public class CtripDownLoadProcessView extends LinearLayout {
    private TextView versionText;
    private ProgressBar progressBar;
    private TextView sizeText;
    /**
     * Fallback total in bytes, used when a size update passes a total of 0 or less.
     */
    private int totalSize;

    public CtripDownLoadProcessView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.common_download_process_view, this, true);
        setOrientation(VERTICAL);
        versionText = (TextView) findViewById(R.id.tvDownloadVersion);
        progressBar = (ProgressBar) findViewById(R.id.pbDownloadProcess);
        sizeText = (TextView) findViewById(R.id.tvDownloadSize);
    }

    public void setVersion(String version) {
        versionText.setText(getContext().getString(R.string.download_percent2, version));
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public void setProgressBar(int currentSize, int totalSize) {
        progressBar.setMax(100);
        // The long cast keeps currentSize * 100 from overflowing int for large files; 5242880 of
        // 10485760 bytes gives 50, and a total of 0 or less gives 0.
        progressBar.setProgress(totalSize <= 0 ? 0 : (int) ((long) currentSize * 100 / totalSize));
    }

    /**
     * 已下载/总大小，单位M
     */
    public void setCurrentDownloadSize(int currentSize, int totalSize) {
        // Uses the passed total when positive, otherwise the stored one.
        int total = totalSize > 0 ? totalSize : this.totalSize;
        // Divides by 1048576 bytes per M; 5242880 of 10485760 shows "5.0M/10.0M", and Locale.US
        // keeps the dot as decimal separator.
        sizeText.setText(String.format(Locale.US, "%.1fM/%.1fM", currentSize / 1048576f, total / 1048576f));
    }
}
