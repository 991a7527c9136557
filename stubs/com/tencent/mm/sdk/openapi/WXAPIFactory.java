// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.WXAPIFactory). WeChat counts as installed when a package
// com.tencent.mm is on the device. sendReq plays WeChat: a request whose message fails the SDK's checks is
// answered ERR_SENT_FAILED, otherwise the user's choice (USER_RESPONSE: ERR_OK by default, a run or test may
// set ERR_USER_CANCEL); the answer comes back, as from WeChat, to the app's <package>.wxapi.WXEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public final class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    /** what the user does in WeChat */
    public static volatile int USER_RESPONSE = BaseResp.ErrCode.ERR_OK;

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            private String registeredAppId;

            public boolean registerApp(String id) {
                registeredAppId = id;
                return isWXAppInstalled() && id != null && id.length() > 0;
            }

            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            public boolean openWXApp() {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
                if (intent == null) {
                    return false;
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            public int getWXAppSupportAPI() {
                // Gives one fixed number whenever WeChat is installed, unlike the WeChat SDK,
                // which reports the API level of the WeChat version actually on the device.
                return isWXAppInstalled() ? 0x21050001 : 0;
            }

            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled() || registeredAppId == null || registeredAppId.length() == 0) {
                    return false;
                }
                SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                resp.transaction = req.transaction;
                resp.errCode = req.checkArgs() ? USER_RESPONSE : BaseResp.ErrCode.ERR_SENT_FAILED;
                resp.errStr = resp.errCode == BaseResp.ErrCode.ERR_SENT_FAILED ? "invalid message" : null;
                Bundle bundle = new Bundle();
                resp.toBundle(bundle);
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
                intent.putExtras(bundle);
                intent.putExtra("_mmessage_appPackage", WECHAT_PACKAGE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !WECHAT_PACKAGE.equals(intent.getStringExtra("_mmessage_appPackage"))) {
                    return false;
                }
                Bundle extras = intent.getExtras();
                if (extras.getInt("_wxapi_command_type", 0) == SendMessageToWX.COMMAND_SENDMESSAGE_TO_WX) {
                    handler.onResp(new SendMessageToWX.Resp(extras));
                    return true;
                }
                return false;
            }
        };
    }
}
