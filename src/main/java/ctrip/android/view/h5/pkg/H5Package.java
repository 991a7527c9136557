/*
 * Tracks the on-disk state of one hybrid web module: whether its files were unzipped from the app
 * package, and which downloaded zip archives it has. The unzip flag lives in private preferences
 * that are wiped whenever the app version changes. Archives live in a private directory per app
 * version and are named moduleName_&_N.zip. The index N is parsed back out, both to sort the
 * archives and to choose the next free name for a new download.
 */
package ctrip.android.view.h5.pkg;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.android.view.h5.url.H5URL;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.controller.BusinessCommonParameter;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class H5Package {

    public String moduleName;
    public boolean isUnzipedFromAppPackage;
    public ArrayList<File> downloadedFileList;

    public static final String kInitUnzipKey = "kInitUnzipKey";

    /**
     * Returns null for a null context or an empty name. The unzip flag is trusted only when the
     * stored version matches the running one. Otherwise every preference entry, including every
     * module's flag, is cleared and the current version is recorded, so this call reports false.
     */
    public static H5Package getH5ModuleByName(Context context, String name) {
        if (context == null || StringUtil.emptyOrNull(name)) {
            return null;
        }

        H5Package packageObj = new H5Package();
        packageObj.moduleName = name;

        boolean isFromAppPackage = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences(kInitUnzipKey, Context.MODE_PRIVATE);
        String unzipVersionName = sharedPreferences.getString("kInitUnzipVersionKey", "");
        String currentVersionName = "" + BusinessCommonParameter.VERSION;
        // The stored version defaults to an empty string, so on a first run it differs from the
        // current version and the reset branch runs.
        if ((unzipVersionName != null) && !currentVersionName.equalsIgnoreCase(unzipVersionName)) {
            if (sharedPreferences.edit().clear().commit()) {
                sharedPreferences.edit().putString("kInitUnzipVersionKey", currentVersionName).commit();
            }
        } else {
            String path = H5URL.getHybridModuleDirectoryPath(name);
            isFromAppPackage = sharedPreferences.getBoolean(name, false);
            File moduleDir = new File(path);
            if (!(moduleDir.exists() && moduleDir.isDirectory())) {
                isFromAppPackage = false;
            }
        }

        packageObj.isUnzipedFromAppPackage = isFromAppPackage;
        packageObj.downloadedFileList = getDownloadedFileList(name);

        return packageObj;
    }

    /**
     * Because the app version is part of the name, each release looks in its own directory and
     * does not list archives saved by another version.
     */
    private static final String downloadDirName = "wbDownload_" + BusinessCommonParameter.VERSION;

    /**
     * Sorts by parsed index in ascending order; a name without the marker gets -1 and sorts first.
     */
    private static final Comparator<File> fileIndexComparator = new Comparator<File>() {
        @Override
        public int compare(File f1, File f2) {
            int f1Index = parseFileIndex(f1);
            int f2Index = parseFileIndex(f2);

            int ret = 0;
            if (f1Index < f2Index) {
                ret = -1;
            } else if (f1Index == f2Index) {
                ret = 0;
            } else {
                ret = 1;
            }

            return ret;
        }
    };

    /**
     * Takes the text between the first _&_ in the absolute path and the next dot; for example
     * .../hotel_&_3.zip gives 3. Returns -1 for null, or when either marker is absent.
     */
    private static int parseFileIndex(File file) {
        int index = -1;
        if (file != null) {
            String path = file.getAbsolutePath();

            /** wbDownload_+appversion/moduleName_&_1.zip **/
            int idx1 = path.indexOf("_&_");
            if (idx1 >= 0) {
                String path1 = path.substring(idx1 + "_&_".length());
                int idx2 = path1.indexOf(".");
                if (idx2 >= 0) {
                    String temp = path1.substring(0, idx2);
                    index = Integer.parseInt(temp);
                }
            }
        }

        return index;
    }

    private static ArrayList<File> getDownloadedFileList(String moduleName) {
        if (StringUtil.emptyOrNull(moduleName)) {
            return null;
        }

        // getDir creates the directory when it is missing, so a module with no archives normally
        // yields an empty list rather than null.
        File file = CtripBaseApplication.getInstance().getDir(downloadDirName, Context.MODE_PRIVATE);
        if (StringUtil.emptyOrNull(moduleName) || !file.exists()) {
            return null;
        }

        File[] files = file.listFiles();

        ArrayList<File> arrays = new ArrayList<>();
        // Putting _&_ right after the module name stops hotel from matching the archives of a
        // module named hotelx.
        String prefix = file.getAbsolutePath() + "/" + moduleName + "_&_";
        for (File temp : files) {
            String path = temp.getAbsolutePath();
            if (path.startsWith(prefix)) {
                arrays.add(temp);
            }
        }

        Collections.sort(arrays, fileIndexComparator);
        return arrays;
    }

    public static String getToBeSaveDownloadedPackagePath(String moduleName) {
        if (StringUtil.emptyOrNull(moduleName)) {
            return null;
        }

        ArrayList<File> arrays = getDownloadedFileList(moduleName);
        // The next index is one past the highest existing one, or 1 when there are none. With
        // archives _&_1 and _&_3, the last sorted file gives 3, so the path ends in _&_4.zip.
        int maxIndex = 1;

        if (arrays != null && arrays.size() > 0) {
            File file = arrays.get(arrays.size() - 1);
            int latestIndex = parseFileIndex(file);
            maxIndex = latestIndex + 1;
        }

        File file = CtripBaseApplication.getInstance().getDir(downloadDirName, Context.MODE_PRIVATE);
        return file.getAbsolutePath() + "/" + moduleName + "_&_" + maxIndex + ".zip";
    }

    public static String getSavedFileNameByLocalFilePath(String localPath) {
        if (StringUtil.emptyOrNull(localPath)) {
            return null;
        }

        String fileName = "";
        // Only a slash after position 0 yields a name: dir/a.zip gives a.zip, while /a.zip or a
        // path with no slash gives an empty string.
        int idx1 = localPath.lastIndexOf("/");
        if (idx1 > 0) {
            fileName = localPath.substring(idx1 + 1);
        }

        return fileName;
    }
}
