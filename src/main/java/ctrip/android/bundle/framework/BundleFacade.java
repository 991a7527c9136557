/*
 * Installs a downloaded bundle from a local file path, then checks the result, and returns true
 * only for a non-empty installed file.
 */
package ctrip.android.bundle.framework;

import java.io.FileInputStream;

/**
 * 远程下载的插件包升级
 */
public class BundleFacade {

    public static boolean remoteLoadUpgrade(String packageName, String filePath) {
        try {
            BundleCore.getInstance().installBundle(packageName, new FileInputStream(filePath));
            return BundleCore.getInstance().ValidateAndFixedBundle(packageName, true);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
