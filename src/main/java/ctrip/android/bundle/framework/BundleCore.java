/*
 * Keeps plugin bundles as files named by package name in a "bundles" directory under the
 * application's files directory, through one shared instance. init must run first: until then
 * getBundle returns null, installBundle throws, and startup deletes nothing. startup can wipe
 * installed bundles, installBundle copies a stream into place, and ValidateAndFixedBundle removes
 * empty files. run tells every registered BundleInstalledListener that bundles are ready.
 */
package ctrip.android.bundle.framework;

import android.app.Application;

import ctrip.android.bundle.runtime.BundleInstalledListener;
import ctrip.android.bundle.util.APKUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * bundle框架入口：bundle以包名为文件名保存在应用私有目录bundles下
 */
public class BundleCore {
    private static BundleCore instance;
    private File bundleDir;
    private Properties properties = new Properties();
    private final List<BundleInstalledListener> bundleSyncListeners = new ArrayList<BundleInstalledListener>();

    public static synchronized BundleCore getInstance() {
        if (instance == null) {
            instance = new BundleCore();
        }
        return instance;
    }

    public void init(Application application) {
        bundleDir = new File(application.getFilesDir(), "bundles");
        // mkdirs creates the directory on first use and has no effect if it already exists.
        bundleDir.mkdirs();
    }

    public File getBundleDir() {
        return bundleDir;
    }

    /**
     * ctrip.bundle.init为true时(版本变化)清除已安装的bundle，等待重新安装
     */
    public void startup(Properties initProperties) {
        // The given Properties replace the earlier ones, so initProperties must not be null, and
        // later getProperty calls read only these values.
        properties = initProperties;
        if ("true".equals(initProperties.getProperty("ctrip.bundle.init")) && bundleDir != null) {
            File[] files = bundleDir.listFiles();
            if (files != null) {
                // Only entries that File.delete can remove are cleared. A subdirectory that is not
                // empty stays.
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    /**
     * 检查bundle文件，空文件视为损坏并删除
     */
    public boolean ValidateAndFixedBundle(String packageName, boolean isInstalled) {
        File bundle = getBundle(packageName);
        // Missing file: false. Zero-length file: deleted, then false. Any other existing file:
        // true.
        if (bundle != null && bundle.length() == 0) {
            bundle.delete();
            return false;
        }
        return bundle != null;
    }

    /**
     * bundle全部就绪，通知监听者
     */
    public void run(boolean isInstalled) {
        List<BundleInstalledListener> listeners;
        synchronized (bundleSyncListeners) {
            // The listeners are copied under the lock and called outside it, so a listener can
            // register another listener during the callback without a concurrent-modification
            // error.
            listeners = new ArrayList<BundleInstalledListener>(bundleSyncListeners);
        }
        for (BundleInstalledListener listener : listeners) {
            listener.onBundleInstalled();
        }
    }

    public File getBundle(String packageName) {
        if (bundleDir == null || packageName == null) {
            return null;
        }
        File file = new File(bundleDir, packageName);
        return file.exists() ? file : null;
    }

    public File installBundle(String packageName, InputStream inputStream) throws BundleException {
        if (bundleDir == null) {
            throw new BundleException("BundleCore not initialized");
        }
        File file = new File(bundleDir, packageName);
        try {
            APKUtil.copyInputStreamToFile(inputStream, file);
        } catch (IOException e) {
            // A partly written file is removed so that getBundle does not later report a broken
            // bundle as installed.
            file.delete();
            throw new BundleException("Could not install bundle " + packageName, e);
        }
        return file;
    }

    public void addBundleSyncListener(BundleInstalledListener listener) {
        synchronized (bundleSyncListeners) {
            bundleSyncListeners.add(listener);
        }
    }
}
