/*
 * Serves as a JavaScript bridge for a hybrid WebView page and also runs the in-app upgrade flow.
 * Each method marked @JavascriptInterface takes a JSON command string and wraps it in an
 * H5URLCommand. Most of them post their work to mHandler, which runs on the main looper, and then
 * answer the page through callBackToH5 with the command's callback tag. checkVersion asks the
 * update manager for version data and shows an upgrade dialog, either directly or through an
 * MSG_UPGRADE_APP message. The dialog tags come back to onPositiveBtnClick and onNegtiveBtnClick,
 * which start the download, the install or the exit. Fields carry state between these steps: the
 * new-version URL, the saved APK path, the notification that the download progress callbacks
 * update, and the image picker with its pending callback tag.
 */
package ctrip.android.view.h5.plugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.ClipboardManager;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RemoteViews;
import android.widget.Toast;

import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.view.gallery.Gallery;
import ctrip.android.view.gallery.ImageItem;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.android.view.home.CtripHomeActivity;
import ctrip.android.view.home.NewFunctionActivity;
import ctrip.android.view.urihandle.IntentHandlerUtil;
import ctrip.android.view.zeroflow.DownloadCheck;
import ctrip.base.core.util.CallUtil;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.controler.CtripAppController;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.picupload.ImagePicker;
import ctrip.base.logical.picupload.ImagePickerCallback;
import ctrip.base.logical.util.ChannelManageUtil;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.base.logical.util.ShareUtil;
import ctrip.business.R;
import ctrip.business.bus.Bus;
import ctrip.business.bus.BusObject;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.business.viewmodel.BootServiceDataModel;
import ctrip.foundation.filedownloader.DownloadProgressListener;
import ctrip.foundation.filedownloader.FileDownloader;
import ctrip.foundation.filedownloader.FileDownloaderManager;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.commonality.httpsender.system.CtripAppUpdateManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the dialog button callback so that upgrade, share and network dialogs can be handled
 * by their tag. Implements the download listener because download passes this object to the
 * zero-flow download service, so progress, finish and failure for the APK arrive in the overrides
 * near the end of the class.
 */
@SuppressLint("NewApi")
public class H5UtilPlugin extends H5Plugin implements CtripExcuteDialogFragmentCallBack , DownloadProgressListener{	
	//webplugin标识，也可作为Log标记
	public static String TAG =  "Util_a";
	//去首页需要带去参数的URL Schem
	private static final String kHomeURLSchemaKey = "ctrip://wireless/";
	//调用js执行结果时的结果监听
	private JavaScriptExecuteResultListener jsExecuteResultListener;
	
	/**
	 * Set by the background check in checkVersion when the APK for the new version is already on
	 * disk. Read by onPositiveBtnClick when the user confirms the TAG_NEW_VERSION_ZERO install
	 * dialog.
	 */
	private String mSavefilepath = "";
	/**
	 * Filled from the boot data's updateURL once an update is found. It is then read by the
	 * downloaded-check thread, by the positive-button download and by both upgradeApp calls, so
	 * checkVersion must have succeeded first.
	 */
	private String mNewVersionDownUrl = "";
	/**
	 * Created lazily in showDownloadDialog and kept so that later progress and finish updates post
	 * to the same manager.
	 */
	private NotificationManager mNotificationManager;
	/**
	 * Rebuilt by each showDownloadDialog call. onDownloadSize and notifyDownloadFinish dereference
	 * it without a null check, so showDownloadDialog must run before the download service reports
	 * anything.
	 */
	private Notification mNotification;

	//从桌面快捷方式启动的标记
	public static final String FROM_SHORTCUT = "fromShortcut";
	
	/**
	 * Fragment tag handed to upgradeApp. onDownLoadFail removes the fragment registered under it.
	 */
	public static final String TAG_DOWNLOAD_FOR_ABOUT = "TAG_DOWNLOAD_FOR_ABOUT";
	/**
	 * Used for both ordinary upgrade dialogs and the check-in-progress dialog. In
	 * onPositiveBtnClick it routes the positive button to the APK download.
	 */
	public static final String TAG_UPDATE_VERSION_DIALOG = "update_version_dialog";
	/**
	 * Marks the dialog shown when the APK is already downloaded. Its positive button installs from
	 * mSavefilepath instead of downloading again.
	 */
	public static final String TAG_NEW_VERSION_ZERO = "NEW_VERSION_ZERO_TAG";
	/**
	 * Tag of the dialog shown after a failed MD5 check. Its positive button reruns checkVersion.
	 */
	public static final String TAG_MD5CHECK_FAIL = "md5_check_fail";

	/**
	 * What value of the message mHandler reacts to. The message carries a Bundle with "title",
	 * "message" and an optional "downloaded" boolean.
	 */
	private static final int MSG_UPGRADE_APP = 0x00010006;
	public static final String TAG_GO_WEIXIN_DIALOG = "H5UtilPlugin_go_weixin";

