/*
 * Keeps one lazily created instance that owns an H5WebView built on the application context and
 * uses it to load a URL ahead of time. The view is torn down and dropped as soon as its page
 * finishes or fails, so a later preLoadURL builds a fresh one before loading.
 */
package ctrip.android.view.h5.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import ctrip.android.view.h5.view.H5WebView;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.foundation.util.LogUtil;

/**
 * 预加载WebView
 */
public class H5WebViewPreLoader {

    private static H5WebViewPreLoader instance;
    private H5WebView webView;

    /**
     * The listener field initializer runs before this constructor body, so init receives a
     * non-null listener.
     */
    private H5WebViewPreLoader(Context context) {
        initWebView(context);
    }

    private void initWebView(Context context) {
        if (webView == null) {
            webView = new H5WebView(context);
        }
        // init is called with the listener even when an existing view is reused.
        webView.init(listener);
    }

    public static H5WebViewPreLoader getInstance() {
        // Locking on the class makes concurrent first calls share one instance.
        synchronized (H5WebViewPreLoader.class) {
            if (instance == null) {
                instance = new H5WebViewPreLoader(CtripBaseApplication.getInstance());
            }
            return instance;
        }
    }

    public void preLoadURL(String url) {
        // Recreates the view after an earlier finish or error nulled it.
        if (webView == null) {
            initWebView(CtripBaseApplication.getInstance());
        }
        webView.loadUrl(url);
    }

    private void destroyWebView() {
        if (webView != null) {
            LogUtil.d("AA", "destroyPreLoader");
            webView.destroyWebViewPlugin();
            // Nulling the field is what lets preLoadURL detect the teardown and rebuild.
            webView = null;
        }
    }

    private H5WebView.IWebViewEventListener listener = new H5WebView.IWebViewEventListener() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtil.d("AA", "preloader webview onPageStarted url = " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url, boolean canForward, boolean canBack) {
            LogUtil.d("AA", "preloader webview onPageFinished");
            destroyWebView();
        }

        @Override
        public boolean overrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void receivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtil.d("AA", "preloader webview receivedError");
            destroyWebView();
        }

        @Override
        public void receivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        }

        @Override
        public void updateVisitedHistory(WebView view, String url, boolean isReload) {

        }

        @Override
        public void writeLog(String logString) {

        }
    };
}
