/*
 * Reports hybrid package download, install and load events as metrics, each carrying the package
 * name, URL and ID and an optional error description. Load events resolve the package from the
 * page URL through the downloaded-package store, building a placeholder model when none is stored,
 * then go down the download path. Each reported event also writes a timestamped line to a private
 * log file when xlg logging is on.
 */
package ctrip.android.view.h5.util;

import android.content.Context;

import ctrip.android.view.h5.pkg.H5DBUtil;
import ctrip.android.view.h5.pkg.H5DownloadedPackageModel;
import ctrip.android.view.h5.pkg.H5Error;
import ctrip.android.view.h5.plugin.H5FilePath;
import ctrip.android.view.h5.plugin.H5UtilPlugin;
import ctrip.android.view.h5.url.H5URL;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class H5LogUtil {
    public static final String h5DownloadSuccessTag = "o_h5_download_success";
    public static final String h5DownloadFailedTag = "o_h5_download_failed";
    public static final String h5InstallSuccessTag = "o_h5_install_success";
    public static final String h5InstallFailedTag = "o_h5_install_failed";
    public static final String h5LoadSuccessTag = "o_h5_load_success";
    public static final String h5LoadFailedTag = "o_h5_load_failed";

    public static void logForHybridDownload(String eventName,
                                          double eventValue,
                                          H5DownloadedPackageModel packageModel,
                                          H5Error error) {
        // Nothing is logged without an event name and a package; the error is optional.
        if (StringUtil.emptyOrNull(eventName) || packageModel == null) {
            return;
        }

        Map<String, String> ext = new HashMap<String, String>();
        ext.put("pkgName", packageModel.productName);
        ext.put("pkgURL", packageModel.pkgURL);
        ext.put("pkgID", packageModel.pkgId);
        // Only a real error adds the error key; null and H5Error.None both leave it out.
        if (H5Error.None != error && error != null) {
            ext.put("error", error.description);
        }

        xlgLog("UBT记录：[" + packageModel.productName + "], 事件：" + eventName);
        LogUtil.logMetrics(eventName, eventValue, ext);
    }


    public static void logForHybridLoad(String eventName,
                                          double eventValue,
                                          String html,
                                          H5Error error) {
        if (StringUtil.emptyOrNull(eventName) || StringUtil.emptyOrNull(html)) {
            return;
        }

        String pkgName = H5URL.getHybridModuleNameByURL(html);
        H5DownloadedPackageModel packageModel = H5DBUtil.getDownloadedHybridPackageModelByProductName(pkgName);
        // When the store has no entry, a placeholder is built so the event is still reported:
        // module hotel at app version 7.0 gets ID Pkg:hotel:7.0, data version 0 and the page's
        // relative file path as its URL.
        if (packageModel == null) {
            packageModel = new H5DownloadedPackageModel();
            packageModel.pkgId = "Pkg:" + pkgName + ":"
                    + H5UtilPlugin.getAppVersion(CtripBaseApplication.getInstance());
            packageModel.pkgDataVersion = 0;
            packageModel.productName = pkgName;
            packageModel.pkgURL = H5FilePath.getRelativeFilePath(html);
        }

        logForHybridDownload(eventName, eventValue, packageModel, error);
    }

    /**
     * Computed when the class loads, so the application instance must already exist before any
     * member here is first used.
     */
    public static final String h5LogPath = CtripBaseApplication.getInstance().getDir("logds", Context.MODE_PRIVATE).getAbsolutePath() + "/h5.txt";
    public static void xlgLog(String msg) {
        if (!LogUtil.xlgEnabled()) {
            return;
        }
        Calendar rightNow = Calendar.getInstance();
        int day = rightNow.get(Calendar.DAY_OF_MONTH);
        int month = rightNow.get(Calendar.MONTH);
        int hour = rightNow.get(Calendar.HOUR);
        int minute = rightNow.get(Calendar.MINUTE);
        int second = rightNow.get(Calendar.SECOND);
        // MONTH is zero-based, hence the +1; HOUR is the 12-hour value 0 to 11, so 14:07:09 on 5
        // March prints as 03-05 02:07:09.
        String time = String.format("%02d-%02d %02d:%02d:%02d", month + 1, day, hour, minute, second);
        msg = time + " " + msg;
        FileUtil.writeToFile(msg, h5LogPath, true);
    }
}
