/*
 * Hosts hybrid pages in a WebView that exposes native plugin objects to page JavaScript, tracks
 * load state and reports events back to the page. A caller picks an init overload, which registers
 * plugins (only when the current URL is empty or passes isLegalURL), stores the event listener and
 * configures settings and clients. Loads go through loadUrlInternal, and the WebViewClient
 * callbacks update currentUrl and the load flags, forward events to the listener, serve registered
 * paths from local package files and run a hijack check after each page. Native-to-page calls use
 * callBackToH5 and executeJS, asyncExcuteJS reads values back, and the lizard check polls through
 * mainHandler until the page's window.app.callback exists. The static supportedSchemes map is
 * shared by every instance, and destroyWebViewPlugin or clear must be the last call because it
 * destroys the WebView.
 */
package ctrip.android.view.h5.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ctrip.android.view.h5.pkg.H5Error;
import ctrip.android.view.h5.pkg.H5InstallManager;
import ctrip.android.view.h5.plugin.H5BusinessPlugin;
import ctrip.android.view.h5.plugin.H5CalendarPlugin;
import ctrip.android.view.h5.plugin.H5EncryptPlugin;
import ctrip.android.view.h5.plugin.H5FilePlugin;
import ctrip.android.view.h5.plugin.H5LocatePlugin;
import ctrip.android.view.h5.plugin.H5NavBarPlugin;
import ctrip.android.view.h5.plugin.H5PagePlugin;
import ctrip.android.view.h5.plugin.H5PipePlugin;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5SamSungWalletPlugin;
import ctrip.android.view.h5.plugin.H5SharePlugin;
import ctrip.android.view.h5.plugin.H5UserPlugin;
import ctrip.android.view.h5.plugin.H5UtilPlugin;
import ctrip.android.view.h5.plugin.H5UtilPlugin.JavaScriptExecuteResultListener;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5.util.H5LogUtil;
import ctrip.base.init.CrashToolInit;
import ctrip.business.bus.Bus;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.commonality.httpsender.system.CtripABTestingManager;
import ctrip.sender.commonality.httpsender.system.CtripABTestingManager.CtripABTestResultModel;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import static ctrip.foundation.util.StringUtil.emptyOrNull;

public class H5WebView extends WebView {
    /** 参数:运营商劫持AB */
    public static final String kHiJackExpCode = "151207_oth_hack";
    /**
     * Fallback pattern for the hijack check, used when the experiment's regexp attribute is five
     * characters or shorter.
     */
    public static final String kHiJackRegexp = "/((100msh|cnzz|10086|gx10010)\\.(com|cn))|(\\/baseline\\/scg.js)|(\\/tlbsserver\\/jsreq[\\/?])/";

    /**
     * Optional listener called from onScrollChanged after the superclass has handled each scroll
     * change; null means no notification.
     */
    public H5WebViewScrollListener webViewScrollListener;

    // WebView事件监听器
    public static interface IWebViewEventListener {
        public void writeLog(String log);

        /**
         * Returning true tells shouldOverrideUrlLoading that the listener handled the navigation,
         * so the WebView does not load it.
         */
        public boolean overrideUrlLoading(WebView view, String url);

        public void updateVisitedHistory(WebView view, String url, boolean isReload);

        public void receivedSslError(WebView view, SslErrorHandler handler, SslError error);

        /**
         * Called after the load flags are set and the hijack check has started, with the current
         * back and forward availability.
         */
        public void onPageFinished(WebView view, String url, boolean canGoForward, boolean canGoBack);

        public void onPageStarted(WebView view, String url, Bitmap favicon);

        public void receivedError(WebView view, int errorCode, String description, String failingUrl);
    }

    // WebView 滚动监听器
    public static interface H5WebViewScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Set by the init overloads or setWebViewEventListener and nulled by destroyWebViewPlugin,
     * after which client callbacks and writeLog forward nothing.
     */
    private IWebViewEventListener eventListener;

    // 所有的插件列表
    private ArrayList<H5Plugin> pluginList = new ArrayList<H5Plugin>();

