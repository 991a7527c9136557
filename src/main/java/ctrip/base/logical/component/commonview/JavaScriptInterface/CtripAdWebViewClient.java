/*
 * Decides, for each URL, whether the WebView loads it. URLs accepted by
 * IntentHandlerUtil.isJumpByUrl, tel: links and file URLs all return true, so the WebView skips
 * them. The tel: and file cases are handed to the dialer or a VIEW intent, started from the
 * application's current activity. Any other URL returns false and the WebView loads it itself.
 */
package ctrip.base.logical.component.commonview.JavaScriptInterface;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ctrip.android.view.urihandle.IntentHandlerUtil;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.foundation.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 拦截url,处理tel://链接和文件下载链接
 * 
 */
public class CtripAdWebViewClient extends WebViewClient {

	protected  int nErrorCode = 0;
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean bRst = true;
		// A blank URL keeps bRst true, so nothing is loaded.
		if (!TextUtils.isEmpty(url.trim())) {
			try {
				url = URLDecoder.decode(url.trim(), "UTF-8");	//解码url
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			Uri uri = Uri.parse(url);
				// A matching URL returns true, and no intent is started in this method.
				if (IntentHandlerUtil.isJumpByUrl(url)) 
				{
					bRst = true;
				}
				else if ("tel".equalsIgnoreCase(uri.getScheme())) {
					Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(url));
					// NEW_TASK is added to the flags already on the intent, not put in their
					// place.
					intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
					CtripBaseApplication.getInstance().getCurrentActivity().startActivity(intent);
					bRst = true;
				}
				else if (StringUtil.isFileForUrl(url)) //txt,apk,ipa,exe文件下载
				{
					Intent intent = new Intent(Intent.ACTION_VIEW,
							uri);
					intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
					CtripBaseApplication.getInstance().getCurrentActivity().startActivity(intent);
					bRst = true;
				}
				else
				{
					bRst = false;
				}
			
		}
		return bRst;
	}

}
