/*
 * Gathers device and app facts for request headers and log fields: user-agent strings, a stable
 * device ID, the connection type, the Wi-Fi MAC and a summary of model, OS and network. Most
 * lookups check for or catch their failure cases and return a fallback such as "", "none" or null
 * rather than throwing.
 */
package com.baidu.wallet.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备/应用信息
 */
public final class CommonUtils {
    /** 缺少权限时记录日志，返回是否已授权 */
    public static boolean checkPermission(Context context, String permission) {
        boolean granted = context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            android.util.Log.w("wallet_stastics", "You need the " + permission + " permission.");
        }
        return granted;
    }

    public static String getUserAgent(Context context) {
        // The result has the form BaiduWallet-Android/release/model/versionName; an unreadable
        // version leaves the last segment empty.
        return "BaiduWallet-Android/" + Build.VERSION.RELEASE + "/" + Build.MODEL + "/" + getAppVersion(context);
    }

    public static String getAppUa(Context context) {
        return getUserAgent(context) + "/" + context.getPackageName();
    }

    /**
     * Any lookup failure, including an unknown package, yields "".
     */
    private static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** 设备标识：ANDROID_ID，没有时为随机生成并保存的 ID */
    public static String getCuid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null && androidId.length() > 0) {
            // Hashing gives a fixed 32-character hex value, uppercased, so the same ANDROID_ID
            // always yields the same ID.
            return HashUtils.hash(androidId).toUpperCase();
        }
        android.content.SharedPreferences sp = context.getSharedPreferences("wallet_cuid", Context.MODE_PRIVATE);
        String cuid = sp.getString("cuid", null);
        // Only the first call made without an ANDROID_ID creates and saves a value; later calls
        // reuse it, so the ID survives restarts but not a clearing of the app's data.
        if (cuid == null) {
            cuid = HashUtils.hash(UUID.randomUUID().toString()).toUpperCase();
            sp.edit().putString("cuid", cuid).commit();
        }
        return cuid;
    }

    public static String getCUID(Context context) {
        return getCuid(context);
    }

    public static String getLinkedWay(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // A non-Wi-Fi link reports its subtype name, such as LTE for mobile data; that name can
        // also be empty.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getSubtypeName();
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
            // Null when there is no Wi-Fi service or no connection info; a SecurityException also
            // yields null.
            return wifiInfo == null ? null : wifiInfo.getMacAddress();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getExtraInfo(Context context) {
        // Joined with "|", giving for example model|release|wifi.
        return Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + getLinkedWay(context);
    }
}
