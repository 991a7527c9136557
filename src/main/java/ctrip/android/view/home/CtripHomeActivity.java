/*
 * Runs the main tabbed screen: a tab host with four tabs tagged home, TAG_TRAVELLER, voice and
 * TAG_Myctrip, built in initView, plus a "tabAd" tab that refreshTabBarAd can add later. onCreate
 * and onNewIntent read each incoming intent, push action or scheme URI and either start another
 * activity or switch tabs; each switch sets the tab host's current tag and the selected state of
 * the four tab buttons together. focusReceiver, registered on both the local and the global
 * broadcast bus, feeds update notices, badge counts and login-expiry alerts into the screen. A
 * new-version notice runs through checkUpgradeImage, sendUpdateMessage and the handler into a
 * showExcute dialog, and that dialog's buttons start a download whose progress shows in a dialog
 * view or a notification. Shared fields such as downloadUrl, forceUpdate, upgradePending and
 * paused link these flows, so each must be set before the callback that reads it.
 */
package ctrip.android.view.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ctrip.ubt.mobile.util.LogCatUtil;

import ctrip.android.activity.CtripServerActivity;
import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.interfaces.CtripServerInterfaceNormal;
import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.android.activity.manager.CtripLoginManager;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.busconstants.MyCtripConstants;
import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.android.fragment.dialog.CtripCustomerFragmentCallBack;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripSpaceAndCancelCallBack;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCountryType;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.home.fragment.CtripHomeIndexFragment;
import ctrip.android.view.home.fragment.CtripHomeTabAdFragment;
import ctrip.android.view.home.utils.CtripHomeIndexUtil;
import ctrip.android.view.notify.CtripLocalNotifyManager;
import ctrip.android.view.push.PushReceiver;
import ctrip.android.view.urihandle.IntentUriHandlerActivity;
import ctrip.android.view.view.CtripDownLoadProcessView;
import ctrip.android.view.zeroflow.DownloadCheck;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.core.util.permission.PermissionListener;
import ctrip.base.core.util.permission.PermissionsDispatcher;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.controler.AutoLoginChangeListener;
import ctrip.base.logical.component.controler.CitySelectController;
import ctrip.base.logical.component.controler.CtripAppController;
import ctrip.base.logical.component.widget.CtripFragmentTabHost;
import ctrip.base.logical.component.widget.CtripTabHostMessageButton;
import ctrip.base.logical.component.widget.CtripTextView;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripPageExchangeModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.base.logical.util.GlobalSettingUtil;
import ctrip.business.R;
import ctrip.business.bus.Bus;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.cache.CacheBean;
import ctrip.business.cache.SessionCache;
import ctrip.business.controller.BusinessCommonParameter;
import ctrip.business.controller.CtripConfig;
import ctrip.business.database.DBToolsUtil;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.business.viewmodel.BootServiceDataModel;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.business.viewmodel.UnReadInfoViewModel;
import ctrip.foundation.filedownloader.DownloadProgressListener;
import ctrip.foundation.filedownloader.FileDownloader;
import ctrip.foundation.filedownloader.FileDownloaderManager;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.Tick;
import ctrip.sender.SenderResultModel;
import ctrip.sender.commonality.httpsender.cachebean.MemberGradeUpCacheBean;
import ctrip.sender.commonality.httpsender.system.CtripAppUpdateManager;
import ctrip.sender.commonality.httpsender.system.CtripHomepageRecommendsManager;
import ctrip.sender.commonality.httpsender.system.CtripMessageCenterManager;
import ctrip.sender.system.LoadSender;
import ctrip.sender.widget.LoginUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own accelerometer listener, download progress listener and callback target
 * for every dialog it shows (positive, negative, single, custom view, space and cancel). Each
 * dialog callback therefore works out which dialog fired by comparing the tag string passed back
 * to it.
 */
@SuppressLint("ShowToast")
public class CtripHomeActivity extends CtripServerActivity implements SensorEventListener, CtripCustomerFragmentCallBack, CtripExcuteDialogFragmentCallBack, CtripSingleDialogFragmentCallBack, CtripSpaceAndCancelCallBack, DownloadProgressListener {

    /**
     * Dialog tags and broadcast actions. The dialog callbacks compare the tag they receive against
     * these strings, so a dialog built with any other tag gets none of the button handling below.
     */
    public static final String TAG_SENDLOCATIONERROR = "sendLocationError";
    public static final String TAG_FORCE_UPDATE = "FORCE_UPDATE_TAG";
    public static final String TAG_NEW_VERSION = "NEW_VERSION_TAG";
    public static final String TAG_NEW_VERSION_ZERO = "NEW_VERSION_ZERO_TAG";
    public static final String TAG_NEW_VERSION_LOW_FLOW = "NEW_VERSION_LOW_FLOW_TAG";
    public static final String TAG_NEW_VERSION2 = "NEW_VERSION_TAG2";
    public static final String TAG_LOCATION_LOADING = "location_loading";
    public static final String TAG_LOCATION_UNAVAILABLE = "location_unavailable";
    public static final String TAG_NETWORK_UNAVAILABLE = "network_unavailable";
    public static final String TAG_SHOWERROR = "show_error";
    public static final String TAG_SHOWCLOSEAPPVIEW = "showCloseAppView";
    public static final String TAG_SHOW_UNKNOWPUSH = "show_unknow_push";
    public static final String TAG_MD5CHECK_FAIL = "md5_check_fail";
    public static final String TAG_FORCE_QUIT = "forceQuit";
    public static final String TAG_PUSH_NUM = "push_num";
    public static final String TAG_TRAVELLER = "TravelScheduleFragment";
    /**
     * Chosen once, when the class is loaded, from DeviceInfoUtil.isTablet(). Any lookup of this
     * tab's fragment must use this constant rather than a literal, because the tag differs between
     * tablet and phone.
     */
    public static final String TAG_Myctrip = DeviceInfoUtil.isTablet() ? "MyctripHomeTabletFragment" :
            "MyCtripHomeFragmentV2";
    /**
     * Static and public so code outside this activity can set it. While it is true,
     * registerSensorTask skips registration and onSensorChanged returns at once.
     */
    public static boolean isStayInRecommendsPage = false;
    /**
     * Static, so it outlives a recreated activity. It starts at 0, so the first back press on the
     * home tab always shows the toast.
     */
    private static long lastBackPressTime = 0;
    private NotificationManager notificationManager;
    private Notification downloadNotification;
    private CtripTabHostMessageButton travelMessageButton;
    private ImageView myctripRedDot;
    private Fragment voiceFragment;
    private ImageView upgradeImageView;
    /**
     * Resolved lazily by the tag "home" in onResume, refreshServicesIfStale and showFoucsInfo. It
     * stays null until the tab host has attached that fragment.
     */
    CtripHomeIndexFragment homeIndexFragment;
    /**
     * Set after the first geo-address success for an overseas location, so checkAndLocating
     * creates the prefetch WebView at most once per activity instance.
     */
    boolean dnsPrefetched = false;
    private CTLocationManager locationManager;
    /**
     * Created only when auto-login has not finished by onCreate. Otherwise it stays null, which is
     * why onDestroy and removeAutoLoginListener check it first.
     */
    private AutoLoginHelper autoLoginHelper;

    @SuppressWarnings("rawtypes")
    public CtripHomeActivity() {
        // Tick.start and Tick.end are only a timing probe around construction; no state is set
        // here.
        Tick.start("CtripHomeActivity");
        Tick.end();
    }

    // 通过 handler 启动 webdav 服务
    public void stDAV() {
        // Message.obtain takes a pooled message. The handler runs its 65543 branch on the main
        // looper, and that branch catches any exception from the bus call, so a failed start is
        // only logged.
        Message msg = Message.obtain();
        msg.what = 65543;
        handler.sendMessage(msg);
    }

