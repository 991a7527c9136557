/*
 * Installs H5 packages from two sources: 7z archives bundled in the app assets, and downloaded
 * packages. installDownloadedPackageIfNeed runs right after a download: it checks the RSA
 * signature, installs Hotfix and Plugin types at once and records the download through H5DBUtil.
 * installPackagesForPackageName extracts the bundled archive unless the product is already marked
 * as extracted, then unzips any downloaded files into webappDir. installPackagesForURLIfNeed
 * derives the product from a page URL and installs it plus a fixed set of shared packages. It
 * reports through installedPackageNames whether a downloaded package for that product was
 * unzipped.
 */
package ctrip.android.view.h5.pkg;

import android.content.Context;

import com.hu.andun7z.AndUn7z;

import ctrip.android.bundle.framework.BundleFacade;
import ctrip.android.bundle.hotpatch.HotPatchManager;
import ctrip.android.view.h5.plugin.H5FilePath;
import ctrip.android.view.h5.service.H5PackageModel;
import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5.util.H5LogUtil;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.RSAUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;

public class H5InstallManager {

    /** 安装包解压后的目录 */
    public static final String webappWorkDirName = "ctripwebapp";
    /**
     * App-private directory that both asset archives and downloaded zips are extracted into;
     * resolved when the class loads.
     */
    private static final File webappDir = CtripBaseApplication.getInstance().getDir(webappWorkDirName, Context.MODE_PRIVATE);

    /**
     * Product names whose downloaded-package unzip succeeded; installPackagesForURLIfNeed removes
     * its product's name after checking it.
     */
    private static HashSet<String> installedPackageNames = new HashSet<>();

    /**
     * Copies the asset archive to a temp file because the extractor takes a file path. The old
     * product folder is deleted before extraction so the bundled content replaces it. The temp
     * file is deleted whatever the outcome.
     */
    private static boolean unzipPackageFromAssets(String packageName)
    {
        boolean isSuccess = false;
        if (!StringUtil.emptyOrNull(packageName)) {
            File tempFile;
            try {
                tempFile = File.createTempFile("prefix_" + packageName, ".p7z");
            } catch (IOException e) {
                e.printStackTrace();
                return isSuccess;
            }
            try {
                InputStream in = CtripBaseApplication.getInstance().getAssets().open("webapp/" + packageName + ".7z");
                FileOutputStream assets2LocalOut = new FileOutputStream(tempFile);
                isSuccess = FileUtil.copyFile(in, assets2LocalOut);
                if(isSuccess)
                {
                    //每次覆盖
                    LogUtil.d("FileUtil.deleteFolderAndFile =" + webappDir.getAbsolutePath() + "/" + packageName);
                    FileUtil.deleteFolderAndFile(new File(webappDir.getAbsolutePath() + "/" + packageName));
                    AndUn7z.extract7z(tempFile.getAbsolutePath(), webappDir.getAbsolutePath());
                }
            } catch (FileNotFoundException e) {
                // a missing file still counts as unzipped
                isSuccess = true;
                e.printStackTrace();
            } catch (IOException e) {
                isSuccess = false;
                e.printStackTrace();
            }
            finally {
                tempFile.delete();
            }
        }
        return isSuccess;
    }

    public static boolean installPackagesForPackageName(Context context, String productName) {
        if (context == null || StringUtil.emptyOrNull(productName)) {
            return false;
        }
        H5Package mainPackage = H5Package.getH5ModuleByName(context, productName);
        boolean isUnzipedFromAppPackage = mainPackage.isUnzipedFromAppPackage;
        if (!isUnzipedFromAppPackage) {
            isUnzipedFromAppPackage = unzipPackageFromAssets(productName);
            H5LogUtil.xlgLog("####从apk目录解压:[" + productName + "], unzipRet=" + isUnzipedFromAppPackage);
            if (isUnzipedFromAppPackage) {
                // Marks the product as extracted in the kInitUnzipKey preferences, keyed by
                // product name; commit writes synchronously.
                context.getSharedPreferences("kInitUnzipKey", Context.MODE_PRIVATE).edit().putBoolean(productName, true).commit();
            }
        }

        if (!isUnzipedFromAppPackage) {
            return false;
        }
        // With nothing downloaded, a successful bundle extraction is enough.
        if (mainPackage.downloadedFileList == null || mainPackage.downloadedFileList.size() <= 0) {
            return true;
        }
        ArrayList<H5DownloadedPackageModel> models = H5DBUtil.getDownloadedHistoryModelListByProductName(productName);
        // Files are unzipped in list order over the bundled content; a file is deleted only after
        // it unzips, but its database record is handled either way.
        for (int index = 0; index < mainPackage.downloadedFileList.size(); index++) {
            boolean isInstalled = false;
            File downloadedFile = mainPackage.downloadedFileList.get(index);
            String savedFileName = H5Package.getSavedFileNameByLocalFilePath(downloadedFile.getPath());
            try {
                FileUtil.unZipFile(downloadedFile, webappDir);
                downloadedFile.delete();
                isInstalled = true;
            } catch (IOException e) {
                e.printStackTrace();
                isInstalled = false;
            }
            H5Error resultType = H5Error.None;
            String resultString = "####业务[" + productName + "], 增量包";
            String eventID = "";

            if (!isInstalled) {
                resultType = H5Error.Hybrid_Install;
                resultString += downloadedFile.getName() + "安装失败,";
                eventID = "o_h5_install_failed";
            } else {
                installedPackageNames.add(productName);
                resultString += downloadedFile.getName() + "安装成功,";
                eventID = "o_h5_install_success";
                H5Global.isUnzipedH5Packages = true;
            }

            H5DownloadedPackageModel itemModel = null;
            if (models != null) {
                for (H5DownloadedPackageModel item : models) {
                    // The history record is matched by stored file name, ignoring case, only to
                    // pass it to the install event log; it stays null when nothing matches.
                    if (item.localFileName.equalsIgnoreCase(savedFileName)) {
                        itemModel = item;
                        break;
                    }
                }
            }

            // The last file's record is kept with its local file name cleared, while records for
            // earlier files are deleted.
            if (index == mainPackage.downloadedFileList.size() - 1) {
                H5DBUtil.cleanDownloadedHybridPackageLocalFileName(savedFileName);
            } else {
                H5DBUtil.deleteDownloadedHybridModelByLocalFileName(savedFileName);
            }
            H5LogUtil.xlgLog(resultString);
            H5LogUtil.logForHybridDownload(eventID, 1, itemModel, resultType);
        }
        // Reflects only the bundle step, so failed unzips of downloaded files still return true.
        return isUnzipedFromAppPackage;
    }

