package ctrip.base.logical.component.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 通用WEBVIEW帮助类.
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class CtripWebView extends WebView {

	/**
	 * Instantiates a new ctrip web view.
	 *
	 * @param context
	 *            the context
	 */
	public CtripWebView(Context context) {
		super(context);
		initWebView();
	}

	/**
	 * Instantiates a new ctrip web view.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public CtripWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWebView();
	}

	/**
	 * Inits the webview.
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	private void initWebView() {
		this.setHorizontalScrollBarEnabled(false); // 禁止横向滚动条

		WebSettings webSettings = this.getSettings();
		webSettings.setJavaScriptEnabled(true); // enable JavaScript
		webSettings.setAllowFileAccess(false); // 关闭文件访问
		webSettings.setSavePassword(false);
		webSettings.setPluginState(WebSettings.PluginState.OFF);
		disableSecurityRisk();

		/*
		 * 设置webView的大小自适应： setUseWideViewPort方法设置webview推荐使用的窗口
		 * setLoadWithOverviewMode方法是设置webview加载的页面的模式
		 */
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setAppCacheEnabled(true); // 设置是否开启程序缓存

		// Cleared at construction so nothing from an earlier session shows in a new view.
		this.clearHistory();
		this.clearFormData();
		// Wide viewport with overview mode makes a page laid out wider than the screen load zoomed
		// out to the screen width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSaveFormData(false);

		webSettings.setBuiltInZoomControls(false);// 去掉放大缩小工具

		this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	/**
	 * 移除系统接口 searchBoxJavaBridge_，防止通过该接口远程执行代码.
	 *
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void disableSecurityRisk() {
		// removeJavascriptInterface exists only from API 11, so the version check keeps it from
		// running on older systems.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			this.removeJavascriptInterface("searchBoxJavaBridge_");
		}
	}
}