    @SuppressLint("ResourceAsColor")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	Tick.start("HomeOncreate");
        // Both application flags are set before super.onCreate, so anything that reads them during
        // base-class setup already sees the home screen as created and alive. onDestroy clears
        // isHomeAlive only when CtripAppController.isAlwaysBedestroy() is false.
        CtripBaseApplication.getInstance().isHomeCreated = true;
        CtripBaseApplication.getInstance().isHomeAlive = true;
        super.onCreate(savedInstanceState);
        // A non-empty "ctrip_splash_ad_detail_url" extra is opened in the H5 container before any
        // other routing, so the ad page is launched ahead of any push target below.
        openSplashAdUrl(getIntent());
        locationManager = CTLocationManager.getInstance(this);
        Tick.start("jumpFromPush");
        Intent intent = getIntent();
        boolean bTravellerFrg = false;
        // Push branch: when PushFromURL is true, the intent action names the target. Each
        // forwarded intent copies FROMPUSHINTENT (defaulting to true when absent) and copies the
        // ADDITION payload only when it is non-empty.
        if (intent != null) {//PushFromURL
            if (intent.getBooleanExtra("PushFromURL", false)) {

                String actionString = intent.getAction();
                if (actionString != null) {
                	LogCatUtil.d("open_travel", "homeactivity oncreate 1");
                    LogUtil.d("jacky,action = " + intent.getAction());

                    // The target activity class is resolved through Bus at run time. SINGLE_TOP |
                    // CLEAR_TOP brings an existing instance to the front instead of stacking a new
                    // one.
                    if (actionString.equals("FOCUS_FLIGHT_TAG")) {
                        Intent flightIntent = new Intent(getApplicationContext(),
                                (Class) Bus.callData(null, "flight/GET_FLIGHT_DYNAMIC_CLASS"));
                        flightIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        flightIntent.setAction("FOCUS_FLIGHT_TAG");
                        flightIntent.putExtra(PushReceiver.FROMPUSHINTENT, intent.getBooleanExtra(PushReceiver.FROMPUSHINTENT, true));
                        if (!StringUtil.emptyOrNull(intent.getStringExtra(PushReceiver.ADDITION))) {
                            flightIntent.putExtra(PushReceiver.ADDITION, intent.getStringExtra(PushReceiver.ADDITION));
                        }
                        startActivity(flightIntent);
                    } else if (actionString.equals("LOW_PRICE_TAG")) {
                        Intent flightIntent = new Intent(getApplicationContext(), CtripLowPriceTransitActivity.class);
                        flightIntent.setAction("LOW_PRICE_TAG");
                        flightIntent.putExtra(PushReceiver.FROMPUSHINTENT, intent.getBooleanExtra(PushReceiver.FROMPUSHINTENT, true));
                        if (!StringUtil.emptyOrNull(intent.getStringExtra(PushReceiver.ADDITION))) {
                            flightIntent.putExtra(PushReceiver.ADDITION, intent.getStringExtra(PushReceiver.ADDITION));
                        }
                        startActivity(flightIntent);
                    } else if (actionString.equals("FLIGHT_SEAT_SELECT_UPDATE")) {
                        Intent flightIntent = new Intent(getApplicationContext(),
                                (Class) Bus.callData(null, "flight/GET_FLIGHT_CHECKIN_CLASS"));
                        flightIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        flightIntent.setAction("FLIGHT_SEAT_SELECT_UPDATE");
                        flightIntent.putExtra(PushReceiver.FROMPUSHINTENT, intent.getBooleanExtra(PushReceiver.FROMPUSHINTENT, true));
                        if (!StringUtil.emptyOrNull(intent.getStringExtra(PushReceiver.ADDITION))) {
                            flightIntent.putExtra(PushReceiver.ADDITION, intent.getStringExtra(PushReceiver.ADDITION));
                        }
                        startActivity(flightIntent);
                    } else if (actionString.equals("load url")) {
                        Intent pushIntent = new Intent(getApplicationContext(), H5Container.class);
                        pushIntent.putExtra(PushReceiver.FROMPUSHINTENT, intent.getBooleanExtra(PushReceiver.FROMPUSHINTENT, true));
                        if (!StringUtil.emptyOrNull(intent.getStringExtra("load url"))) {
                            pushIntent.putExtra("load url", intent.getStringExtra("load url"));
                        }
                        if (!StringUtil.emptyOrNull(intent.getStringExtra(PushReceiver.ADDITION))) {
                            pushIntent.putExtra(PushReceiver.ADDITION, intent.getStringExtra(PushReceiver.ADDITION));
                        }
                        startActivity(pushIntent);
                    } else if ("TRAVEL_SCHEDULE_CARD_LOCATING".equals(actionString)) {
                        LogUtil.d("jacky,CtripSplashActivity start CtripHomeActivity");

                        Bus.callData(null, "schedule/setCardLocation", intent.getStringExtra(PushReceiver.ADDITION));
                    } else if ("TRAVEL_SCHEDULE_WATCH".equals(actionString)) {
                    	LogCatUtil.d("open_travel", "homeactivity oncreate 1-1");
                        bTravellerFrg = true;
                    }
                }
            } else {
            	LogCatUtil.d("open_travel", "homeactivity oncreate 2");
                // 通过 Scheme 打开对应的 Native 页面
                Uri uri = intent.getData();
                // The branches are tried in order. The version-update URI sets pushUpdate, so
                // later update dialogs also log the push-specific codes. A "load url" action goes
                // to IntentUriHandlerActivity. Listed scheme and host pairs map to particular
                // activities. Anything else leaves toActivityIntent null, and nothing is started.
                if (uri != null) {
                    Intent toActivityIntent = null;

                    String scheme = uri.getScheme();
                    String host = uri.getHost();
                    String action = intent.getAction();

                    if (uri.toString().equals("ctrip://wireless/main_app_version_update")) {
                        pushUpdate = true;
                        CtripActionLogUtil.logCode("c_push_update_msg");
                    } else if (!StringUtil.emptyOrNull(action) && "load url".equals(action)) {
                        toActivityIntent = new Intent(getApplicationContext(), IntentUriHandlerActivity.class);
                    } else if (host != null && scheme != null &&
                            ((scheme.equals("ctrip") && host.equals("wireless")) ||
                                    (scheme.equals("ctrip") && (host.equals("flightSearch") || host.equals("hotelSearch") || host.equals("trainSearch") )) ||
                                    (scheme.equals("aladdin") && host.equals("flight"))
                            )) {

                        if (scheme.equals("ctrip") && host.equals("wireless")) {
                            toActivityIntent = new Intent(getApplicationContext(), IntentUriHandlerActivity.class);
                        } else if (scheme.equals("ctrip")) {
                            if (host.equals("flightSearch")) {
                                toActivityIntent = new Intent(getApplicationContext(),
                                        (Class) Bus.callData(null, "flight/GET_INQUIRE_CLASS"));
                            } else if (host.equals("hotelSearch")) {
                                try {
                                    // The hotel and train targets come back from the bus as
                                    // class-name strings and are loaded by reflection. A
                                    // ClassNotFoundException is printed and leaves
                                    // toActivityIntent null, so that URI starts nothing.
                                    Class<?> cls = Class.forName((String) Bus.callData(getApplicationContext(), "hotel/inquire_action"));
                                    toActivityIntent = new Intent(this.getApplicationContext(), cls);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else if (host.equals("trainSearch")) {
                                try {
                                    Class<?> cls = Class.forName((String) Bus.callData(getApplicationContext(), "train/inquire_class"));
                                    toActivityIntent = new Intent(this.getApplicationContext(), cls);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (scheme.equals("aladdin") && host.equals("flight")) {
                            toActivityIntent = new Intent(getApplicationContext(),
                                    (Class) Bus.callData(null, "flight/GET_INQUIRE_CLASS"));
                        }

                    }

                    // The original URI is attached so the target activity can read its path and
                    // query itself.
                    if (toActivityIntent != null) {
                        toActivityIntent.setData(uri);
                        startActivity(toActivityIntent);
                    }
                }
            }
        }
        Tick.end();
        Tick.start("registerReceiver");
        // 升级检查的结果可能在onResume之前就到，先注册接收
        registerFocusReceiver();
        // The update check is sent only after registerFocusReceiver, so a fast TAG_NEW_VERSION or
        // TAG_FORCE_UPDATE broadcast finds the receiver already in place.
        CtripBaseApplication.getInstance().sendCheckAppUpdate();

        OtherDBUtil.updatePublicNoticeAlltoRead();

        Tick.end();
        Tick.start("initView");
        // initView must run before anything that touches tabHost. selectTravelScheduleTab further
        // down depends on this, and tabHost is null until setContentView has run here.
        initView();
        Tick.end();
        Tick.start("settingLocalNotify");
        CtripLocalNotifyManager.getInstance().setLocalNotifyRemind(true);
        Tick.end();
        Tick.start("Aha?");
        // The "message" extra is blanked after it is read, so the same intent does not show the
        // dialog twice. TAG_SHOW_UNKNOWPUSH has no branch in the button callbacks, so closing the
        // dialog does nothing more.
        if (getIntent() != null && "UNKOWN_MESSAGE".equals(getIntent().getAction())) {
            String message = getIntent().getStringExtra("message");
            if (!StringUtil.emptyOrNull(message)) {
                getIntent().putExtra("message", "");
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, TAG_SHOW_UNKNOWPUSH);
                builder.setBackable(true).setSpaceable(true);
                builder.setDialogContext(message);
                CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, CtripHomeActivity.this);
            }
        }

        // The helper stays registered with CtripAppController until onDestroy or
        // removeAutoLoginListener unregisters it.
        if (!CtripAppController.isAUTO_LOGIN_FINISH()) {
            autoLoginHelper = new AutoLoginHelper();
            autoLoginHelper.register();
        }

        // The schedule module gets the launch intent and refreshListener. A null reply counts as
        // false. The two ifs below exclude each other, so the TAG_TRAVELLER tab is selected at
        // most once: either because the module asked for it or because of TRAVEL_SCHEDULE_WATCH.
        Object rn = Bus.callData(getApplicationContext(), "schedule/homeOnCreate", getIntent(), null, refreshListener);
        boolean goSchedule = rn == null ? false : (boolean) rn;
        LogCatUtil.d("open_travel", "homeactivity goSchedule = " + goSchedule + " " + bTravellerFrg);
        if (goSchedule) {
            selectTravelScheduleTab();
        }
        if (!goSchedule && bTravellerFrg) {
            selectTravelScheduleTab();
        }
        Tick.end();
        Tick.end();
    }

    /**
     * Handed to the schedule module. When the module calls refresh(), this posts message 65541, so
     * the red-point update runs in the handler rather than on the caller's thread.
     */
    final IHomeRefreshBtnNumber refreshListener = new IHomeRefreshBtnNumber() {
        @Override
        public void refresh() {
        	refreshRedPoint();
        }
    };
    /**
     * The tab host's current tag and the four buttons' selected flags are separate state, so every
     * tab switch in this class sets both. Changing one without the other leaves the bar
     * highlighting the wrong tab.
     */
    private void selectTravelScheduleTab() {
    	if (tabHost != null) {
            tabHost.setCurrentTabByTag(TAG_TRAVELLER);
            tabHost.findViewById(R.id.home).setSelected(false);
            tabHost.findViewById(R.id.traveller).setSelected(true);
            tabHost.findViewById(R.id.call).setSelected(false);
            tabHost.findViewById(R.id.myctrip).setSelected(false);
        }
    }
    /**
     * An empty 65541 message makes the handler ask the schedule module for its red-point state and
     * update travelMessageButton.
     */
    private void refreshRedPoint() {
    	handler.sendEmptyMessage(65541);
    }
    /**
     * Reads a parcelled CtripBussinessExchangeModel builder from the extras and switches tabs by
     * the prefix of its fromUrl. A myctrip prefix selects TAG_Myctrip on phones and calls the
     * myctrip/gotoMyCtrip bus action on tablets. A voice prefix selects the voice tab. Intents
     * without extras or without the builder are ignored.
     */
    private void handleBusinessIntent(Intent intent) {
        LogUtil.d("Home_On_new_Intent", "999999"+intent.getDataString());
        if (intent != null) {
            Bundle data = intent.getExtras();
            if (data != null) {
                CtripBussinessExchangeModel.BussinessSendModelBuilder builder = data.getParcelable("CtripBussinessExchangeModel");
                if (builder != null){
                    CtripBussinessExchangeModel model = builder.create();
                    String fromUrl = model.getFromUrl();
                    if (!TextUtils.isEmpty(fromUrl) && (fromUrl.startsWith("ctrip://wireless/myctrip") || fromUrl.startsWith("ctrip://wireless/voice"))) {
                        if (fromUrl.startsWith("ctrip://wireless/myctrip") && tabHost != null) {
                            if (!DeviceInfoUtil.isTablet()) {
                                tabHost.setCurrentTabByTag(TAG_Myctrip);
                                tabHost.findViewById(R.id.home).setSelected(false);
                                tabHost.findViewById(R.id.traveller).setSelected(false);
                                tabHost.findViewById(R.id.call).setSelected(false);
                                tabHost.findViewById(R.id.myctrip).setSelected(true);
                            } else {
                                Bus.callData(this, "myctrip/gotoMyCtrip");
                            }
                        }
                        if (fromUrl.startsWith("ctrip://wireless/voice") && tabHost != null) {
                            tabHost.setCurrentTabByTag("voice");
                            tabHost.findViewById(R.id.home).setSelected(false);
                            tabHost.findViewById(R.id.traveller).setSelected(false);
                            tabHost.findViewById(R.id.call).setSelected(true);
                            tabHost.findViewById(R.id.myctrip).setSelected(false);
                        }
                    }
                }
            }

        }
    }

    /**
     * Two display modes, chosen by useDownloadDialog: the dialog mode forwards the raw sizes to
     * downloadProcessView, and the other mode updates the notification. downloadNotification is
     * created in startUpdateDownload, which must run before the first progress callback.
     */
    @Override
    public void onDownloadSize(int currentSize, int totalSize) {
        if (useDownloadDialog) {
            downloadProcessView.setVersion(CtripAppController.getVersion());
            downloadProcessView.setTotalSize(totalSize);
            downloadProcessView.setProgressBar(currentSize, totalSize);
            downloadProcessView.setCurrentDownloadSize(currentSize, totalSize);
        } else {
            // Percent is worked out in float, then truncated. For example, currentSize 512 and
            // totalSize 2048 give 0.25 × 100 = 25, shown as "25%"; 2047 of 2048 gives 99.95, which
            // truncates to 99.
            int nSizePercent = (int) (((float) currentSize / (float) totalSize) * 100);
            downloadNotification.contentView.setTextViewText(R.id.tvSize, nSizePercent + "%");

            String sContent;
            // The finished title appears only when the truncated value is exactly 100, which means
            // currentSize has reached totalSize.
            if (nSizePercent == 100) {
                sContent = getString(R.string.download_percent_finish, CtripAppController.getVersion());
            } else {
                sContent = getString(R.string.download_percent2, CtripAppController.getVersion());
            }

            downloadNotification.contentView.setTextViewText(R.id.tvTitle, sContent);
            downloadNotification.contentView.setProgressBar(R.id.pbDownLoad, 100, nSizePercent, false);
            // Each call reuses notification id 0, so it replaces the single download notification
            // instead of adding new ones.
            notificationManager.notify(0, downloadNotification);
        }
    }

    /**
     * Logs by update kind, then refreshes the notification and hands the file to upgradeApp. For
     * the isDiffUpdate and ordinary paths, the elapsed time is counted from downloadStartTime, set
     * when the user confirmed. For example, a start at 1,000,000 ms and a finish at 1,045,500 ms
     * give 45,500 / 1000 = 45 by integer division, logged as "45  seconds".
     */
    @Override
    public void onDownloadFinish(String filePath) {
        //记录下载结束时间
        if (ApplicationCache.getInstance().getBootServiceDataModel().isDiffUpdate) {
            long downloadFinishTime = System.currentTimeMillis();
            HashMap<String, Object> lowFlowParams = new HashMap<>();
            lowFlowParams.put("download_time", ((downloadFinishTime - downloadStartTime) / 1000) + "  seconds");
            CtripActionLogUtil.logCode("c_lowflow_upgrade_download_time", lowFlowParams);
            CtripActionLogUtil.logCode("c_lowflow_upgrade_download_finish");
        } else if (ApplicationCache.getInstance().getBootServiceDataModel().isForceUpdate) {
            CtripActionLogUtil.logCode("c_home_force_update_download_finish");
        } else {
            long downloadFinishTime = System.currentTimeMillis();
            HashMap<String, Object> params = new HashMap<>();
            params.put("download_time", ((downloadFinishTime - downloadStartTime) / 1000) + "  seconds");
            CtripActionLogUtil.logCode("c_home_update_download_time", params);
            CtripActionLogUtil.logCode("c_home_update_download_finish");
        }

        installDownloadedApk(filePath);

        // md5CheckCallback is passed along so that a checksum failure reported by upgradeApp opens
        // the retry dialog and lets the next update dialog through the once-per-day limit.
        CtripAppUpdateManager.getInstance().upgradeApp(filePath, downloadUrl, getSupportFragmentManager(), "TAG_DOWNLOAD_FOR_HOME", md5CheckCallback);
    }

    /**
     * An empty path leaves the notification as it is. Otherwise the notification is forced to 100%
     * and its install button is wired to an immutable PendingIntent wrapping the install intent,
     * so the user can install from the notification shade.
     */
    private void installDownloadedApk(String filePath) {
        if (!StringUtil.emptyOrNull(filePath)) {
            Intent intent = CtripAppUpdateManager.getInstallIntent(this, new File(filePath));

            PendingIntent pi = PendingIntent.getActivity(this,0, intent, PendingIntent.FLAG_IMMUTABLE);
            downloadNotification.contentView.setViewVisibility(R.id.tv_install, View.VISIBLE);
            downloadNotification.contentView.setOnClickPendingIntent(R.id.tv_install, pi);
            downloadNotification.contentView.setTextViewText(R.id.tvSize, "100%");
            String sContent = getString(R.string.download_percent_finish, CtripAppController.getVersion());
            downloadNotification.contentView.setTextViewText(R.id.tvTitle, sContent);
            downloadNotification.contentView.setProgressBar(R.id.pbDownLoad, 100, 100, false);
            notificationManager.notify(0, downloadNotification);
        }

    }

    /**
     * Cancels the downloader registered for downloadUrl, if there is one, and removes the download
     * dialog by its tag. The failure is logged only for ordinary updates, meaning neither
     * isForceUpdate nor isDiffUpdate is set.
     */
    @Override
    public void onDownLoadFail() {
        FileDownloader fileDownloader = FileDownloaderManager.getInstance()
                .getFileDownloader(downloadUrl);
        if (fileDownloader != null) {
            fileDownloader.cancleDownload();
        }
        BootServiceDataModel bootServiceDataModel = ApplicationCache.getInstance().getBootServiceDataModel();
        if (!bootServiceDataModel.isForceUpdate && !bootServiceDataModel.isDiffUpdate) {
            CtripActionLogUtil.logCode("c_home_update_download_fail");
        }
        CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), "TAG_DOWNLOAD_FOR_HOME");
    }


