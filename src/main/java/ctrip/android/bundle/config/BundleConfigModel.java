/*
 * Names one locally installed bundle by package name. The default empty string is replaced by
 * whatever the constructor receives.
 */
package ctrip.android.bundle.config;

/**
 * 本地加载的bundle配置
 */
public class BundleConfigModel {
    public String packageName = "";

    public BundleConfigModel(String packageName) {
        this.packageName = packageName;
    }
}