	/**
	 * Tag of the offline dialog built in startToShare. Its positive button dials the channel phone
	 * number. The network dialog in checkVersion uses a different literal tag, so this handler
	 * does not react to that one.
	 */
	public static final String KEY_NET_UNCONNECT_DIALOG = "H5UtilPlugin_NetWork_Unconnect";
	/**
	 * Action of the local broadcast sent by refreshNativePage. Its receivers read the "info" and
	 * "pageName" extras.
	 */
	public static final String TAG_UPDATE_NATIVE_PAGE = "TAG_UPDATE_NATIVE_PAGE";
	/**
	 * Action of the local broadcast sent by copyToClipboard, with the copied text in the
	 * "copyString" extra.
	 */
	public static final String TAG_COPY_STRING_BROADCAST = "TAG_COPY_STRING_BROADCAST";
	
    
    /**
	 * 处理消息接口
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		// The handler is bound to the main looper, so every Runnable the bridge methods post runs
		// on the UI thread even though JavaScript calls arrive on a WebView thread. Only
		// MSG_UPGRADE_APP is handled here; other messages fall through to the default handling.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPGRADE_APP:
				Bundle bundle_dialog = msg.getData();
				// A message without a Bundle shows nothing. A missing title or message becomes ""
				// so the builder never receives null text.
				if(bundle_dialog != null){
					String title;
					if (bundle_dialog.getString("title") == null) {
						title= "";
					}else {
						title= bundle_dialog.getString("title");
					}
					String message;
					if(bundle_dialog.getString("message") == null){
						message= "";
					}else {
						message= bundle_dialog.getString("message");
					}
					// "downloaded" defaults to false and is set only by the checkVersion thread
					// when the APK file is found. It decides the first branch below.
					boolean downloaded = bundle_dialog.getBoolean("downloaded", false);
					boolean isDiffUpdate = ApplicationCache.getInstance().getBootServiceDataModel().isDiffUpdate;
					Resources mResources = CtripBaseApplication.getInstance().getResources();
					String tag = "";
					String negativeText = "";
					String positiveText = "";
					CtripDialogExchangeModel.CtripDialogExchangeModelBuilder ctripDialogExchangeModelBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.UPGRADE, "");

					// Choice of variant: downloaded=true gives TAG_NEW_VERSION_ZERO with a title
					// formatted from the server version and an install-now button. Otherwise a
					// diff update gets the low-streaming button text and any other case gets
					// update-now, and both of those use TAG_UPDATE_VERSION_DIALOG.
					if (downloaded) // 如果已经下载好了
					{
						tag = TAG_NEW_VERSION_ZERO;
						// 显示“新版本已下载好”的对话框
						title = String.format(mResources.getString(R.string.zero_streaming_title), ApplicationCache.getInstance().getBootServiceDataModel().serverVersion);
						positiveText = mResources.getString(R.string.install_now);
					} else if (isDiffUpdate) {
						positiveText = mResources.getString(R.string.low_streaming_update);
						tag = TAG_UPDATE_VERSION_DIALOG;
					} else {
						positiveText = mResources.getString(R.string.update_now);
						tag = TAG_UPDATE_VERSION_DIALOG;
					}
					
					negativeText = mResources.getString(R.string.cancel);
					ctripDialogExchangeModelBuilder.setBackable(true);
					
					
					String updateRemark = ApplicationCache.getInstance().getBootServiceDataModel().updateRemark;
				    // The builder was created with an empty tag, so setTag here is what lets
				    // onPositiveBtnClick tell the install dialog apart from the update dialog.
				    ctripDialogExchangeModelBuilder
				    .setTag(tag)
				    .setNegativeText(negativeText)
				    .setPostiveText(positiveText)
				    .setDialogContext(updateRemark)
				    .setGravity(Gravity.LEFT)
				    .setDialogTitle(title)
				    .setDialogContext(message)
					.setSpaceable(false);
				    // If the activity is already gone the dialog is skipped silently. h5Fragment
				    // is passed as the callback target for the buttons.
				    if (h5Activity != null) {
				    	CtripDialogManager.showDialogFragment(h5Activity.getSupportFragmentManager(), ctripDialogExchangeModelBuilder.creat(), h5Fragment, null);
				    }
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 获取app当前版本
	 * @param context
	 * @return
	 */
	public static String getAppVersion(Context context) {
		// Returns "" when the context is null or when the package lookup throws
		// NameNotFoundException.
		String versionName = "";
		if (context == null) {
			return versionName;
		}
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			// Strips the "ctch1" marker when the version name ends with it; for example "7.1ctch1"
			// becomes "7.1". replace removes every occurrence of the marker, not only the trailing
			// one.
			if(packInfo.versionName.endsWith("ctch1")){
				versionName = packInfo.versionName.replace("ctch1", "");
			}else{
				versionName = packInfo.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * 打开图片选择空间返回数据的
	 */
	private String imagePickerCallbackTagName = "";
	/**
	 * A new picker is created per choosePhoto call. Both callbacks call cleanUp and null it, so
	 * one picker lives at a time.
	 */
	private ImagePicker imgPicker;
	/**
	 * Cap of 204800 bytes. It replaces a requested maxFileSize that is zero, negative or larger
	 * than the cap.
	 */
	private static final int kMaxChoosePhotoSize = 200 * 1024;
	private ImagePickerCallback imagePickerCallback = new ImagePickerCallback() {
		
		// Reads each picked file, Base64-encodes it without line breaks, and answers
		// {"photoList":[...]} in picker order. Files that cannot be read or encode to an empty
		// string are left out, so the array can be shorter than the selection or even empty.
		@Override
		public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> picInfoList) {

			JSONArray base64jsonArr = new JSONArray();
			
			for (int i = 0; i < picInfoList.size(); i++) {
				byte [] content = FileUtil.readBinaryFromFile(picInfoList.get(i).imagePath);
				String photoBase64String = null;
				if (content != null) {
					try {
						photoBase64String = Base64.encodeToString(content, Base64.NO_WRAP);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (!StringUtil.emptyOrNull(photoBase64String)) {
					base64jsonArr.put(photoBase64String);
				} 
			}
			JSONObject returnJson = new JSONObject();
			try {
				returnJson.put("photoList", base64jsonArr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Replies to the tag saved by the most recent choosePhoto. If choosePhoto is called
			// again before a pick finishes, the earlier request's tag is overwritten.
			callBackToH5(imagePickerCallbackTagName, returnJson);
			if (imgPicker != null) {
				//清除操作
				imgPicker.cleanUp();
				imgPicker = null;
			}
		}
		
		@Override
		public void onPickCancel() {
			callBackToH5(imagePickerCallbackTagName, null);
			if (imgPicker != null) {
				//清除操作
				imgPicker.cleanUp();
				imgPicker = null;
			}
		}
	};
	
	/**
	 * The update manager may report a checksum failure off the main thread, so the retry dialog is
	 * posted to mHandler. The TAG_MD5CHECK_FAIL tag routes its positive button back to
	 * checkVersion.
	 */
	private CtripAppUpdateManager.Md5CheckFailCallBack mMd5CheckFailCallback = new CtripAppUpdateManager.Md5CheckFailCallBack() {
		
		@Override
		public void onMd5CheckFail() {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					CtripDialogExchangeModel.CtripDialogExchangeModelBuilder ctripDialogExchangeModelBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
							CtripDialogType.EXCUTE, TAG_MD5CHECK_FAIL);
					ctripDialogExchangeModelBuilder.setDialogContext(h5Fragment.getString(R.string.md5check_fail)).setPostiveText(h5Fragment.getString(R.string.retry))
							.setNegativeText(h5Fragment.getString(R.string.cancel));
					CtripDialogManager.showDialogFragment(h5Fragment.getFragmentManager(), ctripDialogExchangeModelBuilder.creat(), h5Fragment, null);
				}
			});
		}
	};
	
	public H5UtilPlugin() {
	}
	
	public H5UtilPlugin(H5Fragment fragment) {
		super(fragment);
	}
	
	public H5UtilPlugin(H5WebView webView) {
		super(webView);
	}
	
	/**
	 * 设置界面提示信息
	 * @param params
	 */
	@JavascriptInterface
	public void showToast(String params){
		// Reads "toast" (default "") and shows it as a long toast on the main thread, then answers
		// with a null result.
		writeLog(params);
		final H5URLCommand command = new H5URLCommand(params);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				JSONObject dicArgumentss = command.getArgumentsDict();
				String contentMessage = "";
				contentMessage = dicArgumentss.optString("toast", "");
				Toast.makeText(mContext, contentMessage, Toast.LENGTH_LONG).show();
				callBackToH5(command.getCallbackTagName(), null);
			}
		});
	}
	
	/**
	 * 记录行为统计日志
	 */
	@JavascriptInterface
	public void logEvent(String params){
		// Reads "event" and "description" with getString. A missing key throws JSONException,
		// which is only printed, and the callback is sent in either case.
		writeLog(params);
		final H5URLCommand command = new H5URLCommand(params);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				JSONObject dicArgumentss = command.getArgumentsDict();
				try {
					String eventName = dicArgumentss.getString("event"); //事件名称
					String eventDesc = dicArgumentss.getString("description"); //事件描述
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callBackToH5(command.getCallbackTagName(), null);
			}
		});
	}
	
	/**
	 * 调起拨号窗口
	 */
	@JavascriptInterface
	public void callPhone(String params){
		// Only stores the command in the shared urlCommand and asks the fragment for the
		// CALL_PHONE permission. The dial itself happens in callPhoneAfterPermission, which gets
		// the command back as its argument.
		writeLog(params);
		urlCommand = new H5URLCommand(params);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (h5Fragment != null) {
					h5Fragment.checkPermissions(REQUEST_CODE_CALL_PHONE, new String[] { Manifest.permission.CALL_PHONE });
				}
			}
		});
	}
	
	/**
	 * Missing arguments leave the phone, pageId and businessCode values as "". The callback is
	 * sent whether or not an activity was there to place the call.
	 */
	public void callPhoneAfterPermission(final H5URLCommand cmd){
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				JSONObject dicArgumentss = cmd.getArgumentsDict();
				String phoneNumber = "";
				String pageId = "";
				String statisticValue = "";
				if (dicArgumentss != null) {
					phoneNumber = dicArgumentss.optString("phone", "");
					pageId = dicArgumentss.optString("pageId", "");
					statisticValue = dicArgumentss.optString("businessCode", "");
				}
				if (h5Activity != null) {
					CallUtil.makeCall(h5Activity, phoneNumber, statisticValue, pageId);
				}
				callBackToH5(cmd.getCallbackTagName(), null);
			}
		});
	}
	/**
	 * 回到首页
	 * @param params
	 */
	@JavascriptInterface
	public void backToHome(String params){
		// Requests the home jump, then finishes this activity. No callback is sent to the page.
		writeLog(params);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				IntentHandlerUtil.isJumpByUrl(kHomeURLSchemaKey);
				LogUtil.e("HOME_Back_Home_JS_API");
				if (h5Activity != null) {
					h5Activity.finish();
				}
			}
		});
	}
	
	/**
	 * 回到上一页
	 * @param params
	 */
	@JavascriptInterface
	public void backToLast(String params){
		// Stores "callbackString" in a static global before finishing, so code running after this
		// activity closes can read the value. No callback is sent because the page is being
		// closed.
		writeLog(params);
		final H5URLCommand command = new H5URLCommand(params);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				JSONObject args = command.getArgumentsDict();
				if (args != null) {
					H5Global.h5WebViewCallbackString = args.optString("callbackString", "");
				}
				if (h5Activity != null) {
					h5Activity.finish();
				}
			}
		});
	}
	
	/**
	 * 通知原生刷新对应页面
	 * @param params
	 */
	@JavascriptInterface
	public void refreshNativePage(String params){
		// Sends a local broadcast carrying the full argument JSON and the "pageName" value.
		// Failures are swallowed and the page is still answered.
		writeLog(params);
		final H5URLCommand command = new H5URLCommand(params);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				JSONObject args = command.getArgumentsDict();
				try {
					Intent intent = new Intent(TAG_UPDATE_NATIVE_PAGE);
					if (args != null) {
						intent.putExtra("info", args.toString());
						intent.putExtra("pageName", args.optString("pageName", ""));
					}
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
				} catch (Exception e) {
					//异常，什么都不做
				}
				
				callBackToH5(command.getCallbackTagName(), null);
			}
		});
	}
	
	/**
	 * 通用跳转接口（多种跳转方式）
	 * @param params
	 */
	@JavascriptInterface
	public void openUrl(String params){
		writeLog(params);
		final H5URLCommand command = new H5URLCommand(params);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				JSONObject dicArgumentss = command.getArgumentsDict();
				try {
					String openUrl = "";
					int targetMode = 0;
					String pageId = "";
					boolean isShowLoadingPage = false;
					
					// optInt defaults targetMode to 0, so a command without a mode reloads the
					// current web view with the given URL.
					openUrl = dicArgumentss.optString("openUrl", "");
					targetMode = dicArgumentss.optInt("targetMode");
					pageId = dicArgumentss.optString("pageName", "");
					isShowLoadingPage = dicArgumentss.optBoolean("isShowLoadingPage", false);
					boolean isHiddenNavBar = false;
					JSONObject target_metaDic = dicArgumentss.optJSONObject("meta");
					if (target_metaDic != null) {
						isHiddenNavBar = target_metaDic.optBoolean("isHideNavBar");
					}
					
					// Mode 4 URLs are relative to the shared hybrid folder. For example
					// "list/index.html" becomes the folder path followed by "list/index.html"
					// before the switch opens it in a new container.
					if (4 == (targetMode)) {//共享模式需要拼接路径
						openUrl = H5URL.getHybridModleFolderPath() + openUrl;
					}
					
					String title = dicArgumentss.optString("title", "");
					// Modes: 0 reloads the current web view; 1 opens a native page; 2 and 4 open a
					// new H5 container; 5 loads a shared-folder path in the current view. Any
					// other value, such as 3, starts a VIEW intent or, for a "weixin" URL, the
					// official-account share. Java matches cases by value, so 4 and 5 still reach
					// their own branches even though they follow default.
					switch (targetMode) {
					case 0: //本页刷新
						h5Fragment.mWebView.loadUrlWithPackageCheck(openUrl);
						break;
					case 1: //调起native页面
						// In mode 1, URLs without this custom-scheme prefix do nothing. A URL
						// exactly equal to the home schema (case-insensitive) jumps home and
						// finishes the activity instead of going through handleUri.
						if (openUrl.startsWith("ctrip")) {
							if (openUrl.equalsIgnoreCase("ctrip://wireless/")) {
								LogUtil.e("HOME_CTRIP_WIRELESS");
								IntentHandlerUtil.isJumpByUrl(kHomeURLSchemaKey);
		                		if (h5Activity != null) {
		                			h5Activity.finish();
		                		}
		                		break;
		                	}
		                	if (h5Activity != null) {
		                		IntentHandlerUtil.handleUri(h5Activity, new Intent(
		                    			Intent.ACTION_VIEW, Uri.parse(openUrl)), false);
		                	}
						}
						break;
					case 2: //调起新的H5页面
						CtripH5Manager.goToH5Container(mContext,
		                		openUrl,
		                		title,
		                		pageId, false, isShowLoadingPage, isHiddenNavBar);
						break;
					default: //打开对应的拨号或短信页面
						if(openUrl.startsWith("weixin")){
							ShareUtil.getInstance(CtripBaseApplication.getInstance())
									.sendInfo2OfficalAccount();
							break;
						}
						Intent intent_dial_or_sms = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl));
                		if (h5Activity != null) {
                			h5Activity.startActivity(intent_dial_or_sms);
						}
						break;
					case 4:
						CtripH5Manager.goToH5Container(mContext,
								openUrl,
								title,
								pageId, false, isShowLoadingPage, isHiddenNavBar);
						break;
					case 5://在共享区加载离线包
						openUrl = H5URL.getHybridModleFolderPath() + openUrl;
						h5Fragment.mWebView.loadUrlWithPackageCheck(openUrl);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				callBackToH5(command.getCallbackTagName(), null);
			}
		});
	}
	
	
	/**
	 * 自定义类型的离线包跳转，跨离线包, 不能用openUrl方法
	 * @param params
	 */
	@JavascriptInterface
	public void crossPackageJumpUrl(String params){
		// Resolves "path" to a hybrid module's base URL and appends "param", then loads it in the
		// current view. For example path "hotel" with param "index.html#top" gives the hotel
		// module URL followed by "index.html#top".
		writeLog(params);
		final H5URLCommand command = new H5URLCommand(params);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				JSONObject dicArgumentss = command.getArgumentsDict();
				try {
					String h5HybridModuleFolderName = "";
					String jumpPath = "";
					
					h5HybridModuleFolderName = dicArgumentss.optString("path");
					jumpPath = dicArgumentss.optString("param");
					
					String fullUrlString = H5URL.getHybridModuleURL(h5HybridModuleFolderName) + jumpPath;
					h5Fragment.mWebView.loadUrlWithPackageCheck(fullUrlString);
				} catch (Exception e) {
					e.printStackTrace();
				}

				callBackToH5(command.getCallbackTagName(), null);
			}
		});
	}
	
	
	/**
	 * 手动检查更新
	 */
	@JavascriptInterface
	public void checkUpdate(String params){
		// Answers the page right after scheduling the check. The result of the version request is
		// shown to the user through dialogs and never reaches the page.
		writeLog(params);
		final H5URLCommand command = new H5URLCommand(params);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				H5UtilPlugin.this.checkVersion();
				callBackToH5(command.getCallbackTagName(), null);
			}
		});
	}
	
	/**
	 * 给微信好友推荐本应用
	 * @param params
	 */
	@JavascriptInterface
	public void recommendAppToFriends(String params){
		// Builds the share content from string resources and a fixed link. The result listener
		// ignores the outcome, and the page is answered as soon as the share has been started.
		writeLog(params);
		final H5URLCommand command = new H5URLCommand(params);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Context appContext = H5UtilPlugin.this.mContext.getApplicationContext();
				Resources res = appContext.getResources();
				
				String title = res.getString(R.string.introduce_words_ctrip_wireless);
				String weixinTitle = res.getString(R.string.share_to_weixin_title);
				
				// The share is created with h5Activity, so this call assumes the activity is still
				// attached.
				CTShare shareManager = new CTShare(h5Activity, null);
				CTShareModel shareModel = new CTShareModel(weixinTitle,
						title, "http://m.travel.example/m/c350",
						"");
				shareManager.doCommonShare(shareModel, new CTShare.CTShareResultListener() {
					@Override
					public void onShareResultBlock(CTShare.CTShareResult shareResult, CTShare.CTShareType shareType,
							String message) {

					}
				});
				callBackToH5(command.getCallbackTagName(), null);
			}
		});
	}
	
	/**
	 * 跳转到微信公众号
	 * @param params
	 */
	@JavascriptInterface
	public void addWeixinFriend(String params){
		// Shows a confirm dialog tagged TAG_GO_WEIXIN_DIALOG; onPositiveBtnClick checks whether
		// the app is installed before opening the official account. The page is answered only when
		// resources were available.
		writeLog(params);
		final H5URLCommand command = new H5URLCommand(params);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Resources mResources = CtripBaseApplication.getInstance().getResources();
				if (mResources != null) {
					final String tips = mResources.getString(R.string.myctrip_tips_go_weixin);
					final CtripDialogType tipsType = CtripDialogType.EXCUTE;
					final String cancel = mResources.getString(R.string.cancel);
					final String tipsOk = mResources.getString(R.string.myctrip_go_weixin);
					final String title = mResources.getString(R.string.title_alert);
					CtripDialogExchangeModel.CtripDialogExchangeModelBuilder ctripDialogExchangeModelBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
							tipsType, TAG_GO_WEIXIN_DIALOG);
					//显示“提示”对话框
					ctripDialogExchangeModelBuilder
					.setPostiveText(tipsOk)
					.setDialogContext(tips)
					.setNegativeText(cancel);
					ctripDialogExchangeModelBuilder
					.setDialogTitle(title)
					.setBackable(false)
					.setSpaceable(false);
					CtripDialogManager.showDialogFragment(h5Activity.getSupportFragmentManager(), ctripDialogExchangeModelBuilder.creat(), h5Fragment, null);
					callBackToH5(command.getCallbackTagName(), null);
				}
				
				
				
			}
		});
	}
	
	/**
	 * 显示新功能介绍
	 * @param params
	 */
	@JavascriptInterface
	public void showNewestIntroduction(String params){
		// Opens the new-feature activity with its own fade animation. The callback is sent even
		// when no activity was available to start it.
		writeLog(params);
		final H5URLCommand command = new H5URLCommand(params);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (h5Activity != null) {
					// 调转到新版本介绍页
					Intent intent = new Intent(mContext.getApplicationContext(),
							NewFunctionActivity.class);
					h5Activity.startActivity(intent);
					h5Activity.overridePendingTransition(R.anim.common_newfunction_activity_fade,
							R.anim.common_newfunction_activity_keep);
				}
				callBackToH5(command.getCallbackTagName(), null);
			}
		});
	}
	
	/**
	 * H5为执行js脚本提供必要的调用接口
	 * @param strValue
	 */
	@JavascriptInterface
	public void setValue(final String strValue){
		// Receives the value produced by the script from asyncExcuteJS. The listener is checked
		// again inside the posted runnable because asyncExcuteJS may replace it before the
		// runnable runs.
		if (jsExecuteResultListener != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					writeLog("MLog jsExecuteResultListener:" + strValue);
					if (jsExecuteResultListener != null) {
						jsExecuteResultListener.onResult(strValue);
					}
				}
			});
		}
	}
	
	/**
	 * logcat日志打印，方便H5开发调试使用
	 * @param params
	 */
	@JavascriptInterface
	public void h5Log(String params){
		// Only writes the parameter to the log, on the calling thread. Nothing is sent back to the
		// page.
		writeLog(params);
	}
	
	/**
	 * 生成含有网络信息的json赋值给h5。
	 * 
	 * @return
	 */
	public static JSONObject getNetworkInfo() {
		// Produces {"hasNetwork":bool,"networkType":string}; on a JSON error, whatever keys were
		// already put are returned.
		boolean hasNetwork = NetworkStateUtil.checkNetworkState();
		String networkType = NetworkStateUtil.getNetworkTypeForHybrid();
		JSONObject networkInfo = new JSONObject();
		try {
			networkInfo.put("hasNetwork", hasNetwork);
			networkInfo.put("networkType", networkType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return networkInfo;
	}
	
	/**
	 * 网络状态检测
	 * @param params
	 */
	@JavascriptInterface
	public void checkNetworkStatus(String params) {
		// Answers with getNetworkInfo. Unlike most methods here, the result is never null.
		writeLog(params);
		final H5URLCommand command = new H5URLCommand(params);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// 无论是否有异常都会回调该方法
				callBackToH5(command.getCallbackTagName(), getNetworkInfo());
			}
		});
	}
	
	/**
	 * 设置屏幕亮度
	 * @param params
	 */
	@JavascriptInterface
	public void setScreenBrightness(final String params){
		// Parses "brightness" with Float.valueOf, for example "0.6". A missing or non-numeric
		// value throws NumberFormatException, which is printed, and the brightness stays as it
		// was. No callback is sent when the activity is null.
		writeLog(params);
		final H5URLCommand command = new H5URLCommand(params);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				String brightnessString = "";
				JSONObject dicArgumentss = command.getArgumentsDict();
				brightnessString = dicArgumentss.optString("brightness", "");
				if (h5Activity != null) {
					try {
						DeviceInfoUtil.setScreenBrightness(h5Activity, Float.valueOf(brightnessString));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					callBackToH5(command.getCallbackTagName(), null);
				}
				
			}
		});
	}
	
	/**
	 * 获得屏幕亮度
	 * @param params
	 */
	@JavascriptInterface
	public void getScreenBrightness(final String params){
		// Answers {"screen_brightness": value}. Nothing is sent at all when the activity is null.
		writeLog(params);
		final H5URLCommand command = new H5URLCommand(params);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (h5Activity != null) {
					double screenBrightness = DeviceInfoUtil.getScreenBrightness(h5Activity);
					JSONObject returnJson = null;
					try {
						returnJson = new JSONObject();
						returnJson.put("screen_brightness", screenBrightness);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					callBackToH5(command.getCallbackTagName(), returnJson);
				}
				
			}
		});
	}
	
	/**
	 * 判断app是否被安装
	 * @param params
	 */
	@JavascriptInterface
	public void checkAppInstallStatus(String params){
		// Answers {"isInstalledApp": bool}. A missing "packageName" is checked as "".
		writeLog(params);
		final H5URLCommand command = new H5URLCommand(params);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				JSONObject dicArgumentss = command.getArgumentsDict();
				JSONObject returnJson = null;
				try {
					String packageIdString = "";
					packageIdString = dicArgumentss.optString("packageName", "");
					boolean isInstalled = DeviceInfoUtil.isAppInstalled(mContext, packageIdString);
					returnJson = new JSONObject();
					returnJson.put("isInstalledApp", isInstalled);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callBackToH5(command.getCallbackTagName(), returnJson);
			}
		});
	}
	
	/**
	 * 判断多个app是否被安装
	 * @param params
	 */
	@JavascriptInterface
	public void checkAppsInstallStatus(String params){
		// Answers one key per package name, for example ["a.b","c.d"] gives
		// {"a.b":true,"c.d":false}. Duplicate names collapse to one key. A missing "packageIdList"
		// throws before any put, so the page receives an empty object.
		writeLog(params);
		final H5URLCommand command = new H5URLCommand(params);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				JSONObject dicArgumentss = command.getArgumentsDict();
				JSONObject returnJsons = null;
				try {
					returnJsons = new JSONObject();
					JSONArray packageIdList = dicArgumentss.getJSONArray("packageIdList");
					for (int i = 0; i < packageIdList.length(); i++) {
						String packageIdString = packageIdList.get(i).toString();
						boolean isInstalled = DeviceInfoUtil.isAppInstalled(mContext, packageIdString);
						returnJsons.put(packageIdString, isInstalled);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callBackToH5(command.getCallbackTagName(), returnJsons);
			}
		});
	}
	
	/**
	 * 拷贝该内容至粘贴板
	 * @param params
	 */
	@JavascriptInterface
	public void copyToClipboard(final String params){
		// Writes through the legacy text clipboard service, then broadcasts the same text locally.
		// optString never returns null, so the broadcast is sent even when "copyString" is missing
		// and the text is "".
		writeLog(params);
		final H5URLCommand command = new H5URLCommand(params);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				String copyString = "";
				JSONObject dicArgumentss = command.getArgumentsDict();
				try {
					copyString = dicArgumentss.optString("copyString");
					ClipboardManager clipboardManager = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
					if (clipboardManager != null) {
						clipboardManager.setText(copyString);
					}
					if (copyString != null) {
						Intent intent_broadcast = new Intent(TAG_COPY_STRING_BROADCAST);
						intent_broadcast.putExtra("copyString", copyString);
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent_broadcast);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				callBackToH5(command.getCallbackTagName(), null);
			}
		});
	}
	
	/**
	 * 从剪贴板中读出最新内容
	 * @param params
	 */
	@JavascriptInterface
	public void readCopiedStringFromClipboard(final String params){
		// Answers {"copiedString": value} with what ShareUtil reads from the clipboard.
		writeLog(params);
		final H5URLCommand command = new H5URLCommand(params);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				String copiedString = "";
				JSONObject returnJson = null;
				try {
					copiedString = ShareUtil.getInstance(mContext).ReadCopyInfo();
					returnJson = new JSONObject();
					returnJson.put("copiedString", copiedString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callBackToH5(command.getCallbackTagName(), returnJson);
			}
		});
	}	
	
	/**
	 * 看到微信、短信、邮件、QQ等分享接口
	 * @param params
	 */
	@JavascriptInterface
	public void callSystemShare(String params)

	{
		// Delegates to a new H5SharePlugin built on the same fragment. This runs on the calling
		// thread without posting, so that plugin handles threading and the reply.
		writeLog(params);
		H5SharePlugin pg = new H5SharePlugin(h5Fragment);
		pg.callSystemShare(params);
	}
	
	/**
	 * 展示广告页
	 * @param params
	 */
	@JavascriptInterface
	public void openAdvPage(String params){
		// Opens "advUrl" in the ad container; an empty URL is passed through as "". The page is
		// answered immediately.
		writeLog(params);
		final H5URLCommand command = new H5URLCommand(params);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				JSONObject dicArgumentss = command.getArgumentsDict();
				String advUrlString = "";
				advUrlString = dicArgumentss.optString("advUrl", "");
				CtripH5Manager.goToH5AdvContainer(mContext, advUrlString);
				callBackToH5(command.getCallbackTagName(), null);
			}
		});
	}
	
	/**
	 * Nothing is sent when the callback tag or the URL is empty. Otherwise the page receives
	 * {"downloadUrl","error_code"}, where the error is the given text.
	 */
	private void callbackForDownloadFaild(String downloadUrlString, String error, String callbackTagName){
		if (StringUtil.emptyOrNull(callbackTagName) || StringUtil.emptyOrNull(downloadUrlString)) {
			return;
		}
		JSONObject returnJson = null;
		try {
			returnJson = new JSONObject();
			returnJson.put("downloadUrl", downloadUrlString);
			returnJson.put("error_code", error);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBackToH5(callbackTagName, returnJson);
	}
	
	/**
	 * Blocking HTTP GET that writes the body to saveTo. It is called from background threads in
	 * this class and returns true only for status 200 with a complete body.
	 */
	public boolean downloadFile(String downloadUrlString,String saveTo){
		boolean success = false;
		if (StringUtil.emptyOrNull(downloadUrlString) || StringUtil.emptyOrNull(saveTo)) {
			return success;
		}
		//判断是否是http请求
		String downloadUrlStringLow = downloadUrlString.toLowerCase();
		// Only http and https URLs, in any letter case, are fetched; anything else returns false
		// without creating a file.
		if(!downloadUrlStringLow.startsWith("http://")&&!downloadUrlStringLow.startsWith("https://")){
			return false;
		}
		// Shares one cookie store with H5PipePlugin in both directions: cookies set for the page
		// go out with the request, and the client's store, including any response cookies, is
		// written back.
		DefaultHttpClient httpClient = H5PipePlugin.getDefaultHttpClient();
		if (H5PipePlugin.cookieStore != null) {
			LogUtil.e("下载文件，Request设置cookie");
			httpClient.setCookieStore(H5PipePlugin.cookieStore);
		}
		HttpGet mHttpGet = new HttpGet(downloadUrlString);
		InputStream inputStream = null;
		FileOutputStream fos = null;
		File saveFile = new File(saveTo);
		try {
			HttpResponse response = httpClient.execute(mHttpGet);
			CookieStore tempCookie = httpClient.getCookieStore();
			if (tempCookie != null) {
				H5PipePlugin.cookieStore = tempCookie;
				LogUtil.e("下载文件，Response存储cookie");
			}
			if (response.getStatusLine().getStatusCode() == 200) {
				
				long totalSize = response.getEntity().getContentLength();
				long downloadedSize = 0;
				inputStream = response.getEntity().getContent();
				inputStream = new BufferedInputStream(inputStream);
				fos = new FileOutputStream(saveFile);
				byte[] data = new byte[1024];
				int length = -1;
				while ((length = inputStream.read(data)) != -1) {
					downloadedSize += length; // 累计下载大小
					fos.write(data, 0, length);
				}
				// An unknown length (-1) is taken as success. Otherwise the byte counts must
				// match; for example a Content-Length of 5000 with 4096 bytes read returns false.
				if (totalSize <= 0) {
					success = true;
				}else if (downloadedSize == totalSize) {
					success = true;
				}
			}
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e2) {
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
			// Runs after the streams are closed, so any partial or failed file is removed and a
			// false result never leaves a file at saveTo.
			if (!success && saveFile != null && saveFile.exists()) {
				saveFile.delete();
			}
		}
		return success;
	}
	
	@JavascriptInterface
	public void choosePhoto(String params){
		writeLog(params);
		final H5URLCommand command = new H5URLCommand(params);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// Stored in a field because the reply comes later from imagePickerCallback, not
				// from this runnable.
				imagePickerCallbackTagName = command.getCallbackTagName();
				JSONObject dicArgumentss = command.getArgumentsDict();
				int maxPhotoCount = dicArgumentss.optInt("maxPhotoCount", 0);
				int maxFileSize = dicArgumentss.optInt("maxFileSize", 0);
				
                JSONObject metaDic;
                boolean canEditSinglePhoto = false;
                String cameraMaskImageUrl = "";
                metaDic = dicArgumentss.optJSONObject("meta");
                if (metaDic != null) {
                	canEditSinglePhoto = metaDic.optBoolean("canEditSinglePhoto", false);
                	cameraMaskImageUrl = metaDic.optString("cameraMaskImageUrl","");
                }
                
                // Clamps the picker limits: a count of 0 becomes 1. maxFileSize 0 or 500000 both
                // become 204800, while 100000 is kept.
                if (maxPhotoCount <= 0) {
                	maxPhotoCount = 1;
                }
                if (maxFileSize <= 0 || maxFileSize > kMaxChoosePhotoSize) {
                	maxFileSize = kMaxChoosePhotoSize;
                }
				if (h5Activity != null) {
					// Only opened when an activity is present; otherwise the page receives no
					// reply at all.
					imgPicker = new ImagePicker(h5Activity);
					imgPicker.openImagePicker(maxPhotoCount, maxFileSize, canEditSinglePhoto, true, 
							cameraMaskImageUrl, imagePickerCallback);
				}
			}
		});
	}
	
	@JavascriptInterface
	public void downloadData(String params){
		// Unlike most bridge methods, this parses and starts the download on the calling thread.
		// The replies come later from the download thread or the download manager's listener.
		writeLog(params);
		final H5URLCommand command = new H5URLCommand(params);
		JSONObject dicArgumentss = command.getArgumentsDict();
		final String downloadUrlString = dicArgumentss.optString("downloadUrl", "");
		final String pageUrlString = dicArgumentss.optString("pageUrl", "");
		final boolean isHttps = dicArgumentss.optBoolean("isIgnoreHttpsCertification", false);
		final String suffixString = dicArgumentss.optString("suffix", "");
		
		FileDownloaderManager downloadManager = FileDownloaderManager.getInstance();
		// The MD5 of the URL bytes plus ".xml" names the temporary file used by the
		// download-manager path. The file is renamed to the target path when that download
		// finishes.
		final String fileNameStrings = StringUtil.getMD5(downloadUrlString.getBytes()) +".xml";
		//获得要保存的路径
		final H5FilePath filePathObject = H5FilePath.getFilePathWithCurrentPage(pageUrlString, downloadUrlString, suffixString);
		String sandBoxNameString = H5FilePath.getSandboxNameByPageURL(pageUrlString);
		if (filePathObject == null || sandBoxNameString == null) {
			callbackForDownloadFaild(downloadUrlString, "参数有错，生成文件下载路径有错误", command.getCallbackTagName());
			return;
		}
		String savePathString = H5URL.getHybridWebappAbsolutePath() + sandBoxNameString + File.separator;
		final String saveFilePath = filePathObject.getAbsoluteFilePath();
		// With "isIgnoreHttpsCertification" true, the file is fetched by downloadFile on a new
		// thread, using the shared cookies. Otherwise FileDownloaderManager downloads into the
		// sandbox folder and the file is then moved to the target path.
		if (isHttps) {
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					boolean isSuccess = downloadFile(downloadUrlString, saveFilePath);
					if (isSuccess) {
						try {
							JSONObject returnJson = new JSONObject();
							returnJson.put("downloadUrl", downloadUrlString);
							returnJson.put("savedPath", filePathObject.getRelativeWebappPath());
							callBackToH5(command.getCallbackTagName(), returnJson);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						callbackForDownloadFaild(downloadUrlString, "下载文件失败", command.getCallbackTagName());
					}
				}
			});
			thread.start();
		}else{
			// The size callback is left empty, so the page gets no progress updates, only the
			// finish or failure reply.
			downloadManager.download(CtripBaseApplication.getInstance(), fileNameStrings, savePathString, downloadUrlString, "0.0", new DownloadProgressListener() {
				@Override
				public void onDownloadSize(int size, int totalSize) {
					
				}
				
				@Override
				public void onDownloadFinish(String savepath) {
					File nowFile = new File(savepath);
					File newFile = new File(saveFilePath);
					// The rename result decides the reply. On success the page gets
					// {"downloadUrl","savedPath"} with the path relative to the webapp root; on
					// failure it gets a rename-failed error text.
					boolean isSuccess = nowFile.renameTo(newFile);
					if (isSuccess) {
						try {
							JSONObject returnJson = new JSONObject();
							returnJson.put("downloadUrl", downloadUrlString);
							returnJson.put("savedPath", filePathObject.getRelativeWebappPath());
							callBackToH5(command.getCallbackTagName(), returnJson);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						callbackForDownloadFaild(downloadUrlString, "下载成功,重命名文件失败", command.getCallbackTagName());
					}
				}
				
				@Override
				public void onDownLoadFail() {
					callbackForDownloadFaild(downloadUrlString, "下载文件失败", command.getCallbackTagName());
				}
			});
		}
	}
	
	/**
	 * 执行js脚本后的结果监听
	 */
	public interface JavaScriptExecuteResultListener{
		/**
		 * Receives the string produced by eval in the page, or "" when eval threw.
		 */
		void onResult(String jsExecuteResult);
	}
	
	/**
	 * Keeps a single listener field, so a second call replaces the first listener and any pending
	 * result from the earlier script reaches the newer listener. The expression is inlined inside
	 * single quotes, so an unescaped single quote in jsExpress ends the string literal early.
	 */
	public void asyncExcuteJS(String jsExpress, JavaScriptExecuteResultListener jsListener){
		final String jsExpressFinal = jsExpress;
		jsExecuteResultListener = jsListener;
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (h5Fragment != null && h5Fragment.mWebView != null) {
					// For jsExpress "document.title" this becomes a javascript: URL that evals
					// 'document.title' in a try block and passes the result, or "" on an
					// exception, to window.Util_a.setValue, which lands in setValue above.
					String js = "javascript:" + "window." + TAG + ".setValue((function(){try {return eval('" + jsExpressFinal + "');}catch(exception) { return ''}})())";
					h5Fragment.mWebView.loadUrl(js);
				}
			}
		});
	}
	
	/**
	 * Shows a progress dialog, registers a callback on the update-manager singleton, then sends
	 * the request. The callback dismisses the progress dialog and, on errno 0, shows the forced or
	 * optional upgrade dialog or a toast saying the version is current. Any other errno shows the
	 * network error dialog.
	 */
	private void checkVersion() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				final CtripDialogType upgradeTipsType = CtripDialogType.PROGRESS;
				final String upgradeTipsTag = TAG_UPDATE_VERSION_DIALOG;
				final CtripProcessDialogFragmentV2 dialogProgress;
				// h5Activity is dereferenced without a check, so this must only run while the
				// activity is attached.
				Context context = h5Activity.getApplicationContext();
				CtripDialogExchangeModel.CtripDialogExchangeModelBuilder dialogExcute = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
						upgradeTipsType, upgradeTipsTag);
				dialogExcute.setBackable(true).setSpaceable(false).setDialogContext((context.getResources().getString(R.string.myctrip_tip_check_new_version))).setNegativeText(context.getResources().getString(R.string.cancel));
				// The progress dialog gets no callback target and cannot be cancelled by the
				// business logic. It is closed only by dismissSelf in the update callback.
				dialogProgress = (CtripProcessDialogFragmentV2) CtripDialogManager.showDialogFragment(
						h5Activity.getSupportFragmentManager(), dialogExcute.setBussinessCancleable(false).creat(), null, null);
				CtripAppUpdateManager appUpdateManager = CtripAppUpdateManager.getInstance();
				CtripAppUpdateManager.AppUpdateCallBack appUpdateCallBack = new CtripAppUpdateManager.AppUpdateCallBack() {
					@Override
					public void appUpdateDelegate(int errno, String errmsg) {
						dialogProgress.dismissSelf();
						if (errno == 0) {
							BootServiceDataModel bootServiceDataModel = ApplicationCache.getInstance().getBootServiceDataModel();
							final boolean isNeedUpdate = bootServiceDataModel.isNeedUpdate;
							final boolean isForceUpdate = bootServiceDataModel.isForceUpdate;
							boolean isDiffUpdate = bootServiceDataModel.isDiffUpdate;
							if (isNeedUpdate) // 有新版本
							{
								// Saved before any dialog is shown because the positive-button
								// download and the downloaded-check thread both read it later.
								mNewVersionDownUrl = bootServiceDataModel.updateURL;
								CtripActionLogUtil.logCode("myctrip_update_alert");
								Resources mResources = mContext.getApplicationContext().getResources();
								// The default title is a fixed prefix plus the server version. A
								// non-empty remarkTitle from the boot data replaces it.
								String title = "发现新版本" + bootServiceDataModel.serverVersion;
								String remarkTitle = bootServiceDataModel.remarkTitle;
								if (!StringUtil.emptyOrNull(remarkTitle)) {
									title = remarkTitle;
								}
								String message = bootServiceDataModel.updateRemark;
								//显示即将更新的dialog对话框
								String tag = "";
								String positiveText = "";
								String negativeText = "";
								CtripDialogExchangeModel.CtripDialogExchangeModelBuilder ctripDialogExchangeModelBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.UPGRADE, "");
								// A forced update stores the version data in the app controller
								// and shows a dialog that cannot be dismissed with back, tagged
								// "FORCE_UPDATE_TAG". Its negative button exits the app in
								// onNegtiveBtnClick.
								if (isForceUpdate) {// 强制升级
									CtripAppController.setNewVersion(false);
									CtripAppController.setForceUpdate(true);
									CtripAppController.setVersion(bootServiceDataModel.serverVersion);
									CtripAppController.setVersionInfo(bootServiceDataModel.updateRemark);
									CtripAppController.setStartUpResponseUrl(bootServiceDataModel.updateURL);
									String InfoString = bootServiceDataModel.updateRemark;
									
									
									String infoTile = ApplicationCache.getInstance().getBootServiceDataModel().updateRemark;
									ctripDialogExchangeModelBuilder.setBackable(false);
									tag = "FORCE_UPDATE_TAG";
									negativeText = "取消退出";
									positiveText = "立即升级";
									message = InfoString;
								    ctripDialogExchangeModelBuilder
								    .setTag(tag)
								    .setNegativeText(negativeText)
								    .setPostiveText(positiveText)
								    .setDialogContext(infoTile)
								    .setGravity(Gravity.LEFT)
								    .setDialogTitle(title)
								    .setDialogContext(message)
									.setSpaceable(false);
									CtripDialogManager.showDialogFragment(h5Activity.getSupportFragmentManager(), ctripDialogExchangeModelBuilder.creat(), h5Fragment, null);
									
								} else {
									CtripAppController.setVersion(bootServiceDataModel.serverVersion);
									CtripAppController.setVersionInfo(bootServiceDataModel.updateRemark);
									CtripAppController.setStartUpResponseUrl(bootServiceDataModel.updateURL);
									
									// 在主线程显示“自由升级”的对话框
									final String finalTitle = title;
									final String remark = bootServiceDataModel.updateRemark;
									Thread mThread = new Thread(new Runnable() {
										@Override
										public void run() {
											Message msg = Message.obtain();
											msg.what = MSG_UPGRADE_APP;
											Bundle bundle = new Bundle();
											bundle.putString("title", finalTitle);
											bundle.putString("message", remark);
											msg.setData(bundle);
											try {
												File saveFile = new File(FileDownloaderManager.getInstance().getSavePath());
												FileDownloader mDownloader = new FileDownloader(h5Activity, mNewVersionDownUrl, saveFile, 2, CtripAppController.getVersion(), "task.xml");
												// 判断apk是否已经下载过
												boolean downloaded = mDownloader.checkFileDownloaded(CtripAppController.getVersion());
												// Both branches send the same message. Only the
												// downloaded case adds the flag and the saved path
												// that switch the dialog to install mode. If the
												// check throws, the message is still sent, so the
												// user sees an ordinary update dialog.
												if (downloaded) // 如果已经下载了，就显示“升级提示”的对话框
												{
													bundle.putBoolean("downloaded", true);
													mSavefilepath = mDownloader.getSaveFilePath();
													mHandler.sendMessage(msg);
												} else // 如果没有下载过，就先下载
												{
													mHandler.sendMessage(msg);
												}
											} catch (Exception e) {
												mHandler.sendMessage(msg);
											}
										}
									});
									mThread.start();
								}
							} else // 如果没有新版本
							{
								// The up-to-date toast is posted again even though this callback
								// may already be on the main thread; posting keeps it off whatever
								// thread the update manager uses.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										CommonUtil.showToast(h5Activity.getApplicationContext().getResources().getString(R.string.myctrip_tip_is_new_version));
									}
								});

							}
						} else {
							// The error dialog is shown only for a live activity. Below API 17,
							// isDestroyed does not exist, so only isFinishing is checked there.
							if (h5Activity != null && !h5Activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !h5Activity.isDestroyed())) {

								mHandler.post(new Runnable() {

									@Override
									public void run() {

										// Skips the dialog when one with this tag is already
										// showing, so repeated failed checks do not stack copies.
										boolean dialogFlag = h5Activity
												.getSupportFragmentManager()
												.findFragmentByTag(
														"KEY_NET_UNCONNECT_DIALOG1111") == null ? true
												: false;

										if (dialogFlag) {
											CtripDialogExchangeModel.CtripDialogExchangeModelBuilder ddModelBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
													CtripDialogType.SINGLE,
													"KEY_NET_UNCONNECT_DIALOG1111");
											ddModelBuilder.setBackable(false)
													.setSpaceable(false)
													.setDialogContext(
															"网络不给力，请稍后重试。");
											CtripDialogManager
													.showDialogFragment(
															h5Activity
																	.getSupportFragmentManager(),
															ddModelBuilder
																	.setBussinessCancleable(
																			false)
																	.creat(),
															null, null);
										}
									}

								});
							}
						}
					}
				};				
				appUpdateManager.setAppUpdateCallBack(appUpdateCallBack);
				appUpdateManager.sendAppUpdateRequest(CtripAppUpdateManager.UpdateRequestType.MYCTRIP_ABOUT.requestType);
			}
		});
	}
	
	/**
	 * Type 0 and 1 share to the messaging app with the launcher icon, and type 1 sets the last
	 * flag to true. Type 2 shows the offline dialog when there is no network. Type 3 shares by SMS
	 * only when an SMS intent exists, 4 by email and 5 by copying. Other types do nothing.
	 */
	private void startToShare(int type) {
		ShareUtil shareUtil = null;
		shareUtil = ShareUtil.getInstance(mContext);
		Resources resources = mContext.getApplicationContext().getResources();
		switch (type) {
		case 0: // 微信分享
		case 1:
			shareUtil.shareInfo2WeiXin(
					BitmapFactory.decodeResource(resources, R.drawable.common_ic_launcher),
					"http://m.travel.example/m/c350", resources.getString(R.string.share_to_weixin_title),
					resources.getString(R.string.share_to_weixin_content), type == 1 ? true : false);
			break;
		case 2:
			if (NetworkStateUtil.checkNetworkState()) {
				String contentString = resources.getString(R.string.introduce_words_ctrip_wireless)
						+ "http://m.travel.example/m/c366 ";
			} else {
				
				// Tagged KEY_NET_UNCONNECT_DIALOG so that its positive (dial) button calls the
				// channel number in onPositiveBtnClick.
				CtripDialogExchangeModel.CtripDialogExchangeModelBuilder ddModelBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
						CtripDialogType.EXCUTE, KEY_NET_UNCONNECT_DIALOG);
				ddModelBuilder.setDialogTitle(resources.getString(R.string.commom_error_net_unconnect_title))
						.setNegativeText(resources.getString(R.string.yes_i_konw))
						.setPostiveText(resources.getString(R.string.dial))
						.setDialogContext(resources.getString(R.string.commom_error_net_unconnect))
						.setBackable(false).setSpaceable(false);
				CtripDialogManager.showDialogFragment(h5Activity.getSupportFragmentManager(),
						ddModelBuilder.creat(), h5Fragment, null);
			}
			break;
		case 3:
			if (ShareUtil.getInstance(mContext).isSMSIntentAvailable())
				shareUtil.shareInfo2SMS(resources.getString(R.string.introduce_words_ctrip_wireless)
						+ "http://m.travel.example/m/c350");
			break;
		case 4:
			shareUtil.shareInfo2Email("", resources.getString(R.string.introduce_words_ctrip_wireless)
					+ "http://m.travel.example/m/c350");
			break;
		case 5:
			shareUtil.ShareInfo2Copy(resources.getString(R.string.introduce_words_ctrip_wireless)
					+ "http://m.travel.example/m/c350");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Needs enough SD card space. It then shows a toast and the progress notification and binds
	 * the zero-flow service with this object as listener, so progress comes back through
	 * onDownloadSize, onDownloadFinish and onDownLoadFail. Without enough space it only shows a
	 * toast.
	 */
	private void download(String url) {
		if (CtripAppController.isSDCardAvailaleSize()) {

			Toast.makeText(
					CtripBaseApplication.getInstance().getBaseContext(),
					CtripBaseApplication.getInstance()
							.getString(R.string.download_is_in_progress), Toast.LENGTH_LONG)
					.show();
			// Must come before the service is bound, because the progress callbacks update
			// mNotification, which this call creates.
			showDownloadDialog();
			DownloadCheck.bindZeroFlowService(this, url,
					CtripAppController.getVersion());
		} else {
			CommonUtil.showToast(h5Activity.getString(R.string.sd_broken));
		}
	}
	
	/**
	 * Shows a single-button dialog with the given text, or the generic error string when it is
	 * null or empty.
	 */
	private void showErrorInfo(String errorinfo) {
		Resources mResources = CtripBaseApplication.getInstance()
				.getResources();
		if (mResources != null) {
			String message = "";
			if (StringUtil.emptyOrNull(errorinfo)) {
				message = mResources.getString(R.string.common_error);
			} else {
				message = errorinfo;
			}
			String btnTitle = mResources
					.getString(R.string.common_iknow);
			final String title = mResources
					.getString(R.string.common_dialog_title);
			CtripDialogExchangeModel.CtripDialogExchangeModelBuilder ctripDialogExchangeModelBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
					CtripDialogType.SINGLE, "");
			ctripDialogExchangeModelBuilder.setSingleText(btnTitle)
					.setDialogContext(message);
			ctripDialogExchangeModelBuilder.setDialogTitle(title)
					.setBackable(false).setSpaceable(false);
			CtripDialogManager.showDialogFragment(h5Activity
					.getSupportFragmentManager(), ctripDialogExchangeModelBuilder
					.creat(), h5Fragment, null);
		}
	}

	
	
	/**
	 * Builds a custom-view notification at 0% with an empty content intent. The same id, 0, is
	 * used by every notify in this class, so later updates replace this notification instead of
	 * adding new ones.
	 */
	private void showDownloadDialog() {
		PendingIntent intentPending = PendingIntent.getActivity(h5Activity, 0,
				new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		if (mNotificationManager == null)
			mNotificationManager = (NotificationManager) h5Activity
					.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotification = new Notification();
		mNotification.icon = R.drawable.common_ic_launcher;
		mNotification.tickerText = "正在下载";
		mNotification.contentView = new RemoteViews(h5Activity.getPackageName(),
				R.layout.common_download_notice_content_view);
		mNotification.contentIntent = intentPending;
		mNotification.contentView.setViewVisibility(R.id.download_progress,
				View.VISIBLE);
		mNotification.contentView.setTextViewText(R.id.tvSize, "0%");

		mNotification.contentView.setTextViewText(R.id.tvTitle, CtripBaseApplication.getInstance()
				.getString(R.string.download_percent2, CtripAppController.getVersion()));

		mNotification.contentView.setProgressBar(R.id.pbDownLoad, 100, 0,
				false);
		mNotificationManager.notify(0, mNotification);
		
	}
	@Override
	public void onPositiveBtnClick(String tag) {
		if (tag.equalsIgnoreCase(TAG_UPDATE_VERSION_DIALOG)
				|| tag.equalsIgnoreCase("FORCE_UPDATE_TAG")) {
			if (tag.equalsIgnoreCase(TAG_UPDATE_VERSION_DIALOG)) {
				CtripActionLogUtil.logCode("c_myctrip_update_confirm");

			} else {
				CtripActionLogUtil.logCode("c_myctrip_force_update_confirm");
			}

			// Diff updates also log the current network type alongside the confirm event.
			if (ApplicationCache.getInstance().getBootServiceDataModel().isDiffUpdate) {
				HashMap<String, Object> extendDic = new HashMap<String, Object>();
				String string = NetworkStateUtil.getNetworkTypeForHybrid();
				extendDic.put("network_type", string);
				CtripActionLogUtil.logCode("c_lowflow_upgrade", extendDic);
			}

			// Starts the download only when there is a network and checkVersion has stored a URL.
			// Without a network it only shows a toast.
			if (NetworkStateUtil.checkNetworkState()) {
				if (!StringUtil.emptyOrNull(mNewVersionDownUrl))
					download(mNewVersionDownUrl);
			} else {
				CommonUtil.showToast(h5Activity.getString(R.string.download_no_network));
			}
		}

		// Installs from the path found by the downloaded check; this relies on MSG_UPGRADE_APP
		// having been sent with downloaded=true.
		if (tag.equalsIgnoreCase(TAG_NEW_VERSION_ZERO)) {
			// 启动安装
			CtripActionLogUtil.logCode("c_zeroflow_install");
			CtripAppUpdateManager.getInstance().upgradeApp(
					mSavefilepath, mNewVersionDownUrl,
					h5Activity.getSupportFragmentManager(), TAG_DOWNLOAD_FOR_ABOUT, mMd5CheckFailCallback);
		}
		
		// Opens the official account only if the app is installed; otherwise a single-button error
		// dialog explains why.
		if (tag.equalsIgnoreCase(TAG_GO_WEIXIN_DIALOG)) {
			ShareUtil mShareUtil = ShareUtil.getInstance(h5Activity);
			if (mShareUtil.isWXAppInstalled()) {
				mShareUtil.sendInfo2OfficalAccount();
			} else {
				showErrorInfo(h5Activity.getString(R.string.weixin_uninstall));
			}
		}
		if (tag.equalsIgnoreCase(KEY_NET_UNCONNECT_DIALOG)) {
			CallUtil.makeCall(h5Activity, ChannelManageUtil.getTelNumberStr(), null, null);
		}
		// The MD5-failure retry starts the whole version check again rather than only repeating
		// the download.
		if (tag.equalsIgnoreCase(TAG_MD5CHECK_FAIL)) {
           checkVersion();
		}
	}
	
	@Override
	public void onNegtiveBtnClick(String tag) {
		if (tag.equalsIgnoreCase(TAG_UPDATE_VERSION_DIALOG)) {
			CtripActionLogUtil.logCode("c_myctrip_update_cancel");
		} else if (tag.equalsIgnoreCase("FORCE_UPDATE_TAG")) {
			CtripActionLogUtil.logCode("c_downloading_force_quit");
			Intent homeIntent = new Intent(mContext, CtripHomeActivity.class);
			homeIntent.putExtra("EXIT_APP", true);
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mContext.startActivity(homeIntent);
		}
	}
	
	@Override
	public void onDownloadSize(int length, int totalSize) {
		// The float cast keeps the fraction from being lost to integer division; for example 512
		// of 2048 bytes gives 0.25 × 100 = 25%.
		int pro = (int) (((float) length / totalSize) * 100);

		mNotification.contentView.setTextViewText(R.id.tvSize, pro + "%");
		mNotification.contentView.setTextViewText(R.id.tvTitle, mContext.getString(R.string.download_percent2, CtripAppController.getVersion()));
		mNotification.contentView.setProgressBar(R.id.pbDownLoad, 100, pro,
				false);
		mNotificationManager.notify(0, mNotification);
	
	}
	
	@Override
	public void onDownloadFinish(String savepath) {
		// Updates the notification first, then hands the APK path to the update manager to
		// install, with the MD5 callback for a checksum failure.
		notifyDownloadFinish(savepath);
		CtripAppUpdateManager.getInstance().upgradeApp(
				savepath, mNewVersionDownUrl,
				h5Activity.getSupportFragmentManager(), TAG_DOWNLOAD_FOR_ABOUT, mMd5CheckFailCallback);	
	}

	private void notifyDownloadFinish(String savepath) {

		// With a non-empty path, shows the install button wired to the install intent and sets the
		// bar to 100%. An empty path leaves the notification unchanged.
		if (!StringUtil.emptyOrNull(savepath)) {
			Intent intent = CtripAppUpdateManager.getInstallIntent(mContext, new File(savepath));
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			mNotification.contentView.setViewVisibility(R.id.tv_install,
					View.VISIBLE);
			mNotification.contentView.setOnClickPendingIntent(R.id.tv_install,
					pendingIntent);
			mNotification.contentView.setTextViewText(R.id.tvSize, "100%");

			String message =mContext.getString(R.string.download_percent_finish, CtripAppController.getVersion());
			mNotification.contentView.setTextViewText(R.id.tvTitle, message);

			mNotification.contentView.setProgressBar(R.id.pbDownLoad, 100,
					100, false);
			mNotificationManager.notify(0, mNotification);
		}
	}

	@Override
	public void onDownLoadFail() {
		// Only removes the fragment registered under TAG_DOWNLOAD_FOR_ABOUT; the progress
		// notification is not touched.
		CtripFragmentExchangeController.removeFragment(h5Activity.getSupportFragmentManager(), TAG_DOWNLOAD_FOR_ABOUT);
	}
	
	
	/**
	 * H5页面数据加载即将完成，会隐藏H5页面头“加载中...”的图标
	 * @param params
	 */
	@JavascriptInterface
	public void h5PageFinishLoading(String params){
		// Hides the fragment's loading view on the main thread and then answers the page. This one
		// does not write the parameters to the log.
		final H5URLCommand command = new H5URLCommand(params);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				h5Fragment.hideLoadingView();
				callBackToH5(command.getCallbackTagName(), null);
			}
		});
	}
	
	/**
	 * 保存bitmap文件到快截目录
	 */
	public static boolean saveBmpFileToDisk(Context context, Bitmap bmp, String fileNameWithoutExtion){
		// Writes the bitmap as a quality-100 JPEG to MEDIA_FOLDER/shortcut and asks the media
		// scanner to index it. It returns false for a null bitmap or context and on any exception.
		boolean bRet = false;
		if (bmp == null || context == null) {
			return bRet;
		}
		String shortcutMediaFolderPath = FileUtil.MEDIA_FOLDER + File.separator + "shortcut";
		File shortcutMediaFolder = new File(shortcutMediaFolderPath);
		if (!shortcutMediaFolder.exists()) {
			shortcutMediaFolder.mkdirs();
		}
		// The timestamp is appended after the given name; for example "image.jpg" at millisecond
		// 123 becomes "image.jpg123.jpg". This keeps repeated saves of the same name from
		// overwriting each other.
		String filePath = shortcutMediaFolderPath + File.separator + fileNameWithoutExtion + System.currentTimeMillis() + ".jpg";
		File file = new File(filePath);
		try {
			// Rejects names that resolve outside the shortcut folder; a name such as "../x" fails
			// this prefix check and nothing is written.
			String shortcutFolderCanonicalPath = shortcutMediaFolder.getCanonicalPath() + File.separator;
			if (!file.getCanonicalPath().startsWith(shortcutFolderCanonicalPath)) {
				return bRet;
			}
			FileOutputStream fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			bRet = true;
			// 发送广播，通知刷新图库的显示
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bRet;
	}	
	
	/**
	 * On success, answers with a null result. On failure, answers with error code -203 in the
	 * error text.
	 */
	private void saveBmpFileToShortcut(Bitmap bmp, String fileNameWithoutExtion, String callBackTagName) {
		boolean supportSaveToQuciktshot = saveBmpFileToDisk(h5Activity, bmp, fileNameWithoutExtion);
		if (supportSaveToQuciktshot) {
			callBackToH5( callBackTagName, null);
		}
		else {
			String errorString = "(-203)" + "保存到相册失败";
			callBackToH5(callBackTagName, errorString, null);
		}
	}
	
	/**
	 * 保存图片到设备快截目录/Pictures 
	 * @param params
	 */
	@JavascriptInterface
	public void savePhoto(final String params){
		// Two sources: a non-empty "photoBase64String" wins and is decoded on the main thread.
		// Otherwise "photoUrl" is downloaded on a new thread and decoded back on the main thread.
		// Errors reach the page as -200 (bad Base64 image), -201 (downloaded file is not an
		// image), -202 (download failed) or -203 (save failed).
		writeLog(params);
		final H5URLCommand command = new H5URLCommand(params);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				boolean isSuccess = false;
				JSONObject args = command.getArgumentsDict();
				final String photoBase64String = args.optString("photoBase64String", "");
				final String imageName = args.optString("imageName", "image.jpg");
				if (!StringUtil.emptyOrNull(photoBase64String)) {//base64字符串转图片
					byte [] imageBuffer = Base64.decode(photoBase64String, Base64.NO_WRAP);
					if (imageBuffer != null) {
						Bitmap imageBitmap = BitmapFactory.decodeByteArray(imageBuffer, 0, imageBuffer.length);
						if (imageBitmap != null) {
							isSuccess = true;
							//保存文件
							saveBmpFileToShortcut(imageBitmap, imageName, command.getCallbackTagName());
						}
					}
					// isSuccess means only that a bitmap was decoded; any save failure is reported
					// separately by saveBmpFileToShortcut.
					if (!isSuccess) {
						String errorString = "(-200)" + "参数错误, base64字符串转换成图片失败";
						callBackToH5(command.getCallbackTagName(), errorString, null);
					}
				}else {
					final String photoUrl = args.optString("photoUrl", "");
					// A fixed path under the cache location, so concurrent savePhoto calls write
					// to the same temporary file.
					final String filePath = mContext.getCacheDir().getAbsolutePath() + "tmp.jpg";
					//下载文件 
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							// downloadFile blocks on the network, which is why it runs on this
							// thread rather than inside the handler's runnable.
							boolean isSuccess = downloadFile(photoUrl, filePath);
							if (isSuccess) { //下载成功
								//加载图片
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										Bitmap bitmap = BitmapFactory.decodeFile(filePath);
										if (bitmap != null) {
											//保存文件到ShortCut
											saveBmpFileToShortcut(bitmap, imageName, command.getCallbackTagName());
										}else {
											String errorString = "(-201)" + "下载成功，图片格式不正确";
											callBackToH5(command.getCallbackTagName(), errorString, null);
										}
									}
								});
							}else {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										String errorString = "(-202)" + "下载图片失败";
										callBackToH5(command.getCallbackTagName(), errorString, null);
									}
								});
							}
						}
					});
					thread.start();
				}				
			}
		});
	}
	
	/**
	 * 往设备添加桌面快捷方式
	 * @param params
	 */
	@JavascriptInterface
	public void addShortcut(String params){
		// Sends the legacy launcher install-shortcut broadcast, whose target intent opens the URI
		// handler activity with "url" as data and the FROM_SHORTCUT flag. A missing
		// "shortcutName", "imageName" or "url" throws JSONException, which is reported as -201
		// with the exception text.
		writeLog(params);
		final H5URLCommand command = new H5URLCommand(params);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				try{
		            // 快捷方式的动作
		            Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		             
		            JSONObject args = command.getArgumentsDict();
		            // 快捷方式的名称
		            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, args.getString("shortcutName"));
		            shortcutIntent.putExtra("duplicate", false); // 不允许重复创建（不一定有效）
		              
		            // 快捷图片
		            int resId = mContext.getResources().getIdentifier(args.getString("imageName"), "drawable", h5Activity.getPackageName());
		            Parcelable iconResource = Intent.ShortcutIconResource.fromContext(h5Activity, resId);
		            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		             
		            // 快捷方式的动作
		            Intent shortcutIntent_cmd = new Intent();
		            shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		            shortcutIntent_cmd.setClassName(mContext.getPackageName(), "ctrip.android.view.urihandle.IntentUriHandlerActivity");
		            String urlString = args.getString("url");
					shortcutIntent_cmd.setData(Uri.parse(urlString));
					shortcutIntent_cmd.putExtra(FROM_SHORTCUT, true);	
		    		shortcutIntent_cmd.putExtra("is_show_loading_page",true);
		            // 快捷方式的动作
		            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent_cmd);
		            mContext.sendBroadcast(shortcutIntent);
		            callBackToH5(command.getCallbackTagName(), null);
				} catch (Exception e) {
					e.printStackTrace();
					String errorString = "(-201)" + "创建失败" + e.toString();
					callBackToH5(command.getCallbackTagName(), errorString, null);
				}
			}
		});
	}
	
	
	/**
	 * 图片浏览器
	 * @param params
	 */
	@JavascriptInterface
	public void showPhotoBroswer(String params){
		// Converts each "photoList" entry into an ImageItem, mapping imageTitle to name, imageUrl
		// to largeUrl and imageThumbnailUrl to smallUrl. Thumbnail mode shows the grid; otherwise
		// the large view opens at showPhotoIndex, which defaults to 0.
		writeLog(params);
		final H5URLCommand command = new H5URLCommand(params);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				JSONObject args = command.getArgumentsDict();
				JSONArray photoList = args.optJSONArray("photoList");
				ArrayList<ImageItem> imgs = new ArrayList<ImageItem>();
				for (int i = 0; photoList != null && i < photoList.length(); i++) {
					JSONObject data = photoList.optJSONObject(i);
					ImageItem item = new ImageItem();
					item.category = data.optString("category", "");
					item.description = data.optString("imageDescription", "");
					item.name = data.optString("imageTitle", "");
					item.largeUrl = data.optString("imageUrl", "");
					item.smallUrl = data.optString("imageThumbnailUrl", "");
					imgs.add(item);
				}
				//分享信息shareDataList 加载全局变量中
				JSONArray shareDataList = args.optJSONArray("shareDataList");
				int showPhotoIndex = args.optInt("showPhotoIndex", 0);
				boolean isThumbnailModel = false;
				String businessCode = "";
				JSONObject metaDic = args.optJSONObject("meta");
				if (metaDic != null) {
					isThumbnailModel = metaDic.optBoolean("isThumbnailModel", false);
					businessCode = metaDic.optString("businessCode","");
				}
				// The share data and business code are handed over through static Gallery fields,
				// so they must be set before the gallery is opened; each call overwrites the
				// previous values.
				Gallery.hybridShareDataList = shareDataList;
				Gallery.galleryBusinessCode = businessCode;
				if (h5Activity != null) {
					if (isThumbnailModel) {
						Gallery.showSmallImages(h5Activity, imgs);
					}else{
						Gallery.showLargeImages(h5Activity, imgs, showPhotoIndex);
					}
				}
				
				callBackToH5(command.getCallbackTagName(), null);
			}
		});
	}
	
	
	
	/**
	 * H5调用扫描二维码
	 * @param params
	 */
	@JavascriptInterface
	public void scanQRCode(String params){
		// Runs on the calling thread. It stores the command in urlCommand and asks for the CAMERA
		// permission; the scan itself is started by startScanQRCode with that command.
		writeLog(params);
		urlCommand = new H5URLCommand(params);
		h5Fragment.checkPermissions(REQUEST_CODE_CAMERA,new String[]{Manifest.permission.CAMERA});
	}
	
	/**
	 * Marks the fragment as moving to the scanner before the bus call. The result reaches the page
	 * as {"keyWords": first result}, or as an empty object when the bus reports an error code or
	 * no result.
	 */
	public void startScanQRCode(final H5URLCommand cmd){
		h5Fragment.setIsJumpToQrScanFragment(true);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Bus.asyncCallData(h5Activity,"qrcode/scanQRCode", new BusObject.AsyncCallResultListener() {
					@Override
					public void asyncCallResult(String errorCode, Object... obj) {
						JSONObject json = new JSONObject();
						if(errorCode == null && obj != null && obj[0] != null){
							try {
								json.put("keyWords", obj[0]);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if(cmd != null) {
							callBackToH5(cmd.getCallbackTagName(), json);
						}
					}
				});
			}
		});
	}
	
	/**
	 * 打开或关闭wifi传片
	 * @param params
	 */
	@JavascriptInterface
	public void sgDAV(String params){
		// Starts the bus service registered as "webdav/startupserver" on the main thread.
		// Exceptions are only logged, and the page is never answered.
		final H5URLCommand command = new H5URLCommand(params);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					Bus.callData(h5Activity,"webdav/startupserver");
					
				} catch (Exception e) {
					LogUtil.e(TAG, "", e);
				}
			}
		});
	}
}