    /**
     * The loop adds the tabs in a fixed order, and each gets a bundle tagged "**i**" (for example
     * "**2**" for the voice tab). Index 3 goes through initMyctripTab so it can carry the message
     * listener. setUp runs only after every addTab call. sensorManager is fetched here, and
     * onResume's registerSenor depends on that.
     */
    public void initView() {
    	LogUtil.e("isHomeAlive initView start**="+System.currentTimeMillis());
        Tick.start("setContentView");
        setContentView(R.layout.common_activity_home_layout);
        Tick.end();

        myctripRedDot = (ImageView) findViewById(R.id.myctripreddot);

        tabHost = (CtripFragmentTabHost) findViewById(R.id.tab_host);//tab for main home
        Tick.start("setTabs");
        for (int i = 0; i < 4; i++) {
            Bundle b = new Bundle();
            b.putString("tag", "**" + i + "**");
            if (i == 0) {
                tabHost.addTab("home", CtripHomeIndexFragment.class, b);
            } else if (i == 1) {
                tabHost.addTab(TAG_TRAVELLER, getScheduleMainFragmentClass(), b);
            } else if (i == 2) {
                tabHost.addTab("voice", getCustomerServiceMainFragmentClass(), b);
            } else if (i == 3) {
                initMyctripTab();
            }
        }
        Tick.end();
        Tick.start("set4tabs");
        tabHost.setUp(this.getApplicationContext(), this.getSupportFragmentManager());
        tabHost.findViewById(R.id.home).setOnClickListener(tabClickListener);
        travelMessageButton = (CtripTabHostMessageButton) tabHost.findViewById(R.id.traveller);
        travelMessageButton.setOnClickListener(tabClickListener);
        travelMessageButton.setDrawable(this.getResources().getDrawable(R.drawable.common_home_tab_travell_selector), 1, this.getResources().getDimensionPixelSize(R.dimen.home_tab_icon_width), getResources().getDimensionPixelSize(R.dimen.home_tab_icon_height));
        travelMessageButton.setText(this.getResources().getText(R.string.home_tab_title_travel).toString());
        tabHost.findViewById(R.id.call).setOnClickListener(tabClickListener);
        tabHost.findViewById(R.id.myctrip).setOnClickListener(tabClickListener);
        tabHost.findViewById(R.id.home).setSelected(true);
        Tick.end();
        Tick.start("bShowGreenHand");
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Tick.end();
    }


    /**
     * Handles taps on every tab button. Fast double taps and a missing tabHost are ignored.
     * currentTag is "" when no tab is current. The home button switches only if home is not
     * already current; every other button first cancels the home fragment's recommends request
     * bound to its scrollView.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            if(tabHost == null){
            	return;
            }
            CtripFragmentTabHost.TabInfo currentTabInfo = tabHost.getCurrentTab();
            String currentTag = currentTabInfo != null ? currentTabInfo.tag : "";
            int id = v.getId();
            if (id == R.id.home) {
                CtripActionLogUtil.logCode("c_home");
                if (!"home".equals(currentTag)) {
                    removeTraSchChdFrg();
                    removeVoiceFragment();
                    tabHost.setCurrentTabByTag("home");
                    tabHost.findViewById(R.id.home).setSelected(true);
                    tabHost.findViewById(R.id.traveller).setSelected(false);
                    tabHost.findViewById(R.id.call).setSelected(false);
                    tabHost.findViewById(R.id.myctrip).setSelected(false);
                }
            } else {
                final CtripHomeIndexFragment homeFragment = (CtripHomeIndexFragment) getSupportFragmentManager().findFragmentByTag("home");
                if (homeFragment != null) {
                    CtripHomepageRecommendsManager.getInstance().cancleService(homeFragment.scrollView);
                }
                // The badge field logs whether the message icon was showing when the tab was
                // tapped. The schedule module is told whether TAG_TRAVELLER was already current,
                // so it can tell a re-tap from an entry. The tab is then set even if it was
                // already current.
                if (id == R.id.traveller) {
                    Map<String, Object> value = new HashMap<String, Object>();
                    if (null != travelMessageButton) {
                        if (travelMessageButton.getMessageIconStatus()) {
                            value.put("badge", "T");
                        } else {
                            value.put("badge", "F");
                        }
                    }
                    CtripActionLogUtil.logCode("c_vacation_schedule", value);
                    removeTraSchChdFrg();
                    removeVoiceFragment();
                    if (getSupportFragmentManager() != null) {
                        Fragment targetFrg = getSupportFragmentManager().findFragmentByTag(TAG_TRAVELLER);
                        Bus.callData(getApplicationContext(), "schedule/table_on_click", TAG_TRAVELLER.equals(currentTag), targetFrg);
                    }
                    tabHost.setCurrentTabByTag(TAG_TRAVELLER);
                    tabHost.findViewById(R.id.home).setSelected(false);
                    tabHost.findViewById(R.id.traveller).setSelected(true);
                    tabHost.findViewById(R.id.call).setSelected(false);
                    tabHost.findViewById(R.id.myctrip).setSelected(false);

                } else if (id == R.id.call) {
                    Map<String, Object> value = new HashMap<String, Object>();
                    value.put("badge", "F");
                    CtripActionLogUtil.logCode("c_callcenter", value);

                    // voiceEntryType is reset to -1, so a plain tap does not reuse an entry type
                    // left by an earlier onNewIntent. The voice fragment reads it through
                    // getmVoiceEntryType. Unlike the other buttons, this one does not call
                    // removeVoiceFragment.
                    if (!"voice".equals(currentTag)) {
                        removeTraSchChdFrg();
                        voiceEntryType = -1;
                        tabHost.setCurrentTabByTag("voice");
                        tabHost.findViewById(R.id.home).setSelected(false);
                        tabHost.findViewById(R.id.traveller).setSelected(false);
                        tabHost.findViewById(R.id.call).setSelected(true);
                        tabHost.findViewById(R.id.myctrip).setSelected(false);
                    }

                } else if (id == R.id.myctrip) {
                    Map<String, Object> value = new HashMap<String, Object>();
                    if (null != myctripRedDot && myctripRedDot.getVisibility() == View.VISIBLE) {
                        value.put("badge", "T");
                    } else {
                        value.put("badge", "F");
                    }
                    CtripActionLogUtil.logCode("c_my_ctrip", value);
                    removeTraSchChdFrg();
                    removeVoiceFragment();
                    // On tablets the tab is not switched; the myctrip/gotoMyCtrip bus action
                    // handles the tap instead. On phones, the flight-city incremental update
                    // starts only if none is running and the stored version key says it is needed.
                    // The updating flag is set before sending and cleared in the success and
                    // failure callbacks.
                    if (DeviceInfoUtil.isTablet()) {
                        Bus.callData(CtripHomeActivity.this, "myctrip/gotoMyCtrip");
                    } else {
                        tabHost.setCurrentTabByTag(TAG_Myctrip);
                        tabHost.findViewById(R.id.home).setSelected(false);
                        tabHost.findViewById(R.id.traveller).setSelected(false);
                        tabHost.findViewById(R.id.call).setSelected(false);
                        tabHost.findViewById(R.id.myctrip).setSelected(true);
                        //机票城市的增量更新
                        if (!CtripAppController.isUpdatingFlightCity() &&
                                (1 == OtherDBUtil.getIsNeedUpdateByVersionKey(
                                        DBToolsUtil.KEY_FLIGHTCITY_VERSION_NAME))) {
                            CtripAppController.setUpdatingFlightCity(true);
                            SenderResultModel senderResultModel = LoadSender.getInstance().sendGetAirportCityData();
                            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
                            builder.setbIsCancleable(true);
                            builder.addServerInterface(new BaseServerInterface() {
                                @Override
                                public void bussinessStar(SenderResultModel senderResultModel) {
                                }

                                @Override
                                public void bussinessSuccess(String fromtoken, ResponseModel response, boolean isMustShowProgress) {
                                    CtripAppController.setUpdatingFlightCity(false);
                                    CitySelectController.getInstance().incrementalUpdateSuccess(4132);
                                }

                                @Override
                                public void bussinessFail(String fromtoken, ResponseModel response, boolean isMustShowProgress) {
                                    CtripAppController.setUpdatingFlightCity(false);
                                    CitySelectController.getInstance().incrementalUpdateFailed(4132);
                                }

                                @Override
                                public void bussinessCancel(String fromtoken, ResponseModel response) {

                                }
                            });
                            CtripServerManager.getTargetNow(builder.create(), null, CtripHomeActivity.this);
                        }
                    }
                } else if (id == R.id.home_tab_ad) {
                    if (!"tabAd".equals(currentTag)) {
                        CtripActionLogUtil.logCode("c_bar_promotion");
                        removeTraSchChdFrg();
                        removeVoiceFragment();
                        tabHost.setCurrentTabByTag("tabAd");
                        tabHost.findViewById(R.id.home).setSelected(false);
                        tabHost.findViewById(R.id.traveller).setSelected(false);
                        tabHost.findViewById(R.id.call).setSelected(false);
                        tabHost.findViewById(R.id.myctrip).setSelected(false);
                    }
                }
            }
        }
    };

    /**
     * On phones the tab's arguments carry messageReadListener inside a CtripPageExchangeModel, so
     * the fragment can report read messages back to the red dot. On tablets another fragment class
     * is used and the arguments are null.
     */
    private void initMyctripTab() {
        Tick.start("initMyctripTab");
        Class<?> cls = (Class) Bus.callData(this, "myctrip/getMyCtripHomeFragmentV2Class");
        Bundle b = new Bundle();
        CtripPageExchangeModel model = new CtripPageExchangeModel();
        model.setViewData(messageReadListener);
        b.putParcelable("CtripBaseExchangeModel", model);
        if (DeviceInfoUtil.isTablet()) {
            cls = (Class) Bus.callData(this, "myctrip/getMyctripHomeTabletFragmentClass");
            b = null;
        }
        tabHost.addTab(TAG_Myctrip, cls, b);
        Tick.end();
    }

