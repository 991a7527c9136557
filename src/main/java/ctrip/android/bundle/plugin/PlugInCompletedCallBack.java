/*
 * Receives the outcome of PlugInManager.installPlugIn, on the main thread after a download, or on
 * the caller's thread if the bundle was already there.
 */
package ctrip.android.bundle.plugin;

/**
 * 插件安装结果回调
 */
public interface PlugInCompletedCallBack {
    void successed();

    void failed(Exception e);
}
