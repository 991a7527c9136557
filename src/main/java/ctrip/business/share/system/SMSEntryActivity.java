/*
 * Opens the device's SMS app with prefilled text and reports back when it returns. onCreate picks
 * the intent by platform level, adds the content and starts it for request code 65521.
 * onActivityResult reports CTShareResultNone to the static shareResultListener when one is set,
 * optionally toasts, and finishes.
 */
package ctrip.business.share.system;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import ctrip.business.share.CTShare;
import ctrip.business.share.R;
import ctrip.business.share.util.CTLocLogUtil;
import ctrip.business.share.util.CTUtil;
import ctrip.foundation.util.LogUtil;

public class SMSEntryActivity extends Activity {

    public static final String KEY_CONTENT = "sms_share_content";
    public static final String KEY_SHOW_RESULT_TOAST = "sms_show_result_toast";
    public static CTShare.CTShareType shareTypeEnum;
    
    public static CTShare.CTShareResultListener shareResultListener = null;
    private boolean showResultToast;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("tag", "sdk int:" + CTUtil.getSDKVersionInt());
        // Below KitKat this VIEW intent with the mms-sms type is used; from KitKat on it is
        // replaced by a SENDTO intent on the smsto: URI, so API 19 takes the second branch.
        Intent it = new Intent(Intent.ACTION_VIEW);
        if (CTUtil.getSDKVersionInt() < Build.VERSION_CODES.KITKAT) {
            it.setType("vnd.android-dir/mms-sms");
        } else {
            Uri uri = Uri.parse("smsto:");
            it = new Intent(Intent.ACTION_SENDTO, uri);
        }
        // A missing extra counts as true.
        showResultToast = getIntent().getBooleanExtra(KEY_SHOW_RESULT_TOAST,true);
        // Both intent forms carry the text in the sms_body extra; a missing content extra puts
        // null there.
        it.putExtra("sms_body", getIntent().getStringExtra(KEY_CONTENT));
        startActivityForResult(it, 65521);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For 65521, only cancel and OK report and finish; other result codes leave the activity
        // open.
        if(requestCode == 65521){
            switch(resultCode)
            {
                case Activity.RESULT_CANCELED:
                    CTLocLogUtil.logTrace("c_share_result_finish", CTShare.dictionary);
                    // Each listener call here is null-checked, so without a listener only the
                    // report is skipped; the toast and finish still happen.
                    if(shareResultListener != null){
                        shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultNone,
                                shareTypeEnum,this.getString(R.string.share_sdk_none));
                    }
                    if(showResultToast){
                        CTUtil.showToast(this,this.getString(R.string.share_sdk_finish));
                    }
                    finish();
                    break;
                case Activity.RESULT_OK:
                    CTLocLogUtil.logTrace("c_share_result_finish", CTShare.dictionary);
                    if(shareResultListener != null) {
                        shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultNone,
                                shareTypeEnum, this.getString(R.string.share_sdk_none));
                    }
                    if(showResultToast){
                        CTUtil.showToast(this,this.getString(R.string.share_sdk_finish));
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }else{
            // Any other request code is treated like a finished share.
            CTLocLogUtil.logTrace("c_share_result_finish", CTShare.dictionary);
            if(shareResultListener != null) {
                shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultNone,
                        shareTypeEnum, this.getString(R.string.share_sdk_none));
            }
            if(showResultToast){
                CTUtil.showToast(this,this.getString(R.string.share_sdk_finish));
            }
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
