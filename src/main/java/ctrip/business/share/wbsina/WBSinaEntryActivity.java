/*
 * Hosts a Sina Weibo share. onCreate makes sure the shared Weibo API exists, registers the app and
 * starts the share from the intent extras. Weibo then reopens the activity, and onNewIntent passes
 * its result to handleWeiboResponse, which calls onResponse. The static listener, set before the
 * activity starts, gets the outcome once and is then cleared, and each path ends with finish.
 */
package ctrip.business.share.wbsina;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboException;

import ctrip.business.share.CTShare;
import ctrip.business.share.R;
import ctrip.business.share.util.CTConstantValue;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.util.CTUtil;

/**
 * 新浪微博分享页：发起微博分享，微博的结果以新 intent 回到本页
 */
public class WBSinaEntryActivity extends Activity implements IWeiboHandler.Response {
    /**
     * The caller sets this static field before starting the activity; onResponse clears it after
     * reporting, so each share reports once.
     */
    public static CTShare.CTShareResultListener shareResultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CTShareUtil shareUtil = CTShareUtil.getInstance(this);
        // The API is created on demand in the shared CTShareUtil, so an instance made earlier is
        // reused rather than replaced.
        if (shareUtil.mWeiboShareAPI == null) {
            shareUtil.mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, CTConstantValue.XLWB_CONSUMER_KEY);
        }
        shareUtil.mWeiboShareAPI.registerApp();
        // A restored activity skips sending, so recreating it, for example after a rotation, does
        // not post the share a second time.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        // The bitmap, the image path and the text come from these three extras; any of them may be
        // missing and arrive as null.
        Bitmap bitmap = intent.getParcelableExtra("weibo_share_pic");
        String imagePath = intent.getStringExtra("weibo_share_pic_url");
        String content = intent.getStringExtra("weibo_share_content");
        try {
            shareUtil.sinaWBSSOShare(content, imagePath, bitmap, this);
        } catch (WeiboException e) {
            // A failure to start the share is reported as CTShareResultFail with a localized
            // message before the activity closes.
            if (shareResultListener != null) {
                shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail,
                        CTShare.CTShareType.CTShareTypeSinaWeibo, getString(R.string.share_sdk_failure));
            }
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, which is the one carrying
        // Weibo's result.
        setIntent(intent);
        CTShareUtil shareUtil = CTShareUtil.getInstance(this);
        // handleWeiboResponse returns false for an intent it cannot parse; that intent, or a
        // missing API, closes the activity.
        if (shareUtil.mWeiboShareAPI == null || !shareUtil.mWeiboShareAPI.handleWeiboResponse(intent, this)) {
            finish();
        }
    }

    @Override
    public void onResponse(BaseResponse response) {
        // Passing the response to CTShareUtil maps it to a share result; clearing the listener
        // stops a repeat response from reporting twice.
        if (shareResultListener != null) {
            CTShareUtil.getInstance(this).weiboShareCallBackHandle(shareResultListener,
                    CTShare.CTShareType.CTShareTypeSinaWeibo, response);
            shareResultListener = null;
        } else {
            // With no listener registered, the user still sees a "finished" toast.
            CTUtil.showToast(this, getString(R.string.share_sdk_finish));
        }
        finish();
    }
}
