/*
 * Collects device and app facts into a flat string map: OS version, model, brand, locale, screen
 * size, app version and the current network type.
 */
package com.ctrip.ubt.mobile.metric;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 设备与应用信息（UBT 公共 agent 字段）
 */
public class SystemInfoMetric {
    public static Map<String, String> getSystemInfo(Context context) {
        Map<String, String> info = new HashMap<String, String>();
        info.put("os", "Android");
        info.put("osver", Build.VERSION.RELEASE);
        info.put("model", Build.MODEL);
        info.put("brand", Build.BRAND);
        info.put("lang", Locale.getDefault().toString());
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Written as width*height in pixels, for example 1080*1920.
        info.put("screen", dm.widthPixels + "*" + dm.heightPixels);
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("appver", packageInfo.versionName);
        } catch (Exception e) {
            info.put("appver", "");
        }
        info.put("access", getNetType(context));
        return info;
    }

    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, or no active connected network, reports None.
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return "None";
        }
        // Wi-Fi is named outright. Other networks use the subtype name, for example LTE, and fall
        // back to the type name, for example MOBILE, when the subtype is blank.
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        String subType = networkInfo.getSubtypeName();
        return subType == null || subType.length() == 0 ? networkInfo.getTypeName() : subType;
    }
}
