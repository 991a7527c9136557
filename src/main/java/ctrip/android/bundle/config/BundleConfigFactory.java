/*
 * Lists the bundles already present on disk: each plain file directly in BundleCore's bundle
 * directory becomes one model, with the file name as its package name. Subdirectories are skipped.
 * Before BundleCore.init, or when listing fails, the list is empty.
 */
package ctrip.android.bundle.config;

import ctrip.android.bundle.framework.BundleCore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地需要加载的bundle：即已安装在bundle目录下的bundle
 */
public class BundleConfigFactory {

    public static List<BundleConfigModel> getLocalLoadBundleConfigModels() {
        List<BundleConfigModel> models = new ArrayList<BundleConfigModel>();
        File[] files = BundleCore.getInstance().getBundleDir() == null ? null : BundleCore.getInstance().getBundleDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    models.add(new BundleConfigModel(file.getName()));
                }
            }
        }
        return models;
    }
}
