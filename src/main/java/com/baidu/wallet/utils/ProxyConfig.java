/*
 * Captures the connection type and the JVM proxy properties once, at construction; a later network
 * change needs a new instance.
 */
package com.baidu.wallet.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络的代理设置（系统 http.proxyHost/http.proxyPort）与网络类型(wifi/mobile/none)
 */
public class ProxyConfig {
    public String networkType = "none";
    private String proxyHost;
    private String proxyPort;

    public ProxyConfig(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            // Any connected type other than Wi-Fi counts as mobile.
            networkType = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        }
        // Either value stays null when its system property is unset.
        proxyHost = System.getProperty("http.proxyHost");
        proxyPort = System.getProperty("http.proxyPort");
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public String getProxyPort() {
        return proxyPort;
    }
}