    /**
     * Kept in its own field as well as pluginList because asyncExcuteJS and customAsyncExcuteJS
     * fall back to it and getH5UtilPlugin exposes it; null until initPlugins registers plugins.
     */
    private H5UtilPlugin utilPlugin;
    /**
     * Created only when init received an H5Fragment and the URL passed the plugin check, so
     * getH5CalendarPlugin returns null otherwise.
     */
    private H5CalendarPlugin calendarPlugin;

    private H5BusinessPlugin businessPlugin;
    private H5LocatePlugin locatePlugin;
    // 当前的URL(随页面跳转更新)
    private volatile String currentUrl;
    /**
     * Stamped by every loadUrlInternal call; logWebpageLoadFinishedIfNeed subtracts it from the
     * current time to get the logged duration.
     */
    private long pageLoadStartTime;

    /**
     * Set once and never cleared in this class, so the load result is logged at most once per
     * view.
     */
    private boolean webpageLoadLogged;
    /**
     * Written in onPageFinished as the inverse of isWebPageLoadFailed and cleared in
     * onReceivedError; it picks the success or failure tag when logging.
     */
    public boolean isWebPageLoadFinished;
    public boolean isWebPageLoadFailed; // 页面加载错误
    /**
     * Set from the package install result in loadUrlWithPackageCheck and consumed by the next
     * loadUrlInternal, which clears the cache once.
     */
    public boolean isNeedRefreshMemoryCache;

    /**
     * Only set when init gets a non-null fragment; while null, executeJS and the API 19 and later
     * path of asyncExcuteJS do nothing, and the hijack check never reloads.
     */
    private Activity activity;

    // 判断WebView是否在H5容器中的JS用来判断是否加载完成
    private boolean lizardLoadFinished;
    /**
     * Counts failed checks in lizardCheckRunnable; resetLoadState sets it back to zero together
     * with the finished flag.
     */
    private int lizardCheckRetries = 0;
    /**
     * Retry cap: with 500 ms between retries, polling stops after 120 retries, roughly one minute
     * after the first check.
     */
    private final int maxLizardCheckRetries = 120;

    // 缓存的协议列表
    private static final HashMap<String, String> supportedSchemes = new HashMap<String, String>();

    /**
     * Both constructors apply the same crash tag, background and layer setup, so a view inflated
     * from XML behaves like one built in code.
     */
    public H5WebView(Context context) {
        super(context);
        CrashToolInit.setSceneTag(context, 6073);
        setBackgroundColor(0xFFf5f5f5);
        applyMiuiLayerWorkaround();
    }