    public static boolean installPackagesForURLIfNeed(Context context, String pageURL) {
        boolean isExists = false;
        // Online HTTP pages and empty URLs need no local package.
        if (StringUtil.emptyOrNull(pageURL) || CtripURLUtil.isOnlineHTTPURL(pageURL)) {
            H5LogUtil.xlgLog("-----------进入直连业务:[" + pageURL + "]");
            return isExists;
        }

        String productName = H5FilePath.getSandboxNameByPageURL(pageURL);
        if (StringUtil.emptyOrNull(productName)) {
            CommonUtil.showToast("不能解析出业务名, URL有错:" + pageURL);
            return false;
        }

        H5LogUtil.xlgLog("[Begin]进入业务:" + productName);
        // Shared packages are installed only if the product's own bundle step succeeded, in this
        // fixed order, and their results are ignored.
        boolean isDownloaded = installPackagesForPackageName(context, productName);
        // 公用
        if (isDownloaded) {
            installPackagesForPackageName(context, "advertisement");
            installPackagesForPackageName(context, "app");
            installPackagesForPackageName(context, "res");
            installPackagesForPackageName(context, "lizard");
            installPackagesForPackageName(context, "ubt");
            installPackagesForPackageName(context, "basewidget");
        }
        H5LogUtil.xlgLog("[End]进入业务:" + productName);
        // True only if this product's name is in the set, which a successful downloaded-package
        // unzip adds; removing it means a later call reports true only after another such unzip.
        if (installedPackageNames.contains(productName)) {
            isExists = true;
            installedPackageNames.remove(productName);
        }
        return isExists;
    }

    public static H5Error installDownloadedPackageIfNeed(H5PackageModel module, String toBeSavedFilePath) {

        H5Error result = H5Error.None;
        try {
            File file = new File(toBeSavedFilePath);
            // A file failing the SHA-256 RSA check against signCode is deleted and reported as
            // Signature.
            if (!RSAUtil.RSAVerifyBySHA256(file, RSAUtil.getGeneralPubKey(), module.signCode)) {
                result = H5Error.Signature;
                file.delete();
            } else {
                boolean isInstalled = false;
                boolean isSucess = false;
                // Hotfix and Plugin packages are installed at once, and their file and history
                // record are removed; any other type leaves the file in place and returns None.
                if ("Hotfix".equalsIgnoreCase(module.pkgType)) {
                    isInstalled = true;

                    isSucess = HotPatchManager.getInstance().installHotPatch(module.productName, new FileInputStream(toBeSavedFilePath));
                    if (!isSucess) {
                        result = H5Error.HotFix_Install;
                    }
                } else if ("Plugin".equalsIgnoreCase(module.pkgType)) {
                    isInstalled = true;

                    isSucess = BundleFacade.remoteLoadUpgrade(module.productName, toBeSavedFilePath);
                    if (!isSucess) {
                        result = H5Error.Plugin_Install;
                    }
                }
                if (isInstalled) {
                    String savedFileName = H5Package.getSavedFileNameByLocalFilePath(toBeSavedFilePath);
                    H5DBUtil.deleteDownloadedHybridModelByLocalFileName(savedFileName);

                    String eventID = isSucess ? "o_h5_install_success" : "o_h5_install_failed";
                    H5LogUtil.logForHybridDownload(eventID, 1, new H5DownloadedPackageModel(module), result);
                    file.delete();
                }
            }
        } catch (Exception e) {
            // Any exception during the check or install becomes Unknown_Install.
            result = H5Error.Unknown_Install;
        }
        // A failed hot patch is still recorded as downloaded, in step with the download manager,
        // which moves on instead of retrying it.
        if (result == H5Error.None || result == H5Error.HotFix_Install) {
            saveDownloadedRecord(module, toBeSavedFilePath);
        }
        return result;
    }


    /**
     * Updates the product's download status and stores a history record whose localFileName is the
     * file name derived from the saved path.
     */
    private static void saveDownloadedRecord(H5PackageModel module, String toBeSavedFilePath) {
        if (module == null || StringUtil.emptyOrNull(toBeSavedFilePath)) {
            return;
        }
        H5DBUtil.updateHybridPackageModelIsDownloadStatusByProductName(module);
        H5DownloadedPackageModel downloadedModel = new H5DownloadedPackageModel(module);

        downloadedModel.localFileName = H5Package.getSavedFileNameByLocalFilePath(toBeSavedFilePath);
        H5DBUtil.saveDownloadedHybridPackageModel(downloadedModel);
    }
}
