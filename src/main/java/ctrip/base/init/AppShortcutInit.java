/*
 * Adds a home-screen launcher shortcut to the app's splash activity on a background thread, at
 * most once per app version code. The worker compares the installed version code with the one
 * saved in default shared preferences. It probes launcher content providers for a favourite titled
 * with the app name, and broadcasts an install request only when none is found and the app is not
 * marked pre-installed.
 */
package ctrip.base.init;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import ctrip.android.view.home.CtripSplashActivity;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.R;

import java.util.List;

/**
 * 负责应用桌面快捷方式的初始化
 *
 */
public final class AppShortcutInit {
    /**
     * 异步创建快捷方式（版本号变化且桌面上没有快捷方式时创建）
     *
     * @param context
     */
    public static void asyncInitShortcut(Context context) {
        // The application context is captured so the worker thread does not hold on to a
        // shorter-lived caller context.
        final android.content.Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {

            @Override
            public void run() {
                SharedPreferences config = PreferenceManager
                        .getDefaultSharedPreferences(appContext);

                int currentVersionCode = getVersionCode(appContext);
                int oldVersionCode = config.getInt("shortcut_version_code", 0);
                // Example: first launch of version 120 reads the stored default 0; the codes
                // differ, so with no shortcut found and isPreInstall false, a shortcut is
                // broadcast. A shortcut the user later deletes is not recreated until the version
                // code changes.
                if ((currentVersionCode != oldVersionCode) && !hasShortcut(appContext)
                        && !CtripBaseApplication.getInstance().isPreInstall) {
                    installShortcut(appContext);
                }
                // The new version code is saved even when no shortcut was installed, such as on a
                // pre-installed build or when one already exists, so the check runs once per
                // version.
                if (currentVersionCode != oldVersionCode) {
                    config.edit()
                            .putInt("shortcut_version_code", currentVersionCode)
                            .commit();
                }
            }
        }).start();
    }

    /**
     * Builds the legacy INSTALL_SHORTCUT broadcast carrying the app name, launcher icon and a
     * MAIN/LAUNCHER intent for the splash activity.
     */
    private static void installShortcut(Context context) {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));

        // Asks the launcher not to add a second shortcut when one with the same name exists.
        shortcut.putExtra("duplicate", false);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        String packageName = context.getPackageName();
        intent.setComponent(new ComponentName(packageName, CtripSplashActivity.class.getCanonicalName()));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(context,
                R.drawable.common_ic_launcher);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

        context.sendBroadcast(shortcut);
    }

    /**
     * Returns 0 when package info cannot be read, which equals the stored default, so on that
     * failure asyncInitShortcut does nothing.
     */
    private static int getVersionCode(Context cxt) {
        int versionCode = 0;

        try {
            PackageInfo pi = cxt.getPackageManager().getPackageInfo(
                    cxt.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * First queries the stock launcher provider for this API level (launcher before FROYO,
     * launcher2 before KITKAT, launcher3 after). If no match, it looks for any installed provider
     * guarded by the launcher READ_SETTINGS permission and queries that one. Any exception yields
     * false.
     */
    private static boolean hasShortcut(Context context) {
        boolean result = false;
        try {
            String uriStr;
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
                uriStr = "content://com.android.launcher.settings/favorites?notify=true";
            } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                uriStr = "content://com.android.launcher2.settings/favorites?notify=true";
            } else {
                uriStr = "content://com.android.launcher3.settings/favorites?notify=true";
            }

            if (hasFavoriteWithTitle(context, uriStr)) {
                result = true;
            } else {
                String authority = findLauncherAuthority(context,
                        "com.android.launcher.permission.READ_SETTINGS");
                if (!TextUtils.isEmpty(authority)) {
                    uriStr = "content://" + authority + "/favorites?notify=true";
                    result = hasFavoriteWithTitle(context, uriStr);
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Returns true when the favorites table at uriStr holds at least one row whose title equals
     * the app name; a null cursor or a failed query gives false, and the cursor is always closed.
     */
    private static boolean hasFavoriteWithTitle(Context context, String uriStr) {
        Cursor cursor = null;
        boolean result = false;
        ContentResolver resolver = context.getContentResolver();
        try {
            cursor = resolver
                    .query(Uri.parse(uriStr),
                            new String[]{
                                    "title",
                                    "iconResource"
                            },
                            "title=?",
                            new String[]{
                                    context.getString(R.string.app_name)
                            },
                            null);
            if (cursor != null && cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Scans every installed package's content providers and returns the authority of the first one
     * whose read permission equals readPermission, or null when none match.
     */
    private static String findLauncherAuthority(Context context, String readPermission) {
        String result = null;

        if (readPermission == null) {
            return result;
        }

        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packinfos = packageManager.getInstalledPackages(PackageManager.GET_PROVIDERS);

        if (packinfos != null) {
            for (PackageInfo info : packinfos) {
                ProviderInfo[] pinfo = info.providers;
                if (pinfo != null) {
                    for (ProviderInfo pi : pinfo) {
                        if (readPermission.equals(pi.readPermission)) {
                            result = pi.authority;
                            return result;
                        }
                    }
                }
            }
        }

        return result;
    }
}
