// Stand-in for the Baidu map SDK (com.baidu.mapapi.SDKInitializer): records that the SDK was initialised with the app context.
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
    }

    public static boolean isInitialized() {
        return context != null;
    }
}
