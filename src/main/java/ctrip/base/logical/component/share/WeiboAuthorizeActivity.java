/*
 * Shows a Weibo login page in a WebView and turns the way it ends into a call on the static
 * LISTENER. URL and LISTENER are static fields that onCreate and the callbacks read, so they must
 * be set before the activity starts. onCreate shows a progress dialog, loads URL and, with no
 * network, adds a dialog that offers a phone call. The WebViewClient watches each page start and
 * handles any URL with the redirect prefix through handleRedirect. Each page start also schedules
 * timeoutRunnable on the shared handler. Redirects, load errors, the timeout and dismissing a
 * progress dialog all end through removeAndFinish, which drops pending timeouts before closing.
 */
package ctrip.base.logical.component.share;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.base.core.util.CallUtil;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel.CtripDialogExchangeModelBuilder;
import ctrip.base.logical.util.ChannelManageUtil;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;

public class WeiboAuthorizeActivity extends CtripBaseActivityV2 implements CtripExcuteDialogFragmentCallBack, CtripSingleDialogFragmentCallBack {

	private WebView webView;
    /**
     * Only timeoutRunnable is posted here, once per page start; removeCallbacks in removeAndFinish
     * clears every pending copy at once.
     */
    private Handler handler = new Handler();//用来处理超时操作的Handler


