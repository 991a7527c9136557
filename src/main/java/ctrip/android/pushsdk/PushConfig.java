/*
 * Keeps the push SDK's settings in one place. Most values live in the private SharedPreferences
 * file "push_cfg_v1": each setter writes one key with a synchronous commit, and each getter
 * supplies a default when the key is absent. The app id is read once from the manifest meta-data
 * and cached in a static field, and getSdkDir, setAcid and hasDefaultAppId build on it. Log files
 * sit under an app-id folder on external storage and are wiped when logging is switched off, while
 * pickServerIp chooses between two fixed gateway addresses.
 */
package ctrip.android.pushsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

class PushConfig {
    private static String appId;
    /**
     * pickServerIp draws its fallback index as 0 or 1, so this list must keep exactly two entries.
     */
    private static List<String> serverIps = Arrays.asList("203.0.113.10", "203.0.113.20");
    /**
     * Built once at class load from the external storage root; every SDK folder hangs below it.
     */
    private static String baseDir = Environment.getExternalStorageDirectory().getPath() + "/CtripPushSDK";

    /**
     * Reads the cached appId field directly rather than calling getAppId, so the folder name
     * depends on getAppId having already run; a missing folder is created on each call.
     */
    static String getSdkDir() {
        String dir = baseDir + "/" + appId;
        File fd = new File(dir);
        if (!fd.exists()) {
            fd.mkdirs();
        }
        return dir;
    }

    static void clearLogs() {
        // Removes the per-app logs folder and then a logs folder placed straight under the base
        // directory, so both locations are emptied.
        String logsDir = getSdkDir() + "/logs";
        deleteRecursively(new File(logsDir));

        String deprecatedLogsDir = baseDir + "/logs";
        deleteRecursively(new File(deprecatedLogsDir));
    }