    public H5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CrashToolInit.setSceneTag(context, 6073);
        setBackgroundColor(0xFFf5f5f5);
        applyMiuiLayerWorkaround();
    }

    /**
     * Called on each page start and on destroy, so a new page is polled for window.app.callback
     * again from a zero retry count.
     */
    private void resetLoadState() {
        lizardLoadFinished = false;
        lizardCheckRetries = 0;
    }

    /**
     * Destroys plugins and the WebView, then removes any pending lizard check so the posted
     * runnable cannot run against the destroyed view; destroyWebViewPlugin alone does not remove
     * it.
     */
    public void clear() {
        destroyWebViewPlugin();

        mainHandler.removeCallbacks(lizardCheckRunnable);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (webViewScrollListener != null) {
            webViewScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * The overloads differ only in the static fragment type; both pass it on as an Object, and
     * initPlugins re-checks for H5Fragment to decide whether to add the fragment-only plugins.
     */
    public void init(H5Fragment fragment, String current, IWebViewEventListener eventListener) {
        if (fragment != null) {
            activity = fragment.getActivity();
        }
        // Seeding currentUrl before initPlugins matters: plugins are registered only if this URL
        // is empty or passes isLegalURL.
        currentUrl = current;
        initWithListener(fragment, eventListener);
    }

    public void init(Fragment fragment, String current, IWebViewEventListener eventListener) {
        if (fragment != null) {
            activity = fragment.getActivity();
        }
        currentUrl = current;
        initWithListener(fragment, eventListener);
    }

    /**
     * Without a fragment, activity stays null and the plugins are registered but never attached to
     * a view.
     */
    public void init(IWebViewEventListener eventListener) {
        initWithListener(null, eventListener);
    }

    public void setWebViewEventListener(IWebViewEventListener listener) {
        this.eventListener = listener;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public boolean isLegalURL() {
        boolean urlLegel = false;
        if (LogUtil.xlgEnabled()) {
            urlLegel = true;
        } else if (!emptyOrNull(currentUrl)) {
            boolean isLocalUrl = currentUrl.startsWith("file://");
            boolean isTest = "devtester".equalsIgnoreCase(Uri.parse(currentUrl).getHost());
            boolean isAppUrl = StringUtil.isCtripURL(currentUrl);
            urlLegel = isLocalUrl || isTest || isAppUrl;
        }
        return urlLegel;
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        loadUrlInternal(url, additionalHttpHeaders, false);
    }

    @Override
    public void loadUrl(String url) {
        loadUrlInternal(url, null, false);
    }

    /**
     * Routes through loadUrlInternal so the failure flag, start time and one-shot cache clear
     * apply; the URL only has to pass the empty check, because super.reload reloads whatever page
     * is loaded, and a null currentUrl makes reload do nothing.
     */
    @Override
    public void reload() {
        loadUrlInternal(currentUrl, null, true);
    }

    /**
     * Installs offline packages for the URL first and stores the install result, so the load that
     * follows clears the WebView cache when that result is true.
     */
    public void loadUrlWithPackageCheck(String url) {
        if (!emptyOrNull(url)) {
            isNeedRefreshMemoryCache = H5InstallManager.installPackagesForURLIfNeed(getContext(),
                    url);
            loadUrl(url);
        }
    }

    /**
     * Shared by loadUrl, reload and loadUrlWithPackageCheck; an empty or null URL is ignored with
     * no state change.
     */
    private void loadUrlInternal(String url, Map<String, String> additionalHttpHeaders,
                                 boolean actualReload) {
        if (!emptyOrNull(url)) {
            LogUtil.d("load url " + url);
            CrashToolInit.putUserData(getContext(), "URL", url);

            // currentUrl is only seeded here while it is still empty; onPageStarted later replaces
            // it with the URL the WebView actually starts, including after redirects.
            if (emptyOrNull(currentUrl)) {
                currentUrl = url;
            }
            // clearCache(false) drops the cache but keeps disk files; the flag is reset first so
            // only one load pays for the clear.
            if (isNeedRefreshMemoryCache) {
                isNeedRefreshMemoryCache = false;
                clearCache(false);
            }
            // Clearing the failure flag here lets onPageFinished report success for this load
            // unless onReceivedError fires again.
            isWebPageLoadFailed = false;
            pageLoadStartTime = System.currentTimeMillis();
            if (actualReload) {
                super.reload();
            } else {
                // The overload that takes headers exists from API 8; older releases load without
                // the extra headers.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    super.loadUrl(url, additionalHttpHeaders);
                } else {
                    super.loadUrl(url);
                }
            }
        }
    }

    /**
     * Logs o_h5_load_success when isWebPageLoadFinished is set, otherwise o_h5_load_failed with
     * H5Error.Load, together with the time since the last load started. For example, a load
     * started at 1000 ms and logged at 3500 ms reports 2500 ms.
     */
    public void logWebpageLoadFinishedIfNeed() {
        if (!webpageLoadLogged) {
            webpageLoadLogged = true;
            String tagname = "o_h5_load_failed";
            H5Error errorType = H5Error.Load;
            if (isWebPageLoadFinished) {
                tagname = "o_h5_load_success";
                errorType = H5Error.None;
            }
            long duration = System.currentTimeMillis() - pageLoadStartTime;
            H5LogUtil.logForHybridLoad(tagname, duration, currentUrl, errorType);
        }
    }

    /**
     * Registers plugin objects as JavaScript interfaces under their names and collects them in
     * pluginList; nothing is registered when currentUrl is set and fails isLegalURL.
     */
    private void initPlugins(Object attachedView) {
        // On API 11 to 18 the platform adds a searchBoxJavaBridge_ interface, so it is removed
        // before the plugins are added.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        if (emptyOrNull(currentUrl) || isLegalURL()) {
            // util
            utilPlugin = new H5UtilPlugin();
            // business
            businessPlugin = new H5BusinessPlugin();
            // locate
            locatePlugin = new H5LocatePlugin();
            // user
            H5UserPlugin userPlugin = new H5UserPlugin();
            // pipe
            H5PipePlugin pipePlugin = new H5PipePlugin();
            // file
            H5FilePlugin filePlugin = new H5FilePlugin();
            // navbar
            H5NavBarPlugin navBarPlugin = new H5NavBarPlugin();

            H5PagePlugin pagePlugin = new H5PagePlugin();
            // share
            H5SharePlugin sharePlugin = new H5SharePlugin();

            // Each name is the global that page scripts use to reach the plugin; some names come
            // from the plugin's TAG constant and others are literals.
            addJavascriptInterface(utilPlugin, H5UtilPlugin.TAG);
            addJavascriptInterface(businessPlugin, "Business_a");
            addJavascriptInterface(locatePlugin, H5LocatePlugin.TAG);
            addJavascriptInterface(userPlugin, H5UserPlugin.TAG);
            addJavascriptInterface(pipePlugin, H5PipePlugin.TAG);
            addJavascriptInterface(filePlugin, "File_a");
            addJavascriptInterface(navBarPlugin, H5NavBarPlugin.TAG);
            addJavascriptInterface(pagePlugin, "Page_a");
            addJavascriptInterface(sharePlugin, "Share_a");

            // The list is null after destroyWebViewPlugin, so it is recreated before adding.
            if (pluginList == null) {
                pluginList = new ArrayList<H5Plugin>();
            }
            pluginList.add(utilPlugin);
            pluginList.add(businessPlugin);
            pluginList.add(locatePlugin);
            pluginList.add(userPlugin);
            pluginList.add(pipePlugin);
            pluginList.add(filePlugin);
            pluginList.add(navBarPlugin);
            pluginList.add(pagePlugin);
            pluginList.add(sharePlugin);

            if (attachedView != null) {
                // Fragment-only plugins: the pay and GS plugins come from Bus lookups by path and
                // are added to pluginList but not registered as interfaces here; a null result is
                // tolerated because attachPluginsToView and destroyWebViewPlugin skip null
                // entries.
                if (attachedView instanceof H5Fragment) {
                    H5Fragment fragment = (H5Fragment) attachedView;
                    /*添加H5Pay插件*/
                    H5Plugin h5PayPlugin = (H5Plugin) Bus.callData(fragment.getActivity(),
                            "payment/H5PayPlugin", this, attachedView);
                    H5Plugin h5GSPlugin = (H5Plugin) Bus.callData(fragment.getActivity(),
                            "destination/H5GSPlugin", this, attachedView);
                    H5SamSungWalletPlugin wallet = new H5SamSungWalletPlugin(fragment);
                    H5EncryptPlugin webCrypt = new H5EncryptPlugin();
                    calendarPlugin = new H5CalendarPlugin();
                    addJavascriptInterface(wallet, H5SamSungWalletPlugin.TAG);
                    addJavascriptInterface(webCrypt, H5EncryptPlugin.TAG);
                    addJavascriptInterface(calendarPlugin, "Calendar_a");

                    pluginList.add(h5PayPlugin);
                    pluginList.add(h5GSPlugin);
                    pluginList.add(wallet);
                    pluginList.add(webCrypt);
                    pluginList.add(calendarPlugin);
                }

                // Attaching happens after every plugin, including the fragment-only ones, is in
                // the list, so each one receives the same host object.
                attachPluginsToView(attachedView);

            }
            // 方便调试,查看加入的插件
            LogUtil.d("JS", "PluginList: " + pluginList.toString());
        }
    }

    /**
     * Gives each non-null plugin the host object passed to init, a fragment in the shown callers.
     */
    private void attachPluginsToView(Object view) {
        for (H5Plugin h5Plugin : pluginList) {
            if (h5Plugin != null) {
                LogUtil.d("AA", h5Plugin.getClass().toString());
                h5Plugin.setAttachedView(view);
            }
        }
    }

    /**
     * Order matters: plugins are registered before settings, and the listener is stored before the
     * clients are installed, so the first callbacks can already forward.
     */
    private void initWithListener(Object attachedView, IWebViewEventListener eventListener) {
        initPlugins(attachedView);
        this.eventListener = eventListener;
        configureWebSettings();
    }

    /**
     * Enables JavaScript, DOM storage, the database and app cache under the app's private database
     * directory, cookies and file and content access. It then installs a chrome client that
     * mirrors console messages to writeLog, and the WebViewClient from getWebClient.
     */
    private void configureWebSettings() {
        WebSettings webSettings = getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // The user agent appends markers to the WebView default. On a phone it becomes the default
        // plus _eb64__Voyage_VoyageWireless_ plus the app version, and a tablet gets
        // _Voyage_Pad_App_ inserted between _eb64_ and _Voyage_.
        String tabletDesc = (DeviceInfoUtil.isTablet()) ? "_Voyage_Pad_App_" : "";
        String ua = webSettings.getUserAgentString() + "_eb64_" + tabletDesc + getCustomAppName()
                + "VoyageWireless_" + H5UtilPlugin.getAppVersion(getContext());
        webSettings.setUserAgentString(ua);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setAllowContentAccess(true);
        }
        // webkit
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        String databasePath = getContext().getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databasePath);
        webSettings.setUseWideViewPort(true);
        webSettings.setAppCacheEnabled(true);
        // setting the cache
        webSettings.setAppCacheMaxSize(1024 * 1024 * 10 + 100 * 1024);
        // The app cache shares the database directory; its limit set just above is 10 × 1,048,576
        // + 102,400 = 10,588,160 bytes.
        webSettings.setAppCachePath(databasePath);
        // setting the render speed
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // cookie
        CookieManager.getInstance().setAcceptCookie(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String message = consoleMessage.message();
                int lineNumber = consoleMessage.lineNumber();
                String sourceID = consoleMessage.sourceId();
                String prefix = "日志:";
                String log = prefix + message;
                // Console text is prefixed with 日志: and forwarded; returning the superclass result
                // keeps the default handling.
                writeLog(log);
                return super.onConsoleMessage(consoleMessage);
            }
        });
        setWebViewClient(getWebClient());
    }

    /**
     * These getters return null before init, or when initPlugins skipped registration for an
     * illegal URL.
     */
    public H5UtilPlugin getH5UtilPlugin() {
        return utilPlugin;
    }

    public H5CalendarPlugin getH5CalendarPlugin() {
        return calendarPlugin;
    }

    public H5LocatePlugin getH5LocatePlugin() {
        return locatePlugin;
    }

    public H5BusinessPlugin getH5BusinessPlugin() {
        return businessPlugin;
    }

    // =========================================================================================//
    // ==================================MIUI V6 使用软件渲染====================================//
    // =========================================================================================//
    private void applyMiuiLayerWorkaround() {
        // Reads a ROM version system property through the hidden Build.getString method by
        // reflection, and renders the view in software when the value equals V6. Any reflection
        // failure, such as the method being absent, is printed and ignored, which leaves the
        // default layer type.
        try {
            Method getStringMethod = Build.class.getDeclaredMethod("getString", String.class);
            getStringMethod.setAccessible(true);
            String miuiName = (String) getStringMethod.invoke(null, "ro.miui.ui.version.name");
            if ("V6".equals(miuiName)) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // =========================================================================================//
    // ==================================清除插件及资源==========================================//
    // =========================================================================================//
    public void destroyWebViewPlugin() {
        // Teardown resets the lizard state, clears each non-null plugin, drops the list and the
        // listener, detaches both clients and destroys the WebView, which must not be used
        // afterwards.
        resetLoadState();
        if (null != pluginList) {
            H5Plugin plugin = null;
            for (int i = 0; i < pluginList.size(); i++) {
                plugin = pluginList.get(i);
                if (plugin != null) {
                    plugin.clear();
                }
            }
            pluginList.clear();
            pluginList = null;
        }
        eventListener = null;
        setWebChromeClient(null);
        setWebViewClient(null);
        removeAllViews();
        // destroy comes last so that plugins and clients are released before the view goes away.
        destroy();
        LogUtil.d("ZZ", "destroyWebViewPlugin ");
    }

    // =========================================================================================//
    // ==================================日志系统==============================================//
    // =========================================================================================//
    public void writeLog(final String log) {
        // Log lines go only to the listener; with none set they are dropped.
        if (eventListener != null) {
            eventListener.writeLog(log);
        }
    }

    // =========================================================================================//
    // ==================================自定义UserAgent========================================//
    // =========================================================================================//
    private String getCustomAppName() {
        return "_Voyage_";
    }

    // =========================================================================================//
    // ==================================WebViewClient===========================================//
    // =========================================================================================//
    private WebViewClient getWebClient() {

        // Each callback calls the superclass and forwards to eventListener when one is set; these
        // callbacks are what keep the load flags and currentUrl current.
        return new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                if (eventListener != null) {
                    eventListener.updateVisitedHistory(view, url, isReload);
                }
            }

            // 这个在WebView内部解析协议Url时调用的
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (eventListener != null) {
                    eventListener.writeLog("加载URL :" + url);
                    // A true result consumes the navigation; otherwise the default behaviour
                    // decides.
                    if (eventListener.overrideUrlLoading(view, url)) {
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                if (eventListener != null) {
                    eventListener.receivedSslError(view, handler, error);
                }
            }

            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                // A new page starts with lizardLoadFinished false and zero retries, and currentUrl
                // follows the page the WebView is actually loading.
                resetLoadState();
                currentUrl = url;

                if (eventListener != null) {
                    eventListener.onPageStarted(view, url, favicon);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Setting both flags makes the next onPageFinished keep the page marked as not
                // finished.
                isWebPageLoadFailed = true;
                isWebPageLoadFinished = false;
                if (eventListener != null) {
                    eventListener.receivedError(view, errorCode, description, failingUrl);
                }
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 加载出错时保留失败标记(每次加载开始时清除), 页面据此显示错误页
                isWebPageLoadFinished = !isWebPageLoadFailed;
                // The hijack check runs after every finished page, but it only acts on the two
                // http hosts it tests for and on a B experiment result.
                checkHijackedPage();
                if (eventListener != null) {
                    eventListener.writeLog("页面加载完成: " + url);
                    eventListener.onPageFinished(view, url, canGoForward(), canGoBack());
                }
            }

            // 已注册路径的请求改用本地离线包中的文件
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // This runs off the UI thread, hence the lock on supportedSchemes. The request
                // path, not the full URL, is the lookup key: a path /a/b.js registered as
                // /pkg/b.js is served from the hybrid webapp directory plus pkg/b.js.
                if (!TextUtils.isEmpty(url)) {
                    String path = Uri.parse(url).getPath();
                    String filePath;
                    synchronized (supportedSchemes) {
                        filePath = supportedSchemes.get(path);
                    }
                    if (!TextUtils.isEmpty(filePath)) {
                        // Strips one leading slash so the relative path joins the base directory;
                        // a bare slash is left unchanged.
                        if (filePath.startsWith("/") && filePath.length() > 1) {
                            filePath = filePath.substring(1, filePath.length());
                        }
                        filePath = H5URL.getHybridWebappAbsolutePath() + filePath;

                        File file = new File(filePath);
                        if (file.exists()) {
                            try {
                                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                                // The MIME type comes from the file extension, and an unknown
                                // extension yields null; the open stream is handed to the WebView,
                                // which reads it.
                                String fileExtension = MimeTypeMap
                                        .getFileExtensionFromUrl(filePath);
                                String mimeType = mimeTypeMap
                                        .getMimeTypeFromExtension(fileExtension);
                                FileInputStream fin = new FileInputStream(file);
                                return new WebResourceResponse(mimeType, "utf-8", fin);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }
        };
    }

    // =========================================================================================//
    // ================================C to JS===================================================//
    // =========================================================================================//
    public void executeJS(final String jsString) {
        // Does nothing for an empty script, or when init captured no activity.
        if ((jsString == null) || (jsString.length() == 0) || (activity == null)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Calls the superclass loadUrl directly, so the javascript: URL skips
                    // loadUrlInternal and leaves currentUrl, the load timer and the failure flag
                    // untouched.
                    H5WebView.super.loadUrl("javascript:" + jsString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Merges mappings from request path to package file path into the map shared by all instances;
     * a later entry for the same path replaces the earlier one.
     */
    public static void addSupportedSchemes(HashMap<String, String> schemes) {
        if (schemes != null) {
            synchronized (supportedSchemes) {
                supportedSchemes.putAll(schemes);
            }
        }
    }

    /**
     * Removes the given paths; a null argument clears every mapping.
     */
    public static void removeSupportedSchemes(HashMap<String, String> schemes) {
        synchronized (supportedSchemes) {
            if (schemes != null) {
                Iterator<String> it = schemes.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    supportedSchemes.remove(key);
                }
            } else {
                supportedSchemes.clear();
            }
        }
    }

    public void callBackToH5(String schemeName, JSONObject callbackInfo) {
        callBackToH5(schemeName, null, callbackInfo);
    }

    /**
     * Builds a map with tagname, plus param and error_code only when present, wraps it with
     * H5Global.makeBridgeCallbackJSString and runs it on the UI thread. For example,
     * web_view_finished_load with a param object and no error code yields a JSON object with two
     * keys.
     */
    public void callBackToH5(String schemeName, String errorCode, JSONObject callbackInfo) {
        // Skips the callback when the current URL fails isLegalURL and the lizard check has
        // already succeeded.
        if (!isLegalURL() && lizardLoadFinished) {
            return;
        }
        if ((schemeName == null) || (schemeName.length() == 0)) {
            return;
        }

        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("tagname", schemeName);
        if (callbackInfo != null) {
            result.put("param", callbackInfo);
        }
        if (!StringUtil.emptyOrNull(errorCode)) {
            result.put("error_code", errorCode);
        }
        JSONObject resultJSON = new JSONObject(result);
        String script = H5Global.makeBridgeCallbackJSString(resultJSON);
        // — for debug
        String result_json_string = resultJSON.toString();
        LogUtil.d("Execute JS", "js = " + result_json_string);
        // The logged text shows the JSON as it would appear inside a __bridge_callback call; the
        // script actually run is the one built by H5Global.
        writeLog("执行js try{ __bridge_callback(\"" + result_json_string + "\");} catch(e){;}");
        executeJS(script);
    }

    /**
     * Sends the page the app version, platform 2, the external source string and the OS as
     * Android_ plus the SDK level, for example Android_19.
     */
    public void callbackForWebViewLoadedIfNeed() {
        try {
            JSONObject result = new JSONObject();
            result.put("version", H5UtilPlugin.getAppVersion(getContext()));
            result.put("platform", "2");
            result.put("extSouceID", ApplicationCache.getInstance().getValidExtSourceStr());
            result.put("osVersion", "Android_" + Build.VERSION.SDK_INT);
            callBackToH5("web_view_finished_load", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 运营商劫持检测
    private void checkHijackedPage() {
        // A page is checked only if its lowercased currentUrl starts with one of the two http
        // hosts and the AB result for kHiJackExpCode is B. The page HTML is then read back and
        // searched with the experiment's regexp or the fallback; on a match a metric is logged and
        // the page is reloaded over https.
        String lowercaseURL = "";
        if (!emptyOrNull(currentUrl)) {
            lowercaseURL = currentUrl.toLowerCase();
        }
        if (lowercaseURL.startsWith("http://m.voyage.example")
                || lowercaseURL.startsWith("http://pages.voyage.example")) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("HijackURL", currentUrl);
            CtripABTestResultModel abResult = CtripABTestingManager.getInstance()
                    .getABTestResultModelByExpCode(kHiJackExpCode, map);
            if (abResult != null && "B".equalsIgnoreCase(abResult.expCode)) {
                String pattern = abResult.attrs.optString("regexp", "");
                // A regexp of five characters or fewer, including the empty default when the
                // attribute is absent, is replaced by kHiJackRegexp.
                if (pattern.length() <= 5) {
                    pattern = kHiJackRegexp;
                }
                final String patternURL = pattern;
                String js = "document.getElementsByTagName('html')[0].innerHTML";
                this.asyncExcuteJS(js, new JavaScriptExecuteResultListener() {
                    @Override
                    public void onResult(String retString) {
                        // Without an activity the reload cannot be posted, so a match does
                        // nothing.
                        if (!emptyOrNull(retString)) {
                            if (activity != null) {
                                if (Pattern.compile(patternURL).matcher(retString).find()) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("HijackURL", currentUrl);
                                    LogUtil.logMetrics("o_hijack_fixed", 0, map);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!emptyOrNull(currentUrl)) {
                                                // currentUrl is rewritten before loading, so it
                                                // already holds the https form before onPageStarted.
                                                // The https form no longer matches the http
                                                // prefixes, so the check does not repeat for that
                                                // page.
                                                currentUrl = currentUrl.replace("http://", "https://");
                                                loadUrlWithPackageCheck(currentUrl);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                });

            }
        }
    }

    /**
     * Posts lizard checks on the main thread; clear removes any that are pending.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each run is one poll: it asks checkLizardIsSupported and sends the loaded callback when the
     * page reports ready, otherwise it reposts itself after 500 ms while the retry count is at
     * most 120. Retries 1 to 120 each repost, so there are at most 121 checks.
     */
    private Runnable lizardCheckRunnable = new Runnable() {
        @Override
        public void run() {
            JavaScriptExecuteResultListener listenr = new JavaScriptExecuteResultListener() {
                @Override
                public void onResult(String retString) {
                    if (lizardLoadFinished) {
                        callbackForWebViewLoadedIfNeed();
                    } else {
                        lizardCheckRetries++;
                        if (lizardCheckRetries <= maxLizardCheckRetries) {
                            mainHandler.postDelayed(lizardCheckRunnable, 500);
                        }
                    }
                }
            };
            checkLizardIsSupported(listenr);
        }
    };

    /**
     * Evaluates whether window.app.callback exists. The result text true sets lizardLoadFinished,
     * while anything else, such as false or null, clears it, and the caller's listener then gets
     * the raw text. Returns without calling the listener when the flag is already set or the
     * listener is null, which ends a polling chain.
     */
    public void checkLizardIsSupported(final JavaScriptExecuteResultListener listener) {
        if (lizardLoadFinished || listener == null) {
            return;
        }
        final JavaScriptExecuteResultListener realListener =
                new JavaScriptExecuteResultListener() {
                    @Override
                    public void onResult(String retString) {
                        LogUtil.e("lizard timer", "End checkLizardIsSupported: " + retString);
                        lizardLoadFinished = Boolean.parseBoolean(retString);
                        listener.onResult(retString);
                    }
                };
        LogUtil.e("lizard timer", "Start checkLizardIsSupported: " + currentUrl);
        String js = "(window.app!=undefined)&&(window.app.callback!=undefined)";
        this.asyncExcuteJS(js, realListener);
    }

    public boolean isLizardLoadFinished() {
        return lizardLoadFinished;
    }

    /**
     * If the page is already known to be ready the callback is sent now; otherwise polling starts
     * 100 ms later.
     */
    public void callbackToLizardForWebviewLoadFinished() {
        if (lizardLoadFinished) {
            callbackForWebViewLoadedIfNeed();
        } else {
            mainHandler.postDelayed(lizardCheckRunnable, 100);
        }
    }

    /**
     * On API 19 and later this evaluates on the UI thread and passes the result string,
     * JSON-encoded by evaluateJavascript, to the listener; without an activity nothing runs and
     * the listener is never called. Earlier releases delegate to utilPlugin, which is also skipped
     * silently when it is null.
     */
    public void asyncExcuteJS(final String expression,
                              final JavaScriptExecuteResultListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (activity != null) {
                final H5WebView webView = this;
                activity.runOnUiThread(new Runnable() {
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    public void run() {
                        webView.evaluateJavascript(expression, new ValueCallback<String>() {
                            public void onReceiveValue(String result) {
                                handleResult(result);
                            }

                            public void handleResult(String value) {
                                if (listener != null) {
                                    listener.onResult(value);
                                }
                            }
                        });
                    }
                });
            }
        } else {
            if (utilPlugin != null) {
                utilPlugin.asyncExcuteJS(expression, listener);
            }
        }
    }

    /**
     * Always takes the plugin path regardless of API level, and only runs with a non-empty
     * expression, a listener and a registered utilPlugin.
     */
    public void customAsyncExcuteJS(final String expression, JavaScriptExecuteResultListener listener) {
        if (!StringUtil.emptyOrNull(expression) && listener != null && utilPlugin != null) {
            utilPlugin.asyncExcuteJS(expression, listener);
        }
    }

}