    /**
     * Before super.onStart, removes any leftover dialog fragments with the listed tags and the
     * location-loading dialog, so a dialog restored from earlier state is not shown again. Each
     * removal has its own try, so one failing commit does not stop the rest.
     */
    @Override
    protected void onStart() {
    	Tick.start("onStart");
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            String[] excutetags = {"CtripExcuteDialog", "CtripErrorDialog", "CtripInfoDialog", "CtripProcessDialog"};
            for (int i = 0, length = excutetags.length; i < length; i++) {
                Fragment fragment = fragmentManager.findFragmentByTag(excutetags[i]);
                if (fragment != null) {
                    try {
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        if (fragmentTransaction != null) {
                            fragmentTransaction.remove(fragment);
                            fragmentTransaction.commit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), TAG_LOCATION_LOADING);
        }
        super.onStart();

        // The shake setting is read from GlobalSettingUtil first. Only when that is empty does it
        // fall back to the stored user setting and cache it. Only the exact value "T" enables
        // shaking; an empty or any other value disables it.
        String enableHotelShake = GlobalSettingUtil.getInstance().getValue(OtherDBUtil.OPTION_ENABLE_HOTEL_SHAKE);
        if (TextUtils.isEmpty(enableHotelShake)) {
            enableHotelShake = OtherDBUtil.getUserSetting(OtherDBUtil.OPTION_ENABLE_HOTEL_SHAKE);
            GlobalSettingUtil.getInstance().setValue(OtherDBUtil.OPTION_ENABLE_HOTEL_SHAKE, enableHotelShake);
        }
        shakeEnabled = "T".equals(enableHotelShake);
        Tick.end();
    }

    /**
     * Both attach overrides only wrap the base call in Tick timing.
     */
    @Override
    public void onAttachedToWindow() {
    	Tick.start("HOME.onAttachedToWindow");
    	super.onAttachedToWindow();
    	Tick.end();
    }
    @Override
    public void onAttachFragment(Fragment fragment) {
    	Tick.start("HOME.onAttachFragment");
    	super.onAttachFragment(fragment);
    	Tick.end();
    }
    /**
     * Preference file and key for the last onPause time. oneDayMillis is 24 × 3600 × 1000 =
     * 86,400,000 ms, which still fits in int arithmetic before it is widened to long.
     */
    private final String pauseTimePrefName = "homeOnPause";
    private final String pauseTimeKey = "onPauseTime";
    private final long oneDayMillis = 24*3600*1000;
    /**
     * paused is cleared before anything that reads it, including sendUpdateMessage.
     * registerFocusReceiver is repeated here but guarded by focusReceiverRegistered.
     * Looper.prepare gives the worker thread a Looper, so code it calls that builds a Handler on
     * the current thread does not throw.
     */
    @Override
    protected void onResume() {
    	Tick.start("homeOnResume");
    	refreshRedPoint();
        paused = false;
        registerSenor();
        if (homeIndexFragment == null) {
            homeIndexFragment = (CtripHomeIndexFragment) getSupportFragmentManager().findFragmentByTag("home");
        }
        registerFocusReceiver();
        new Thread(new Runnable(){
        	                @Override
        	                public void run() {
        	                	Looper.prepare();
        	                	requestLocationPermission();
        		                Tick.start("schedule/homeOnResume");
        				        Bus.callData(getApplicationContext(), "schedule/homeOnResume");
        				        Tick.end();
        	                }
        	            },"LocationAndScheduleOnResume").start();
        super.onResume();
        // Runs after super.onResume. refreshServicesIfStale then compares the time against the
        // last saveOnPauseTime value.
        CtripBaseApplication.getInstance().initH5AndTrain();
        refreshServicesIfStale();
        Tick.end();
    }

    /**
     * commit() writes synchronously, so the timestamp is on disk before onPause continues.
     */
    private void saveOnPauseTime() {
        SharedPreferences sp = CtripBaseApplication.getInstance().getApplicationContext().
                getSharedPreferences(pauseTimePrefName, Context.MODE_PRIVATE);
        sp.edit().putLong(pauseTimeKey, System.currentTimeMillis()).commit();
    }

    /**
     * With no stored value the default is 0, so the very first resume always counts as stale. For
     * example, a pause at 10:00 and a resume at 10:01 the next day give 86,460,000 ms, which is
     * more than 86,400,000, so refreshAllServices(false) runs on the home fragment if it exists.
     */
    private void refreshServicesIfStale() {
        SharedPreferences sp = CtripBaseApplication.getInstance().getApplicationContext().
                getSharedPreferences(pauseTimePrefName, Context.MODE_PRIVATE);
        long pauseTime = sp.getLong(pauseTimeKey, 0);
        long now = System.currentTimeMillis();
        if (now - pauseTime > oneDayMillis) {
            if (homeIndexFragment == null) {
                homeIndexFragment = (CtripHomeIndexFragment) getSupportFragmentManager().findFragmentByTag("home");
            }
            if (homeIndexFragment != null) {
                homeIndexFragment.refreshAllServices(false);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * setIntent makes getIntent() return this new intent, which the schedule bus call and the
     * UNKOWN_MESSAGE branch then read. The version-update action only sets pushUpdate and asks for
     * a fresh update check.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);//Start Again Get Intent

        if (intent != null && intent.getAction() != null &&
                intent.getAction().equals("ctrip://wireless/main_app_version_update")) {
            pushUpdate = true;
            CtripBaseApplication.getInstance().sendCheckAppUpdate();
        } else {

            Fragment targetFrg = null;
            if (getSupportFragmentManager() != null) {
                targetFrg = getSupportFragmentManager().findFragmentByTag(TAG_TRAVELLER);
            }
            // The schedule module decides first. A null reply counts as false. If the module does
            // not claim the intent, a TRAVEL_SCHEDULE_WATCH action still selects TAG_TRAVELLER.
            Object rn = Bus.callData(getApplicationContext(), "schedule/homeOnNewIntent", getIntent(), targetFrg);
            boolean bRefreshTravel = (rn == null ? false : (boolean) rn);
            if (bRefreshTravel) {
                selectTravelScheduleTab();
            } else if (intent != null && intent.getAction() != null && intent.getAction().equals("TRAVEL_SCHEDULE_WATCH")) {
                selectTravelScheduleTab();
            } else {
                if (intent != null && intent.getExtras() != null) {

                    // HOME_PAGE_INDEX 3 selects TAG_Myctrip (phones) or calls the
                    // myctrip/gotoMyCtrip bus action (tablets), and 0 selects home; both return at
                    // once. Any other value, including the -1 default, loads voiceEntryType from
                    // "key_skip_to_voice_page".
                    int homePageIndex = intent.getIntExtra("HOME_PAGE_INDEX", -1);
                    if (homePageIndex == 3) {
                        if (!DeviceInfoUtil.isTablet()) {
                            tabHost.setCurrentTabByTag(TAG_Myctrip);
                            tabHost.findViewById(R.id.home).setSelected(false);
                            tabHost.findViewById(R.id.traveller).setSelected(false);
                            tabHost.findViewById(R.id.call).setSelected(false);
                            tabHost.findViewById(R.id.myctrip).setSelected(true);
                        } else {
                            Bus.callData(this, "myctrip/gotoMyCtrip");
                        }
                        return;
                    } else if (homePageIndex == 0) {
                        tabHost.setCurrentTabByTag("home");
                        tabHost.findViewById(R.id.home).setSelected(true);
                        tabHost.findViewById(R.id.traveller).setSelected(false);
                        tabHost.findViewById(R.id.call).setSelected(false);
                        tabHost.findViewById(R.id.myctrip).setSelected(false);
                        return;
                    } else {
                        voiceEntryType = intent.getIntExtra("key_skip_to_voice_page", -1);
                    }

                    // A voice entry type other than -1 switches to the voice tab and returns, so
                    // the EXIT_APP and UNKOWN_MESSAGE checks are skipped for that intent.
                    if (voiceEntryType != -1) {//语音入口跳转
                        tabHost.setCurrentTabByTag("voice");
                        tabHost.findViewById(R.id.home).setSelected(false);
                        tabHost.findViewById(R.id.traveller).setSelected(false);
                        tabHost.findViewById(R.id.call).setSelected(true);
                        tabHost.findViewById(R.id.myctrip).setSelected(false);
                        return;
                    }

                    boolean bExit = intent.getExtras().getBoolean("EXIT_APP", false);
                    if (bExit) {
                        quit();
                    } else if ("UNKOWN_MESSAGE".equals(intent.getAction())) {
                        String message = intent.getStringExtra("message");
                        if (!StringUtil.emptyOrNull(message)) {
                            // After setIntent, getIntent() is this same intent, so blanking its
                            // "message" extra keeps a later recreation from showing the dialog
                            // again.
                            getIntent().putExtra("message", "");
                            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, TAG_SHOW_UNKNOWPUSH);//UNKNOWMESSAGE
                            builder.setBackable(true).setSpaceable(true);
                            builder.setDialogContext(message);
                            CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, CtripHomeActivity.this);
                        }
                    }
                }
                // Intents without extras are routed by action alone. A null action, or one that
                // does not start with the schedule URI prefix, returns to the home tab; a
                // schedule-prefixed action selects TAG_TRAVELLER. Intents with extras reach the
                // final else.
                if (intent != null && intent.getExtras() == null && (intent.getAction() == null || !intent.getAction().startsWith("ctrip://wireless/schedule"))) {
                    tabHost.setCurrentTabByTag("home");
                    tabHost.findViewById(R.id.home).setSelected(true);
                    tabHost.findViewById(R.id.traveller).setSelected(false);
                    tabHost.findViewById(R.id.call).setSelected(false);
                    tabHost.findViewById(R.id.myctrip).setSelected(false);
                } else if (intent != null && intent.getExtras() == null && intent.getAction().startsWith("ctrip://wireless/schedule")) {
                    selectTravelScheduleTab();
                } else if (intent != null && intent.getExtras() == null && intent.getAction() != null && intent.getAction().startsWith("ctrip://wireless/myctrip")) {
                    if (!DeviceInfoUtil.isTablet()) {
                        tabHost.setCurrentTabByTag(TAG_Myctrip);
                        tabHost.findViewById(R.id.home).setSelected(false);
                        tabHost.findViewById(R.id.traveller).setSelected(false);
                        tabHost.findViewById(R.id.call).setSelected(false);
                        tabHost.findViewById(R.id.myctrip).setSelected(true);
                    } else {
                        Bus.callData(this, "myctrip/gotoMyCtrip");
                    }
                } else if (intent != null && intent.getExtras() == null && (intent.getAction() == null || !intent.getAction().startsWith("ctrip://wireless/voice"))) {
                    tabHost.setCurrentTabByTag("home");
                    tabHost.findViewById(R.id.home).setSelected(false);
                    tabHost.findViewById(R.id.traveller).setSelected(false);
                    tabHost.findViewById(R.id.call).setSelected(true);
                    tabHost.findViewById(R.id.myctrip).setSelected(false);
                } else {
                    // Both handlers get every intent that has extras and was not consumed by an
                    // earlier return. Each checks for its own parcelled model and does nothing
                    // without it.
                    handleBusinessIntent(intent);
                    handleMemberGradeUp(intent);
                }
            }
        }
    }

    /**
     * 收到会员等级晋升数据时切换到我的携程标签并展示。
     */
    private void handleMemberGradeUp(Intent intent) {
        // Every guard returns silently. The intent must carry a CtripPageExchangeModel whose view
        // data is a MemberGradeUpCacheBean, and tablets are skipped. The tab is switched only if
        // TAG_Myctrip is not already current, then the fragment found by that tag gets the model
        // through the bus.
        if (intent == null || intent.getExtras() == null)
            return;
        CtripPageExchangeModel model = intent.getExtras().getParcelable("CtripBaseExchangeModel");
        if (model == null)
            return;
        CacheBean bean = model.getViewData();
        if (bean == null || !(bean instanceof MemberGradeUpCacheBean))
            return;
        if (DeviceInfoUtil.isTablet())
            return;

        CtripFragmentTabHost.TabInfo info = tabHost.getCurrentTab();
        if (!TAG_Myctrip.equals(info.tag)) {
            tabHost.setCurrentTabByTag(TAG_Myctrip);
            tabHost.findViewById(R.id.home).setSelected(false);
            tabHost.findViewById(R.id.traveller).setSelected(false);
            tabHost.findViewById(R.id.call).setSelected(false);
            tabHost.findViewById(R.id.myctrip).setSelected(true);
        }
        Fragment myCtripFrg = getSupportFragmentManager().findFragmentByTag(TAG_Myctrip);
        if (myCtripFrg != null)
            Bus.callData(this, "myctrip/gotoMyAccount", myCtripFrg, model);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Listeners and receivers are released before super.onDestroy. isHomeAlive stays true when
     * CtripAppController.isAlwaysBedestroy() is true, so other code still treats the home screen
     * as alive.
     */
    @Override
    protected void onDestroy() {
        if (autoLoginHelper != null) {
            autoLoginHelper.unregister();
        }
        unregisterFocusReceiver();
        if (!CtripAppController.isAlwaysBedestroy()) {
            CtripBaseApplication.getInstance().isHomeAlive = false;
        }
        super.onDestroy();
    }

    /**
     * Back-key order of precedence: an open voice fragment is dismissed and the tab bar index view
     * shown; a showing voice FAQ consumes the key; with an empty back stack, TAG_TRAVELLER first
     * tries to drop a child fragment, home or an empty tag goes to the exit check, and any other
     * tab returns to home; otherwise the back stack is popped immediately. The back key always
     * returns true; other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bWork = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {

            View decorView = getWindow().getDecorView();
            decorView.clearAnimation();

            if (voiceFragment != null) {
                ((CtripBaseFragmentV2) voiceFragment).dismissSelf();
                voiceFragment = null;
                getTabHostIndexView().setVisibility(View.VISIBLE);
                return bWork;
            }

            // When the voice module reports its FAQ fragment showing, the key is consumed with no
            // further action here.
            if (isVoiceFaqShowing()) {
                return bWork;
            }

            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                String currentTag;
                boolean isHomeFrg = true;
                if (tabHost != null) {
                    CtripFragmentTabHost.TabInfo currentTabInfo = tabHost.getCurrentTab();
                    currentTag = currentTabInfo != null ? currentTabInfo.tag : "";
                    isHomeFrg = StringUtil.emptyOrNull(currentTag) || "home".equals(currentTag);
                    if (!isHomeFrg && TAG_TRAVELLER.equals(currentTag)) {
                        if (removeTraSchChdFrg())
                        {
                            return true;
                        }
                    }
                }
                if (isHomeFrg) {//首页时两次返回退出，其他标签回到首页
                    toastTwiceToExit();
                } else {
                    tabHost.setCurrentTabByTag("home");
                    tabHost.findViewById(R.id.home).setSelected(true);
                    tabHost.findViewById(R.id.traveller).setSelected(false);
                    tabHost.findViewById(R.id.call).setSelected(false);
                    tabHost.findViewById(R.id.myctrip).setSelected(false);
                }
            } else {
                if (voiceFragment != null) {
                    voiceFragment = null;
                }
                getSupportFragmentManager().popBackStackImmediate();
            }
        } else {
            bWork = super.onKeyDown(keyCode, event);
        }
        return bWork;
    }

    /**
     * 主页需要两次退出
     */
    public void toastTwiceToExit() {
        // The exit window is 2000 ms. A press at 10,000 ms shows the toast and stores the time. A
        // second press at 11,500 ms (1,500 ms later) goes on to quit. A press at 12,500 ms (2,500
        // ms later) shows the toast again and resets the window. If a download for downloadUrl is
        // unfinished and in the DOWNLOADING state, a TAG_FORCE_QUIT confirmation is shown instead
        // of quitting.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(getApplicationContext(), getString(R.string.home_quit), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            FileDownloader fileDownloader = FileDownloaderManager.getInstance().getFileDownloader(downloadUrl);
            if (fileDownloader != null && fileDownloader.isNotFinish() && "DOWNLOADING".equals(fileDownloader.getState())) {
                CtripActionLogUtil.logCode("c_double_downloading_alert");
                showExcuteForForceQuit(CtripDialogType.EXCUTE, TAG_FORCE_QUIT, getString(R.string.is_downloading_quit), getString(R.string.force_quit), getString(R.string.cancel));
            } else {
                CtripActionLogUtil.logCode("c_twice_exit");
                quit();
            }
        }
    }


