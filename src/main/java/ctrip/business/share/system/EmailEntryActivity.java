/*
 * Shares text, and optionally an image, by email through a system chooser and reports back when
 * the chooser returns. onCreate reads the subject, body, image path and toast flag from the
 * intent. Only when the static shareResultListener is set, it calls sendEmailWithImage for a
 * non-empty image path and sendEmail otherwise. Each send starts the chooser for a result.
 * onActivityResult then reports CTShareResultNone with the static shareTypeEnum, optionally shows
 * a toast, and finishes.
 */
package ctrip.business.share.system;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import ctrip.business.share.CTShare;
import ctrip.business.share.R;
import ctrip.business.share.util.CTLocLogUtil;
import ctrip.business.share.util.CTUtil;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

public class EmailEntryActivity extends Activity {
    public static final String KEY_TITLE = "email_share_title";
    public static final String KEY_IMAGE_URL = "email_share_image_url";
    public static final String KEY_WEBPAGE_URL = "email_share_webpage_url";
    public static final String KEY_CONTENT = "email_share_content";
    /**
     * A missing extra counts as true.
     */
    public static final String KEY_SHOW_RESULT_TOAST = "email_show_result_toast";
    public static CTShare.CTShareType shareTypeEnum;

    public static CTShare.CTShareResultListener shareResultListener = null;
    private boolean showResultToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(KEY_TITLE);
        String content = getIntent().getStringExtra(KEY_CONTENT);
        getIntent().getStringExtra(KEY_WEBPAGE_URL);
        String imageurl = getIntent().getStringExtra(KEY_IMAGE_URL);
        showResultToast = getIntent().getBooleanExtra(KEY_SHOW_RESULT_TOAST,true);
        // Without a listener, no chooser is opened.
        if (shareResultListener != null) {
            if (!CTUtil.emptyOrNull(imageurl)) {
                sendEmailWithImage(imageurl, content, title);
            } else {
                sendEmail(content,title);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 65522 is the image send and 65523 the plain send; for these, only cancel and OK finish
        // the activity, and any other result code is ignored.
        if(requestCode == 65522 || requestCode == 65523 || requestCode == 65524){
            switch (resultCode) {
                // Cancel and OK are handled alike, both reporting CTShareResultNone; the listener
                // gets the "none" text while the toast shows the "finish" text.
                case Activity.RESULT_CANCELED:
                    CTLocLogUtil.logTrace("c_share_result_finish", CTShare.dictionary);
                    shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultNone,
                            shareTypeEnum,this.getString(R.string.share_sdk_none));
                    if(showResultToast){
                        CTUtil.showToast(this,this.getString(R.string.share_sdk_finish));
                    }
                    finish();
                    break;
                case Activity.RESULT_OK:
                    CTLocLogUtil.logTrace("c_share_result_finish", CTShare.dictionary);
                    shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultNone,
                            shareTypeEnum,this.getString(R.string.share_sdk_none));
                    if(showResultToast){
                        CTUtil.showToast(this,this.getString(R.string.share_sdk_finish));
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }else{
            // Any other request code also reports CTShareResultNone and finishes; for example,
            // requestCode 1 with RESULT_OK ends up here.
            CTLocLogUtil.logTrace("c_share_result_finish", CTShare.dictionary);
            shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultNone,
                    shareTypeEnum,this.getString(R.string.share_sdk_none));
            if(showResultToast){
                CTUtil.showToast(this,this.getString(R.string.share_sdk_finish));
            }
            finish();
        }

    }

    /**
     * Uses a SENDTO intent on mailto:, so the chooser lists apps that handle that scheme. Before
     * showing the chooser, it asks the package manager whether at least one such app exists.
     */
    private void sendEmail(String content, String subject) {
        Uri uri = Uri.parse("mailto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        List<ResolveInfo> list = getPackageManager()
                .queryIntentActivities(intent, 0);
        if (list != null && list.size() > 0) {
            startActivityForResult(Intent.createChooser(intent, "请选择邮件发送系统"), 65523);
        } else {
            // no mail app can handle the intent
            CTUtil.showToast(this,"Can't find share component to share");
            // This path finishes without calling the listener.
            this.finish();
        }
    }

    /**
     * Copies an existing source file to qrcode.png under the share root, replacing any earlier
     * copy, and attaches that copy; a missing source sends the mail with no attachment.
     */
    private void sendEmailWithImage(String filePath,String sendContent,String title){
        try{
            File file = new File(filePath);
            File desFile = null;
            if (file.exists()) {
                String desfilestr = CTUtil.getShareRootPath(this) + "qrcode.png";
                desFile = new File(desfilestr);
                FileInputStream inStream = new FileInputStream(file);
                FileOutputStream out = new FileOutputStream(desFile);
                // The copy result is only logged; the copy is attached whenever the source
                // existed, even if copyFile returned false.
                boolean isCopy = CTUtil.copyFile(inStream, out);
                LogUtil.d("tag", "copy sucess:" + isCopy);
            }

            Intent it = new Intent(Intent.ACTION_SEND);
            it.putExtra(Intent.EXTRA_SUBJECT, title);
            it.putExtra(Intent.EXTRA_TEXT, sendContent);

            if(desFile != null){
                // A file: URI for the copy, not for the caller's path.
                Uri uri = Uri.fromFile(desFile);
                it.putExtra(Intent.EXTRA_STREAM, uri);
            }

            // Each setType replaces the previous type, so the intent goes out as message/rfc822.
            it.setType("image/*");
            it.setType("message/rfc822");
            startActivityForResult(Intent.createChooser(it, "请选择邮件发送系统"), 65522);
        }catch (Exception ex){
            // A failure here is logged, reported to the listener with no result, and the activity finishes.
            LogUtil.d("tag","share email exception:" + ex);
            shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultNone,
                    shareTypeEnum,this.getString(R.string.share_sdk_none));
            this.finish();
        }
    }
}
