/*
 * Runs a QQ or QZone share through the Tencent SDK and reports its outcome. onCreate creates the
 * SDK instance and reads the toast flag. It then either sends the user to a QQ web page, or
 * dispatches on the static shareTypeEnum to shareToQQ or shareToQzone, which pass the intent's
 * extras bundle to the SDK with uiListener. The callbacks report to the static
 * shareResultListener, optionally toast, and finish; onDestroy releases the SDK instance. Both
 * static fields must be set before the activity starts, because the callbacks call the listener
 * without a null check.
 */
package ctrip.business.share.qqapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import ctrip.business.share.CTShare;
import ctrip.business.share.R;
import ctrip.business.share.util.CTConstantValue;
import ctrip.business.share.util.CTLocLogUtil;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.util.CTUtil;
import ctrip.foundation.util.LogUtil;

import org.json.JSONObject;

public class TencentEntryActivity extends Activity {

    /**
     * Intent extra saying whether result toasts appear; a missing extra counts as true.
     */
    public static final String KEY_RESULT_TOAST = "tencent_result_toast";
    /**
     * Static, so it outlives any one instance; it selects the share target in onCreate and is
     * passed back with every result.
     */
    public static CTShare.CTShareType shareTypeEnum;

    public static CTShare.CTShareResultListener shareResultListener = null;
    private boolean showResultToast;
    private Tencent tencent;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("TencentEntryActivity","onCreate: " + this.toString());
        // Created before the early return, so onDestroy has an instance to release even when the
        // activity finishes at once.
        tencent = Tencent.createInstance(CTConstantValue.QQ_APP_ID, this);
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        showResultToast = intent.getBooleanExtra(KEY_RESULT_TOAST,true);

        // When the util says QQ sharing is not shown, a QQ web page is opened instead and the
        // activity finishes without starting a share or notifying the listener.
        if(!CTShareUtil.getInstance(this).isShowShareBtWithShareType(CTShare.CTShareType.CTShareTypeQQ)){
            Uri uri = Uri.parse("http://qzs.qq.com/open/mobile/login/qzsjump.html");
            Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent1);
            finish();
            return;
        }

        // Any other type, including null, starts no share.
        if(shareTypeEnum == CTShare.CTShareType.CTShareTypeQQ){
            shareToQQ(bundle);
        }else if(shareTypeEnum == CTShare.CTShareType.CTShareTypeQQZone){
            shareToQzone(bundle);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * One listener serves both share kinds; each callback reports once and then finishes the
     * activity.
     */
    IUiListener uiListener = new IUiListener() {

        @Override
        public void onCancel() {
            Log.i("TencentEntryActivity","onCancel : " + TencentEntryActivity.this.toString());
            //用户在调用QQ时，取消了本次授权回调此方法
            CTLocLogUtil.logTrace("c_share_result_cancel", CTShare.dictionary);
            shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultCancel,
                    shareTypeEnum,
                    getString(R.string.share_sdk_cancel));
            if(showResultToast){
                CTUtil.showToast(TencentEntryActivity.this,getString(R.string.share_sdk_cancel));
            }
            finish();
        }

        @Override
        public void onComplete(Object response) {
            Log.i("TencentEntryActivity", "onComplete values:" + (JSONObject)response);
            // A completed share counts as success only while the network check passes; for
            // example, completing offline reports CTShareResultFail with the connect-fail text.
            if (CTUtil.checkNetworkState(TencentEntryActivity.this)){
                CTLocLogUtil.logTrace("c_share_result_success",CTShare.dictionary);
                shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultSuccess, shareTypeEnum,
                        TencentEntryActivity.this.getString(R.string.share_sdk_success));
                if(showResultToast){
                    CTUtil.showToast(TencentEntryActivity.this, TencentEntryActivity.this.getString(R.string.share_sdk_success));
                }
            }else {
                CTLocLogUtil.logTrace("c_share_result_failed",CTShare.dictionary);
                shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareTypeEnum,
                        TencentEntryActivity.this.getString(R.string.share_sdk_connect_fail));
                if(showResultToast){
                    CTUtil.showToast(TencentEntryActivity.this, TencentEntryActivity.this.getString(R.string.share_sdk_connect_fail));
                }
            }
            finish();
        }

        @Override
        public void onError(UiError e) {
            //进行错误处理
            Log.i("TencentEntryActivity", "onError e:" + e);
            CTLocLogUtil.logTrace("c_share_result_failed",CTShare.dictionary);
            // The listener gets the SDK's own error message, while the toast shows the generic
            // failure string.
            shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareTypeEnum,
                    e.errorMessage);
            if(showResultToast){
                CTUtil.showToast(TencentEntryActivity.this, TencentEntryActivity.this.getString(R.string.share_sdk_failure));
            }
            finish();
        }

    };

    private void shareToQQ(Bundle bundle) {
        Log.i("TencentEntryActivity ", "qqShare");
        // A missing extras bundle is reported as a parameter error and the SDK is not called.
        if(bundle == null){
            CTLocLogUtil.logTrace("c_share_result_failed",CTShare.dictionary);
            shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail,
                    shareTypeEnum,this.getString(R.string.share_sdk_param_error));
        }else{
            tencent.shareToQQ(this, bundle, uiListener);
        }
    }

    /**
     * Same flow as shareToQQ, with the bundle sent to QZone instead.
     */
    private void shareToQzone(Bundle bundle){
        LogUtil.d("TencentEntryActivity ", "qzoneShare");
        if(bundle == null){
            CTLocLogUtil.logTrace("c_share_result_failed",CTShare.dictionary);
            shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail,
                    shareTypeEnum,this.getString(R.string.share_sdk_param_error));
        }else{
            tencent.shareToQzone(this, bundle, uiListener);
        }
    }

    /**
     * Finishes on any request and result code; results reach the listener only through uiListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("TencentEntryActivity", "TencentEntryActivity onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the SDK instance made in onCreate.
        if(tencent != null){
            tencent.releaseResource();
        }
    }
}