    /**
     * LISTENER must be non-null before any page event or dialog click, because each outcome
     * dereferences it without a check.
     */
    public static String URL = "";
    public static ThirdDialogListener LISTENER = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_weibo_auth_layout);
        CtripTitleView title = (CtripTitleView)findViewById(R.id.titleview);
        title.setOnTitleClickListener(titleClickListener);
		// The progress dialog tagged weiboAuth cannot be backed out of, and it stays up until a
		// finished page, a redirect, an error or the timeout removes it by tag.
		CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "weiboAuth");
		builder.setDialogContext(getString(R.string.weibo_loading_auth_page)).setBackable(false).setSpaceable(true);
		CtripDialogExchangeModel exchangeModel = builder.creat();
		CtripDialogManager.showDialogFragment(getSupportFragmentManager(), exchangeModel,null,this);
		initWebView();
		// The page load has already started at this point, so the net_error dialog appears on top
		// of it rather than replacing it.
		if(!NetworkStateUtil.checkNetworkState()){
            CtripDialogExchangeModelBuilder netErrorBuilder = new CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE,"net_error");
            netErrorBuilder.setDialogTitle(getString(R.string.commom_error_net_unconnect_title))
            	.setDialogContext(getString(R.string.commom_error_net_unconnect))
            	.setPostiveText(CtripBaseApplication.getInstance().getApplicationContext().getString(R.string.dial))
                .setNegativeText(getString(R.string.yes_i_konw));
            CtripDialogExchangeModel	netErrorExchangeModel = netErrorBuilder.creat();
            CtripDialogManager.showDialogFragment(getSupportFragmentManager(), netErrorExchangeModel,null,this);
		}

	}

	@Override
	public void onSingleBtnClick(String tag) {
		// Dismissing either progress dialog abandons authorization and calls LISTENER.onCancel.
		if("weiboAuth".equals(tag)||"weiboAuthorizing".equals(tag)){
			LISTENER.onCancel();
			removeAndFinish(timeoutRunnable);
		}
	}

	@Override
	public void onPositiveBtnClick(String tag) {
		if("net_error".equals(tag)){
			CallUtil.makeCall(this, ChannelManageUtil.getTelNumberStr(), null, null);
		}
	}

	/**
	 * Nothing happens here for any tag, so the net_error dialog's negative button leaves the
	 * activity and its loading page as they are.
	 */
	@Override
	public void onNegtiveBtnClick(String tag) {

	}

	private void initWebView() {
		webView = (WebView) findViewById(R.id.webview);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		WebSettings webSettings = webView.getSettings();
		// JavaScript is enabled for the login page, and the WebView saves neither form data nor
		// passwords.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		// The client is set before loadUrl so that the first page start is seen and its timeout is
		// scheduled.
		webView.setWebViewClient(new WeiboWebViewClient());
		webView.loadUrl(URL);
		webView.requestFocus();
	}


	/**
	 * Pending runs of the given runnable are removed first, so a delayed timeout does not report a
	 * second outcome after the activity has closed.
	 */
	private void removeAndFinish(Runnable runnable){
		handler.removeCallbacks(runnable);
		finishCurrentActivity();
	}

	/**
	 * Runs 20 s after a page start. If the page is still below 100% progress, it reports a
	 * WeiboException to LISTENER and closes the activity. A fully loaded page leaves it doing nothing.
	 */
	private Runnable timeoutRunnable = new Runnable(){
		@Override
		public void run() {
			// This check is needed because onPageStarted posts the runnable before it checks
			// isFinishing itself.
			if(!isFinishing()){
				if (webView!=null&&webView.getProgress()<100) {
					Toast.makeText(WeiboAuthorizeActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
					LISTENER.onWeiboException(new WeiboException("连接超时"));
					// Only weiboAuth is removed here, whereas onReceivedError also removes the
					// weiboAuthorizing dialog.
					CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), "weiboAuth");
					// Here this is timeoutRunnable itself, so any later copies queued by other
					// page starts are cleared as well.
					removeAndFinish(this);
				}
			}
		}
	};

	private class WeiboWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil.d("Weibo-WebView Redirect URL: " + url);
			// A URL with the redirect prefix carries the result. Returning true keeps the WebView
			// from loading it. onPageStarted repeats the check for loads that never pass through
			// this method, such as the initial loadUrl.
			if (url.startsWith("http://m.travel.example")) {
				handleRedirect(view, url);
				removeAndFinish(timeoutRunnable);
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The isFinishing check skips errors that arrive after another outcome has already
			// closed the activity. Otherwise the error goes to onError, both progress dialogs are
			// removed and the activity closes.
			if (!WeiboAuthorizeActivity.this.isFinishing()) {
				LISTENER.onError(new DialogError(description, errorCode, failingUrl));
				CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), "weiboAuth");
				CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), "weiboAuthorizing");
				removeAndFinish(timeoutRunnable);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			LogUtil.d("Weibo-WebView onPageStarted URL: " + url);
			// A chain of redirects queues several runs. For example, pages starting at 0 s and 5 s
			// fire checks at 20 s and 25 s, and each check looks at the progress as it stands when
			// it fires.
			handler.postDelayed(timeoutRunnable, 20000);//20s后执行timeoutRunnable
			LogUtil.d("Weibo-WebView mWeibo.getRedirectUrl()):" + "http://m.travel.example");
			if (!WeiboAuthorizeActivity.this.isFinishing()) {
				if (url.startsWith("http://m.travel.example")) {


					handleRedirect(view, url);
					// stopLoading keeps the redirect page from rendering once its parameters have
					// been passed to handleRedirect.
					view.stopLoading();
					CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), "weiboAuth");
					removeAndFinish(timeoutRunnable);
					return;
				}
				// A URL without client_id gets a second, backable progress dialog tagged
				// weiboAuthorizing. A URL that contains client_id shows none, leaving only
				// weiboAuth if it is still up.
				if (!url.contains("client_id")) {
					CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "weiboAuthorizing");
					builder.setDialogContext("授权中...").setBackable(true).setSpaceable(true);
					CtripDialogExchangeModel exchangeModel = builder.creat();
					CtripDialogManager.showDialogFragment(getSupportFragmentManager(), exchangeModel,null,WeiboAuthorizeActivity.this);
				}
				super.onPageStarted(view, url, favicon);

			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			LogUtil.d("Weibo-WebView onPageFinished URL: " + url);
			super.onPageFinished(view, url);
			// Both dialogs are removed on every finished page, so the next page start can show
			// weiboAuthorizing again.
			if (!WeiboAuthorizeActivity.this.isFinishing()) {
				CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), "weiboAuthorizing");
				CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), "weiboAuth");
				webView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		@SuppressLint("NewApi")
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// The page with the certificate error is refused. No LISTENER callback is made here,
			// and the activity stays open.
			handler.cancel();
		}
	}

	/**
	 * Maps the redirect parameters to one callback. With no error and no error_code, onComplete
	 * gets all parameters. error=access_denied calls onCancel. Anything else calls
	 * onWeiboException, whose message is error, or error_code when error is absent. Exceptions are
	 * printed and swallowed, so the caller may then get no callback.
	 */
	private void handleRedirect(WebView view, String url) {
		try {
			// Redirect parameters become a Bundle. For example, error_code=123 with no error calls
			// onWeiboException with the message "123".
			Bundle values = Utility.parseUrl(url);


			String error = values.getString("error");
			String error_code = values.getString("error_code");

			if (error == null && error_code == null) {
				LISTENER.onComplete(values);
			} else if ("access_denied".equals(error)) {
				// 用户或授权服务器拒绝授予数据访问权限
				LISTENER.onCancel();
			} else {
				LISTENER.onWeiboException(new WeiboException(error != null ? error : error_code));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Only the logo click does anything. It logs an action code, but it neither closes the
     * activity nor notifies LISTENER.
     */
    private CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {

		@Override
		public void onButtonClick(View v) {
		}

		@Override
		public void onTitleClick(View v) {
		}

		@Override
		public void onLogoClick(View v) {
		    CtripActionLogUtil.logCode("c_share_login_goback");
		}
	};

}
