/*
 * Turns a CTShareModel into a share request for WeChat, Weibo, QQ or QZone, SMS, email, the
 * clipboard or the system chooser, and turns WeChat and Weibo responses into listener callbacks.
 * One static instance keeps the Context from the first getInstance call and caches the WeChat and
 * Weibo API handles until resetInstance drops it. WeChat requests go straight to the SDK, while
 * Weibo, QQ, SMS and email are handed to entry activities through Intent extras whose keys those
 * activities must read. isShowShareBtWithShareType checks whether each target can be used, and for
 * Weibo it also creates mWeiboShareAPI, which sinaWBSSOShare dereferences without a null check.
 * Each callback handler logs a trace with CTShare.dictionary, reports to the listener and shows a
 * toast when WXBaseEntryActivity.isShowResultToast is set.
 */
package ctrip.business.share.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.business.share.R;
import ctrip.business.share.qqapi.TencentEntryActivity;
import ctrip.business.share.system.EmailEntryActivity;
import ctrip.business.share.system.SMSEntryActivity;
import ctrip.business.share.wbsina.WBSinaEntryActivity;
import ctrip.business.share.wxapi.WXBaseEntryActivity;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CTShareUtil {

	/**
	 * Created by the first getInstance call and cleared by resetInstance, so the next getInstance
	 * call binds a new Context.
	 */
	private static CTShareUtil instance;

	/**
	 * Set lazily by getIWXAPI; isShowShareBtWithShareType replaces it with a new handle on every
	 * WeChat check.
	 */
	private IWXAPI wxApi;

	/**
	 * Context from the first getInstance call; it is used for resources, toasts, package queries
	 * and starting activities.
	 */
	private Context context;
	
	/**
	 * Stays null until isShowShareBtWithShareType is asked about CTShareTypeSinaWeibo or a caller
	 * assigns it; sinaWBSSOShare needs it set.
	 */
	public IWeiboShareAPI mWeiboShareAPI = null;

	/**
	 * Creates the handle with WX_APP_ID on first use and returns the cached one after that.
	 */
	public IWXAPI getIWXAPI() {
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(context, CTConstantValue.WX_APP_ID);
		}
		return wxApi;
	}

	private CTShareUtil(Context context) {
		this.context = context;
	}

	/**
	 * Once an instance exists, the context argument is ignored: getInstance(a) followed by
	 * getInstance(b) returns the object that holds a, until resetInstance is called.
	 */
	public static CTShareUtil getInstance(Context context) {
		if (instance == null) {
			instance = new CTShareUtil(context);
		}
		return instance;
	}

	/**
	 * Only the static reference is cleared; the cached API handles are dropped together with the
	 * old object.
	 */
	public void resetInstance() {
		instance = null;
	}

	/**
	 * 微信好友分享
	 * @param isToFriendLine 是否分享到朋友圈
	 */
	public void shareToWeiXin(CTShareModel shareModel,boolean isToFriendLine) {
		// Registers the app id before every send, whichever handle getIWXAPI returned.
		wxApi = this.getIWXAPI();
		wxApi.registerApp(CTConstantValue.WX_APP_ID);
		LogUtil.d("CTShareUtil WX_APP_ID", CTConstantValue.WX_APP_ID);	
		Bitmap bitMap = shareModel.getBitMap();
		String title = shareModel.getTitle();
		String description = shareModel.getMessage();
		String webUrl = shareModel.getWebpageUrl();
		String imageUrl = shareModel.getImageUrl();
		// Exactly one message kind is chosen, in priority order: a webpage URL wins, then an image
		// (a bitmap or an image path), then plain text. Example: empty URL, null bitmap and image
		// path "/sdcard/a.png" gives an image share.
		boolean isWebpageShare = !CTUtil.emptyOrNull(shareModel.getWebpageUrl());// 判断是否是链接分享
		boolean isImageShare = false;
		if (bitMap == null && CTUtil.emptyOrNull(imageUrl)) {
			isImageShare = false;
		} else {
			isImageShare = true;
		}
		
		WXMediaMessage msg = new WXMediaMessage();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// 微信分享链接
		if (isWebpageShare) {
			// For a link share the image path takes precedence over the model's bitmap. A path
			// naming no existing file falls back to the launcher icon, and the launcher icon is
			// also used when there is neither a path nor a bitmap.
			if(!CTUtil.emptyOrNull(imageUrl)){ //默认分享过来使用URL地址的图片
				if(new File(imageUrl).exists()){ //文件存在
					bitMap = BitmapFactory.decodeFile(imageUrl);
				}else{
					bitMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.common_ic_launcher);
				}
			}else{
				if(bitMap == null){
					bitMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.common_ic_launcher);
				}
			}
			
			//缩略图不超过100x100
			Bitmap newBitMap = null;
			// Example: an 80x60 bitmap is used as is, while a 300x200 bitmap goes to
			// CTUtil.resizeBitmap with 100x100 bounds.
			if (bitMap.getHeight() <= 100 && bitMap.getWidth() <= 100) {
				newBitMap = bitMap;
			} else {
				newBitMap = CTUtil.resizeBitmap(bitMap, 100, 100);
			}
			msg.thumbData = CTUtil.bmpToByteArray(newBitMap, true);
			msg.title = title;
			msg.description = description;
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = webUrl;
			msg.mediaObject = webpage;
			// The transaction id is the type followed by the current time in milliseconds; see
			// buildTransactionId.
			req.transaction = buildTransactionId("webpage");
			//释放位图
			if(bitMap != null && !bitMap.isRecycled()){
				bitMap.recycle();
			}
		} else if (isImageShare) {
			WXImageObject imageObj = null;

			//分享图片有可能是bitmap 有可能为 本地图片 一定要做不空判断
			
			//bitmap
			if (bitMap != null) {
				// The image object is built from the bitmap before the bitmap is recycled two
				// lines below.
				imageObj = new WXImageObject(bitMap);
				// The thumbnail is scaled to exactly 100x100 with filtering and ignores the aspect
				// ratio, so a 400x200 bitmap becomes 100x100.
				Bitmap thumbnailBitmap = Bitmap.createScaledBitmap(bitMap, 100,100, true);
				bitMap.recycle();
				msg.thumbData = CTUtil.bmpToByteArray(thumbnailBitmap, true);
			} 
			else {//本地图片	
				// If the path cannot be decoded, createScaledBitmap throws on the null bitmap and
				// the exception is only printed. The message still goes out with imagePath set but
				// without thumbData.
				try {
					imageObj = new WXImageObject();
					imageObj.imagePath = imageUrl;
					Bitmap argBitMap = BitmapFactory.decodeFile(imageUrl);
					Bitmap thumbnailImg = Bitmap.createScaledBitmap(argBitMap, 100,100, true);
					argBitMap.recycle();
					msg.thumbData = CTUtil.bmpToByteArray(thumbnailImg, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			msg.mediaObject = imageObj;
			req.transaction = buildTransactionId("img");
		} 
		else {
			// In the text case the description serves both as the text object and as the message
			// description.
			WXTextObject textObj = new WXTextObject();
			textObj.text = description;
			msg.mediaObject = textObj;
			msg.description = description;
			msg.title = title;
			req.transaction = buildTransactionId("text");
		}

		req.message = msg;
		// The scene is set only when the installed WeChat reports an API level of at least
		// 0x21020001. Otherwise a tip toast is shown and the request is still sent with the
		// request's default scene.
		if (wxApi.getWXAppSupportAPI() >= 0x21020001) {
			req.scene = isToFriendLine?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
		} else {
			CTUtil.showToast(context, context.getString(R.string.share_sdk_weixin_friend_line_not_support_tip));
		}
		wxApi.sendReq(req);
	}
	
	/**
	 * Because of operator precedence the else branch is type + millis; a null type yields the
	 * milliseconds alone.
	 */
	private String buildTransactionId(String type) {
		return type == null ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}

	/**
	 * sina ：分享文本（文本+图片） SSO
	 * 
	 * @param text
	 * @param imagePath
	 * @param bitmap
	 * @param activity
	 * @throws WeiboException
	 */
	public void sinaWBSSOShare(String text, String imagePath, Bitmap bitmap,Activity activity) throws WeiboException { 
		// mWeiboShareAPI must be non-null here, otherwise this line throws a NullPointerException.
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) { 
			// 获取当前安装的微博客户端版本号
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			Log.d("CTShare", "supportApi level:"+supportApi);
			WeiboMessage weiboMessage = new WeiboMessage();
			WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
			Log.d("CTShare", "share weibo text"+text);
			// At API level 10351 or higher, a multi-message can carry text and an image together.
			// Lower levels take a single mediaObject.
			if (supportApi >= 10351) 
			{ 
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				if (!TextUtils.isEmpty(text))
				{
					weiboMultiMessage.textObject = CTUtil.getTextObj(text);
					Log.d("CTShare", "share weibo TextUtils text : "+text);
				}
				
				// An image path takes precedence over the bitmap; when both are missing, only the
				// text is sent.
				if (!TextUtils.isEmpty(imagePath)) 
				{
					weiboMultiMessage.imageObject = CTUtil.getImageObjWithPath(imagePath);
					
				}
				else if (bitmap != null)
				{
					weiboMultiMessage.imageObject = CTUtil.getImageObjWithBitmap(bitmap);
				}
				
				// The transaction id is the current time in milliseconds, with no type prefix.
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMultiMessage;			
				mWeiboShareAPI.sendRequest(activity, request); 
			} else 
			{
				SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
				
				if (!TextUtils.isEmpty(text))
				{
					weiboMessage.mediaObject = CTUtil.getTextObj(text);
					Log.d("CTShare", "share weibo TextUtils text : "+text);
				}
				
				// In the single-message path an image overwrites the text object, so a share with
				// both text and an image sends only the image.
				if (!TextUtils.isEmpty(imagePath)) 
				{
					weiboMessage.mediaObject = CTUtil.getImageObjWithPath(imagePath);
				}
				else if (bitmap != null)
				{
					weiboMessage.mediaObject = CTUtil.getImageObjWithBitmap(bitmap);
				}
				
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.message = weiboMessage;			
				
				mWeiboShareAPI.sendRequest(activity, request);
			}
		} else { 
			CTUtil.showToast(context, "Not support API"); 
		} 
	}

	/**
	 * Passes the bitmap as a Parcelable extra, together with the image path, text and toast flag,
	 * to WBSinaEntryActivity, which performs the share.
	 */
	public void shareToSinaWB(CTShareModel shareModel) {
		Intent intent = new Intent(context, WBSinaEntryActivity.class);
		intent.putExtra("weibo_share_pic", shareModel.getBitMap());
		intent.putExtra("weibo_share_pic_url", shareModel.getImageUrl());
		intent.putExtra("weibo_share_content", shareModel.getMessage());
		intent.putExtra("weibo_show_result_toast", shareModel.isShowResultToast());
		context.startActivity(intent);
	}

	/**
	 * 短信分享
	 */
	public void shareToSMS(CTShareModel shareModel) {
		// Only the message text and the toast flag are passed; SMSEntryActivity composes the SMS
		// itself.
		Intent intent = new Intent(context, SMSEntryActivity.class);
		intent.putExtra("sms_show_result_toast", shareModel.isShowResultToast());
		intent.putExtra("sms_share_content", shareModel.getMessage());
		context.startActivity(intent);
	}

	public boolean isSMSIntentAvailable() {
		PackageManager pkgManager = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Below KitKat the probe is ACTION_VIEW with the mms-sms type; from KitKat on it is
		// ACTION_SENDTO on an "smsto:" Uri.
		if (CTUtil.getSDKVersionInt() < android.os.Build.VERSION_CODES.KITKAT) {
			intent.putExtra("sms_body", "");
			intent.setType("vnd.android-dir/mms-sms"); // 设置短信
		} else {
			Uri uri = Uri.parse("smsto:");
			intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra("sms_body", "");
		}
		List<ResolveInfo> activities = pkgManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);

		// True when at least one activity resolves with MATCH_DEFAULT_ONLY.
		return activities.size() > 0;
	}

	/**
	 * 1、分享图片+文本（图片为邮件的内容）
	 */
	public void shareToEmail(CTShareModel shareModel) {
		// Passes title, text, image path and webpage URL to EmailEntryActivity, which builds the
		// mail.
		Intent intent = new Intent(context, EmailEntryActivity.class);
		intent.putExtra("email_share_title", shareModel.getTitle());
		intent.putExtra("email_share_content", shareModel.getMessage());
		intent.putExtra("email_share_image_url", shareModel.getImageUrl());
		intent.putExtra("email_share_webpage_url", shareModel.getWebpageUrl());
		intent.putExtra("email_show_result_toast", shareModel.isShowResultToast());
		context.startActivity(intent);
	}

	/**
	 * 2、分享图片+文本（图片是以附件的形式分享）
	 * 
	 * @param shareModel
	 */
	public void shareAttachFileToEmail(CTShareModel shareModel){
		try {
			// A null image path or a failed copy leaves the mail without an attachment.
			String imageUrl = shareModel.getImageUrl();
			File file = new File(imageUrl == null ? "" : imageUrl);
			File newFile = null;
			if (file.exists()) {
				// The image is copied to qrcode.png under the share root path, replacing any
				// earlier copy there, and the Uri of that copy is attached instead of the
				// original.
				String shareRootPath = CTUtil.getShareRootPath(context);
				String qrcodePath = shareRootPath + "qrcode.png";
				newFile = new File(qrcodePath);
				try {
					boolean status = CTUtil.copyFile(new FileInputStream(file), new FileOutputStream(newFile));
					LogUtil.d("CTShare", "copy sucess:" + status);
					// A copy that reports failure drops the attachment rather than attaching a
					// partial file.
					if (!status) {
						newFile = null;
					}
				} catch (Exception e) {
					newFile = null;
					LogUtil.d("CTShare", "copy exception:" + e);
				}
			}
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT, shareModel.getTitle());
			intent.putExtra(Intent.EXTRA_TEXT, shareModel.getMessage());
			if (newFile != null) {
				intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(newFile));
			}
			intent.setType("image/*");
			// setType replaces the earlier type, so the intent is sent with message/rfc822.
			intent.setType("message/rfc822");
			context.startActivity(Intent.createChooser(intent, "请选择邮件发送系统"));
		} catch (Exception e) {
			LogUtil.d("CTShare", "share email exception:" + e);
		}
 
	}

	/**
	 * 3、分享多封邮件 （多张图片可以以附件的形式分享）
	 * 
	 * @param shareModel
	 * @param fileNameList
	 */
	public void shareMuiltipleFileToEmail(CTShareModel shareModel, ArrayList<Uri> fileNameList) {
		// The caller's Uri list is attached as given, one attachment per entry.
		Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
		intent.putExtra(Intent.EXTRA_SUBJECT, shareModel.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, shareModel.getMessage());
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileNameList);
		intent.setType("image/*");
		// As in shareAttachFileToEmail, the second setType wins, so the chooser filters for
		// message/rfc822.
		intent.setType("message/rfc822");
		context.startActivity(Intent.createChooser(intent, "请选择邮件发送系统"));
	}
	
	/**
	 * 4、检测是否有可以发邮件的应用
	 */
	public boolean isEmailIntentAvailable() {
		PackageManager pkgManager = context.getPackageManager();
		// Probes with ACTION_SEND and type "plain/text"; true if any activity resolves.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, "");
		intent.putExtra(Intent.EXTRA_TEXT, "");
		intent.setType("plain/text");
		List<ResolveInfo> activities = pkgManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return activities.size() > 0;
	}

	/**
	 * QQ分享：分图文、图、文本三类
	 */
	public void shareToQQ(CTShareModel shareModel) {
		Bitmap bitMap = shareModel.getBitMap();
		String title = shareModel.getTitle();
		String description = shareModel.getMessage();
		String targetUrl = shareModel.getWebpageUrl();
		String imageUrl = shareModel.getImageUrl();
		Bundle params = new Bundle();
		Intent intent = new Intent(context, TencentEntryActivity.class);
		intent.putExtra("tencent_result_toast", shareModel.isShowResultToast());
		// 是否有网页连接可供分享
		boolean isWebpageShare = CTUtil.emptyOrNull(targetUrl) && (bitMap != null || !CTUtil.emptyOrNull(imageUrl)) ? false : true;
		boolean isImageShare = CTUtil.emptyOrNull(imageUrl) ? false : true;
		if (isWebpageShare) { // 消息分享
			String imageInfoPath = imageUrl;
			// An empty target URL is replaced by a fixed mobile web address, so a link share
			// always has a destination.
			if (CTUtil.emptyOrNull(targetUrl)) { //默认跳转到移动端webview
				targetUrl = "http://m.travel.example/html5";
			}
			// Without an image path, the path returned by CTUtil.getLocationIcon is sent as the
			// preview image.
			if (CTUtil.emptyOrNull(imageInfoPath)) { //URL默认使用图标地址 icon
				imageInfoPath = CTUtil.getLocationIcon(context);
			}

			params.putInt("req_type", 1);
			params.putString("targetUrl", targetUrl);
			params.putString("title", title);
			params.putString("summary", description);
			params.putString("imageUrl", imageInfoPath); //描述消息的图片 URL
			intent.putExtras(params);

		} else if (isImageShare) { //仅图片分享
			// req_type 5 carries only the local image path; title and summary are not sent for an
			// image-only share.
			params.putInt("req_type", 5);
			params.putString("imageLocalUrl", imageUrl);
			intent.putExtras(params);
		} else {//文本分享
			// Text share uses req_type 1 like the link share, but without targetUrl or imageUrl.
			params.putInt("req_type", 1);
			params.putString("title", title);
			params.putString("summary", description);
			intent.putExtras(params);
		}
		context.startActivity(intent);
	}

	/**
	 * QZone分享
	 */
	public void shareToQzone(CTShareModel shareModel) {
		Bitmap bitMap = shareModel.getBitMap();
		String title = shareModel.getTitle();
		String description = shareModel.getMessage();
		String targetUrl = shareModel.getWebpageUrl();
		String imageUrl = shareModel.getImageUrl();
		Bundle params = new Bundle();
		Intent intent = new Intent(context, TencentEntryActivity.class);
		intent.putExtra("tencent_result_toast", shareModel.isShowResultToast());
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", description);
		// An empty target URL is replaced by a fixed default, as in shareToQQ.
		if (CTUtil.emptyOrNull(targetUrl)) {
			targetUrl = "http://m.travel.example";
		}
		// QZone takes imageUrl as a list; it stays empty when there is no image path, and the
		// model's bitmap is not sent.
		ArrayList<String> picList = new ArrayList<String>();
		if (!CTUtil.emptyOrNull(imageUrl)) {
			picList.add(imageUrl);
		}
		params.putString("targetUrl", targetUrl);
		params.putStringArrayList("imageUrl", picList);
		intent.putExtras(params);
		context.startActivity(intent);
	}

	public void shareToClipboard(CTShareModel shareModel) {
		try {
			ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			// The success toast is shown even when cm is null and nothing was copied; the failure
			// toast appears only on an exception.
			if (cm != null) {
				String text = shareModel.getMessage();
				cm.setText(text);
			}
			CTUtil.showToast(context,
					context.getString(R.string.share_sdk_copy_success_hint));
		} catch (Exception e) {
			CTUtil.showToast(context,
					context.getString(R.string.share_sdk_copy_fail_hint));
		}
	}

	/**
	 * 根据每个分享类型的参数配置，检查分享按钮是否可用
	 */
	public boolean isShowShareBtWithShareType(CTShare.CTShareType shareType) {
		// Types not listed below fall through to default and are always shown.
		boolean result = true;
		switch (shareType) {
		case CTShareTypeWeixinFriend: // 微信好友
		case CTShareTypeWeixinCircle: // 微信朋友圈
			wxApi = WXAPIFactory.createWXAPI(context, CTConstantValue.WX_APP_ID);
			// WeChat types need the app installed and a non-empty app id.
			result = wxApi.isWXAppInstalled() && !CTUtil.emptyOrNull(CTConstantValue.WX_APP_ID) ? true : false;
			break;
		case CTShareTypeSinaWeibo:	//Sina
			if (mWeiboShareAPI == null) {
				// The Weibo handle is created once and kept; sinaWBSSOShare later relies on this
				// field.
				mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, CTConstantValue.XLWB_CONSUMER_KEY);
				
			}
			// Weibo needs an SD card, the Weibo app installed and a non-empty consumer key.
			result = CTUtil.isSdCardExist() && (mWeiboShareAPI.isWeiboAppInstalled() && !CTUtil.emptyOrNull(CTConstantValue.XLWB_CONSUMER_KEY)) ? true : false;
			break;
		case CTShareTypeQQ: // QQ
		case CTShareTypeQQZone: // QZone
			// QQ and QZone both check that the QQ package is installed and that QQ_APP_ID is
			// non-empty.
			result = CTUtil.isPkgInstalled(context, "com.tencent.mobileqq") && !CTUtil.emptyOrNull(CTConstantValue.QQ_APP_ID) ? true
					: false;
			break;
		case CTShareTypeSMS: // SMS
			result = isSMSIntentAvailable();
			break;
		case CTShareTypeEmail: // Email
			result = isEmailIntentAvailable();
			break;
		default:
			result = true;
			break;
		}
		return result;
	}
	
	public void shareInfoToMore(String title,String message){
		Intent intent = new Intent(Intent.ACTION_SEND);
		
		// The subject is added only when the title is non-empty; the message is always added.
		if(!TextUtils.isEmpty(title)){
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		intent.putExtra(Intent.EXTRA_TEXT, message);
		intent.setType("text/plain");
		// FLAG_ACTIVITY_NEW_TASK is set on the inner send intent, and the chooser is started with
		// a null title.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, null));
	}
	

	/**
	 * 微信分享回调事件处理
	 */
	public void weixinShareCallBackHandle(CTShare.CTShareResultListener listener, CTShare.CTShareType shareTypeEnum,BaseResp resp) {
		// CTShare.dictionary is shared static trace data and is logged and sent with every result
		// below.
		LogUtil.d("CTShareTrace", "weixinShareCallBackHandle : " + CTShare.dictionary.toString());
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK: //0成功
			// ERR_OK counts as success only when CTUtil.checkNetworkState passes; otherwise it is
			// reported as a failure with the connect-fail text. Example: errCode 0 while offline
			// gives CTShareResultFail.
			if (CTUtil.checkNetworkState(context)) {
				CTLocLogUtil.logTrace("c_share_result_success", CTShare.dictionary);
				listener.onShareResultBlock(CTShare.CTShareResult.CTShareResultSuccess, shareTypeEnum, context.getString(R.string.share_sdk_success));
				if (WXBaseEntryActivity.isShowResultToast) {
					CTUtil.showToast(context, context.getString(R.string.share_sdk_success));
				}
			} else { 
				CTLocLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
				listener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareTypeEnum,
						context.getString(R.string.share_sdk_connect_fail));
				if (WXBaseEntryActivity.isShowResultToast) {
						CTUtil.showToast(context,
								context.getString(R.string.share_sdk_connect_fail));
				}
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL: //-2用户取消
			CTLocLogUtil.logTrace("c_share_result_cancel", CTShare.dictionary);
			listener.onShareResultBlock(CTShare.CTShareResult.CTShareResultCancel, shareTypeEnum,
					context.getString(R.string.share_sdk_cancel));
			if (WXBaseEntryActivity.isShowResultToast) {
					CTUtil.showToast(context,context.getString(R.string.share_sdk_cancel));
			}
			break;
		// For auth-denied and send-failed responses the SDK's errStr goes to the listener, while
		// the toast shows a fixed text.
		case BaseResp.ErrCode.ERR_AUTH_DENIED: //-4认证被否决
			CTLocLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
			listener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareTypeEnum,resp.errStr);
			if (WXBaseEntryActivity.isShowResultToast) {
					CTUtil.showToast(context,"auth denied");
			}
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED: //-3发送失败
			CTLocLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
			listener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareTypeEnum,resp.errStr);
			if (WXBaseEntryActivity.isShowResultToast) {
					CTUtil.showToast(context,
							context.getString(R.string.share_sdk_failure));
					
			}
			break;
		// Other error codes produce no callback and no toast, so the listener is never called for
		// them.
		default:
			break;
		}
	}

	/**
	 * 微博分享回调
	 */
	public void weiboShareCallBackHandle(CTShare.CTShareResultListener listener, CTShare.CTShareType shareTypeEnum,
			BaseResponse baseResp) {
		LogUtil.d("CTShareTrace", "weiboShareCallBackHandle : " + CTShare.dictionary.toString());
		// The result always reports CTShareTypeSinaWeibo, whatever shareTypeEnum holds, and the
		// toast flag is still read from WXBaseEntryActivity.
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK: // 0
			// As with WeChat, a zero code is downgraded to a failure when the network check fails.
			if (CTUtil.checkNetworkState(context)) {
				CTLocLogUtil.logTrace("c_share_result_success",CTShare.dictionary);
				listener.onShareResultBlock(CTShare.CTShareResult.CTShareResultSuccess, CTShare.CTShareType.CTShareTypeSinaWeibo,context.getString(R.string.share_sdk_success));
				if(WXBaseEntryActivity.isShowResultToast){
					CTUtil.showToast(context,context.getString(R.string.share_sdk_success));
				}
			} else { 
				CTLocLogUtil.logTrace("c_share_result_failed",CTShare.dictionary);
				listener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, CTShare.CTShareType.CTShareTypeSinaWeibo,context.getString(R.string.share_sdk_connect_fail));
				if(WXBaseEntryActivity.isShowResultToast){
					CTUtil.showToast(context,context.getString(R.string.share_sdk_connect_fail));
				}
			}
			break;
		case WBConstants.ErrorCode.ERR_CANCEL: // 1
			CTLocLogUtil.logTrace("c_share_result_cancel",CTShare.dictionary);
			listener.onShareResultBlock(CTShare.CTShareResult.CTShareResultCancel, CTShare.CTShareType.CTShareTypeSinaWeibo,context.getString(R.string.share_sdk_cancel));
			if(WXBaseEntryActivity.isShowResultToast){
				CTUtil.showToast(context,context.getString(R.string.share_sdk_cancel));
			}
			break;
		case WBConstants.ErrorCode.ERR_FAIL: // 2
			LogUtil.d("CTShare", "weiboShareCallBackHandle ERR_FAIL : " + baseResp.errMsg);
			CTLocLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
			// Unlike cancel and success, the listener receives the SDK's errMsg instead of a
			// string resource.
			listener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, CTShare.CTShareType.CTShareTypeSinaWeibo, baseResp.errMsg);
			if (WXBaseEntryActivity.isShowResultToast) {
				CTUtil.showToast(context, context.getString(R.string.share_sdk_failure));
			}
			break;
		default:
			break;
		}
		// Runs after every response, including unhandled codes. The next getInstance call builds a
		// new object whose mWeiboShareAPI is null until isShowShareBtWithShareType recreates it.
		resetInstance();
	}

}