    /**
     * For item 4102, an active download opens the same TAG_FORCE_QUIT confirmation as
     * toastTwiceToExit. The break then returns true without reaching super.
     */
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bWork = true;
        switch (item.getItemId()) {
            case 4102: {
                FileDownloader fileDownloader = FileDownloaderManager.getInstance().getFileDownloader(downloadUrl);
                if (fileDownloader != null && fileDownloader.isNotFinish() && "DOWNLOADING".equals(fileDownloader.getState())) {
                    CtripActionLogUtil.logCode("c_menu_downloading_alert");
                    showExcuteForForceQuit(CtripDialogType.EXCUTE, TAG_FORCE_QUIT, getString(R.string.is_downloading_quit), getString(R.string.force_quit), getString(R.string.cancel));
                    bWork = true;
                    break;
                }
                CtripActionLogUtil.logCode("c_menu_exit");
                quit();
            }
            // after quitting, the item is still passed on to the parent
            default: {
                bWork = super.onOptionsItemSelected(item);
            }
        }
        return bWork;
    }

    /**
     * shakeCount is reset along with the listener, so shakes counted before a pause do not add to
     * those after it. The flag check makes a second call do nothing.
     */
    public void unregisterSenor() {
        if (sensorRegistered) {
            shakeCount = 0;
            sensorManager.unregisterListener(this);
            sensorRegistered = false;
        }
    }

    /**
     * The task runs synchronously on the calling thread. It is not posted.
     */
    public void registerSenor() {
        registerSensorTask.run();
    }

    /**
     * Registers only when shaking is enabled, the flag is not set and no listener is registered
     * yet, using the first accelerometer in the list. registerListener's return value becomes the
     * flag, so a failed registration is tried again on the next resume. The global shake flag is
     * cleared so a new shake can trigger.
     */
    private Runnable registerSensorTask = new Runnable() {
        @Override
        public void run() {
            if (shakeEnabled && !isStayInRecommendsPage) {
                List<Sensor> sensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
                if (sensor.size() > 0 && !sensorRegistered) {
                    Sensor acc = sensor.get(0);
                    sensorRegistered = sensorManager.registerListener(CtripHomeActivity.this, acc, SensorManager.SENSOR_DELAY_NORMAL);
                    BusinessCommonParameter.setShakeDevice(false);
                }
            }
        }
    };

    /**
     * The pause time is saved first, for refreshServicesIfStale. paused = true makes
     * sendUpdateMessage hold back update dialogs until the next resume.
     */
    @Override
    protected void onPause() {
        saveOnPauseTime();
        unregisterSenor();
        paused = true;
        super.onPause();
    }

    /**
     * sensorRegistered mirrors whether this activity is currently registered. shakeCount counts
     * readings over the speed threshold.
     */
    private SensorManager sensorManager;
    private boolean sensorRegistered = false;
    private int shakeCount = 0;

    /**
     * Samples are taken at most once every 100 ms. Speed is the absolute change in the summed axes
     * divided by the elapsed milliseconds, times 10,000. For example, a summed change of 4.5 over
     * 120 ms gives 375, below the 500 logging level; a change of 40 over 110 ms gives about 3,636,
     * which counts as a shake. On the first event lastSensorTime is 0, so the divisor is the epoch
     * time in milliseconds and speed is close to zero.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!shakeEnabled || isStayInRecommendsPage) {
            return;
        }

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            long curTime = System.currentTimeMillis();
            // only allow one update every 100ms.
            if ((curTime - lastSensorTime) > 100) {
                long diffTime = (curTime - lastSensorTime);
                lastSensorTime = curTime;
                accelX = event.values[0];
                accelY = event.values[1];
                accelZ = event.values[2];
                float speed;
                // For the listed device models, the X change is weighted by 1.1 before summing;
                // all other devices use the plain summed difference.
                if (DeviceInfoUtil.getDeviceModel().contains("I9220") || DeviceInfoUtil.getDeviceModel().contains("N7100")
                        || DeviceInfoUtil.getDeviceModel().contains("N7000") || DeviceInfoUtil.getDeviceModel().contains("N7005")) {
                    speed = Math.abs((accelX - lastAccelX) * 1.1f + accelY - lastAccelY + accelZ - lastAccelZ) / diffTime * 10000;
                } else {
                    speed = Math.abs(accelX + accelY + accelZ - lastAccelX - lastAccelY - lastAccelZ) / diffTime * 10000;
                }
                if (speed > 500) {
                    LogUtil.e("onSensorChanged**speed==" + speed + " =model==" + DeviceInfoUtil.getDeviceModel() + " =Xoffset==" + Math.abs(accelX - lastAccelX) + " =Yoffset==" + Math.abs(accelY - lastAccelY) + " =Zoffset==" + Math.abs(accelZ - lastAccelZ));
                }
                if (speed > 3200) {
                    shakeCount++;
                    CtripFragmentTabHost.TabInfo currentTabInfo = tabHost.getCurrentTab();
                    String currentTag = currentTabInfo != null ? currentTabInfo.tag : "";
                    // The hotel shake action runs on the third qualifying reading, but only when
                    // the global shake flag is clear, shakeAllowed is true and home (or no tab) is
                    // current. Otherwise shakeCount keeps growing, and the first qualifying
                    // reading after the conditions hold fires at once. Only a trigger or
                    // unregisterSenor resets the count.
                    if (shakeCount >= 3 &&
                            !BusinessCommonParameter.getShakeDevice() && shakeAllowed && (currentTag.equals("home") || StringUtil.emptyOrNull(currentTag))) {
                        shakeCount = 0;
                        BusinessCommonParameter.setShakeDevice(true);
                        goShakeHotel();
                    }
                }

                // The previous values are updated only inside the 100 ms window, so each
                // difference is between readings at least 100 ms apart.
                lastAccelX = accelX;
                lastAccelY = accelY;
                lastAccelZ = accelZ;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * accel* hold the latest sampled axes and lastAccel* the previous sample; lastSensorTime is
     * when that sample was taken.
     */
    private float accelX, accelY, accelZ, lastAccelX, lastAccelY, lastAccelZ;
    private long lastSensorTime;

    /**
     * locationCancelled is cleared so a result from this new attempt is not thrown away.
     * shakeTimer only counts attempts for the log. With no network, shakeAllowed stays false until
     * the dialog's single button runs onSingleBtnClick, so shakes in between are ignored.
     */
    private void goShakeHotel() {
        CtripActionLogUtil.logCode("o_vibrate_hotel");
        locationCancelled = false;
        shakeTimer++;
        LogUtil.e("goShakeHotel timer=" + shakeTimer);
        if (NetworkStateUtil.checkNetworkState()) {
            checkLocationThenShake();
        } else {
            shakeAllowed = false;
            BusinessCommonParameter.setShakeDevice(false);

            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, CtripHomeActivity.TAG_NETWORK_UNAVAILABLE);
            builder.setBackable(true).setSpaceable(true);
            builder.setDialogTitle(getString(R.string.title_alert))
                    .setDialogContext(getResources().getString(
                            R.string.commom_error_network_unavailable));
            builder.setPostiveText(getResources()
                    .getString(R.string.yes_i_konw));
            CtripDialogManager.showDialogFragment(getSupportFragmentManager(),
                    builder.creat(), null, CtripHomeActivity.this);
        }
    }

    /**
     * A cached geo address skips locating and goes straight to checkLocationInfo. Otherwise a
     * progress dialog tagged TAG_LOCATION_LOADING is shown while locationListener waits for a fix.
     * The retry button of the TAG_SENDLOCATIONERROR dialog also comes back here.
     */
    private void checkLocationThenShake() {
        //优先使用缓存
        CTGeoAddress savedGeoAddress = CTLocationUtil.getCachedGeoAddress();
        if (savedGeoAddress != null) {
            checkLocationInfo();
        } else {
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, CtripHomeActivity.TAG_LOCATION_LOADING);
            builder.setBackable(true).setSpaceable(true).setDialogContext(getString(R.string.location_loading));
            CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, CtripHomeActivity.this);
            locationManager.startLocating(locationListener);
        }
    }

    /**
     * locationCancelled is set when the user closes the loading dialog through onSingleBtnClick. A
     * late result is then dropped and the flag reset for the next attempt. On success, or on any
     * failure except location being turned off, the loading dialog is removed and
     * checkLocationInfo decides from whatever address is cached.
     */
    private CTLocationListener locationListener = new CTLocationListener() {
        @Override
        public void onGeoAddressSuccess(CTGeoAddress addressLocation) {
            if (!locationCancelled) {
                if (getSupportFragmentManager() != null) {
                    CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), TAG_LOCATION_LOADING);
                }
                locationCancelled = false;
                checkLocationInfo();
            } else {
                locationCancelled = false;
            }
        }

        @Override
        public void onCoordinateSuccess(CTCoordinate2D coordinate2D) {

        }

        @Override
        public void onLocationFail(CTLocation.CTLocationFailType failedType) {
            if (!locationCancelled) {
                if (getSupportFragmentManager() != null) {
                    CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), TAG_LOCATION_LOADING);
                }
                locationCancelled = false;
                // Location turned off disables shaking until the user taps the
                // TAG_LOCATION_UNAVAILABLE dialog's button, which sets shakeAllowed back to true.
                if (CTLocation.CTLocationFailType.CTLocationFailTypeNotEnabled == failedType) {
                    shakeAllowed = false;
                    BusinessCommonParameter.setShakeDevice(false);
                    //定位功能未开启
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, CtripHomeActivity.TAG_LOCATION_UNAVAILABLE);
                    builder.setBackable(true).setSpaceable(true);
                    builder.setDialogTitle(getString(R.string.location_unable)).setDialogContext(getResources().getString(R.string.location_unable_content));
                    builder.setPostiveText(getResources().getString(R.string.yes_i_konw));
                    CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, CtripHomeActivity.this);
                } else {//其他定位错误类型
                    checkLocationInfo();
                }
            } else {
                locationCancelled = false;
            }
        }
    };

    /**
     * The global shake flag is cleared first, so another shake can trigger after this check
     * whatever its result. With a cached address, the hotel/shake_action bus call runs. Without
     * one, an EXCUTE dialog offers a retry, which calls checkLocationThenShake again. Its other
     * button goes through the shared tail of onNegtiveBtnClick.
     */
    public void checkLocationInfo() {
        BusinessCommonParameter.setShakeDevice(false);
        CTGeoAddress savedGeoAddress = CTLocationUtil.getCachedGeoAddress();
        if (savedGeoAddress != null) {
            Bus.callData(this, "hotel/shake_action");
        } else {
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, TAG_SENDLOCATIONERROR);
            builder.setBackable(true).setSpaceable(true);
            builder.setDialogTitle(getString(R.string.title_alert)).setDialogContext(getString(R.string.location_notice_info_3));
            builder.setPostiveText(getString(R.string.retry));
            builder.setNegativeText(getString(R.string.yes_i_konw));
            CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, CtripHomeActivity.this);
        }

    }

    /**
     * Written by onSingleBtnClick and read by locationListener to drop results that arrive after
     * the loading dialog was closed.
     */
    private boolean locationCancelled = false;

    /**
     * onCreate and onResume both call registerFocusReceiver. This flag keeps the receiver from
     * being registered twice, and it also decides whether the login-expiry check runs.
     */
    private boolean focusReceiverRegistered = false;

    /**
     * Delegates to the schedule module. Returns false when the TAG_TRAVELLER fragment is missing
     * or the module replies null. A true result means a child fragment was removed, which
     * onKeyDown treats as having consumed the back key.
     */
    public boolean removeTraSchChdFrg() {
        if (getSupportFragmentManager() != null) {
            Fragment targetFrg = getSupportFragmentManager().findFragmentByTag(TAG_TRAVELLER);
            if (targetFrg != null) {
                Boolean removed = (Boolean) Bus.callData(getApplicationContext(), "schedule/removeChildFragment", targetFrg);
                if (removed != null) {
                    return removed;
                }
            }
        }
        return false;
    }

    /**
     * Resolves the home fragment lazily, the same way onResume does, and asks it to refresh its
     * focus count. Nothing happens if the fragment is not attached.
     */
    public void showFoucsInfo() {
        if (homeIndexFragment == null) {
            homeIndexFragment = (CtripHomeIndexFragment) getSupportFragmentManager().findFragmentByTag("home");
        }
        if (homeIndexFragment != null) {
            homeIndexFragment.setFocusInfoCount();
        }
    }

    /**
     * paused is true between onPause and onResume and holds back update dialogs. upgradePending
     * marks a new-version notice still waiting for its dialog. shakeEnabled comes from settings in
     * onStart, while shakeAllowed is turned off by error dialogs until they are closed.
     * voiceEntryType is -1 when there is no voice entry.
     */
    private boolean paused = false;
    static int shakeTimer = 0;
    private boolean upgradePending = false;
    private boolean shakeEnabled = true;
    private boolean shakeAllowed = true;
    private int voiceEntryType = -1;

    /**
     * The flag is cleared before unregistering, so a throw cannot leave it true. Both unregisters
     * share one try; if the local one throws, the global one is skipped and the exception is only
     * logged.
     */
    public void unregisterFocusReceiver() {
        if (focusReceiverRegistered) {
            focusReceiverRegistered = false;
            try {
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(focusReceiver);
                unregisterReceiver(focusReceiver);
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
    }

    /**
     * The local filter lists 12 actions. The global filter copies all but TAG_NEW_VERSION and
     * TAG_FORCE_UPDATE, so it holds 10, and those two update actions are accepted only through
     * LocalBroadcastManager. The global registration uses RECEIVER_NOT_EXPORTED.
     */
    private void registerFocusReceiver() {
        if (!focusReceiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("FOCUS_FLIGHT_TAG");
            filter.addAction("LOW_PRICE_TAG");
            filter.addAction("URGENT_NOTICE_TAG");
            filter.addAction(TAG_NEW_VERSION);
            filter.addAction(TAG_FORCE_UPDATE);
            filter.addAction("HOTEL_ORDER_TAG");
            filter.addAction("CTRIP_AD_UPDATE");
            filter.addAction("TRAVEL_LIST_NUM");
            filter.addAction("TAG_UPDATE_NATIVE_PAGE");
            filter.addAction("LOGINTICKT_CHECK_FINISH");
            filter.addAction("ctrip.android.view.action.BADGE_UPDATE");
            filter.addAction("ABTEST_REQ_FINISH");
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(focusReceiver, filter);
            IntentFilter globalFilter = new IntentFilter();
            for (int i = 0; i < filter.countActions(); i++) {
                String filterAction = filter.getAction(i);
                if (!TAG_NEW_VERSION.equals(filterAction) && !TAG_FORCE_UPDATE.equals(filterAction)) {
                    globalFilter.addAction(filterAction);
                }
            }
            registerReceiver(focusReceiver, globalFilter, Context.RECEIVER_NOT_EXPORTED);
            focusReceiverRegistered = true;
            // This runs only when the receiver was not yet registered, so the login-expiry dialog
            // shows at most once per registration. The same check is repeated when
            // LOGINTICKT_CHECK_FINISH arrives.
            if (!LoginUtil.getInstance().isLoginTicketValid()) {
                LogUtil.e("auth alert");
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "LOGINTICKT_CHECK_FINISH");
                builder.setBackable(true).setSpaceable(true);
                builder.setDialogContext("\u60a8\u7684\u767b\u9646\u72b6\u6001\u5df2\u8fc7\u671f\uff0c\u4e3a\u4e86\u60a8\u7684\u8d26\u53f7\u5b89\u5168\u8bf7\u5c1d\u8bd5\u91cd\u65b0\u767b\u5f55\u3002");
                builder.setPostiveText(getResources().getString(R.string.yes_i_konw));
                CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, CtripHomeActivity.this);
            }
        }
    }

    /**
     * Receives from both buses and dispatches on the action. FOCUS_FLIGHT_TAG returns at once. The
     * title is read before dispatching, but only the force-update branch uses it.
     */
    private BroadcastReceiver focusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("MESSAGE_TITLE");
            String action = intent.getAction();
            if ("FOCUS_FLIGHT_TAG".equals(action)) {
                return;
            }
            // downloadUrl and forceUpdate are set before showExcute, because showExcute reads
            // forceUpdate to decide whether the dialog can be closed with back, and the confirm
            // button reads downloadUrl. The controller's force-update flag is then cleared.
            if (TAG_FORCE_UPDATE.equals(action)) {
                String message = intent.getStringExtra("message");
                downloadUrl = intent.getStringExtra("message_model");
                forceUpdate = ApplicationCache.getInstance().getBootServiceDataModel().isForceUpdate;
                showExcute(CtripDialogType.UPGRADE, TAG_FORCE_UPDATE, title, message, "\u7acb\u5373\u5347\u7ea7", "\u53d6\u6d88\u9000\u51fa");
                CtripAppController.setForceUpdate(false);
            } else if (TAG_NEW_VERSION.equals(action)) {
                // Title, message and URL are stored in fields because the dialog may be shown
                // later, once checkUpgradeImage and sendUpdateMessage find the home tab current
                // and the activity resumed.
                upgradePending = true;
                updateTitle = intent.getStringExtra("MESSAGE_TITLE");
                updateMessage = intent.getStringExtra("message");
                downloadUrl = intent.getStringExtra("message_model");
                checkUpgradeImage();
            } else if ("CTRIP_AD_UPDATE".equals(action)) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("home");
                if (fragment != null && fragment instanceof CtripHomeIndexFragment) {
                    ((CtripHomeIndexFragment) fragment).updateBottomSaleAd();
                }
            } else if ("TRAVEL_LIST_NUM".equals(action)) {
                // The red point is only ever turned on here, when the session's order count is
                // above zero; a zero count leaves it as it was.
                if (SessionCache.getInstance().getOrderNumForTravleList() > 0) {
                    setIsShowRedPointNewOrder(true);
                }
            } else if ("TAG_UPDATE_NATIVE_PAGE".equals(action)) {
                // "info" is JSON with a "pageName" key, compared without regard to case; for
                // example, a pageName of USE_CAR_ORDER_FINISHED_NOTIFICATION matches. The schedule
                // call runs on a new thread, and its exceptions are only logged. A missing key or
                // malformed JSON is printed and ignored.
                String info = intent.getStringExtra("info");
                if (!StringUtil.emptyOrNull(info)) {
                    try {
                        String pageName = new JSONObject(info).getString("pageName");
                        if (!StringUtil.emptyOrNull(pageName) && pageName.equalsIgnoreCase("use_car_order_finished_notification")) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Bus.callData(getApplicationContext(), "schedule/order_complete");
                                    } catch (Exception e) {
                                        LogUtil.e("call addAnOrder error");
                                    }
                                }
                            }).start();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if ("LOGINTICKT_CHECK_FINISH".equals(action)) {
                LogUtil.e("auth alert");
                if (!LoginUtil.getInstance().isLoginTicketValid()) {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "LOGINTICKT_CHECK_FINISH");
                    builder.setBackable(true).setSpaceable(true);
                    builder.setDialogContext("\u60a8\u7684\u767b\u5f55\u72b6\u6001\u5df2\u8fc7\u671f\uff0c\u4e3a\u4e86\u60a8\u7684\u8d26\u53f7\u5b89\u5168\u8bf7\u5c1d\u8bd5\u91cd\u65b0\u767b\u5f55\u3002");
                    builder.setPostiveText(getResources().getString(R.string.yes_i_konw));
                    CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, CtripHomeActivity.this);
                }
                // For a logged-in member on a phone, the myctrip module is asked for statistics
                // with messageReadListener, which can then show the TAG_Myctrip red dot.
                if (ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.MemberLogin
                        && !DeviceInfoUtil.isTablet()) {
                    Bus.callData(CtripHomeActivity.this, "myctrip/statisticsCheck", messageReadListener);
                }
            } else if ("ctrip.android.view.action.BADGE_UPDATE".equals(action)) {
                // badge_num defaults to 0 when absent. The same number goes to the home fragment,
                // the message center manager and the myctrip module.
                int badgeNum = intent.getIntExtra("badge_num", 0);
                CtripHomeIndexFragment fragment = (CtripHomeIndexFragment) getSupportFragmentManager().findFragmentByTag("home");
                if (fragment != null) {
                    fragment.setHomeMessageNum(badgeNum);
                }
                CtripMessageCenterManager.getInstance().setLatestBadgeNum(badgeNum);
                Bus.callData(CtripHomeActivity.this, "myctrip/refreshMessageCount");
            } else if ("ABTEST_REQ_FINISH".equals(action)) {
            }
        }
    };


    /**
     * Item 4098 is disabled and shown with its disabled icon each time the menu is prepared.
     * Returning true keeps the menu displayable.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(4098).setEnabled(false);
        menu.findItem(4098).setIcon(R.drawable.common_nenu_iconindex_disable);
        return true;
    }

    /**
     * Only RESULT_OK with the login request code is handled. The TAG_TRAVELLER fragment gets the
     * login callback. The phone TAG_Myctrip fragment also gets the callback tag (default -1) and
     * the fragment tag from the result data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CtripLoginManager.LOGIN_TAG://Login Back
                    if (getSupportFragmentManager() != null) {
                        Fragment scheduleFrg = getSupportFragmentManager().findFragmentByTag(TAG_TRAVELLER);
                        if (scheduleFrg != null) {
                            Bus.callData(getApplicationContext(), "schedule/callLoginBack", scheduleFrg);
                        }
                        Fragment myctripFrg = getSupportFragmentManager().findFragmentByTag(TAG_Myctrip);
                        if (myctripFrg != null && !DeviceInfoUtil.isTablet()) {
                            int loginCallbackTag = data.getIntExtra("login callback tag", -1);
                            String tag = data.getStringExtra("login fragment tag");
                            Bus.callData(CtripHomeActivity.this, "myctrip/getLoginBack", myctripFrg, loginCallbackTag, tag);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * For TAG_NEW_VERSION and TAG_NEW_VERSION_LOW_FLOW, the dialog shows at most once a day: if it
     * was already shown today it returns silently, unless the last install failed its MD5 check.
     * Showing it stores today's date. md5CheckFailed is then cleared, so only one dialog gets past
     * the limit. forceUpdate is a field set elsewhere, not taken from Tag, and decides whether
     * back can close the dialog.
     */
    public void showExcute(CtripDialogType mType, String Tag, String title, String message, String postiveText, String negativeText) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(mType, Tag);
        if(Tag.equals(TAG_NEW_VERSION) || Tag.equals(TAG_NEW_VERSION_LOW_FLOW)){
			if(!md5CheckFailed && isUpgradePopShownToday()){
				return;
			}else{
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("last_upgrade_pop_show_time", DateUtil.getCurrentDate()).commit();
			}
		}
		md5CheckFailed = false;
    	if (Tag.equals(TAG_FORCE_UPDATE)) {
            CtripActionLogUtil.logCode("force_update_alert");
        } else if (Tag.equals(TAG_NEW_VERSION_ZERO)) {
            CtripActionLogUtil.logCode("zero_update_alert");
        } else if (Tag.equals(TAG_NEW_VERSION_LOW_FLOW)) {
            CtripActionLogUtil.logCode("low_flow_update_alert");
        }
        if (forceUpdate) {
            builder.setBackable(false).setSpaceable(false);
        } else {
            builder.setBackable(true).setSpaceable(false);
        }
        builder.setDialogTitle(title).setDialogContext(message);
        builder.setPostiveText(postiveText);
        builder.setNegativeText(negativeText);
        builder.setGravity(Gravity.LEFT);
        CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, CtripHomeActivity.this);
    }
    
    /**
     * The date string defaults to "" when nothing has been stored; the comparison with today is
     * left to DateUtil.dateStringEqulsToday.
     */
    private boolean isUpgradePopShownToday(){
    	String saveTime = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("last_upgrade_pop_show_time", "");
    	return DateUtil.dateStringEqulsToday(saveTime, 2);
    }

    /**
     * The title is used as both dialog title and body. The dialog can be closed with back but not
     * by tapping outside.
     */
    public void showExcuteForForceQuit(CtripDialogType mType, String Tag, String title, String postiveText, String negativeText) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(mType, Tag);
        builder.setBackable(true).setSpaceable(false);
        builder.setDialogTitle(title).setDialogContext(title);
        builder.setPostiveText(postiveText);
        builder.setNegativeText(negativeText);
        builder.setGravity(Gravity.LEFT);
        CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, CtripHomeActivity.this);
    }

    /**
     * showVersion is only stored and returned here; nothing else in this class reads it.
     */
    public boolean isShowVersion() {
        return showVersion;
    }

    public void setShowVersion(boolean showVersion) {
        this.showVersion = showVersion;
    }

    private boolean showVersion = true;
    /**
     * On Android 6.0 and later, a missing write permission shows a toast and returns before any
     * download starts. With enough SD space, the progress UI is prepared through
     * startUpdateDownload(forceUpdate) before the download service is bound with the URL and
     * current version. Without enough space, only a toast is shown.
     */
    private void bindZeroFlowDownload(String strDownLoadUrl) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 6.0 以上可能没有 SD 卡读写权限
            int hasWritePermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "请到设置->应用->权限中打开SD卡读写权限!", Toast.LENGTH_LONG).show();
                return;
            }
        }

        if (CtripAppController.isSDCardAvailaleSize()) {
            if (forceUpdate) {
                startUpdateDownload(true);
            } else {
                startUpdateDownload(false);
            }
            DownloadCheck.bindZeroFlowService(CtripHomeActivity.this, strDownLoadUrl, CtripAppController.getVersion());
        } else {
            Toast.makeText(CtripBaseApplication.getInstance().getBaseContext(), CtripBaseApplication.getInstance().getString(R.string.sd_broken), Toast.LENGTH_LONG).show();
        }
    }

    public CtripFragmentTabHost getCtripFragmentTabHost() {
        return tabHost;
    }

    /**
     * Returns -1 when the voice tab was opened without a "key_skip_to_voice_page" value.
     */
    public int getmVoiceEntryType() {
        return voiceEntryType;
    }

    /**
     * Dispatches on the dialog tag. The update tags need a network and a non-empty URL before
     * downloading, and show a toast when offline. TAG_NEW_VERSION and TAG_NEW_VERSION_LOW_FLOW
     * record downloadStartTime at the click, before the network check; onDownloadFinish measures
     * from it. TAG_NEW_VERSION_ZERO installs the file found in sendUpdateMessage through
     * downloadFilePath.
     */
    @Override
    public void onPositiveBtnClick(String tag) {
        if (tag.equals(TAG_FORCE_UPDATE)) {
            CtripActionLogUtil.logCode("c_home_force_update_confirm");
            if (NetworkStateUtil.checkNetworkState()) {
                if (!StringUtil.emptyOrNull(downloadUrl)) {
                    bindZeroFlowDownload(downloadUrl);
                }
            } else {
                CommonUtil.showToast(getString(R.string.download_no_network));
            }
        } else if (tag.equals(TAG_NEW_VERSION_ZERO)) {
            //安装已下载的新版本
            CtripActionLogUtil.logCode("c_zeroflow_install");
            CtripAppUpdateManager.getInstance().upgradeApp(downloadFilePath, downloadUrl, getSupportFragmentManager(), "TAG_DOWNLOAD_FOR_HOME", md5CheckCallback);
		} else if (tag.equals(TAG_NEW_VERSION)) {
            //记录用户点击确定时间
            downloadStartTime = System.currentTimeMillis();

            CtripActionLogUtil.logCode("c_home_update_confirm");
            if (pushUpdate) {
                CtripActionLogUtil.logCode("c_home_push_update_confirm");
            }
            if (NetworkStateUtil.checkNetworkState()) {
                if (!StringUtil.emptyOrNull(downloadUrl)) {
                    bindZeroFlowDownload(downloadUrl);
                }
            } else {
                CommonUtil.showToast(getString(R.string.download_no_network));
            }
        } else if (tag.equals(TAG_NEW_VERSION_LOW_FLOW)) {
            //记录用户点击确定时间
            downloadStartTime = System.currentTimeMillis();
            HashMap<String, Object> params = new HashMap<>();
            params.put("network_type", NetworkStateUtil.getNetworkTypeForHybrid());
            CtripActionLogUtil.logCode("c_lowflow_upgrade", params);
            if (NetworkStateUtil.checkNetworkState()) {
                if (!StringUtil.emptyOrNull(downloadUrl)) {
                    bindZeroFlowDownload(downloadUrl);
                }
            } else {
                CommonUtil.showToast(getString(R.string.download_no_network));
            }
        } else if (tag.equals(TAG_NEW_VERSION2)) {
            // TAG_NEW_VERSION2 downloads from the startup response URL instead of downloadUrl.
            if (NetworkStateUtil.checkNetworkState()) {
                if (!StringUtil.emptyOrNull(CtripAppController.getStartUpResponseUrl())) {
                    bindZeroFlowDownload(CtripAppController.getStartUpResponseUrl());
                }
            } else {
                CommonUtil.showToast(getString(R.string.download_no_network));
            }
        } else if (tag.equals(TAG_SHOWCLOSEAPPVIEW) || tag.equals(TAG_FORCE_QUIT)) {
            CtripActionLogUtil.logCode("c_downloading_force_quit");
            quit();
        } else if (tag.equals(TAG_SENDLOCATIONERROR)) {
            checkLocationThenShake();
        } else if (tag.equals("md5_check_fail")) {
            CtripBaseApplication.getInstance().sendCheckAppUpdate();
		}
    }

    /**
     * Logs a cancel code for each update-related tag, then runs a shared tail for every tag. With
     * forceUpdate set, any negative button quits. Otherwise "spEndTime" in the "keyHomeTime"
     * preferences is set to now plus 1000 ms.
     */
    @Override
    public void onNegtiveBtnClick(String tag) {
        if (tag.equals(TAG_NEW_VERSION)) {
            CtripActionLogUtil.logCode("c_home_update_cancel");
            if (pushUpdate) {
                CtripActionLogUtil.logCode("c_home_push_update_cancel");
            }
        }
		
        if(tag.equals(TAG_NEW_VERSION_LOW_FLOW)){
        	CtripActionLogUtil.logCode("c_low_flow_update_cancel");
        }
        if (tag.equals(TAG_NEW_VERSION_ZERO)) {
            CtripActionLogUtil.logCode("c_zero_update_cancel");
        }
        if (tag.equals(TAG_FORCE_QUIT)) {
            CtripActionLogUtil.logCode("c_downloading_not_quit");
        }
        if (forceUpdate) {
            quit();
        } else {
            Long spEndTime = System.currentTimeMillis() + 1000;
            SharedPreferences sp = getSharedPreferences("keyHomeTime", MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putLong("spEndTime", spEndTime);
            edit.commit();
        }
    }

    /**
     * The network- and location-unavailable dialogs turn shaking back on when closed. Closing the
     * loading dialog marks locating as cancelled and clears the global shake flag, so
     * locationListener ignores a late result.
     */
    @Override
    public void onSingleBtnClick(String tag) {
        if (tag.equals(TAG_NETWORK_UNAVAILABLE) || tag.equals(TAG_LOCATION_UNAVAILABLE)) {
            shakeAllowed = true;
        } else if (tag.equals(TAG_LOCATION_LOADING)) {
            locationCancelled = true;
            BusinessCommonParameter.setShakeDevice(false);
        }
    }

    /**
     * In dialog mode the progress view's cancel button quits the app, and under forceUpdate the
     * dialog cannot be closed by back or by tapping outside. The notification is built in both
     * modes, because onDownloadSize falls back to it and installDownloadedApk always updates it.
     * Its content intent wraps an empty Intent.
     */
    private void startUpdateDownload(boolean showDialog) {
        useDownloadDialog = showDialog;
        if (useDownloadDialog) {
            downloadProcessView = new CtripDownLoadProcessView(this);
            downloadProcessView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            downloadProcessView.findViewById(R.id.tvCancelUpdate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    quit();
                }
            });
            if (forceUpdate) {
                showDownloadDialog(false, false, "TAG_DOWNLOAD_FOR_HOME");
            } else {
                showDownloadDialog(true, true, "TAG_DOWNLOAD_FOR_HOME");
            }
        } else {
            downloadProcessView = new CtripDownLoadProcessView(this);
            downloadProcessView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            Toast.makeText(CtripBaseApplication.getInstance().getBaseContext(), CtripBaseApplication.getInstance().getString(R.string.download_is_in_progress), Toast.LENGTH_LONG).show();
        }
        PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        downloadNotification = new Notification();
        downloadNotification.icon = R.drawable.common_ic_launcher;
        downloadNotification.tickerText = "\u6b63\u5728\u4e0b\u8f7d";
        downloadNotification.contentView = new RemoteViews(getPackageName(), R.layout.common_download_notice_content_view);
        downloadNotification.contentIntent = pi;
        downloadNotification.contentView.setViewVisibility(R.id.download_progress, View.VISIBLE);
    }

    /**
     * The CUSTOMER dialog gets its content from getCustomerView, which returns downloadProcessView
     * for "TAG_DOWNLOAD_FOR_HOME".
     */
    private void showDownloadDialog(boolean backable, boolean spaceable, String tag) {
        CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, tag)
                .setBackable(backable).setSpaceable(spaceable).creat();
        CtripDialogManager.showDialogFragment(getSupportFragmentManager(), model, null, CtripHomeActivity.this);
    }

    /**
     * Returns null for any other tag, so only the download dialog gets the progress view.
     */
    @Override
    public View getCustomerView(String mTag) {
        return !StringUtil.emptyOrNull(mTag) && "TAG_DOWNLOAD_FOR_HOME".equals(mTag) ? downloadProcessView : null;
    }

    /**
     * Closing the download dialog by tapping outside or cancelling drops the view and turns off
     * dialog mode. Later onDownloadSize calls then update the notification instead.
     */
    @Override
    public void onSpaceClick(String tag) {
        downloadProcessView = null;
        useDownloadDialog = false;
    }

    @Override
    public void onCanceled(String tag) {
        downloadProcessView = null;
        useDownloadDialog = false;
    }

    /**
     * Created during field initialisation on the main thread, so it runs on the main looper.
     * Message 65542 shows an update dialog built from the bundle: title and message default to "",
     * downloaded chooses the install dialog, and isDiffUpdate chooses the low-flow or normal
     * dialog. 65543 starts the webdav server, and 65541 refreshes the TAG_TRAVELLER red point.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 65542:
                    if (CtripConfig.IS_AUTO_TEST) {
                        return;
                    }
                    Bundle bundle = msg.getData();
                    String title = "";
                    String message = "";
                    if (bundle != null) {
                        if (bundle.getString("title") != null) {
                            title = bundle.getString("title");
                        }
                        if (bundle.getString("message") != null) {
                            message = bundle.getString("message");
                        }
                        boolean downloaded = bundle.getBoolean("downloaded", false);
                        boolean isZeroFlow = ApplicationCache.getInstance().getBootServiceDataModel().isDiffUpdate;
                        if (downloaded) {
                            // The install dialog's title is the zero_streaming_title format string
                            // filled with the server version from the boot model.
                            String updateBtnName = String.format(getString(R.string.zero_streaming_title),
                                    ApplicationCache.getInstance().getBootServiceDataModel().serverVersion);
                            showExcute(CtripDialogType.UPGRADE, TAG_NEW_VERSION_ZERO, updateBtnName, message,
                                    getString(R.string.install_now), getString(R.string.cancel));
                        } else {
                            if (isZeroFlow) {
                                showExcute(CtripDialogType.UPGRADE, TAG_NEW_VERSION_LOW_FLOW, title, message,
                                        getString(R.string.low_streaming_update), getString(R.string.cancel));
                            } else {
                                showExcute(CtripDialogType.UPGRADE, TAG_NEW_VERSION, title, message,
                                        getString(R.string.update_now), getString(R.string.cancel));
                            }
                        }
                        CtripAppController.setNewVersion(false);
                    }
                    break;
                case 65543:
                    try {
                        Bus.callData(CtripHomeActivity.this, "webdav/startupserver");
                    } catch (Exception e) {
                        LogUtil.e("home", "", e);
                    }
                    break;

                // The schedule module returns a map with "redPointStatus" and optionally
                // "redPointType". The o_bar_badge trace is logged only when the icon is hidden and
                // about to be shown with a type, so a repeated refresh does not log again.
                case 65541:
                	boolean scheduleShowRedPoint = false;
                    Map<String, Object> redPointerData = (Map) Bus.callData(getApplicationContext(), "schedule/inquireShowRedPointTipsValue");
                    if (redPointerData != null && redPointerData.get("redPointStatus") != null) {
                    	scheduleShowRedPoint = (boolean) redPointerData.get("redPointStatus");
                    	if (!travelMessageButton.getMessageIconStatus() && scheduleShowRedPoint && redPointerData.get("redPointType") != null) {
                            int redPointType = (int) redPointerData.get("redPointType");
                            Map<String, String> mapString = new HashMap<String, String>();
                            mapString.put("module", "Schedule");
                            mapString.put("type", redPointType + "");
                            CtripActionLogUtil.logTrace("o_bar_badge", mapString);
                        }
                    	if(travelMessageButton != null){	
                    		travelMessageButton.setMessageIconVisible(scheduleShowRedPoint);
                    	}
                	}
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private BaseServerInterface serverInterface = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessSuccess(String fromtoken, ResponseModel response, boolean isMustShowProgress) {
        }

        @Override
        public void bussinessFail(String fromtoken, ResponseModel response, boolean isMustShowProgress) {
        }
    };

    /**
     * downloadUrl comes from the update broadcasts. updateTitle and updateMessage hold the pending
     * dialog text. downloadFilePath is set on the sendUpdateMessage worker thread, and
     * useDownloadDialog picks the progress display used by onDownloadSize.
     */
    private boolean forceUpdate = false;
    private long downloadStartTime = 0;
	private boolean pushUpdate = false;
	private String downloadUrl = "";
	private String updateTitle = "";
	private String updateMessage = "";

	private CtripFragmentTabHost tabHost = null;
	private CtripDownLoadProcessView downloadProcessView = null;
    private boolean useDownloadDialog = true;
    private String downloadFilePath = "";
	private boolean md5CheckFailed = false;

    /**
     * May be called off the main thread, so the work is posted with runOnUiThread. Setting
     * md5CheckFailed lets the next new-version dialog past the once-a-day limit. The retry button,
     * tagged TAG_MD5CHECK_FAIL, asks for a new update check.
     */
    private CtripAppUpdateManager.Md5CheckFailCallBack md5CheckCallback = new CtripAppUpdateManager.Md5CheckFailCallBack() {
        @Override
        public void onMd5CheckFail() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    md5CheckFailed = true;
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, TAG_MD5CHECK_FAIL);
                    builder.setDialogContext(getString(R.string.md5check_fail))
                            .setPostiveText(getString(R.string.retry))
                            .setNegativeText(getString(R.string.cancel));
                    CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, CtripHomeActivity.this);
                }
            });
        }
    };

    /**
     * Cleared through setMyctripBadgeCanshow; while false, messageReadListener returns without
     * showing the dot.
     */
    private boolean myctripBadgeCanShow = true;
    /**
     * Shows the TAG_Myctrip red dot when the three unread counts sum above zero and the badge may
     * show, and never hides it. The trace is logged only on a change from hidden to visible. For
     * example, unpay 2 and uncomment 1 give the type "UnpayOrder,UncommentOrder" once the trailing
     * comma is cut; a count only in the third field gives the type "".
     */
    private MyCtripConstants.OnMessageReadListener messageReadListener = new MyCtripConstants.OnMessageReadListener() {

        @Override
        public void onMessageRead() {
            if (myctripRedDot != null) {
                UnReadInfoViewModel unReadModel = SessionCache.getInstance().getUnReadInfoViewModel();
                int unTravelCount = unReadModel.myCtripUnTravelOrderNum;
                int unpayCount = unReadModel.myCtripUnpayOrderNum;
                int uncommentOrder = unReadModel.myCtripUnCommentOrderNum;
                if (!myctripBadgeCanShow || unTravelCount + unpayCount + uncommentOrder <= 0)
                    return;
                if (myctripRedDot.getVisibility() != View.VISIBLE) {
                    Map<String, String> data = new HashMap<>();
                    StringBuffer sb = new StringBuffer();
                    if (0 < unpayCount)
                        sb.append("UnpayOrder,");
                    if (0 < uncommentOrder)
                        sb.append("UncommentOrder,");
                    data.put("module", "Myctrip");
                    data.put("type", sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "");
                    CtripActionLogUtil.logTrace("o_bar_badge", data);
                }
                myctripRedDot.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Back is swallowed while a fragment tagged "UserInfoEditFragment" exists, so that fragment is
     * not closed by this path.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager() == null
                || getSupportFragmentManager().findFragmentByTag("UserInfoEditFragment") == null) {
            super.onBackPressed();
        }
    }

    /**
     * Adds the low-price unread count to today's unsubmitted orders, with the notice count fixed
     * at 0. The dot is shown when the total is above zero and never hidden here.
     */
    @Deprecated
    public void updateMyctripNumberHomeActivity() {
        int lowPriceSum = (int) Bus.callData(this, "flight/getLowPriceUnReadCount");
        int totalTodayUnsubmitOrder = OtherDBUtil.getAllTodayUnsubmitOrderCount();

        lowPriceSum = lowPriceSum + totalTodayUnsubmitOrder;

        UnReadInfoViewModel unReadModel = SessionCache.getInstance().getUnReadInfoViewModel();
        int noticeDataSum = 0; //直接给0
        if (myctripRedDot != null && lowPriceSum + noticeDataSum > 0) {
            myctripRedDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the dot's layout space. Passing true makes the dot visible even when there
     * are no unread counts.
     */
    public void setMyctripBadgeCanshow(boolean canShow) {
        myctripBadgeCanShow = canShow;
        int visibility = myctripBadgeCanShow ? View.VISIBLE : View.INVISIBLE;
        if (myctripRedDot != null) {
            myctripRedDot.setVisibility(visibility);
        }
    }

    public View getTabHostIndexView() {
        return findViewById(R.id.tab_host_index);
    }

    /**
     * Only an explicit Boolean.TRUE reply counts as showing; a null or false reply counts as not
     * showing.
     */
    private boolean isVoiceFaqShowing() {
        Fragment faqFragment = getSupportFragmentManager().findFragmentByTag("VoiceFAQListFragment");
        return Boolean.TRUE == Bus.callData(null, "voice/isExistVoiceFaqFrg", faqFragment);
    }

    /**
     * onKeyDown dismisses this fragment before any other back handling, and removeVoiceFragment
     * clears it when another tab is chosen.
     */
    public void setVoiceFragment(Fragment fragment) {
        voiceFragment = fragment;
    }

    /**
     * Acts only when the stored fragment is the voice inquire type according to the bus. After
     * removing it, every back-stack entry is popped, so no layered fragment stays over the new
     * tab.
     */
    private void removeVoiceFragment() {
        if (voiceFragment != null && (Boolean) Bus.callData(null, "voice/instanceof_voiceinquirefragment", voiceFragment)) {
            CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), voiceFragment);
            while (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStackImmediate();
            }
            voiceFragment = null;
        }
    }

    public void removeAutoLoginListener() {
        if (autoLoginHelper != null) {
            autoLoginHelper.unregister();
        }
    }

    /**
     * Runs on the worker thread started in onResume. Only a grant of the fine-location permission
     * leads to checkAndLocating; denial, rationale and errors do nothing.
     */
    private void requestLocationPermission() {
        String[] permissions = {"android.permission.ACCESS_FINE_LOCATION"};
        PermissionsDispatcher.checkPermissions(this, 1, new PermissionListener() {
            @Override
            public void onPermissionsGranted(int requestCode, int[] grantResults, String... permissions) {
                if (permissions != null && permissions.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        if ("android.permission.ACCESS_FINE_LOCATION" == permissions[i]) {
                            checkAndLocating();
                        }
                    }
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, int[] grantResults, String... permissions) {
            }

            @Override
            public void onShowRequestPermissionRationale(int requestCode, boolean isShowRationale, String... permissions) {
            }

            @Override
            public void onPermissionsError(int requestCode, int[] grantResults, String errorMsg, String... permissions) {
            }
        }, permissions);
    }

    // 距上次定位超过 8 分钟时重新定位
    private void checkAndLocating() {
        // 480,000 ms is 8 × 60 × 1000. For example, a last run at 1,000,000 and now 1,300,000
        // differ by 300,000, so locating is skipped. The time is stored when the request is made,
        // not when it succeeds, so a failed attempt also waits out the interval. With no stored
        // time the default 0 always lets the first run through.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        long lastLocatingTime = sp.getLong("homeLastLocatingTime", 0L);
        long curTime = System.currentTimeMillis();
        LogUtil.d("checkAndLocating lastLocatingTime:" + lastLocatingTime);
        if (curTime - lastLocatingTime > 480000L) {
            CtripActionLogUtil.initAppEnvironment(this);
            CTLocationManager.getInstance(this).startLocating(new CTLocationListener() {
                @Override
                public void onGeoAddressSuccess(CTGeoAddress addressLocation) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Both follow-ups run once. An overseas location loads a fixed
                                // prefetch page in a throwaway WebView, with a fresh
                                // elapsedRealtime value as a parameter, then sets dnsPrefetched.
                                // saleDataPending lets home sale data be fetched once when
                                // mSaleTest_B is set. Exceptions are only printed.
                                if (!dnsPrefetched && CTLocationUtil.getCachedCountryType() == CTCountryType.OVERSEA) {
                                    new WebView(CtripHomeActivity.this).loadUrl("http://m.travel.example/do_not_delete/dns-prefetch.html?rnd="
                                            + SystemClock.elapsedRealtime());
                                    dnsPrefetched = true;
                                }
                                if (saleDataPending && CtripHomeIndexUtil.getInstance().mSaleTest_B) {
                                    saleDataPending = false;
                                    CtripHomeIndexFragment fragment = (CtripHomeIndexFragment) getSupportFragmentManager().findFragmentByTag("home");
                                    if (fragment != null) {
                                        CtripHomeIndexUtil.getInstance().getHomeSaleData(fragment, false, false);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            sp.edit().putLong("homeLastLocatingTime", curTime).commit();
            LogUtil.d("checkAndLocating curTime:" + curTime);
        }
    }

    /**
     * Does nothing for a null intent or an empty URL extra.
     */
    private void openSplashAdUrl(Intent intent) {
        if (intent != null) {
            String url = intent.getStringExtra("ctrip_splash_ad_detail_url");
            if (!StringUtil.emptyOrNull(url)) {
                CtripH5Manager.openUrl(this, url, null);
            }
        }
    }

    /**
     * Adds itself to and removes itself from CtripAppController's auto-login listener list;
     * autoLoginFinish takes no action.
     */
    private class AutoLoginHelper implements AutoLoginChangeListener {
        public void register() {
            CtripAppController.registerAutoLoginChangeListener(this);
        }

        public void unregister() {
            CtripAppController.unregisterAutoLoginChangeListener(this);
        }

        @Override
        public void autoLoginFinish(boolean success) {
        }
    }




	/**
	 * Each of these class lookups is resolved at call time through Bus.callData and cast without a
	 * check, so the returned Class depends on what the bus returns for that key.
	 */
	@SuppressWarnings("rawtypes") 
    public static Class getScheduleMainFragmentClass() {
        return (Class) Bus.callData(null, "schedule/inquireScheduleMainFragmentClass");
    }
    
    @SuppressWarnings("rawtypes")
	public static Class getCustomerServiceMainFragmentClass() {
        return (Class) Bus.callData(null, "customerservice/inquireCustomerServiceMainFragmentClass");
    }

    /**
     * Only forwards the flag to the schedule module; the red point changes on screen the next time
     * message 65541 is handled.
     */
    public static void setIsShowRedPointNewOrder(boolean isShow) {
        Bus.callData(null, "schedule/setShowRedPointNewOrder", isShow);
    }

    @SuppressWarnings("rawtypes")
	public static Class getVoiceMainFragmentClass() {
        return (Class) Bus.callData(null, "voice/VoiceMainFragmentClass");
    }

    /**
     * Does nothing before initView has set tabHost. Registers "tabAd" with the bundle tag "**4**",
     * shows the ad bitmap on the ad button and wires that button to tabClickListener.
     */
    public void refreshTabBarAd(Bitmap bitmap) {
        if (tabHost == null) {
            return;
        }

        Bundle b = new Bundle();
        b.putString("tag", "**" + 4 + "**");
        tabHost.addTab("tabAd", CtripHomeTabAdFragment.class, CtripHomeTabAdFragment.appendArgument(b));
        ImageView imageView = (ImageView) tabHost.findViewById(R.id.home_tab_ad);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(tabClickListener);
        imageView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Replaces the four tab icons with their alternate drawables, each drawn as a square whose
     * sides both use the icon-height dimension. Returns if any of the four views is missing.
     */
    public void showHolidayTab() {
    	CtripTextView homeTab = ((CtripTextView)tabHost.findViewById(R.id.home));
    	CtripTextView callTab = ((CtripTextView)tabHost.findViewById(R.id.call));
        CtripTextView myTab = ((CtripTextView)tabHost.findViewById(R.id.myctrip));
        
        if(homeTab == null || callTab == null || travelMessageButton == null || myTab == null){
            return;
        }

        int drawableWidth = getResources().getDimensionPixelSize(R.dimen.home_tab_icon_height);
        homeTab.setCompoundDrawable(getResources().getDrawable(R.drawable.common_home_tab_home_selector_new), 1, drawableWidth, drawableWidth);
        travelMessageButton.setDrawable(getResources().getDrawable(R.drawable.common_home_tab_travell_selector_new), 1, drawableWidth, drawableWidth);
        callTab.setCompoundDrawable(getResources().getDrawable(R.drawable.common_home_tab_voice_selector_new), 1, drawableWidth, drawableWidth);
        myTab.setCompoundDrawable(getResources().getDrawable(R.drawable.common_home_tab_myctrip_selector_new), 1, drawableWidth, drawableWidth);
	}

    /**
     * saleDataPending lets checkAndLocating fetch sale data once. upgradeImageLoaded remembers
     * that the upgrade image finished loading while the dialog was held back.
     */
    private boolean saleDataPending = true;
    private boolean upgradeImageLoaded = false;
    /**
     * Acts only while upgradePending is true. With no image URL the dialog goes ahead without an
     * image. If an earlier deferred attempt already loaded the image, it goes ahead with the
     * image. Otherwise a load starts only when none is already bound to upgradeImageView, and it
     * is cached on disk but not in memory. Completion, failure and cancellation all continue with
     * hasImage true.
     */
    public void checkUpgradeImage(){
        if(!upgradePending){
            return;
        }
        if(null == upgradeImageView){
            upgradeImageView = new ImageView(this);
        }

        String imageUrl = ApplicationCache.getInstance().
                getBootServiceDataModel().displayImageUrl;
        if(StringUtil.emptyOrNull(imageUrl)){
            sendUpdateMessage(false);
        }else {
            if(upgradeImageLoaded){
                sendUpdateMessage(true);
                return;
            }
            String loadingUri = ImageLoader.getInstance().getLoadingUriForView(upgradeImageView);
            if(StringUtil.emptyOrNull(loadingUri)){
                DisplayImageOptions mOpt = new DisplayImageOptions.Builder()
                        .cacheInMemory(false)
                        .cacheOnDisc(true)
                        .bitmapConfig(Bitmap.Config.RGB_565).build();
                ImageLoader.getInstance().displayImage(imageUrl, upgradeImageView, mOpt, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        sendUpdateMessage(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        sendUpdateMessage(true);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        sendUpdateMessage(true);
                    }
                });
            }
        }
    }

    /**
     * Held back unless the home tab is current and the activity is not paused; for example, on the
     * voice tab it returns with upgradePending still true and records whether the image is loaded.
     * Once it proceeds, both flags are cleared before the worker thread starts, so a second call
     * cannot send the dialog twice.
     */
    public void sendUpdateMessage(boolean hasImage){
        if(!upgradePending){
            return;
        }

        if(!(tabHost.getCurrentTabTag().equals("home") && !paused)){
            upgradePending = true;
            if(hasImage){
                upgradeImageLoaded = true;
            }
            return;
        }

        upgradePending = false;
        upgradeImageLoaded = false;
        CtripActionLogUtil.logCode("home_update_alert");
        if (pushUpdate) {
            CtripActionLogUtil.logCode("home_push_update_alert");
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 65542;
                Bundle bundle = new Bundle();
                bundle.putString("title", updateTitle);
                bundle.putString("message", updateMessage);
                msg.setData(bundle);
                // On the worker thread, a file already downloaded for the current version sets
                // "downloaded" and records its path, which selects the install dialog. Any
                // exception still sends the message without the flag, so the normal update dialog
                // is shown. handler.sendMessage returns the result to the main thread.
                try {
                    FileDownloader fileDownloader = new FileDownloader(getApplicationContext(),
                            downloadUrl, new File(FileDownloaderManager.getInstance().getSavePath()), 2, CtripAppController.getVersion(),
                            "task.xml");
                    if (fileDownloader.checkFileDownloaded(CtripAppController.getVersion())) {
                        bundle.putBoolean("downloaded", true);
                        downloadFilePath = fileDownloader.getSaveFilePath();
                        handler.sendMessage(msg);
                    }else {
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

}