    /**
     * Deletes children before their parent because File.delete fails on a non-empty directory; a
     * path that is neither a file nor a directory, such as one that does not exist, is left alone.
     */
    static void deleteRecursively(File file) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null when the directory cannot be listed, and the directory is
            // then deleted directly.
            if (files == null || files.length == 0) {
                file.delete();
            } else {
                for (File f : files) {
                    deleteRecursively(f);
                }
                file.delete();
            }
        }
    }

    /**
     * With the default app id "1" the acid is stored as given; otherwise it is prefixed with the
     * app id, so app id "42" and acid "abc" store "42_abc".
     */
    static void setAcid(Context context, String acid) {
        // hasDefaultAppId goes through getAppId, so this call also fills the cached app id.
        if (hasDefaultAppId(context)) {
            appId = "1";
        } else {
            acid = getAppId(context) + "_" + acid;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("push_cfg_v1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("acid", acid);
        editor.commit();
    }

    static String getAcid(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("push_cfg_v1", Context.MODE_PRIVATE);
        // Returns the empty string when no acid has been stored yet.
        return sharedPreferences.getString("acid", "");
    }

    static void setLogEnabled(Context context, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("push_cfg_v1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("EnableLog", value);
        editor.commit();
        // commit writes synchronously, so the logs are removed only after the new setting is
        // saved.
        if (!value) {
            //用户设置“不记录日志”后，就要删除已经存在的日志文件
            clearLogs();
        }
    }

    static boolean isLogEnabled(Context context) {
        // A null context yields false, so logging stays off when there is no context to read the
        // preference from.
        boolean value = false;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("push_cfg_v1", Context.MODE_PRIVATE);
            value = sharedPreferences.getBoolean("EnableLog", false);
        }
        return value;
    }

    static void setServerIp(Context context, String ip) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("push_cfg_v1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ServerIP", ip);
        editor.commit();
    }

    static String getServerIp(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("push_cfg_v1", Context.MODE_PRIVATE);
        // Without a stored value this returns a host name, not a numeric address.
        return sharedPreferences.getString("ServerIP", "push-gateway.example");
    }

    /**
     * Returns the first resolved address that appears in the fixed list; when the array is null,
     * empty or holds no listed address, it picks one list entry at random.
     */
    static String pickServerIp(InetAddress[] ips) {
        if (ips != null && ips.length > 0)
            for (int i = 0; i < ips.length; ++i) {
                String ip = ips[i].getHostAddress();
                if (serverIps.contains(ip)) {
                    return ip;
                }
            }
        // Math.round maps random values below 0.5 to 0 and the rest to 1, giving each of the two
        // entries about an even chance.
        int index = (int) Math.round(Math.random());
        return serverIps.get(index);

    }

    static void setServerPort(Context context, int port) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("push_cfg_v1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("ServerPort", port);
        editor.commit();
    }

    static int getServerPort(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("push_cfg_v1", Context.MODE_PRIVATE);
        // Port 80 is used until a port has been stored.
        return sharedPreferences.getInt("ServerPort", 80);
    }

    /**
     * True only when a context is present and the resolved app id is "1", the value getAppId falls
     * back to.
     */
    static boolean hasDefaultAppId(Context context) {
        if (context == null) {
            return false;
        }
        return "1".equals(getAppId(context));
    }

    /**
     * Once set, the static appId is returned for every later call, even with a null context; a
     * null context before that returns null without caching anything.
     */
    static String getAppId(Context context) {
        if (appId != null) {
            return appId;
        }
        if (null == context) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                if (info.metaData.containsKey("appID")) {
                    // Meta-data values may be stored as numbers, so toString turns whatever is
                    // stored into the id string.
                    appId = info.metaData.get("appID").toString();
                } else {
                    appId = "1";
                    Log.d("getAppID", "没有找到AppID配置，赋默认值：" + appId);
                }
            } else {
                appId = "1";
                Log.d("getAppID", "没有找到AppID配置:metaData is null，赋默认值：" + appId);
            }
            Log.d("morgan", appId);
            return appId;
        } catch (PackageManager.NameNotFoundException e) {
            appId = "1";
            Log.d("getAppID", "没有找到AppID配置:NameNotFoundException，赋默认值：" + appId);
            return appId;
        } catch (Exception e) {
            e.printStackTrace();
            appId = "1";
            Log.d("getAppID", "没有找到AppID配置:Exception，赋默认值：" + appId);
            return appId;
        }
    }

    static void setHeartbeatSuccessCount(Context context, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("push_cfg_v1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("HeartbeatSuccessCount", value);
        editor.commit();
    }

    static int getHeartbeatSuccessCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("push_cfg_v1", Context.MODE_PRIVATE);
        // Counters default to 0; this class only stores them and leaves the counting to its
        // callers.
        return sharedPreferences.getInt("HeartbeatSuccessCount", 0);
    }

    static void setHeartbeatFailCount(Context context, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("push_cfg_v1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("HeartbeatFailCount", value);
        editor.commit();
    }

    static int getHeartbeatFailCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("push_cfg_v1", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("HeartbeatFailCount", 0);
    }

    static void setUbtEnv(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("push_cfg_v1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("UBTEnv", value);
        editor.commit();
    }

    static String getUbtEnv(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("push_cfg_v1", Context.MODE_PRIVATE);
        // The environment defaults to "PRD" when none has been stored.
        return sharedPreferences.getString("UBTEnv", "PRD");
    }

    static void setUbtClientId(Context context, String clientId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("push_cfg_v1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("UBTClientId", clientId);
        editor.commit();
    }

    static String getUbtClientId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("push_cfg_v1", Context.MODE_PRIVATE);
        // The client id and the UBT app id both default to the empty string.
        return sharedPreferences.getString("UBTClientId", "");
    }

    static void setUbtAppId(Context context, String ubtAppId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("push_cfg_v1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("UBTAppId", ubtAppId);
        editor.commit();
    }

    static String getUbtAppId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("push_cfg_v1", Context.MODE_PRIVATE);
        return sharedPreferences.getString("UBTAppId", "");
    }
}
