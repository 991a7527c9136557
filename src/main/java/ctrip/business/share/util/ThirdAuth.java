/*
 * Loads third-party share credentials once per process: the private constructor reads the app's
 * manifest meta-data and writes the WeChat, QQ and Weibo values into the static fields of
 * CTConstantValue. getInstance creates the single instance on first use, so the overrides are
 * applied before any later code reads those constants. A key that is missing from the manifest
 * keeps the default already held in CTConstantValue.
 */
package ctrip.business.share.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 第三方分享平台的 appId/key：从 AndroidManifest 的 meta-data（KEY_WX_APP_ID 等）读入 CTConstantValue
 */
public class ThirdAuth {
    /**
     * Set once by getInstance and never cleared, so the meta-data is read once per process.
     */
    private static ThirdAuth instance;

    private ThirdAuth(Context context) {
        try {
            // GET_META_DATA is needed for info.metaData to be filled in; without it the bundle is
            // null and nothing is overridden.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // An app with no meta-data keeps every current value.
            if (metaData != null) {
                CTConstantValue.WX_APP_ID = read(metaData, CTConstantValue.KEY_WX_APP_ID, CTConstantValue.WX_APP_ID);
                CTConstantValue.QQ_APP_ID = read(metaData, CTConstantValue.KEY_QQ_APP_ID, CTConstantValue.QQ_APP_ID);
                CTConstantValue.QQ_APP_KEY = read(metaData, CTConstantValue.KEY_QQ_APP_KEY, CTConstantValue.QQ_APP_KEY);
                CTConstantValue.XLWB_CONSUMER_KEY = read(metaData, CTConstantValue.KEY_XLWB_CONSUMER_KEY, CTConstantValue.XLWB_CONSUMER_KEY);
                CTConstantValue.XLWB_CONSUMER_SECRET = read(metaData, CTConstantValue.KEY_XLWB_CONSUMER_SECRET, CTConstantValue.XLWB_CONSUMER_SECRET);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The own package is looked up, so this exception is unexpected; if it happens, the
            // defaults stay in place.
            e.printStackTrace();
        }
    }

    private static String read(Bundle metaData, String key, String defaultValue) {
        // Android stores a numeric meta-data value as an Integer, not a String, so the value is
        // read as an Object.
        Object value = metaData.get(key);
        // String.valueOf turns such a number into text, for example 12345 into "12345"; an absent
        // key returns the default.
        return value == null ? defaultValue : String.valueOf(value);
    }

    /**
     * The method is synchronized so that two threads cannot both see null and build two instances;
     * after the first call the context argument is ignored.
     */
    public static synchronized ThirdAuth getInstance(Context context) {
        if (instance == null) {
            instance = new ThirdAuth(context);
        }
        return instance;
    }
}
