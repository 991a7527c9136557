// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent). The app blocks QQ shares before they get here; a share that still
// arrives is answered through the listener: an error when QQ (com.tencent.mobileqq) is not installed or
// the bundle lacks what the share type needs, otherwise complete.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {
    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener, params != null && params.getInt("req_type", 1) == 5 ? "imageLocalUrl" : "title");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener, "targetUrl");
    }

    private void share(Bundle params, IUiListener listener, String requiredKey) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-6, "QQ not installed", null));
            return;
        }
        if (appId == null || appId.length() == 0 || params == null || params.get(requiredKey) == null) {
            listener.onError(new UiError(-5, "param error", requiredKey));
            return;
        }
        try {
            listener.onComplete(new JSONObject().put("ret", 0));
        } catch (Exception e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
    }

    public void releaseResource() {
    }
}
