/*
 * Receives WeChat share results. On both first launch and re-launch, the intent goes to the shared
 * IWXAPI, which calls onReq or onResp. onResp passes the response, with the share type set
 * beforehand in a static field, to CTShareUtil for the registered listener, then clears the
 * listener. Every path ends with finish.
 */
package ctrip.business.share.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import ctrip.business.share.CTShare;
import ctrip.business.share.util.CTShareUtil;

/**
 * 微信回调入口：微信把分享结果带回本页，交给 CTShareUtil 处理后关闭
 */
public class WXBaseEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * The share code sets these static fields before opening WeChat, since WeChat's reply cannot
     * carry them.
     */
    public static CTShare.CTShareType shareTypeEnum;
    public static CTShare.CTShareResultListener shareResultListener;
    public static boolean isShowResultToast = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity can start fresh from WeChat's reply, so the intent is handled in onCreate
        // as well as in onNewIntent.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the latest intent from WeChat rather than the first
        // one.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // handleIntent returns false for an intent that is not a WeChat message, and the activity
        // then closes at once.
        if (!CTShareUtil.getInstance(this).getIWXAPI().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat starts are not handled here; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (shareResultListener != null) {
            // The listener gets the result once and is then cleared, so a repeat response reports
            // nothing; without a listener the activity only closes.
            CTShareUtil.getInstance(this).weixinShareCallBackHandle(shareResultListener, shareTypeEnum, resp);
            shareResultListener = null;
        }
        finish();
    }
}
