/*
 * Hosts an H5WebView page under a title bar, a loading/error layout and an optional debug console,
 * and connects native events to the page's script bridge. Arguments read in onActivityCreated set
 * the URL and display flags. The first onResume calls loadWebview, which wires the web view's
 * event listener, registers the broadcast receiver and loads the URL. Page-finished events read
 * the title, switch between content and error views and ask the page whether it uses Lizard. The
 * back key goes through onKeyBack, which may let the page answer first. Permission results resume
 * plugin calls, and under low memory a paused page's web view is torn down and rebuilt on the next
 * resume.
 */
package ctrip.android.view.h5.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.android.activity.manager.CtripLoginManager;
import ctrip.android.fragment.CtripServiceFragment;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.view.h5.debug.H5TestActivity;
import ctrip.android.view.h5.pkg.H5PackageManager;
import ctrip.android.view.h5.plugin.H5BusinessPlugin;
import ctrip.android.view.h5.plugin.H5CalendarPlugin;
import ctrip.android.view.h5.plugin.H5LocatePlugin;
import ctrip.android.view.h5.plugin.H5PageManager;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5UtilPlugin;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5.util.H5MemMonitorState;
import ctrip.android.view.urihandle.IntentHandlerUtil;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.core.util.permission.PermissionListener;
import ctrip.base.core.util.permission.PermissionsDispatcher;
import ctrip.base.init.CrashToolInit;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.commonview.invoicetitle.InvoiceTitleListBaseFragment;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingLayout;
import ctrip.base.logical.model.exchangeModel.H5JumpModel;
import ctrip.business.R;
import ctrip.business.bus.Bus;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.util.AppInfoUtil;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the dialog callback target, forwarding selected dialog tags to the util plugin.
 * Most state is per instance, but pageTitleInterface is static and shared by every instance.
 */
public class H5Fragment extends CtripServiceFragment implements CtripExcuteDialogFragmentCallBack {
    public static final String APP_LOW_MEMORY_WARNING = "APP_LOW_MEMORY_WARNING";
    public static final String HIDE_NAVBAR_FLAG = "hide nav bar flag";
    public static final String IS_SHOW_LOADING_PAGE = "is_show_loading_page";
    public static final String ONLY_USE_WEBVIEW_HISTORY_BACK = "ONLY_USE_WEBVIEW_HISTORY_BACK";
    public static final String PAGE_NAME = "page name";
    /**
     * Request code that onActivityResult routes to the business plugin as a picked contact.
     */
    public static final int REQUEST_CODE_obtain_contacts = 65281;
    /**
     * Shared by all instances. It is assigned only through setH5ContainerTitleInterface, which
     * ignores null, so once set this class never clears it.
     */
    public static H5ContainerTitleInterface pageTitleInterface = null;
    public static final String TAG = H5Fragment.class.getName();
    /**
     * The same literal is used as a broadcast action in registerBroadcastReceivers and onReceive,
     * so changing it here does not change those.
     */
    public static final String UPDATEWEBVIEW = "update web view";
    /**
     * onActivityCreated reads this argument through the literal "load url", not through this
     * constant.
     */
    public static final String URL_LOAD = "load url";
    public static final String URL_TITLE = "url title";

    private InvoiceTitleListBaseFragment invoiceTitleFragment;
    private LayoutInflater layoutInflater;
    private CtripLoadingLayout loadingLayout;
    /**
     * Set to this in onCreate; used as the host for both permission checks and re-requests, so
     * results come back through onRequestPermissionsResult.
     */
    private Fragment permissionFragment;
    private String urlTitle = "";
    /**
     * Set by destroyWebView and cleared by onResume once the web view has been rebuilt and
     * reloaded; only with this flag does onResume recreate a null web view.
     */
    private boolean webViewDestroyed = false;
    private View rootView;

    public boolean isUseH5Back = false;
    /**
     * When true, onKeyBack skips asking the page and goes straight to web view history or finish.
     */
    private boolean onlyUseWebViewHistoryBack = false;

    /**
     * Taken from the web view in initWebView; null until loadWebview has run, which is why every
     * use checks it.
     */
    private H5BusinessPlugin h5BusinessPlugin;
    public H5UtilPlugin h5UtilPlugin;
    public H5MemberLoginInterface memberLoginInterface;
    public QRScanResultInterface scanResultInterface;
    public TextView consoleText;
    public TextView mCenterTitle;
    public View mLeftBtn;
    public H5WebView mWebView = null;
    public ViewGroup mTitleView;
    protected LinearLayout mWebViewContainer;
    protected Activity currentActivity;
    protected boolean isShowLoadingPage;
    /**
     * After onSubClassModifyUrl this holds the flagged URL that is loaded, while originalUrl keeps
     * the argument value.
     */
    protected String loadURL = "";
    private String originalUrl = "";
    private String pageName = "";
    public TextView mSetBtn;
    private boolean hideNavBar = false;
    /**
     * Starts true so the first onResume loads the page. onPause sets it false, which stops later
     * resumes from reloading and allows the low-memory broadcast to destroy the web view.
     */
    private boolean isPageActive = true;
    /**
     * Set from outside; when true, the next back press reopens the QR scanner through Bus before
     * normal back handling.
     */
    private boolean jumpToQrScan = false;

