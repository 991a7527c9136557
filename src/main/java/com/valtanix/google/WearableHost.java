/*
 * Holds the process-wide WearableClient as a singleton built from a Context. initialize must run
 * once before getClient or acquireApiClient, which dereference sInstance and fail while it is
 * null; getInstance just returns null then. It also keeps two flags that one synchronized method
 * sets together, and a helper that extracts the first segment of a data-layer path.
 */
package com.valtanix.google;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.regex.Pattern;

public class WearableHost{
    private static final Pattern SLASH_PATTERN = Pattern.compile("/");
    private static WearableHost sInstance;
    public boolean isTimeOut = true;
    public boolean canChangeData = true;
    private final WearableClient mClient;

    private WearableHost(Context context) {
        mClient = new WearableClient(GoogleApiClientHelper.createAndRegister(context));
    }

    public static GoogleApiClient acquireApiClient(Context context) {
        return sInstance.mClient.acquireApiClient();
    }

    public static WearableClient getClient(Context context) {
        return sInstance.mClient;
    }

    /**
     * Returns the first segment only for paths shaped /feature/more: "/sync/items" splits to ["",
     * "sync", "items"] and gives "sync". "sync/items" (no leading slash), "/sync" and "/sync/"
     * (split drops the trailing empty part) give null.
     */
    static String getFeatureFromPath(String path) {
        String[] split = SLASH_PATTERN.split(path);
        if (split.length >= 3 && TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1])
                && !TextUtils.isEmpty(split[2])) {
            return split[1];
        }

        return null;
    }

    public static WearableHost getInstance() {
        return sInstance;
    }

    public static void initialize(Context context) {
        // Repeated calls throw, so the Context of the first call fixes the client for the whole
        // process.
        if (sInstance != null) {
            throw new IllegalStateException("Cannot set WearableHost instance twice");
        }

        sInstance = new WearableHost(context);
    }

    /**
     * Writes both flags under the instance lock that the getters also take.
     */
    public synchronized void setTimeOutData(boolean ispass, boolean canchange) {
        this.isTimeOut = ispass;
        this. canChangeData = canchange;
    }

    public synchronized boolean getIsTimeOut(){
        return isTimeOut;
    }

    public synchronized boolean getCanChangeData() {
        return  canChangeData;
    }
}
