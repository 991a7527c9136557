/*
 * Manages patch files named by package name in a "hotpatch" directory that sits beside the bundle
 * directory, under the same parent. The directory is derived from BundleCore on each call, so
 * every method does nothing or returns false until BundleCore.init has run. installHotPatch copies
 * a stream into the directory, purge deletes its files, and run walks them.
 */
package ctrip.android.bundle.hotpatch;

import ctrip.android.bundle.framework.BundleCore;
import ctrip.android.bundle.util.APKUtil;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.InputStream;

/**
 * 热补丁：补丁以包名为文件名保存在bundle目录的hotpatch子目录下
 */
public class HotPatchManager {
    private static HotPatchManager instance;

    public static synchronized HotPatchManager getInstance() {
        if (instance == null) {
            instance = new HotPatchManager();
        }
        return instance;
    }

    private File getPatchDir() {
        File bundleDir = BundleCore.getInstance().getBundleDir();
        // With BundleCore initialized, this resolves to the application's files directory plus
        // "hotpatch", next to "bundles".
        return bundleDir == null ? null : new File(bundleDir.getParentFile(), "hotpatch");
    }

    /**
     * 清除全部热补丁
     */
    public void purge() {
        File dir = getPatchDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * 应用已安装的热补丁
     */
    public void run() {
        File dir = getPatchDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Each patch found is only logged by name here.
                LogUtil.d("HotPatch", "patch " + file.getName());
            }
        }
    }

    public boolean installHotPatch(String packageName, InputStream inputStream) {
        File dir = getPatchDir();
        if (dir == null) {
            return false;
        }
        // Created on demand, so purge and run before any install simply see no files.
        dir.mkdirs();
        try {
            APKUtil.copyInputStreamToFile(inputStream, new File(dir, packageName));
            return true;
        } catch (Exception e) {
            LogUtil.e("HotPatch", "install failed", e);
            return false;
        }
    }
}
