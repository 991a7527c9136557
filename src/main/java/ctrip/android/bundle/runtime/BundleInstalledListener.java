/*
 * Called by BundleCore.run, on the thread that calls run, once per registered listener.
 */
package ctrip.android.bundle.runtime;

/**
 * bundle安装(同步)完成后的回调
 */
public interface BundleInstalledListener {
    void onBundleInstalled();
}
