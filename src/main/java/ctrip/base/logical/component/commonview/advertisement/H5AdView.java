/*
 * Shows a hybrid advertisement page in a web view that sits above a default banner image.
 * initWebView builds the page URL from device, app, channel and user values, then loads it. The
 * web view stays hidden until a broadcast with action TAG_UPDATE_NATIVE_PAGE names the page
 * "adv_page". At that point it is made visible and the seconds since onPageStarted are logged as a
 * metric. The view also tracks horizontal drags so a parent container does not take them over.
 * initWebView needs the web view created by the constructor, and destroy unregisters the receiver
 * and drops the web view.
 */
package ctrip.base.logical.component.commonview.advertisement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ctrip.android.view.h5.pkg.H5InstallManager;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.business.util.AppInfoUtil;
import ctrip.business.util.ChannelUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class H5AdView extends FrameLayout {

    /**
     * Coordinates of the latest event seen by onInterceptTouchEvent, which isHorizontalSwipe
     * compares against the down position.
     */
    private float touchY;
    private float touchX;
    /**
     * Set in onPageStarted and subtracted from the current time in the receiver to get the load
     * time in seconds.
     */
    private long pageStartTime = 0;
    private H5WebView webView;
    private ImageView defaultAdView;

    /**
     * Becomes true once a drag moves 30 px sideways and is reset on each down. While true,
     * onTouchEvent consumes events and the parent is told not to intercept.
     */
    private boolean horizontalSwipe = false;


    public H5AdView(Context context) {
        super(context, null);
        initViews(context);
    }

    public H5AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

    }

    public H5AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);

    }


    /**
     * Requires webView to be non-null, which holds from construction until destroy. params is
     * appended raw after the density value, so it must start with "&" to form its own query
     * parameters.
     */
    public void initWebView(Fragment fragment, String params) {
        StringBuilder url = new StringBuilder(H5URL.getHybridModleFolderPath() + "advertisement/index.html?SystemCode=32");
        int[] screenSize = DeviceInfoUtil.getScreenSize(BusinessController.getApplication().getResources().getDisplayMetrics());
        // Width and height are added only when the helper returns exactly two values, e.g. {1080,
        // 1920} gives "&ScreenWidth=1080&ScreenHeight=1920".
        if (screenSize != null && screenSize.length == 2) {
            url.append("&ScreenWidth=").append(screenSize[0]);
            url.append("&ScreenHeight=").append(screenSize[1]);
        }
        url.append("&AppVersion=").append(AppInfoUtil.getVersionName(getContext()))
                .append("&OSVersion=").append("Android_" + Build.VERSION.RELEASE)
                .append("&ScreenPxDensity=").append(DeviceInfoUtil.getDesity(getContext()))
                .append(params)
                .append("&ChannelID=").append(ChannelUtil.getSourceId(getContext()));

        url.append("&ClientID=").append(BusinessController.getAttribute(CacheKeyEnum.client_id));
        // UserID is left out entirely when the stored user id is empty or null, while ClientID is
        // always appended.
        if (!StringUtil.emptyOrNull(BusinessController.getAttribute(CacheKeyEnum.user_id))) {
            url.append("&UserID=").append(BusinessController.getAttribute(CacheKeyEnum.user_id));
        }


        String urlStr = url.toString();
        // Installs any hybrid packages the URL needs before the page is loaded from the module
        // folder path.
        H5InstallManager.installPackagesForURLIfNeed(getContext(), urlStr);
        LogUtil.d("url", "url=" + urlStr);
        webView.init(fragment, urlStr, new H5WebView.IWebViewEventListener() {

            @Override
            public void writeLog(String s) {

            }

            @Override
            public void updateVisitedHistory(WebView view, String url, boolean isReload) {

            }

            @Override
            public boolean overrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void receivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Start time for the load metric computed in updateReceiver when the page reports
                // itself ready.
                pageStartTime = System.currentTimeMillis();
                LogUtil.d("ZZ", "Ad webview onPageStarted  url = " + url);
            }

            @Override
            public void receivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onPageFinished(WebView view, String url, boolean canForward, boolean canBack) {
                LogUtil.d("ZZ", "Ad webview onPageFinished");
                // Guards against callbacks arriving after destroy has set webView to null.
                if (null != webView) {
                    webView.callbackForWebViewLoadedIfNeed();
                }
            }
        });

        webView.loadUrl(urlStr);

    }

    /**
     * 设置默认广告图
     */
    public void setDefaultAdView(int resId) {
        // Sets a background resource, so it shows behind the placeholder image set in
        // initDefaultImage rather than replacing it.
        if (defaultAdView != null) {
            defaultAdView.setBackgroundResource(resId);
        }
    }


    /**
     * The image is added before the web view, so in this FrameLayout the web view is drawn on top.
     * Because the web view starts GONE, the default image shows until updateReceiver reveals the
     * page. The receiver is registered both locally and on the context, so either broadcast path
     * triggers it.
     */
    private void initViews(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("TAG_UPDATE_NATIVE_PAGE");
        LocalBroadcastManager
                .getInstance(context.getApplicationContext()).registerReceiver(updateReceiver, filter);
        context.registerReceiver(updateReceiver, filter);
        initDefaultImage(context);

        webView = new H5WebView(context);
        webView.setVisibility(GONE);
        addView(webView);

        initExtraViews(context);
    }

    private void initExtraViews(Context context) {

    }

    /**
     * Creates the image only once, then resets it to the default banner drawable and makes it
     * visible.
     */
    private void initDefaultImage(Context context) {
        if (defaultAdView == null) {
            defaultAdView = new ImageView(context);
            addView(defaultAdView);
        }
        defaultAdView.setImageResource(R.drawable.common_home_banner_default);
        defaultAdView.setVisibility(VISIBLE);
    }


    /**
     * Unregisters both receiver registrations made in initViews. Nulling webView makes later
     * page-finished callbacks skip their work.
     */
    public void destroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateReceiver);
        getContext().unregisterReceiver(updateReceiver);
        if (null != webView) {
            webView.clear();
            webView = null;
        }
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The "info" extra is a JSON string. getString throws if "pageName" or "jsonStr" is
            // missing, and that exception is caught below. Malformed or incomplete info therefore
            // stops processing without showing the web view.
            if ("TAG_UPDATE_NATIVE_PAGE".equals(action)) {
                String action2 = intent.getStringExtra("info");
                JSONObject object = null;
                if (!StringUtil.emptyOrNull(action2)) {
                    try {
                        object = new JSONObject(action2);
                        String pageName = object.getString("pageName");
                        if (!StringUtil.emptyOrNull(pageName) && pageName.equalsIgnoreCase("adv_page")) {
                            // Example: if the page started at t=10000 ms and the broadcast arrives
                            // at t=11500 ms, the cost is 1500 / 1000.0 = 1.5 seconds.
                            double pageStartCost = (System.currentTimeMillis() - H5AdView.this.pageStartTime) / 1000.0;
                            CtripActionLogUtil.logMetrics("advertisement_load_time", pageStartCost, null);
                            // adview缓载入完成以后将webView设置为显示
                            webView.setVisibility(VISIBLE);
                            LogUtil.d("ZZ", "Ad set webview visible");
                        }
                        String info = object.getString("jsonStr");
                        if (!StringUtil.emptyOrNull(info)) {
                            object = new JSONObject(info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };


    /**
     * Position of the last down or pointer-down, used as the origin for measuring horizontal
     * travel.
     */
    private float mDownX, mDownY;
    /**
     * Once a horizontal swipe is detected, asks the parent not to intercept further touch events.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A down or pointer-down resets the swipe state and returns false. Other actions check the
        // flag before updating it, so the parent is blocked from the event after the one that
        // crosses the threshold. Interception itself is left to the superclass.
        boolean isIntercept = false;
        final int action = MotionEventCompat.getActionMasked(ev);


        touchX = ev.getX();
        touchY = ev.getY();


        if (action == MotionEvent.ACTION_DOWN || MotionEvent.ACTION_POINTER_DOWN == action){
            horizontalSwipe = false;
            mDownX = touchX;
            mDownY = touchY;
        }else {

            if(horizontalSwipe){
                requestDisallowInterceptTouchEvent(true);
            }

            if(isHorizontalSwipe()){
                horizontalSwipe = true;
            }

            isIntercept = super.onInterceptTouchEvent(ev);

        }

        return isIntercept;

    }

    /**
     * Measures only horizontal travel and ignores vertical movement. A down at x=100 followed by a
     * move to x=131 gives 31 and returns true, while a move to x=129 gives 29 and returns false.
     */
    private final boolean isHorizontalSwipe() {


        float w = touchX - mDownX;

        if (Math.abs(w) >= 30.0f){
            return true;
        }

        return false;
    }

    /**
     * Consumes touches during a horizontal swipe so they are not passed back up; otherwise the
     * default handling applies.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(horizontalSwipe){
            return true;
        }

        return super.onTouchEvent(event);
    }
}
