/*
 * Keeps the app's launcher badge count in the ConfigSetting preferences under badge_count and
 * pushes each new value to the launcher by broadcast. setAppBadge adjusts the stored count and
 * clearAppBadge resets it to zero. Both then pass the result to applyManufacturerBadge, which
 * picks a Xiaomi or Samsung broadcast from Build.MANUFACTURER and sends nothing on other devices.
 * Both broadcast paths look up the app's own launcher activity to name the target component.
 */
package ctrip.base.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;

import ctrip.business.controller.BusinessController;

public class BadgeUtil {
    public static void setAppBadge(Context context, int count, boolean isAdd) {
        if (context == null) return;
        int badgeCount = 0;
        context = context.getApplicationContext();
        // Preferences come from BusinessController's application, not from the passed context,
        // which only serves the broadcast.
        SharedPreferences settings = BusinessController.getApplication().getSharedPreferences("ConfigSetting",
                Context.MODE_PRIVATE);
        if (isAdd) {
            badgeCount = settings.getInt("badge_count", 0) + count;
        } else {
            badgeCount = settings.getInt("badge_count", 0) - count;
        }
        // Clamps at zero: a stored 3 with count 5 and isAdd false gives -2, which is saved as 0.
        badgeCount = Math.max(badgeCount, 0);
        // commit writes synchronously, so the saved count is in place before the broadcast goes
        // out.
        settings.edit().putInt("badge_count", badgeCount).commit();
        applyManufacturerBadge(context, badgeCount);
    }

    private static void applyManufacturerBadge(Context context, int count) {
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            miuiSetAppBadge(context, count);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            sendSamsungBadge(context, count);
        }
    }

    public static void clearAppBadge(Context context) {
        if (context == null) return;
        context = context.getApplicationContext();
        SharedPreferences settings = BusinessController.getApplication().getSharedPreferences("ConfigSetting",
                Context.MODE_PRIVATE);
        int badgeCount = 0;
        settings.edit().putInt("badge_count", badgeCount).commit();
        applyManufacturerBadge(context, badgeCount);

    }

    @SuppressLint("InlinedApi")
    private static void sendSamsungBadge(Context context, int badge) {
        int badgeCount = 0;
        // Limits the sent value to 0..99, so 150 is sent as 99.
        badgeCount = Math.min(Math.max(badge, 0), 99);
        String launcherClassName = getLauncherActivityName(context);
        // Without a matching launcher activity, no broadcast is sent.
        if (launcherClassName == null)
            return;
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", badgeCount);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName);
        context.sendBroadcast(intent);
    }

    public static void miuiSetAppBadge(Context context, int num) {
        Intent intent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
        intent.putExtra("android.intent.extra.update_application_component_name",
                context.getPackageName() + "/" + getLauncherActivityName(context));
        if (num > 0) {
            // A positive count is sent as text capped at 99, so 120 becomes "99"; zero or less
            // sends empty text.
            String text = String.valueOf(Math.min(num, 99));
            intent.putExtra("android.intent.extra.update_application_message_text", text);
        } else {
            intent.putExtra("android.intent.extra.update_application_message_text", "");
        }
        context.sendBroadcast(intent);
    }


    /**
     * Queries all activities that answer MAIN with LAUNCHER and returns the class name of the
     * first one whose package equals this app's, ignoring case, or null when none matches.
     */
    private static String getLauncherActivityName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);//找到apk的主Activity
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        String className = null;
        for (ResolveInfo resolveInfo : resolveInfos) {
            String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (packageName.equalsIgnoreCase(context.getPackageName())) {
                className = resolveInfo.activityInfo.name;
                break;
            }
        }
        return className;
    }

}
