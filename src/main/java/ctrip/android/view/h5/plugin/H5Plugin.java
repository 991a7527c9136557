/*
 * Serves as the shared base for H5 plugins: it holds the fragment, activity or web view a plugin
 * is attached to and routes JSON results back to the page. callBackToH5 first applies default
 * handling to the tag name and forwards to a web view only when that handling does not finish the
 * call, preferring the fragment's web view over one attached directly.
 */
package ctrip.android.view.h5.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.android.view.urihandle.IntentHandlerUtil;
import ctrip.base.init.CrashToolInit;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.foundation.util.StringUtil;

import org.json.JSONObject;

public class H5Plugin {

	/**
	 * The handler on the main looper and the application context are set by every constructor
	 * through the no-argument one.
	 */
	protected Handler mHandler;
	protected Context mContext;
	protected H5Fragment h5Fragment;
	protected CtripBaseActivityV2 h5Activity;
	protected H5URLCommand urlCommand;
	protected final static String kHomeTagName = "home";
	protected final static String kSearchTagName = "search";
	protected final static String kCallTagName = "call";
	protected final static String kMoreHomeTagName = "more_home";

	public static final int REQUEST_CODE_LOCATE = 1;
	public static final int REQUEST_CODE_CAMERA = 2;
	public static final int REQUEST_CODE_READ_PHONE_STATE = 3;
	public static final int REQUEST_CODE_READ_SMS = 4;
	public static final int REQUEST_CODE_READ_CONTACT = 5;
	public static final int REQUEST_CODE_CALL_PHONE = 6;
	public static final int REQUEST_CODE_WRITE_CALENDAR = 7;

	protected H5WebView mWebView;

	public H5Plugin() {
		mHandler = new Handler(Looper.getMainLooper());
		mContext = CtripBaseApplication.getInstance();
		CrashToolInit.setSceneTag(mContext, 5698);
	}

	/**
	 * The fragment's activity is cast to CtripBaseActivityV2, so it must be of that type or null.
	 */
	public H5Plugin(H5Fragment h5Fragment) {
		this();
		this.h5Fragment = h5Fragment;
		this.h5Activity = (CtripBaseActivityV2) h5Fragment.getActivity();
	}

	public H5Plugin(H5WebView webView) {
		this();
		this.mWebView = webView;
	}

	/**
	 * Re-attaches to a fragment or a web view; null and other types are ignored. Attaching a
	 * fragment leaves any earlier web view in place, but the fragment's web view takes priority in
	 * callbacks and page checks.
	 */
	public void setAttachedView(Object view) {
		if (null == view) {
			return;
		}

		if (view instanceof H5Fragment) {
			h5Fragment = (H5Fragment) view;
			h5Activity = (CtripBaseActivityV2) h5Fragment.getActivity();
		} else if (view instanceof H5WebView) {
			mWebView = (H5WebView) view;
		}
	}

	/**
	 * Nothing is sent for an empty tag name or a home tag, because default handling reports those
	 * as finished.
	 */
	public void callBackToH5(String tagName, JSONObject jsonObject) {
		// 执行默认行为
		boolean isFinishH5 = handleDefaultActionForTagName(tagName);
		if (!isFinishH5) {
			if (h5Fragment != null && h5Fragment.mWebView != null) {
				h5Fragment.mWebView.callBackToH5(tagName, jsonObject);
			} else if (mWebView != null) {
				mWebView.callBackToH5(tagName, jsonObject);
			}
		}
	}

	/**
	 * Uses the same routing as the two-argument form and passes the error code through to the web
	 * view.
	 */
	public void callBackToH5(String tagName, String errorCode, JSONObject jsonObject) {
		// 执行默认行为
		boolean isFinishH5 = handleDefaultActionForTagName(tagName);
		if (!isFinishH5) {
			if (h5Fragment != null && h5Fragment.mWebView != null) {
				h5Fragment.mWebView.callBackToH5(tagName, errorCode, jsonObject);
			} else if (mWebView != null) {
				mWebView.callBackToH5(tagName, errorCode, jsonObject);
			}
		}
	}
	
	public H5URLCommand getUrlCommand() {
		return urlCommand;
	}

	public void writeLog(String log) {

	}

	/**
	 * 当前载入的页面合法时才响应页面的调用
	 */
	protected boolean isLegalPage() {
		// Uses the fragment's web view when a fragment is attached, otherwise the web view
		// attached directly; with neither, the page counts as not legal.
		H5WebView webView = h5Fragment != null ? h5Fragment.mWebView : mWebView;
		return webView != null && webView.isLegalURL();
	}

	/**
	 * Empty hook for releasing resources; H5PipePlugin overrides it to abort pending requests.
	 */
	public void clear() {
	}

	// 空的tagName也视为已处理，不回调H5
	private boolean handleDefaultActionForTagName(String tagName) {
		// 'home' and 'more_home', in any case, also count as finished, after the home URL is
		// opened and the activity is finished when one is attached. Any other non-empty tag
		// returns false so the caller forwards it.
		boolean isFinish = true;
		if (!StringUtil.emptyOrNull(tagName)) {
			isFinish = false;
			if (tagName.equalsIgnoreCase(kHomeTagName) || tagName.equalsIgnoreCase(kMoreHomeTagName)) {
				IntentHandlerUtil.isJumpByUrl("ctrip://wireless/");// 首页
				if(h5Activity != null) {
					h5Activity.finish();
				}
				isFinish = true;
			}
		}
		return isFinish;
	}
	
	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
}
