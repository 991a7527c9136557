// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.share.WeiboShareSDK). Weibo counts as installed when the package
// com.sina.weibo is on the device. sendRequest plays the Weibo app: a request whose message fails the SDK's
// checks is answered ERR_FAIL, otherwise ERR_OK (the user shared); the answer comes back, as from Weibo,
// in a new intent to the sending activity.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.constant.WBConstants;

public final class WeiboShareSDK {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            private boolean registered;

            public boolean isWeiboAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            public boolean isWeiboAppSupportAPI() {
                return getWeiboAppSupportAPI() > 0;
            }

            public int getWeiboAppSupportAPI() {
                // Gives one fixed number whenever Weibo is installed, unlike the Weibo SDK, which
                // reports the API level of the Weibo app actually on the device.
                return isWeiboAppInstalled() ? 10352 : -1;
            }

            public boolean registerApp() {
                registered = isWeiboAppInstalled() && appKey != null && appKey.length() > 0;
                return registered;
            }

            public boolean sendRequest(Activity activity, BaseRequest request) {
                if (!registered) {
                    return false;
                }
                int errCode = request.checkArgs() ? WBConstants.ErrorCode.ERR_OK : WBConstants.ErrorCode.ERR_FAIL;
                Intent intent = new Intent(activity, activity.getClass());
                intent.setAction("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY");
                intent.putExtra("_weibo_appPackage", WEIBO_PACKAGE);
                intent.putExtra("_weibo_resp_errcode", errCode);
                intent.putExtra("_weibo_resp_errstr", errCode == WBConstants.ErrorCode.ERR_FAIL ? "invalid message" : "");
                intent.putExtra("_weibo_transaction", request.transaction);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                return true;
            }

            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !WEIBO_PACKAGE.equals(intent.getStringExtra("_weibo_appPackage"))) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra("_weibo_resp_errcode", WBConstants.ErrorCode.ERR_FAIL);
                response.errMsg = intent.getStringExtra("_weibo_resp_errstr");
                response.transaction = intent.getStringExtra("_weibo_transaction");
                handler.onResponse(response);
                return true;
            }
        };
    }
}
