/*
 * Returns the visitor id stored in the ubt_uuid preferences, creating it only in the main process
 * and only the first time.
 */
package com.ctrip.ubt.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备访客 ID(vid)：首次生成后保存
 */
public class UUIDUtil {
    private static final String PREF = "ubt_uuid";

    public static synchronized String generateAndSaveUUID(Context context, boolean runInMainProcess) {
        SharedPreferences sp = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        String vid = sp.getString("vid", null);
        if (vid == null && runInMainProcess) {
            // The id is the current time in millis, a dot, then 12 hex digits of a random UUID.
            // commit writes it synchronously.
            vid = System.currentTimeMillis() + "." + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            sp.edit().putString("vid", vid).commit();
        }
        // Other processes asking before the id is first created get an empty string.
        return vid == null ? "" : vid;
    }
}
