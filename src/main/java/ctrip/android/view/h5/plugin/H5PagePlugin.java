/*
 * Handles page-level requests from H5: naming the current page, returning to a named page, showing
 * or hiding the loading view, and reloading. Most methods build an H5URLCommand, post their work
 * to mHandler and answer through callBackToH5 with the command's callback tag. backToPage uses the
 * list in H5PageManager, finishing each activity opened after the named page and removing its
 * entry.
 */
package ctrip.android.view.h5.plugin;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * H5页面在原生层的管理，如设置页面名，返回指定页面，loading显示，刷新等
 *
 */

public class H5PagePlugin extends H5Plugin {

    public static final String TAG = "Page_a";

    public H5PagePlugin() {
    }

    public H5PagePlugin (H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    public H5PagePlugin (H5WebView h5WebView) {
        super(h5WebView);
    }

    @JavascriptInterface
    public void setPageName(String param) {
        writeLog(param);
        final H5URLCommand command = new H5URLCommand(param);

        JSONObject argumentsDict = command.getArgumentsDict();
        // The arguments are read on the calling thread before anything is posted. If
        // getArgumentsDict returns null, optString throws here and no callback is sent.
        final String pageName = argumentsDict.optString("pageName", "");
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                h5Fragment.setPageName(pageName);
                callBackToH5(command.getCallbackTagName(), null);
            }
        });
    }

    /**
     * 返回指定H5页面
     * @param param
     */
    @JavascriptInterface
    public void backToPage(String param) {
        writeLog(param);
        final H5URLCommand command = new H5URLCommand(param);
        JSONObject commandObj = command.getArgumentsDict();
        final String pageName = commandObj.optString("pageName", "");
        // The callback string is stored globally before the search, so it is set even when the
        // page name is not found.
        H5Global.h5WebViewCallbackString = commandObj.optString("callbackString", "");
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                ArrayList<H5PageObject> h5Pagelst = H5PageManager.getH5PageList();

                // find pageIndex
                int pageIndex = -1;
                // The search starts from the oldest page and ignores case, so the earliest page
                // with that name wins. For example, with [home, list, detail] and pageName "LIST",
                // pageIndex is 1.
                for (int i = 0; i < h5Pagelst.size(); i++) {

                    H5PageObject page = h5Pagelst.get(i);

                    if (!StringUtil.emptyOrNull(page.pageName) && page.pageName.equalsIgnoreCase(pageName)) {
                        pageIndex = i;
                        break;
                    }
                }

                // finish activity
                if (pageIndex >= 0 ) {

                    // Walks down from the newest page, so each removal leaves the indices still to
                    // be visited unchanged. In the example above, only detail is finished and
                    // removed, leaving home and list.
                    for (int i = h5Pagelst.size() -1 ; i > pageIndex; i--) {
                        H5PageObject pageObject = h5Pagelst.get(i);
                        H5Fragment h5Fragment = pageObject.h5Container;
                        if (h5Fragment != null) {
                            Activity activity = h5Fragment.getActivity();
                            // finish current activity
                            if (activity != null) {
                                activity.finish();
                                // Passing zero for both animations closes each page without a
                                // transition.
                                activity.overridePendingTransition(0 ,0);
                            }
                        }
                        h5Pagelst.remove(i);
                    }
                }

                // deal with response
                if (pageIndex == -1) {
                    // No activity is finished in this case, but callbackString has already been
                    // overwritten.
                    callBackToH5(command.getCallbackTagName(), "(-201)指定的PageName未找到", null);
                } else {
                    callBackToH5(command.getCallbackTagName(), null);
                }
            }
        });

    }

    /**
     * 弹出loading提示框
     * 
     * @param param
     */
    @JavascriptInterface
    public void showLoadingPage(String param) {
        final H5URLCommand command = new H5URLCommand(param);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                JSONObject commandObj = command.getArgumentsDict();

                // optJSONObject returns null when meta is absent or not an object. The loading
                // view is then shown without a tip message.
                JSONObject metaDict = commandObj.optJSONObject("meta");
                if (metaDict != null) {
                    String tipMessage = metaDict.optString("tipsMessage", "");
                    h5Fragment.showLoadingView(tipMessage);
                } else {
                    h5Fragment.showLoadingView();
                }
                // 回调H5
                callBackToH5(command.getCallbackTagName(), null);
            }
        });
    }

    /**
     * 取消loading提示框
     * 
     * @param param
     */
    @JavascriptInterface
    public void hideLoadingPage(String param) {
        final H5URLCommand command = new H5URLCommand(param);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                h5Fragment.hideLoadingView();
                // 回调H5
                callBackToH5(command.getCallbackTagName(), null);
            }
        });
    }

    /**
     * 页面拖动动画开关，Android端不做处理，直接回调H5
     * 
     * @param param
     */
    @JavascriptInterface
    public void enableDragAnimation(String param) {
        // 回调H5
        callBackToH5(new H5URLCommand(param).getCallbackTagName(), null);
    }

    /**
     * 刷新当前页面
     * 
     * @param param
     */
    @JavascriptInterface
    public void reloadCurrentPage(String param) {
        final H5URLCommand command = new H5URLCommand(param);

        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // The fragment's WebView is preferred. The plugin's own mWebView is used when the
                // plugin was built from a WebView alone.
                if (h5Fragment != null) {
                    h5Fragment.mWebView.reload();
                } else if (mWebView != null) {
                    mWebView.reload();
                }
                // 回调H5
                callBackToH5(command.getCallbackTagName(), null);
            }
        });
    }
}
