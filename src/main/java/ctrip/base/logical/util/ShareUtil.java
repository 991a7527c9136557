/*
 * Forwards each share action to CTShareUtil, wrapping the texts, URL and bitmap in a CTShareModel.
 * Each getInstance call creates a new context-bound helper. Clipboard reading is done directly
 * through ClipboardManager.
 */
package ctrip.base.logical.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;

import ctrip.business.share.CTShareModel;
import ctrip.business.share.util.CTShareUtil;

/**
 * 分享(微信, 短信, 邮件, 剪贴板): 交给分享模块CTShareUtil
 */
public class ShareUtil {

	private Context context;

	private ShareUtil(Context context) {
		this.context = context;
	}

	public static ShareUtil getInstance(Context context) {
		// Not a singleton: each call returns a new wrapper around the given context.
		return new ShareUtil(context);
	}

	/**
	 * 打开微信(去关注公众号)
	 */
	public void sendInfo2OfficalAccount() {
		CTShareUtil.getInstance(context).getIWXAPI().openWXApp();
	}

	public boolean isWXAppInstalled() {
		return CTShareUtil.getInstance(context).getIWXAPI().isWXAppInstalled();
	}

	/**
	 * 剪贴板中的文字, 没有时为""
	 */
	public String ReadCopyInfo() {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Returns "" when there is no clipboard service, no clip, or a clip with no items. The
		// checks run in that order so the clip is only read once one exists.
		if (cm == null || !cm.hasPrimaryClip() || cm.getPrimaryClip().getItemCount() == 0) {
			return "";
		}
		// Only the first item is read. getText() is null for non-text items such as a bare URI,
		// which gives "".
		CharSequence text = cm.getPrimaryClip().getItemAt(0).getText();
		return text == null ? "" : text.toString();
	}

	/**
	 * @param isToFriendLine true分享到朋友圈, false分享给好友
	 */
	public void shareInfo2WeiXin(Bitmap bitmap, String url, String title, String content, boolean isToFriendLine) {
		CTShareUtil.getInstance(context).shareToWeiXin(new CTShareModel(title, content, url, bitmap), isToFriendLine);
	}

	public boolean isSMSIntentAvailable() {
		return CTShareUtil.getInstance(context).isSMSIntentAvailable();
	}

	public void shareInfo2SMS(String content) {
		// The String cast selects the CTShareModel constructor whose fourth parameter is a String
		// rather than the Bitmap one used above, since a bare null would be ambiguous.
		CTShareUtil.getInstance(context).shareToSMS(new CTShareModel("", content, "", (String) null));
	}

	public void shareInfo2Email(String title, String content) {
		CTShareUtil.getInstance(context).shareToEmail(new CTShareModel(title, content, "", (String) null));
	}

	public void ShareInfo2Copy(String content) {
		CTShareUtil.getInstance(context).shareToClipboard(new CTShareModel("", content, "", (String) null));
	}
}
