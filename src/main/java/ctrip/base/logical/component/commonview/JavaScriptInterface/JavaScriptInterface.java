/*
 * Exposes methods to page JavaScript that show or hide up to three WebViews passed at
 * construction, and that set the title of an H5Container host. JavaScript calls these off the UI
 * thread, so every view change is posted through runOnUiThread.
 */
package ctrip.base.logical.component.commonview.JavaScriptInterface;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import ctrip.android.view.h5.view.H5Container;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

public class JavaScriptInterface {
private Activity activity;
private WebView webView;
private WebView secondWebView;
private WebView alipayIcon;
public JavaScriptInterface( Activity activity,WebView webView,WebView  secondWebView) {
	this.webView = webView;
	this.secondWebView = secondWebView;
	this.activity = activity;
}
/**
 * This is the only constructor that sets alipayIcon. Without it, getDivType 2 does nothing.
 */
public JavaScriptInterface( Activity activity,WebView webView,WebView  secondWebView,WebView alipayIcon) {
	this.webView = webView;
	this.secondWebView = secondWebView;
	this.activity = activity;
	this.alipayIcon=alipayIcon;
}

/**
 * With this constructor secondWebView stays null, so showTitle toggles only webView.
 */
public JavaScriptInterface( Activity activity,WebView webView) {
	this.webView = webView;
	this.activity = activity;
}

@JavascriptInterface
public void setTitle(final String title) {
	// With any other host activity this call does nothing.
	if(this.activity instanceof H5Container){
	this.activity.runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
		((H5Container)JavaScriptInterface.this.activity).h5Fragment.mCenterTitle.setText(title);
		}
	});
	}

			}
@JavascriptInterface
public void showTitle(String title) {
		// contains is case-sensitive, so "Close" hides the views only through the exact
		// equalsIgnoreCase match, while "Closed" shows them.
		if(title.equalsIgnoreCase("close")||title.contains("close")){
			this.activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(secondWebView!=null)	secondWebView.setVisibility(WebView.GONE);
					webView.setVisibility(WebView.GONE);
				}
			});
			    return;
		}
		this.activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(secondWebView!=null)secondWebView.setVisibility(WebView.VISIBLE);
				webView.setVisibility(WebView.VISIBLE);
			}
		});
		
}

@JavascriptInterface
public void showHref(String Href) {
	LogUtil.e("JavaScriptInterface  Href=="+Href);
}

@JavascriptInterface
public void getDivType(String divValue) {
	// Values other than 1 or 2 change no visibility.
	final int divType = StringUtil.toInt(divValue);
	this.activity.runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
	if(divType==1){
		if(secondWebView!=null)	secondWebView.setVisibility(WebView.VISIBLE);
	}else if(divType==2){
		if(alipayIcon!=null)alipayIcon.setVisibility(WebView.VISIBLE);
	}
		}
	});
}



}