    /**
     * Called from readPageTitle with loadURL and the full document.title result, even when the
     * shown title was cut.
     */
    public static interface H5ContainerTitleInterface {
        void finishedReadPageTitle(String url, String title);
    }

    /**
     * Told true or false depending on the login activity's result code in onActivityResult.
     */
    public static interface H5MemberLoginInterface {
        void finishedMemberLogin(boolean isLogin);
    }

    public static interface QRScanResultInterface {
        void QRScanActivityScanWithResult(String qrScanResult);
    }

    /**
     * Refresh action of the loading layout's error view, guarded against fast double taps. The
     * spinner is shown only for online HTTP URLs; local pages reload without it.
     */
    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (!CheckDoubleClick.isFastDoubleClick()) {
                if (H5Fragment.this.loadingLayout != null) {
                    H5Fragment.this.loadingLayout.hideError();
                }
                if (CtripURLUtil.isOnlineHTTPURL(H5Fragment.this.loadURL)) {
                    H5Fragment.this.showLoadingView();
                }
                if (H5Fragment.this.mWebView != null) {
                    H5Fragment.this.mWebView.reload();
                }
            }
            return;
        }
    };
    private View.OnClickListener leftBtnClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if ((view == H5Fragment.this.mLeftBtn) && ((H5Fragment.this.getActivity() instanceof CtripBaseActivityV2))) {
                // This way the left button takes the same path as the hardware back key in the
                // activity.
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                ((CtripBaseActivityV2) H5Fragment.this.getActivity()).onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
            }
            return;
        }
    };

    /**
     * Registered both with LocalBroadcastManager and with the activity, so it hears app-local page
     * refreshes as well as the system connectivity broadcast.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reloads only the fragment whose page name matches the extra, ignoring case; a
            // fragment with an empty page name never matches.
            if ("TAG_UPDATE_NATIVE_PAGE".equalsIgnoreCase(action)) {
                String targetPageName = intent.getStringExtra("pageName");
                if ((!StringUtil.emptyOrNull(H5Fragment.this.pageName)) && (H5Fragment.this.pageName.equalsIgnoreCase(targetPageName)) && (H5Fragment.this.mWebView != null)) {
                    H5Fragment.this.mWebView.reload();
                }
            } else if ("update web view".equalsIgnoreCase(action)) {
                String userInfo = intent.getStringExtra("userInfo");
                if (!StringUtil.emptyOrNull(userInfo)) {
                    H5Global.h5WebViewCallbackString = userInfo;
                } else if (H5Fragment.this.mWebView != null) {
                    H5Fragment.this.mWebView.reload();
                }
            } else if ("android.net.conn.CONNECTIVITY_CHANGE".equalsIgnoreCase(action)) {
                if ((H5Fragment.this.mWebView.isWebPageLoadFinished) && (H5Fragment.this.mWebView != null)) {
                    H5Fragment.this.mWebView.callBackToH5("network_did_changed", H5UtilPlugin.getNetworkInfo());
                }
            } else if ((action.equals("APP_LOW_MEMORY_WARNING")) && (!H5Fragment.this.isPageActive)) {
                if (H5Fragment.isTopActivity(H5Fragment.this.currentActivity)) {
                    H5Fragment.this.destroyWebView();
                }
                LogUtil.d("ZZ", "Fragment onReceived to process !");
            }
            return;
        }
    };
    /**
     * Single listener for every permission request made through checkPermissions; each callback
     * walks the permissions array and handles the names it knows.
     */
    public PermissionListener permissionListener = new PermissionListener() {
        public void onPermissionsDenied(int requestCode, int[] grantResults, String... permissions) {
            // Shows one toast for each recognised denied permission, so denying several at once
            // shows several toasts; unknown names are ignored.
            if ((permissions != null) && (permissions.length > 0)) {
                int i = 0;
                while (i < permissions.length) {
                    if ("android.permission.ACCESS_FINE_LOCATION".equalsIgnoreCase(permissions[i])) {
                        CommonUtil.showToast("请打开示例旅行的定位权限");
                    }
                    if ("android.permission.CAMERA".equalsIgnoreCase(permissions[i])) {
                        CommonUtil.showToast("请打开示例旅行的摄像头权限");
                    }
                    if ("android.permission.CALL_PHONE".equalsIgnoreCase(permissions[i])) {
                        CommonUtil.showToast("请打开示例旅行的打电话权限");
                    }
                    if ("android.permission.READ_PHONE_STATE".equalsIgnoreCase(permissions[i])) {
                        CommonUtil.showToast("请打开示例旅行访问手机权限");
                    }
                    if ("android.permission.READ_SMS".equalsIgnoreCase(permissions[i])) {
                        CommonUtil.showToast("请打开示例旅行读短信权限");
                    }
                    if ("android.permission.READ_CONTACTS".equalsIgnoreCase(permissions[i])) {
                        CommonUtil.showToast("请打开示例旅行通讯录权限");
                    }
                    if ("android.permission.WRITE_CALENDAR".equalsIgnoreCase(permissions[i])) {
                        CommonUtil.showToast("请打开示例旅行日历权限");
                    }
                    ++i;
                }
            }
            return;
        }

        public void onPermissionsError(int requestCode, int[] grantResults, String errorMsg, String... permissions) {
        }

        // Each grant replays the plugin call that asked for it, using the command the plugin saved
        // in getUrlCommand. For example, a CAMERA grant calls startScanQRCode with the util
        // plugin's saved command. Each branch needs the web view and, where used, the plugin to
        // exist.
        public void onPermissionsGranted(int requestCode, int[] grantResults, String... permissions) {
            if ((permissions != null) && (permissions.length > 0)) {
                int i = 0;
                while (i < permissions.length) {
                    if (("android.permission.ACCESS_FINE_LOCATION".equalsIgnoreCase(permissions[i])) && (H5Fragment.this.mWebView != null)) {
                        H5LocatePlugin locatePlugin = H5Fragment.this.mWebView.getH5LocatePlugin();
                        if (locatePlugin != null) {
                            locatePlugin.startLocate(locatePlugin.getUrlCommand());
                        }
                    }
                    if (("android.permission.CAMERA".equalsIgnoreCase(permissions[i])) && (H5Fragment.this.mWebView != null) && (H5Fragment.this.h5UtilPlugin != null)) {
                        H5Fragment.this.h5UtilPlugin.startScanQRCode(H5Fragment.this.h5UtilPlugin.getUrlCommand());
                    }
                    if (("android.permission.CALL_PHONE".equalsIgnoreCase(permissions[i])) && (H5Fragment.this.mWebView != null) && (H5Fragment.this.h5UtilPlugin != null)) {
                        H5Fragment.this.h5UtilPlugin.callPhoneAfterPermission(H5Fragment.this.h5UtilPlugin.getUrlCommand());
                    }
                    // READ_PHONE_STATE resumes the device info call only for
                    // REQUEST_CODE_READ_PHONE_STATE. Grants under other codes are ignored here.
                    if (("android.permission.READ_PHONE_STATE".equalsIgnoreCase(permissions[i])) && (requestCode == H5Plugin.REQUEST_CODE_READ_PHONE_STATE) && (H5Fragment.this.mWebView != null) && (H5Fragment.this.h5BusinessPlugin != null)) {
                        H5Fragment.this.h5BusinessPlugin.getDeviceInfoByFragment(H5Fragment.this.h5BusinessPlugin.getUrlCommand());
                    }
                    if (("android.permission.READ_SMS".equalsIgnoreCase(permissions[i])) && (H5Fragment.this.mWebView != null) && (H5Fragment.this.h5BusinessPlugin != null)) {
                        H5Fragment.this.h5BusinessPlugin.readSMS(H5Fragment.this.h5BusinessPlugin.getUrlCommand());
                    }
                    if (("android.permission.READ_CONTACTS".equalsIgnoreCase(permissions[i])) && (H5Fragment.this.mWebView != null) && (H5Fragment.this.h5BusinessPlugin != null)) {
                        H5Fragment.this.h5BusinessPlugin.readContact();
                    }
                    if (("android.permission.WRITE_CALENDAR".equalsIgnoreCase(permissions[i])) && (H5Fragment.this.mWebView != null)) {
                        H5CalendarPlugin calendarPlugin = H5Fragment.this.mWebView.getH5CalendarPlugin();
                        if (calendarPlugin != null) {
                            calendarPlugin.addCalendarAfterPermission(calendarPlugin.getUrlCommand());
                        }
                    }
                    ++i;
                }
            }
            return;
        }

        // Asks again at once without showing any explanation to the user.
        public void onShowRequestPermissionRationale(int requestCode, boolean isShowRationale, String... permissions) {
            if ((permissions != null) && (permissions.length > 0)) {
                PermissionsDispatcher.requestPermissionsByFragment(H5Fragment.this.permissionFragment, requestCode, permissions);
            }
            return;
        }
    };

    /**
     * No-argument constructor that the framework uses when it recreates the fragment; such
     * instances get their arguments from the saved state.
     */
    public H5Fragment() {
    }

    /**
     * A null bundle leaves arguments unset, so onActivityCreated skips parsing and loadURL stays
     * empty.
     */
    @SuppressLint("ValidFragment")
    public H5Fragment(Bundle bundle) {
        if (bundle != null) {
            setArguments(bundle);
        }
    }

    /**
     * Substring match on the top activity name; null is treated as not on top.
     */
    public static boolean isTopActivity(Activity activity) {
        String topActivity = AppInfoUtil.getTopActivity(activity);
        return topActivity != null && topActivity.contains("H5Container");
    }

    /**
     * Hook run once arguments are read and before the first load. Overrides that change loadURL
     * should keep originalUrl set, because onOptionsItemSelected compares against it.
     */
    protected void onSubClassModifyUrl() {
        originalUrl = loadURL;
        loadURL = CtripURLUtil.addFromFlagForURL(loadURL);
    }

    /**
     * Skips empty URLs and does nothing before the web view exists.
     */
    public void loadURLWithCustomHeaderIfCan(String url) {
        if (!StringUtil.emptyOrNull(url) && mWebView != null) {
            mWebView.loadUrlWithPackageCheck(url);
        }
    }

    public String getLoadURL() {
        return loadURL;
    }

    /**
     * Also gives the web view a chance to log load completion, so hiding the spinner marks the end
     * of the load.
     */
    public void hideLoadingView() {
        if (loadingLayout != null) {
            loadingLayout.removeProcess();
        }
        if (mWebView != null) {
            mWebView.logWebpageLoadFinishedIfNeed();
        }
    }

    /**
     * An empty tip falls back to the plain loading view; otherwise the tip text is set before the
     * spinner shows.
     */
    public void showLoadingView(String str) {
        if (TextUtils.isEmpty(str)) {
            showLoadingView();
        } else if (loadingLayout != null) {
            loadingLayout.hideError();
            loadingLayout.setTipsDescript(str);
            loadingLayout.showProcess();
        }
    }

    public void showLoadingView() {
        if (loadingLayout != null) {
            loadingLayout.hideError();
            loadingLayout.showProcess();
        }
    }

    /**
     * Records the host activity for later intents and teardown, and starts the memory monitor only
     * when its state is NEED or STOPED; onDestroy stops it once no H5 page is left.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        currentActivity = getActivity();
        permissionFragment = this;
        H5PackageManager.startDownloadAllPackagesListIfNeed();
        CrashToolInit.setSceneTag(getContext(), 5698);
        if (H5MemMonitorState.getState() == H5MemMonitorState.NEED || H5MemMonitorState.getState() == H5MemMonitorState.STOPED) {
            LogUtil.d("ZZ", " startMemoryProcess ");
            CtripBaseApplication.getInstance().startMemoryProcess();
        }
    }

    /**
     * Keeps the inflater and builds the whole view tree here; the returned rootView carries the
     * web view already attached.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        initViews(inflater);
        return rootView;
    }

    /**
     * The container must be found before createWebView, which adds the web view only when the
     * container is non-null. Inflating with a null parent leaves layout params to the fragment's
     * container.
     */
    private void initViews(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.common_acitvity_h5container_layout, null);
        mWebViewContainer = ((LinearLayout) rootView.findViewById(R.id.h5_webview_container));
        createWebView();

        mLeftBtn = rootView.findViewById(R.id.common_titleview_btn_left);
        mLeftBtn.setOnClickListener(leftBtnClickListener);
        mCenterTitle = ((TextView) rootView.findViewById(R.id.common_titleview_text));
        ImageView btnRight1 = (ImageView) rootView.findViewById(R.id.common_titleview_btn_right1);
        // INVISIBLE rather than GONE, so the hidden right buttons still take up their space in the
        // title bar.
        if (btnRight1 != null) {
            btnRight1.setVisibility(View.INVISIBLE);
        }
        ImageView btnRight2 = (ImageView) rootView.findViewById(R.id.common_titleview_btn_right2);
        if (btnRight2 != null) {
            btnRight2.setVisibility(View.INVISIBLE);
        }

        loadingLayout = ((CtripLoadingLayout) rootView.findViewById(R.id.promotion_loading_content));
        loadingLayout.setRefreashClickListener(refreshClickListener);
        mTitleView = ((ViewGroup) rootView.findViewById(R.id.h5container_titleview));
        // Runs last because it looks up views in rootView and sets up the floating setting button.
        initDebugConsole();
    }

    /**
     * Applies the arguments after the views exist; mTitleView and mCenterTitle must already be set
     * by onCreateView.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.loadURL = arguments.getString("load url");
            this.onlyUseWebViewHistoryBack = arguments.getBoolean("ONLY_USE_WEBVIEW_HISTORY_BACK", false);
            LogUtil.d("load url =" + this.loadURL);
            // Must follow reading loadURL and precede the first load in onResume, so the modified
            // URL is the one loaded.
            onSubClassModifyUrl();
            String name = arguments.getString("page name");
            if (TextUtils.isEmpty(name)) {
                name = "";
            }
            // Registers this fragment in H5PageManager even when the name is empty; onDestroy pops
            // it again.
            setPageName(name);
            this.urlTitle = arguments.getString("url title");
            this.isShowLoadingPage = arguments.getBoolean("is_show_loading_page");
            this.hideNavBar = arguments.getBoolean("hide nav bar flag", false);
        }
        // The title bar is shown unless the flag is set; onPageFinishedForSubClass can still force
        // it visible on a failed online load.
        if (this.hideNavBar) {
            this.mTitleView.setVisibility(View.GONE);
        } else {
            this.mTitleView.setVisibility(View.VISIBLE);
        }
        // A title from the arguments takes precedence, because readPageTitle fills the title only
        // while it is still empty.
        if (!StringUtil.emptyOrNull(this.urlTitle)) {
            this.mCenterTitle.setText(this.urlTitle);
        }
        if (this.isShowLoadingPage) {
            showLoadingView();
        }
    }

    public void setIsJumpToQrScanFragment(boolean flag) {
        jumpToQrScan = flag;
    }

    /**
     * Runs only when xlg logging is on: it enables remote web content debugging on KitKat and
     * newer, loads the stored local-debug flag ("1" means true) when a record exists, and shows
     * the console and setting button.
     */
    private void initDebugConsole() {
        if (!LogUtil.xlgEnabled()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        if (OtherDBUtil.getUserInfoByKey("kIs_Debug_Local", "kIs_Debug_Local", "kIs_Debug_Local") != null) {
            H5URL.kIs_Debug_Local = "1".equals(OtherDBUtil.getUserInfoByKey("kIs_Debug_Local", "kIs_Debug_Local", "kIs_Debug_Local").getItem_value());
        }
        View consoleLayout = rootView.findViewById(R.id.consoleLayout);
        consoleLayout.setVisibility(View.VISIBLE);
        consoleText = (TextView) consoleLayout.findViewById(R.id.message);
        consoleText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Tapping toggles the console; hiding it also clears its text so old log lines are
        // dropped.
        rootView.findViewById(R.id.click).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (consoleText.getVisibility() == View.GONE) {
                    consoleText.setVisibility(View.VISIBLE);
                } else {
                    consoleText.setVisibility(View.GONE);
                    consoleText.setText("");
                }
            }
        });
        setupSettingButton();
    }

    /**
     * Each start tells a loaded page that it is visible again.
     */
    public void onStart() {
        super.onStart();
        notifyWebviewAppear();
    }

    /**
     * Sends the page name and any pending callback string stored by the broadcast receiver, then
     * clears that string so it goes out only once. The JSON object is created before the puts, so
     * a failed put still sends what was added.
     */
    public void notifyWebviewAppear() {
        if (mWebView != null && mWebView.isWebPageLoadFinished) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("pageName", pageName);
                jsonObject.put("callbackString", H5Global.h5WebViewCallbackString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mWebView != null) {
                mWebView.callBackToH5("web_view_did_appear", jsonObject);
            }
            H5Global.h5WebViewCallbackString = "";
        }
    }

    /**
     * Unregisters first so repeated loadWebview calls do not register twice.
     * Context.unregisterReceiver throws for a receiver that is not registered, which is why both
     * blocks catch and ignore exceptions.
     */
    private void registerBroadcastReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("update web view");
        filter.addAction("TAG_UPDATE_NATIVE_PAGE");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("APP_LOW_MEMORY_WARNING");
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            getActivity().unregisterReceiver(broadcastReceiver);
            LogUtil.d("ZZ", "unregisterReceiver broadcastReceiver ");
        } catch (Exception e) {
        }
        try {
            // 页面刷新(refreshNativePage)经LocalBroadcastManager发出; Android 13+ 动态注册需标明不导出
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filter);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(broadcastReceiver, filter);
            }
            LogUtil.d("ZZ", "registerReceiver broadcastReceiver ");
        } catch (Exception e) {
        }
    }

    /**
     * The order matters: init sets the listener and plugin fields, then receivers are registered,
     * then the URL is loaded, so plugin references exist before the page can call them.
     */
    protected void loadWebview() {
        initWebView();
        registerBroadcastReceivers();
        if (this.mWebView != null) {
            this.mWebView.loadUrlWithPackageCheck(this.loadURL);
        }
    }

    /**
     * Requires mWebView to be non-null; it passes this fragment and loadURL to the web view along
     * with the listener that drives title, error and Lizard handling.
     */
    protected void initWebView() {
        mWebView.init(this, loadURL, new H5WebView.IWebViewEventListener() {
            // Log lines are appended on the UI thread with a timestamp. The xlg check matches
            // initDebugConsole, the only place consoleText is assigned.
            public void writeLog(final String log) {
                if ((LogUtil.xlgEnabled()) && (!StringUtil.emptyOrNull(log))) {
                    currentActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            String timeStr = DateUtil.getCalendarStrBySimpleDateFormat(DateUtil.getCurrentCalendar(), 12);
                            consoleText.append(timeStr + ":" + log + "\r\n");
                        }
                    });
                }
            }

            public void updateVisitedHistory(WebView view, String url, boolean isReload) {
            }

            // True tells the web view not to load the URL itself. URLs that IntentHandlerUtil
            // recognises are taken first; anything else goes to the scheme handling in
            // shouldOverrideUrlLoadingForSubClass.
            @Override
            public boolean overrideUrlLoading(WebView view, String url) {
                LogUtil.d("ZZ", "shouldOverrideUrlLoading");
                boolean handled;
                if (IntentHandlerUtil.isJumpByUrl(url)) {
                    handled = true;
                } else {
                    handled = H5Fragment.this.shouldOverrideUrlLoadingForSubClass(url);
                }
                return handled;
            }

            public void receivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels loading; there is no path that proceeds.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.d("WW", "onPageStarteiew");
            }

            @Override
            public void receivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.d("ZZ", "onReceivedError url = " + failingUrl);
                writeLog("加载失败 :" + failingUrl + "\n原因 :" + description);
                hideLoadingView();
            }

            @Override
            public void onPageFinished(WebView view, String url, boolean canForward, boolean canBack) {
                LogUtil.d("ZZ", "onPageFinished");
                readPageTitle();
                onPageFinishedForSubClass(view, url);
                checkLizardSupport();
            }
        });
        h5BusinessPlugin = mWebView.getH5BusinessPlugin();
        h5UtilPlugin = mWebView.getH5UtilPlugin();
    }

    /**
     * The script result may arrive off the UI thread, so the handling is posted to the activity
     * and skipped if the fragment is detached. Boolean.parseBoolean returns false for anything
     * other than "true" in any case, including null, so non-Lizard pages hide the spinner here
     * while Lizard pages keep it.
     */
    private void checkLizardSupport() {
        if (mWebView != null) {
            mWebView.checkLizardIsSupported(new H5UtilPlugin.JavaScriptExecuteResultListener() {
                public void onResult(final String retString) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (!Boolean.parseBoolean(retString)) {
                                    hideLoadingView();
                                }
                                mWebView.callbackToLizardForWebviewLoadFinished();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Hands tel links to the dialer, sms/smsto and mailto links to SENDTO, and host-bearing URLs
     * that StringUtil.isFileForUrl flags to an external VIEW intent, each with NEW_TASK added to
     * the intent's flags. For example, "tel:10086" returns true and opens the dialer, while an
     * http page URL that is not a file returns false and loads in the web view.
     */
    public boolean shouldOverrideUrlLoadingForSubClass(String url) {
        boolean isJumpUrl = false;
        Uri uri = Uri.parse(url);
        if (uri != null) {
            String host = uri.getHost();
            if ("tel".equalsIgnoreCase(uri.getScheme())) {
                isJumpUrl = true;
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | intent.getFlags());
                currentActivity.startActivity(intent);
            } else if (("sms".equalsIgnoreCase(uri.getScheme())) || ("smsto".equalsIgnoreCase(uri.getScheme()))) {
                isJumpUrl = true;
                Intent smsIntent = new Intent("android.intent.action.SENDTO", Uri.parse(url));
                smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | smsIntent.getFlags());
                currentActivity.startActivity(smsIntent);
            } else if ("mailto".equalsIgnoreCase(uri.getScheme())) {
                isJumpUrl = true;
                Intent mailIntent = new Intent("android.intent.action.SENDTO", Uri.parse(url));
                mailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | mailIntent.getFlags());
                currentActivity.startActivity(mailIntent);
            } else {
                boolean hostEmpty = StringUtil.emptyOrNull(host);
                if (!hostEmpty) {
                    boolean isFile = StringUtil.isFileForUrl(url);
                    if (isFile) {
                        isJumpUrl = true;
                        Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
                        viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | viewIntent.getFlags());
                        currentActivity.startActivity(viewIntent);
                    }
                }
            }
        }
        return isJumpUrl;
    }

    /**
     * On failure it shows the error layout and hides both the web view and its container; for
     * online HTTP URLs it also sets a failure title and forces the title bar visible even if it
     * was hidden. A later successful finish makes both visible again, so a refresh after an error
     * restores the page.
     */
    public void onPageFinishedForSubClass(WebView webView, String url) {
        if (mWebView.isWebPageLoadFailed) {
            showLoadError();
            webView.setVisibility(View.GONE);
            mWebViewContainer.setVisibility(View.GONE);
            if (CtripURLUtil.isOnlineHTTPURL(url)) {
                mCenterTitle.setText("页面加载失败");
                mTitleView.setVisibility(View.VISIBLE);
            }
        } else {
            webView.setVisibility(View.VISIBLE);
            mWebViewContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs only when a title listener is registered. It reads document.title from the page and
     * cuts titles longer than 9 characters, so a 12-character title shows its first 9 characters
     * plus "..".
     */
    private void readPageTitle() {
        if ((pageTitleInterface != null) && (mWebView != null)) {
            mWebView.customAsyncExcuteJS("document.title", new H5UtilPlugin.JavaScriptExecuteResultListener() {
                public void onResult(String result) {
                    if ((!TextUtils.isEmpty(result)) && (TextUtils.isEmpty(mCenterTitle.getText()))) {
                        mCenterTitle.setText(result.length() > 9 ? result.substring(0, 9) + ".." : result);
                    }
                    pageTitleInterface.finishedReadPageTitle(loadURL, result);
                }
            });
        }
    }

    /**
     * Stops any load in progress and pauses the web view (API above 10), then marks the page
     * inactive, which lets a low-memory broadcast destroy the web view while the page is not
     * shown.
     */
    public void onPause() {
        if (mWebView != null) {
            mWebView.stopLoading();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                mWebView.onPause();
            }
            mWebView.logWebpageLoadFinishedIfNeed();
        }
        isPageActive = false;
        super.onPause();
    }

    /**
     * There are three cases. On the first resume the page is loaded. On a resume after a pause
     * with the web view alive, the web view is only resumed and not reloaded. If the web view was
     * destroyed, it is recreated, shown with the spinner if asked for, loaded and the flag
     * cleared. A null web view that was never destroyed is left alone.
     */
    public void onResume() {
        if (mWebView != null) {
            if (isPageActive) {
                loadWebview();
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                mWebView.onResume();
            }
        } else {
            if (webViewDestroyed) {
                createWebView();
                if (isShowLoadingPage) {
                    showLoadingView();
                }
                loadWebview();
                webViewDestroyed = false;
            }
        }
        isPageActive = true;
        super.onResume();
    }
    /**
     * Built with the fragment's context and sized to fill the container; the web view is created
     * even if there is no container to hold it.
     */
    private void createWebView() {
        mWebView = new H5WebView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (mWebViewContainer != null) {
            mWebViewContainer.addView(mWebView, params);
        }
    }

    /**
     * Pops this page from H5PageManager and stops the memory monitor once no H5 page is left, then
     * releases the web view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        H5PageManager.popH5PageFromList(this);
        if (H5PageManager.getPageListSize() == 0) {
            CtripBaseApplication.getInstance().stopMemoryProcess();
        }
        destroyWebView();
    }

    /**
     * Shared by onDestroy and the low-memory broadcast. It unregisters the receiver from both
     * managers, clears and detaches the web view, and sets webViewDestroyed so onResume knows to
     * rebuild.
     */
    private void destroyWebView() {
        try {
            LocalBroadcastManager.getInstance(currentActivity).unregisterReceiver(broadcastReceiver);
            currentActivity.unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mWebView != null) {
            mWebView.clear();
            mWebViewContainer.removeView(mWebView);
            mWebView = null;
        }
        webViewDestroyed = true;
        LogUtil.d("ZZ", "Fragment destroyWebView ");
    }

    /**
     * For a login result, memberLoginInterface is told true on RESULT_OK and false otherwise. For
     * a contact pick, a cancel or missing data passes null, so the hybrid page always gets a
     * callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CtripLoginManager.LOGIN_TAG) {
            if (resultCode == Activity.RESULT_OK) {
                if (memberLoginInterface != null) {
                    memberLoginInterface.finishedMemberLogin(true);
                } else if (scanResultInterface != null) {

                }
            } else if (memberLoginInterface != null) {
                memberLoginInterface.finishedMemberLogin(false);
            }
        } else if (requestCode == REQUEST_CODE_obtain_contacts && h5BusinessPlugin != null) {
            if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                h5BusinessPlugin.callbackAddressToHybrid(null);
            } else {
                h5BusinessPlugin.callbackAddressToHybrid(data.getData());
            }
        }
    }

    /**
     * Returns true when the back press is handled here and false when the activity should handle
     * it, which happens while dialog fragments are open or the fragment back stack is not empty.
     * An open invoice title fragment is removed first and the plugin told the selection was empty,
     * and that press is consumed.
     */
    public boolean onKeyBack() {
        boolean onKeyBack = true;
        if ((invoiceTitleFragment != null) && (h5BusinessPlugin != null)) {
            CtripFragmentExchangeController.removeFragment(getActivity().getSupportFragmentManager(), invoiceTitleFragment.getTag());
            h5BusinessPlugin.emptyInvoiceTitleCallback();
            invoiceTitleFragment = null;
        } else {
            // Reopens the QR scanner once and clears the flag, so only the first back after a scan
            // jump does this.
            if (jumpToQrScan) {
                Bus.callData(getActivity(), "qrcode/scanQRCode");
                jumpToQrScan = false;
            }
            if ((getActivity() instanceof CtripBaseActivityV2) && ((((CtripBaseActivityV2) getActivity()).dialogFragmentTags.size() > 0) || (getFragmentManager().getBackStackEntryCount() != 0))) {
                return false;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("tagname", "back");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Bridge message with tagname "back" that asks the page whether it handles back
            // itself.
            String backScript = H5Global.makeBridgeCallbackJSString(jsonObject);
            boolean isLoadFinishedOfLizardWebpage = false;
            if ((mWebView != null) && (mWebView.isLizardLoadFinished())) {
                isLoadFinishedOfLizardWebpage = true;
            }
            // Lizard 页面加载完成时，先交给页面处理返回事件
            if ((!onlyUseWebViewHistoryBack) && (h5UtilPlugin != null) && (isLoadFinishedOfLizardWebpage)) {
                // The page answers "true" if it handled back. Otherwise the web view goes back in
                // its history if it can, or the activity finishes. If the page handled back while
                // the spinner is still visible, the activity finishes anyway.
                h5UtilPlugin.asyncExcuteJS(backScript, new H5UtilPlugin.JavaScriptExecuteResultListener() {
                    public void onResult(String retString) {
                        if (!Boolean.parseBoolean(retString)) {
                            if ((mWebView != null) && (mWebView.canGoBack())) {
                                mWebView.goBack();
                            } else {
                                try {
                                    H5Fragment.this.getActivity().finish();
                                } catch (Exception e) {
                                    LogUtil.d("H5 nullpoint");
                                }
                            }
                        } else if ((loadingLayout != null) && (loadingLayout.getLoadingViewVisible())) {
                            H5Fragment.this.getActivity().finish();
                        }
                    }
                });
            } else if ((mWebView != null) && (mWebView.canGoBack())) {
                mWebView.goBack();
            } else {
                getActivity().finish();
            }
            // Runs right after the branch above, while a Lizard page's answer may still be
            // pending, so a visible error view finishes the activity on every path that reaches
            // here.
            if (loadingLayout.getErrorViewVisible()) {
                getActivity().finish();
                return true;
            }
        }
        return onKeyBack;
    }

    /**
     * For menu item 4103 it builds a URL from an H5 jump model; if that URL equals originalUrl
     * (the unflagged URL), the page reloads instead of opening a new page, and the selection is
     * consumed. Everything else goes to super.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if ((menuItem != null) && (menuItem.getItemId() == 4103)) {
            H5JumpModel.H5JumpModelBuilder builder = new H5JumpModel.H5JumpModelBuilder();
            builder.modelType = CtripH5Manager.H5MYCTRIPTYPE;
            builder.myCtripActionType = 36;
            String url = CtripH5Manager.makeUrl(builder.creator());
            if (!StringUtil.emptyOrNull(url) && url.equals(originalUrl)) {
                if (this.mWebView != null) {
                    this.mWebView.reload();
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Only the listed dialog tags are forwarded to the util plugin; any other tag, or an empty
     * one, is ignored.
     */
    public void onPositiveBtnClick(String tag) {
        if (!StringUtil.emptyOrNull(tag)) {
            if ((tag.equalsIgnoreCase("update_version_dialog")) || (tag.equalsIgnoreCase("H5UtilPlugin_go_weixin")) || (tag.equalsIgnoreCase("H5UtilPlugin_NetWork_Unconnect")) || (tag.equalsIgnoreCase("FORCE_UPDATE_TAG")) || (tag.equalsIgnoreCase("NEW_VERSION_ZERO_TAG"))) {
                if (this.h5UtilPlugin != null) {
                    this.h5UtilPlugin.onPositiveBtnClick(tag);
                }
            }
        }
    }

    /**
     * Forwards a smaller set of three tags than the positive handler; the rest are ignored.
     */
    public void onNegtiveBtnClick(String tag) {
        if (!StringUtil.emptyOrNull(tag)) {
            if ((tag.equalsIgnoreCase("H5UtilPlugin_go_weixin")) || (tag.equalsIgnoreCase("FORCE_UPDATE_TAG")) || (tag.equalsIgnoreCase("update_version_dialog"))) {
                if (h5UtilPlugin != null) {
                    h5UtilPlugin.onNegtiveBtnClick(tag);
                }
            }
        }
    }

    /**
     * While set, the next back press removes this fragment instead of navigating the page.
     */
    public void setInvoiceTitleFragment(InvoiceTitleListBaseFragment invoiceTitleFragment) {
        this.invoiceTitleFragment = invoiceTitleFragment;
    }

    /**
     * Each call pushes another entry into H5PageManager; onDestroy pops by fragment.
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
        H5PageManager.pushH5PageToList(pageName, this);
    }

    /**
     * Null is ignored, so callers cannot clear the shared listener through this method.
     */
    public static void setH5ContainerTitleInterface(H5ContainerTitleInterface titleInterface) {
        if (titleInterface != null) {
            pageTitleInterface = titleInterface;
        }
    }

    /**
     * Fills a response model with a fixed error code and passes it to the loading layout, which
     * uses it to pick the error display.
     */
    private void showLoadError() {
        ResponseModel responseModel = new ResponseModel();
        responseModel.setErrorCode(90002);
        if (loadingLayout != null) {
            loadingLayout.showErrorInfo(responseModel, false);
        }
    }

    /**
     * Results come back through onRequestPermissionsResult or directly through permissionListener,
     * which replays the plugin action on grant.
     */
    public void checkPermissions(final int requestCode, final String[] permissions) {
        PermissionsDispatcher.checkPermissionsByFragment(permissionFragment, requestCode, permissionListener, permissions);
    }

    /**
     * Passes results to the dispatcher, which calls the matching permissionListener method.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
    }

    /**
     * Sets up a draggable debug button, bounded by the screen width and by the screen height minus
     * 150 pixels. A tap opens the debug menu and a drag moves the button.
     */
    private void setupSettingButton() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        final int maxX = displayMetrics.widthPixels;
        final int maxY = displayMetrics.heightPixels - 150;
        this.mSetBtn = ((TextView) this.rootView.findViewById(R.id.setting));
        this.mSetBtn.setVisibility(View.VISIBLE);
        this.mSetBtn.setOnTouchListener(new View.OnTouchListener() {
            private float downRawX;
            private float downRawY;
            int lastX;
            int lastY;

            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The int pair is the anchor for move deltas and is updated on every move;
                        // the float pair stays fixed at the press point and is used for tap
                        // detection on release.
                        this.lastX = ((int) event.getRawX());
                        this.lastY = ((int) event.getRawY());
                        this.downRawX = event.getRawX();
                        this.downRawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // 位移很小时视为点击，弹出调试菜单
                        if ((Math.abs(event.getRawX() - this.downRawX) < 5.0F) && (Math.abs(event.getRawY() - this.downRawY) < 5.0F)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(H5Fragment.this.currentActivity);
                            String[] items = new String[]{"设置", "刷新", "页面信息"};
                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Index 0 opens H5TestActivity and index 1 reloads the page;
                                    // any other index is ignored.
                                    switch (which) {
                                        case 0:
                                            H5Fragment.this.startActivity(new Intent(H5Fragment.this.currentActivity.getApplicationContext(), H5TestActivity.class));
                                            break;
                                        case 1:
                                            if (H5Fragment.this.mWebView != null) {
                                                H5Fragment.this.mWebView.reload();
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    return;
                                }
                            });
                            builder.show();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 拖动按钮，并限制在屏幕范围内
                        int deltaX = ((int) event.getRawX() - this.lastX);
                        int deltaY = ((int) event.getRawY() - this.lastY);
                        int left = deltaX + view.getLeft();
                        int bottom = deltaY + view.getBottom();
                        int right = deltaX + view.getRight();
                        int top = deltaY + view.getTop();
                        // Each edge is clamped while the size is kept. With maxX 1080 and a width
                        // of 100, a move that puts right at 1100 sets right to 1080 and left to
                        // 980; a left of -20 becomes 0 with right 100.
                        if (left < 0) {
                            left = 0;
                            right = 0 + view.getWidth();
                        }
                        if (top < 0) {
                            top = 0;
                            bottom = 0 + view.getHeight();
                        }
                        if (right > maxX) {
                            right = maxX;
                            left = right - view.getWidth();
                        }
                        if (bottom > maxY) {
                            bottom = maxY;
                            top = bottom - view.getHeight();
                        }
                        // Moves the button by setting its bounds directly, then moves the anchor
                        // to the current finger position so the next move adds only the new delta.
                        view.layout(left, top, right, bottom);
                        this.lastX = ((int) event.getRawX());
                        this.lastY = ((int) event.getRawY());
                        view.postInvalidate();
                        break;
                    default:
                        break;
                }
                // Consuming every event lets this listener own both drag and tap, so no separate
                // click listener is needed.
                return true;
            }
        });
    }
}
