package ctrip.business.util;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

/**
 * 设备信息
 */
public class DeviceInfoUtil {

    private static Context context() {
        return FoundationContextHolder.context;
    }

    public static int getPixelFromDip(float dip) {
        DisplayMetrics metrics = context().getResources().getDisplayMetrics();
        return (int) (dip * metrics.density + 0.5f);
    }

    public static int getPixelFromDip(DisplayMetrics metrics, float dip) {
        return (int) (dip * metrics.density + 0.5f);
    }

    public static boolean isTablet() {
        return (context().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** [宽, 高] */
    public static int[] getScreenSize(DisplayMetrics metrics) {
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static float getDesity(Context ctx) {
        return ctx.getResources().getDisplayMetrics().density;
    }

    public static int getSDKVersionInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getRomVersion() {
        return Build.DISPLAY;
    }

    /** 无线网卡 MAC, 取不到返回 "" */
    public static String getMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtil.e("DeviceInfoUtil", e);
        }
        return "";
    }

    /** 无电话权限时为 "" */
    public static String getTelePhoneIMEI() {
        return "";
    }

    public static String getTelePhoneIMSI() {
        return "";
    }

    public static boolean isRoot() {
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }

    public static boolean isRemoteNotificationEnable() {
        return NotificationManagerCompat.from(context()).areNotificationsEnabled();
    }

    public static boolean isIntentAvailable(Context ctx, Intent intent) {
        return ctx.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    public static boolean isAppInstalled(Context ctx, String packageName) {
        try {
            ctx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static JSONObject getDeviceInfo() {
        JSONObject deviceInfo = new JSONObject();
        try {
            DisplayMetrics metrics = context().getResources().getDisplayMetrics();
            deviceInfo.put("Model", getDeviceModel());
            deviceInfo.put("OSVersion", Build.VERSION.RELEASE);
            deviceInfo.put("SDKVersion", getSDKVersionInt());
            deviceInfo.put("ScreenWidth", metrics.widthPixels);
            deviceInfo.put("ScreenHeight", metrics.heightPixels);
            deviceInfo.put("ScreenPxDensity", metrics.density);
            deviceInfo.put("IsTablet", isTablet());
        } catch (Exception e) {
            LogUtil.e("DeviceInfoUtil", e);
        }
        return deviceInfo;
    }

    /** 0..1 */
    public static float getScreenBrightness(Activity activity) {
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        return brightness < 0 ? 0.5f : brightness;
    }

    public static void setScreenBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness;
        activity.getWindow().setAttributes(lp);
    }

    /** 本进程占用内存(MB) */
    public static double getRunningMemory(Context ctx) {
        Runtime runtime = Runtime.getRuntime();
        return (runtime.totalMemory() - runtime.freeMemory()) / 1024.0 / 1024.0;
    }

    /** 系统可用内存(MB) */
    public static String getAvailMemory(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return String.valueOf(info.availMem / 1024 / 1024);
    }
}
