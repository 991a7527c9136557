/*
 * Drives the tiled home screen: per-tile "new" badges, server-pushed tile art, titles and links,
 * hot-event images, sale data, a system notice dialog and A/B switches. A lazily created single
 * instance holds the A/B booleans, the sale throttle time and a main-thread handler, while static
 * arrays hold the tile links and hot-event links and IDs. Badge and notice state lives in one
 * SharedPreferences file; writes go out on short-lived background threads and reads are
 * synchronous. Network replies come back through callbacks and are posted to the main thread
 * before they touch views. updateHomePage fills blockLinkUrl by block index, and
 * openUrlAndSetNewFlag later reads it when a tile is tapped.
 */
package ctrip.android.view.home.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.view.home.CtripHomeActivity;
import ctrip.android.view.home.fragment.CtripHomeIndexFragment;
import ctrip.base.core.component.imagedownloader.CtripHomeImageLoader;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.controler.CtripAppController;
import ctrip.base.logical.component.widget.CtripHomeFragmentScrollView;
import ctrip.base.logical.component.widget.HomeButtonView;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.bus.Bus;
import ctrip.business.bus.BusObject;
import ctrip.business.database.DBToolsUtil;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.util.AppInfoUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;
import ctrip.sender.commonality.httpsender.system.CtripABTestingManager;
import ctrip.sender.commonality.httpsender.system.CtripHomeExtensionManager;
import ctrip.sender.commonality.httpsender.system.CtripHomeSystemNotifyManager;
import ctrip.sender.system.LoadSender;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Combines static helpers with per-instance A/B state. The instance methods read and write the
 * boolean flags below, so the A/B getters should run before updateNewFlags and updateHomePage for
 * those methods to see the current test groups.
 */
public class CtripHomeIndexUtil {
    /**
     * Name of the SharedPreferences file that holds the per-block badge booleans, the
     * StartTime/ServerTime window strings and the system-notice keys.
     */
    public static final String NEWFLAGSAVEFILE = "newFlagStatus";
    public static final String mHomeTestB = "B";
    public static final String mHomeTestC = "C";
    /**
     * Created on the first getInstance call and never cleared.
     */
    private static CtripHomeIndexUtil instance = null;
    /**
     * The application object, read once when the class loads; the static helpers use it to open
     * URLs.
     */
    public static final Context mContext = CtripBaseApplication.getInstance();
    /**
     * One slot per hot-event position 0 to 3, filled by displayHotEventImage only after that
     * position's image finishes loading.
     */
    public static String[] mEventsID = new String[4];
    /**
     * Default links for hot-event positions 0 to 3. A successful image load for a position
     * overwrites that slot with the model's link.
     */
    public static String[] hotEventLinks = {"http://contents.travel.example/WirelessCollect/index?ad03baodi", "http://m.travel.example/webapp/you/operations/lotterydraw.html?disable_webview_cache_key=1", "http://m.travel.example/webapp/you/thematic/h5/articles/topicaweek", "http://market.travel.example/zerolotterydrawwebapp/index?popup=close&appad02&baodi"};
    /**
     * Sized to match CtripHomeImageLoader.blockNames, so index i holds the link for the block
     * named blockNames[i]. updateHomePage writes it and openUrlAndSetNewFlag reads it; a slot
     * stays null until its block is configured.
     */
    public static String[] blockLinkUrl = new String[CtripHomeImageLoader.blockNames.length];
    /**
     * Time of the last sale request that passed the throttle, in System.currentTimeMillis units; 0
     * lets the first throttled call through.
     */
    private long lastSaleRequestTime = 0;
    /**
     * 300000 ms = 5 minutes, the throttle of getHomeSaleData.
     */
    private final long refreshIntervalMillis = 300000L;
    /**
     * Bound to the main looper so that network callbacks can hand view work back to the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True only when the stored sale-hotel test group is "B"; set by
     * getSaleHotelABResultAndSetUrl.
     */
    public boolean mSaleHotelTest_B = false;
    /**
     * When true, updateNewFlags skips the scarebuying and hotevent badges and updateHomePage skips
     * blockNames[13] and [14]; set by getHomeExtensionABResult.
     */
    public boolean mSaleTest_B = false;
    /**
     * Raw group string for the inn test. It starts as "A" and is only overwritten on non-tablet
     * devices.
     */
    public String mHomeInnResult = "A";
    public boolean mHomeWen_B = false;
    public boolean mHomeTic_B = false;

    private CtripHomeIndexUtil() {
    }

    /**
     * Returns the shared instance, creating it on the first call. There is no synchronization, so
     * the check and the create are not atomic.
     */
    public static CtripHomeIndexUtil getInstance() {
        if (instance == null) {
            instance = new CtripHomeIndexUtil();
        }
        return instance;
    }

    /**
     * Clears the badge on screen and in preferences before checking the link. A tile whose link is
     * null or empty therefore still loses its badge, and the method returns false without opening
     * anything. blockResId must name a HomeButtonView, or the cast throws.
     */
    public static boolean openUrlAndSetNewFlag(View homeIndexView, int blockResId, int blockNameIdx) {
        ((HomeButtonView) homeIndexView.findViewById(blockResId)).setNewFlagStatus(false);
        // The save runs on a background thread, so the stored false may land after this method
        // returns.
        saveNewFlagStatus(CtripHomeImageLoader.blockNames[blockNameIdx]);
        if (StringUtil.emptyOrNull(blockLinkUrl[blockNameIdx])) {
            return false;
        }
        // The result of openUrl is passed straight back to the caller.
        return CtripH5Manager.openUrl(mContext, blockLinkUrl[blockNameIdx], null);
    }

    /**
     * Gives a result in [0, m) for negative i too, where Java's % would return a negative value.
     * Worked examples: modulo(7,4) is 7%4=3. modulo(-1,4) is 4-(|0%4|+1)=3. modulo(-5,4) is
     * 4-(|-4%4|+1)=3. modulo(-4,4) is 4-(|-3%4|+1)=4-4=0. m must be positive; m of 0 throws
     * ArithmeticException.
     */
    public static int modulo(int i, int m) {
        return i >= 0 ? i % m : m - (Math.abs((i + 1) % m) + 1);
    }

    /**
     * Writes false for this block's badge key. Unlike setNewFlagStatus, the value is fixed.
     */
    public static void saveNewFlagStatus(final String viewName) {
        // A new thread is started for each call, and commit() blocks only that thread. Two quick
        // writes to the same key carry no ordering guarantee.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = CtripBaseApplication.getInstance().getApplicationContext().getSharedPreferences(CtripHomeIndexUtil.NEWFLAGSAVEFILE, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(viewName, false);
                editor.commit();
            }
        }).start();
    }

    /**
     * Like saveNewFlagStatus, but the caller chooses the stored value.
     */
    public static void setNewFlagStatus(final String viewName, final boolean newFlag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = CtripBaseApplication.getInstance().getApplicationContext().getSharedPreferences(CtripHomeIndexUtil.NEWFLAGSAVEFILE, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(viewName, newFlag);
                editor.commit();
            }
        }).start();
    }

    /**
     * A badge shows only when its boolean is true and the current time falls inside the window
     * stored under "StartTime"+viewName and "ServerTime"+viewName. A missing boolean, a missing
     * time key or an unparsable time all yield false.
     */
    public static boolean getNewFlagStatus(String viewName) {
        SharedPreferences sp = CtripBaseApplication.getInstance().getApplicationContext().getSharedPreferences(NEWFLAGSAVEFILE, Context.MODE_PRIVATE);
        boolean isShow = sp.getBoolean(viewName, false);
        // Both stored strings must use the yyyyMMddHHmmss pattern. An empty default makes
        // isEffectiveTime return false at once.
        boolean effectiveTime = isEffectiveTime(sp.getString("StartTime" + viewName, ""), sp.getString("ServerTime" + viewName, ""), "yyyyMMddHHmmss");
        return isShow && effectiveTime;
    }

    /**
     * Stores the notice's start time together with whether it should still be shown. getNeedShow
     * uses the start time to tell a new notice from one already seen.
     */
    public static void saveSystemNotify(final String systemNotifyStartTme, final boolean needShow) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = CtripBaseApplication.getInstance().getApplicationContext().getSharedPreferences(CtripHomeIndexUtil.NEWFLAGSAVEFILE, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("ShowSystemNotify", needShow);
                editor.putString("SystemNotifyStartTime", systemNotifyStartTme);
                editor.commit();
            }
        }).start();
    }

    /**
     * A null start time gives false. A start time equal to the stored one returns the stored show
     * flag, which defaults to false. Any other start time is treated as a new notice: the method
     * records it with show=true and returns true.
     */
    public static boolean getNeedShow(String systemNotifyStartTme) {
        boolean needShow = false;
        if (systemNotifyStartTme != null) {
            SharedPreferences sp = CtripBaseApplication.getInstance().getApplicationContext().getSharedPreferences(NEWFLAGSAVEFILE, Context.MODE_PRIVATE);
            String showedDate = sp.getString("SystemNotifyStartTime", "");
            if (systemNotifyStartTme.equals(showedDate)) {
                needShow = sp.getBoolean("ShowSystemNotify", false);
            } else {
                // The write runs asynchronously, so a second getNeedShow with the same new start
                // time made straight after this one may still read the old entry and return true
                // again.
                saveSystemNotify(systemNotifyStartTme, true);
                needShow = true;
            }
        }
        return needShow;
    }

    /**
     * The parameter shadows the static mContext, so the callback starts the activity from the
     * caller's context.
     */
    public static void onVoiceBtnClick(final Context mContext) {
        // Asks another module over the Bus for a voice result. The last argument is handed to Bus
        // unchanged.
        Bus.asyncCallData(mContext, "voice/showVoiceFromInquireAndListener", new BusObject.AsyncCallResultListener() {
            @Override
            public void asyncCallResult(String token, Object... objects) {
                // Only the first result object is used, and it must be a String or the cast
                // throws. The search screen opens only when a value arrives and the Bus returns an
                // activity class.
                if (objects != null && objects[0] != null) {
                    String vVoiceValue = (String) objects[0];
                    Class<?> clsSearchMainActivity = (Class) Bus.callData(mContext, "search/MainActivityClass");
                    if (clsSearchMainActivity != null) {
                        Intent intent = new Intent(mContext, clsSearchMainActivity);
                        intent.putExtra("voiceValueHomeToSearch", vVoiceValue);
                        mContext.startActivity(intent);
                    }
                }
            }
        }, 121);
    }

    /**
     * Refreshes every tile's badge from getNewFlagStatus, so each call does a preferences read and
     * a time-window check per tile. Block indexes do not follow the order of the views (tickets is
     * 7, foods is 8). Indexes 22 and 24 get no badge here. A null view does nothing.
     */
    public void updateNewFlags(View homeIndexView) {
        if (homeIndexView != null) {
            ((HomeButtonView) homeIndexView.findViewById(R.id.home_index_hotel)).setNewFlagStatus(getNewFlagStatus(CtripHomeImageLoader.blockNames[0]));
            ((HomeButtonView) homeIndexView.findViewById(R.id.home_index_flight)).setNewFlagStatus(getNewFlagStatus(CtripHomeImageLoader.blockNames[1]));
            ((HomeButtonView) homeIndexView.findViewById(R.id.home_index_train)).setNewFlagStatus(getNewFlagStatus(CtripHomeImageLoader.blockNames[2]));
            ((HomeButtonView) homeIndexView.findViewById(R.id.home_index_groupon)).setNewFlagStatus(getNewFlagStatus(CtripHomeImageLoader.blockNames[3]));
            ((HomeButtonView) homeIndexView.findViewById(R.id.home_index_car)).setNewFlagStatus(getNewFlagStatus(CtripHomeImageLoader.blockNames[4]));
            ((HomeButtonView) homeIndexView.findViewById(R.id.home_index_bus)).setNewFlagStatus(getNewFlagStatus(CtripHomeImageLoader.blockNames[5]));
            ((HomeButtonView) homeIndexView.findViewById(R.id.home_index_weekend)).setNewFlagStatus(getNewFlagStatus(CtripHomeImageLoader.blockNames[6]));
            ((HomeButtonView) homeIndexView.findViewById(R.id.home_index_travel)).setNewFlagStatus(getNewFlagStatus(CtripHomeImageLoader.blockNames[9]));
            ((HomeButtonView) homeIndexView.findViewById(R.id.home_index_local)).setNewFlagStatus(getNewFlagStatus(CtripHomeImageLoader.blockNames[10]));
            ((HomeButtonView) homeIndexView.findViewById(R.id.home_index_wealth)).setNewFlagStatus(getNewFlagStatus(CtripHomeImageLoader.blockNames[11]));
            ((HomeButtonView) homeIndexView.findViewById(R.id.home_index_more)).setNewFlagStatus(getNewFlagStatus(CtripHomeImageLoader.blockNames[12]));
            // In test group B the scarebuying and hotevent tiles keep whatever badge state they
            // had.
            if (!this.mSaleTest_B) {
                ((HomeButtonView) homeIndexView.findViewById(R.id.home_index_scarebuying)).setNewFlagStatus(getNewFlagStatus(CtripHomeImageLoader.blockNames[13]));
                ((HomeButtonView) homeIndexView.findViewById(R.id.home_index_hotevent)).setNewFlagStatus(getNewFlagStatus(CtripHomeImageLoader.blockNames[14]));
            }
            ((HomeButtonView) homeIndexView.findViewById(R.id.home_index_globaltop)).setNewFlagStatus(getNewFlagStatus(CtripHomeImageLoader.blockNames[15]));
            ((HomeButtonView) homeIndexView.findViewById(R.id.home_index_salehotel)).setNewFlagStatus(getNewFlagStatus(CtripHomeImageLoader.blockNames[16]));
            ((HomeButtonView) homeIndexView.findViewById(R.id.home_index_apartment)).setNewFlagStatus(getNewFlagStatus(CtripHomeImageLoader.blockNames[17]));
            ((HomeButtonView) homeIndexView.findViewById(R.id.home_index_global_flight)).setNewFlagStatus(getNewFlagStatus(CtripHomeImageLoader.blockNames[18]));
            ((HomeButtonView) homeIndexView.findViewById(R.id.home_index_cruise)).setNewFlagStatus(getNewFlagStatus(CtripHomeImageLoader.blockNames[19]));
            ((HomeButtonView) homeIndexView.findViewById(R.id.home_index_visa)).setNewFlagStatus(getNewFlagStatus(CtripHomeImageLoader.blockNames[20]));
            ((HomeButtonView) homeIndexView.findViewById(R.id.home_index_travelwifi)).setNewFlagStatus(getNewFlagStatus(CtripHomeImageLoader.blockNames[21]));
            ((HomeButtonView) homeIndexView.findViewById(R.id.home_index_tickets)).setNewFlagStatus(getNewFlagStatus(CtripHomeImageLoader.blockNames[7]));
            ((HomeButtonView) homeIndexView.findViewById(R.id.home_index_foods)).setNewFlagStatus(getNewFlagStatus(CtripHomeImageLoader.blockNames[8]));
            ((HomeButtonView) homeIndexView.findViewById(R.id.home_index_globalshop)).setNewFlagStatus(getNewFlagStatus(CtripHomeImageLoader.blockNames[23]));
        }
    }

    /**
     * Finds the block whose name equals viewName and applies the server configuration to it. For
     * most blocks the bitmap becomes the background of the matching _bg view when it is non-null,
     * the title is set when it is non-empty, and the link always goes into blockLinkUrl, even when
     * null. A null link there makes a later tap return false. If the fragment has no view yet,
     * nothing changes, the link included.
     */
    public void updateHomePage(final CtripHomeIndexFragment baseFragment, final String viewName, CtripHomeImageLoader.SpecialConfigModelForHomepage mHomepageModel, final Bitmap viewBitmap) {
        final String viewTitle = mHomepageModel.viewTitle;
        final String viewLinkedUrl = mHomepageModel.viewLinkedUrl;
        final View homeIndex = baseFragment.getView();
        if (homeIndex != null) {
            // The _bg views are cast to TextView when a title is applied, so the layout must
            // declare them as TextViews or subclasses.
            if (viewName.equals(CtripHomeImageLoader.blockNames[9])) {
                if (viewBitmap != null) {
                    homeIndex.findViewById(R.id.home_index_travel_bg).setBackgroundDrawable(new BitmapDrawable(viewBitmap));
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((TextView) homeIndex.findViewById(R.id.home_index_travel_bg)).setText(viewTitle);
                }
                blockLinkUrl[9] = viewLinkedUrl;
            } else if (viewName.equals(CtripHomeImageLoader.blockNames[0])) {
                // The hotel tile is the only asynchronous branch. Nothing is applied until the
                // hotel module replies over the Bus, and each request and reply is traced.
                CtripActionLogUtil.logTrace("o_get_hotel_red_bag_status", null);
                Bus.asyncCallData(baseFragment.getActivity(), "hotel/red_bag_visiblity", new BusObject.AsyncCallResultListener() {
                    @Override
                    public void asyncCallResult(String token, Object... objects) {
                        // An Integer reply is logged with its value. A missing or non-Integer
                        // reply is logged without values. In both cases the tile changes only when
                        // the value is 1.
                        if (objects != null && objects.length > 0 && objects[0] != null && (objects[0] instanceof Integer)) {
                            int hotelRedBagResult = ((Integer) objects[0]).intValue();
                            Map<String, Object> values = new HashMap<>();
                            values.put("hotelRedBagResult", Integer.valueOf(hotelRedBagResult));
                            CtripActionLogUtil.logTrace("o_receive_hotel_red_bag_status", values);
                            if (hotelRedBagResult == 1) {
                                if (viewBitmap != null) {
                                    // The shake view is hidden only when a
                                    // replacement bitmap exists.
                                    baseFragment.hotelShakeView.setVisibility(View.GONE);
                                    homeIndex.findViewById(R.id.home_index_hotel_bg).setBackgroundDrawable(new BitmapDrawable(viewBitmap));
                                }
                                if (!StringUtil.emptyOrNull(viewTitle)) {
                                    ((TextView) homeIndex.findViewById(R.id.home_index_hotel_bg)).setText(viewTitle);
                                }
                                // The hotel link is stored only when the reply is 1. Otherwise
                                // blockLinkUrl[0] keeps its earlier value.
                                CtripHomeIndexUtil.blockLinkUrl[0] = viewLinkedUrl;
                                return;
                            }
                            // Any value other than 1 leaves the hotel tile and its link unchanged.
                            return;
                        }
                        CtripActionLogUtil.logTrace("o_receive_hotel_red_bag_status", null);
                    }
                });
            } else if (viewName.equals(CtripHomeImageLoader.blockNames[1])) {
                if (viewBitmap != null) {
                    homeIndex.findViewById(R.id.home_index_flight_bg).setBackgroundDrawable(new BitmapDrawable(viewBitmap));
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((TextView) homeIndex.findViewById(R.id.home_index_flight_bg)).setText(viewTitle);
                }
                blockLinkUrl[1] = viewLinkedUrl;
            } else if (viewName.equals(CtripHomeImageLoader.blockNames[2])) {
                if (viewBitmap != null) {
                    homeIndex.findViewById(R.id.home_index_train_bg).setBackgroundDrawable(new BitmapDrawable(viewBitmap));
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((TextView) homeIndex.findViewById(R.id.home_index_train_bg)).setText(viewTitle);
                }
                blockLinkUrl[2] = viewLinkedUrl;
            } else if (viewName.equals(CtripHomeImageLoader.blockNames[3])) {
                if (viewBitmap != null) {
                    homeIndex.findViewById(R.id.home_index_groupon_bg).setBackgroundDrawable(new BitmapDrawable(viewBitmap));
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((TextView) homeIndex.findViewById(R.id.home_index_groupon_bg)).setText(viewTitle);
                }
                blockLinkUrl[3] = viewLinkedUrl;
            } else if (viewName.equals(CtripHomeImageLoader.blockNames[4])) {
                if (viewBitmap != null) {
                    homeIndex.findViewById(R.id.home_index_car_bg).setBackgroundDrawable(new BitmapDrawable(viewBitmap));
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((TextView) homeIndex.findViewById(R.id.home_index_car_bg)).setText(viewTitle);
                }
                blockLinkUrl[4] = viewLinkedUrl;
            } else if (viewName.equals(CtripHomeImageLoader.blockNames[5])) {
                if (viewBitmap != null) {
                    homeIndex.findViewById(R.id.home_index_bus_bg).setBackgroundDrawable(new BitmapDrawable(viewBitmap));
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((TextView) homeIndex.findViewById(R.id.home_index_bus_bg)).setText(viewTitle);
                }
                blockLinkUrl[5] = viewLinkedUrl;
            } else if (viewName.equals(CtripHomeImageLoader.blockNames[6])) {
                if (viewBitmap != null) {
                    homeIndex.findViewById(R.id.home_index_weekend_bg).setBackgroundDrawable(new BitmapDrawable(viewBitmap));
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((TextView) homeIndex.findViewById(R.id.home_index_weekend_bg)).setText(viewTitle);
                }
                blockLinkUrl[6] = viewLinkedUrl;
            } else if (viewName.equals(CtripHomeImageLoader.blockNames[7])) {
                if (viewBitmap != null) {
                    homeIndex.findViewById(R.id.home_index_tickets_bg).setBackgroundDrawable(new BitmapDrawable(viewBitmap));
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((TextView) homeIndex.findViewById(R.id.home_index_tickets_bg)).setText(viewTitle);
                }
                blockLinkUrl[7] = viewLinkedUrl;
            } else if (viewName.equals(CtripHomeImageLoader.blockNames[8])) {
                if (viewBitmap != null) {
                    homeIndex.findViewById(R.id.home_index_foods_bg).setBackgroundDrawable(new BitmapDrawable(viewBitmap));
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((TextView) homeIndex.findViewById(R.id.home_index_foods_bg)).setText(viewTitle);
                }
                blockLinkUrl[8] = viewLinkedUrl;
            } else if (viewName.equals(CtripHomeImageLoader.blockNames[10])) {
                if (viewBitmap != null) {
                    homeIndex.findViewById(R.id.home_index_local_bg).setBackgroundDrawable(new BitmapDrawable(viewBitmap));
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((TextView) homeIndex.findViewById(R.id.home_index_local_bg)).setText(viewTitle);
                }
                blockLinkUrl[10] = viewLinkedUrl;
            } else if (viewName.equals(CtripHomeImageLoader.blockNames[11])) {
                if (viewBitmap != null) {
                    homeIndex.findViewById(R.id.home_index_wealth_bg).setBackgroundDrawable(new BitmapDrawable(viewBitmap));
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((TextView) homeIndex.findViewById(R.id.home_index_wealth_bg)).setText(viewTitle);
                }
                blockLinkUrl[11] = viewLinkedUrl;
            } else if (viewName.equals(CtripHomeImageLoader.blockNames[12])) {
                if (viewBitmap != null) {
                    homeIndex.findViewById(R.id.home_index_more_bg).setBackgroundDrawable(new BitmapDrawable(viewBitmap));
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((TextView) homeIndex.findViewById(R.id.home_index_more_bg)).setText(viewTitle);
                }
                blockLinkUrl[12] = viewLinkedUrl;
            } else if (viewName.equals(CtripHomeImageLoader.blockNames[13]) && !this.mSaleTest_B) {
                // These two tiles set the background on the tile itself, not on a _bg child, and
                // no title is applied.
                homeIndex.findViewById(R.id.home_index_scarebuying).setBackgroundDrawable(new BitmapDrawable(viewBitmap));
                blockLinkUrl[13] = viewLinkedUrl;
            } else if (viewName.equals(CtripHomeImageLoader.blockNames[14]) && !this.mSaleTest_B) {
                homeIndex.findViewById(R.id.home_index_hotevent).setBackgroundDrawable(new BitmapDrawable(viewBitmap));
                blockLinkUrl[14] = viewLinkedUrl;
            } else if (viewName.equals(CtripHomeImageLoader.blockNames[15])) {
                if (viewBitmap != null) {
                    homeIndex.findViewById(R.id.home_index_globaltop_bg).setBackgroundDrawable(new BitmapDrawable(viewBitmap));
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((TextView) homeIndex.findViewById(R.id.home_index_globaltop_bg)).setText(viewTitle);
                }
                blockLinkUrl[15] = viewLinkedUrl;
            } else if (viewName.equals(CtripHomeImageLoader.blockNames[16])) {
                if (viewBitmap != null) {
                    homeIndex.findViewById(R.id.home_index_salehotel_bg).setBackgroundDrawable(new BitmapDrawable(viewBitmap));
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((TextView) homeIndex.findViewById(R.id.home_index_salehotel_bg)).setText(viewTitle);
                }
                blockLinkUrl[16] = viewLinkedUrl;
            } else if (viewName.equals(CtripHomeImageLoader.blockNames[17])) {
                if (viewBitmap != null) {
                    homeIndex.findViewById(R.id.home_index_apartment_bg).setBackgroundDrawable(new BitmapDrawable(viewBitmap));
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((TextView) homeIndex.findViewById(R.id.home_index_apartment_bg)).setText(viewTitle);
                }
                blockLinkUrl[17] = viewLinkedUrl;
            } else if (viewName.equals(CtripHomeImageLoader.blockNames[18])) {
                if (viewBitmap != null) {
                    homeIndex.findViewById(R.id.home_index_global_flight_bg).setBackgroundDrawable(new BitmapDrawable(viewBitmap));
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((TextView) homeIndex.findViewById(R.id.home_index_global_flight_bg)).setText(viewTitle);
                }
                blockLinkUrl[18] = viewLinkedUrl;
            } else if (viewName.equals(CtripHomeImageLoader.blockNames[19])) {
                if (viewBitmap != null) {
                    homeIndex.findViewById(R.id.home_index_cruise_bg).setBackgroundDrawable(new BitmapDrawable(viewBitmap));
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((TextView) homeIndex.findViewById(R.id.home_index_cruise_bg)).setText(viewTitle);
                }
                blockLinkUrl[19] = viewLinkedUrl;
            } else if (viewName.equals(CtripHomeImageLoader.blockNames[20])) {
                if (viewBitmap != null) {
                    homeIndex.findViewById(R.id.home_index_visa_bg).setBackgroundDrawable(new BitmapDrawable(viewBitmap));
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((TextView) homeIndex.findViewById(R.id.home_index_visa_bg)).setText(viewTitle);
                }
                blockLinkUrl[20] = viewLinkedUrl;
            } else if (viewName.equals(CtripHomeImageLoader.blockNames[21])) {
                if (viewBitmap != null) {
                    homeIndex.findViewById(R.id.home_index_travelwifi_bg).setBackgroundDrawable(new BitmapDrawable(viewBitmap));
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((TextView) homeIndex.findViewById(R.id.home_index_travelwifi_bg)).setText(viewTitle);
                }
                blockLinkUrl[21] = viewLinkedUrl;
            } else if (!viewName.equals(CtripHomeImageLoader.blockNames[22])) {
                if (viewName.equals(CtripHomeImageLoader.blockNames[23])) {
                    if (viewBitmap != null) {
                        homeIndex.findViewById(R.id.home_index_globalshop_bg).setBackgroundDrawable(new BitmapDrawable(viewBitmap));
                    }
                    if (!StringUtil.emptyOrNull(viewTitle)) {
                        ((TextView) homeIndex.findViewById(R.id.home_index_globalshop_bg)).setText(viewTitle);
                    }
                    blockLinkUrl[23] = viewLinkedUrl;
                } else if (viewName.equals(CtripHomeImageLoader.blockNames[24])) {
                    // The holiday tab exists only on the home activity, so any other host activity
                    // ignores this block.
                    if (baseFragment.getActivity() instanceof CtripHomeActivity) {
                        ((CtripHomeActivity) baseFragment.getActivity()).showHolidayTab();
                        baseFragment.showHolidayPic();
                    }
                }
            } else if (!TextUtils.isEmpty(viewLinkedUrl) && viewBitmap != null) {
                blockLinkUrl[22] = viewLinkedUrl;
                if (baseFragment.getActivity() instanceof CtripHomeActivity) {
                    ((CtripHomeActivity) baseFragment.getActivity()).refreshTabBarAd(viewBitmap);
                }
            }
        }
    }

    /**
     * The updating flag keeps a second ad-activity request from starting while one is out. Only
     * success, failure and cancel clear it. The fragment's activity must be a CtripBaseActivityV2, or the
     * cast throws.
     */
    public void doHotelCheck(CtripHomeIndexFragment baseFragment) {
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder;
        // Runs only when no request is already out and the version check for the ad-activity key
        // returns 1.
        if (!CtripAppController.isUpdatingAdActivity() && OtherDBUtil.getIsNeedUpdateByVersionKey(DBToolsUtil.KEY_ADACTIVITY_INFO_VERSION_NAME) == 1) {
            CtripAppController.setUpdatingAdActivity(true);
            SenderResultModel hotelCheckMode = LoadSender.getInstance().sendGetADActivityData();
            builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(hotelCheckMode);
            builder.setbIsCancleable(true);
            builder.addServerInterface(new BaseServerInterface() {
                @Override
                public void bussinessStar(SenderResultModel sendModel) {
                }

                @Override
                public void bussinessSuccess(String token, ResponseModel responseModel, boolean isFromCacheData) {
                    CtripAppController.setUpdatingAdActivity(false);
                }

                @Override
                public void bussinessFail(String token, ResponseModel responseModel, boolean isFromCacheData) {
                    CtripAppController.setUpdatingAdActivity(false);
                }

                @Override
                public void bussinessCancel(String token, ResponseModel responseModel) {
                    CtripAppController.setUpdatingAdActivity(false);
                }
            });
            // Starts the request with the fragment and its activity as owners. The builder above
            // marks the request as cancelable.
            CtripServerManager.getTargetNow(builder.create(), baseFragment, (CtripBaseActivityV2) baseFragment.getActivity());
        }
    }

    /**
     * Returns true when the current time lies inside [startTime, endTime], both ends inclusive. An
     * empty or null argument, or a parse failure, gives false. The bounds use formatForServer. The
     * current time is always parsed with yyyyMMddHHmmss, so DateUtil.getCurrentTime must return
     * that pattern. If start is later than end, no current time can pass.
     */
    public static boolean isEffectiveTime(String startTime, String endTime, String formatForServer) {
        if (StringUtil.emptyOrNull(startTime) || StringUtil.emptyOrNull(endTime) || StringUtil.emptyOrNull(formatForServer)) {
            return false;
        }
        // A new SimpleDateFormat is made for each call, so instances are never shared across
        // threads.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat sdf = new SimpleDateFormat(formatForServer);
        try {
            // Surrounding whitespace is trimmed before parsing. SimpleDateFormat's default lenient
            // parsing stops at the end of the pattern and ignores trailing characters.
            long startMillion = sdf.parse(startTime.trim()).getTime();
            long endMillion = sdf.parse(endTime.trim()).getTime();
            long curMillion = df.parse(DateUtil.getCurrentTime()).getTime();
            if (curMillion >= startMillion && curMillion <= endMillion) {
                return true;
            }
            return false;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shows a modal notice that only its button can close, because back-press cancelling is turned
     * off. The model's alarmText fills the message view.
     */
    public static void showHomeSystemNotifyDialog(Context mResourceContext, CtripHomeSystemNotifyManager.SystemNotifyModel model) {
        LinearLayout systemEditLayout = (LinearLayout) LayoutInflater.from(mResourceContext).inflate(R.layout.common_homepage_system_notify, null);
        final Dialog dialog = new AlertDialog.Builder(mResourceContext).create();
        dialog.setCancelable(false);
        // AlertDialog builds its own content while it is being shown, so the custom layout is
        // installed after show() to replace that content.
        dialog.show();
        dialog.getWindow().setContentView(systemEditLayout);
        TextView mSystemNotifyTextView = (TextView) systemEditLayout.findViewById(R.id.home_notify_message);
        TextView mHomeButton = (TextView) systemEditLayout.findViewById(R.id.home_notify_button);
        mSystemNotifyTextView.setText(model.alarmText);
        // The button label is a fixed literal, not a string resource.
        mHomeButton.setText("知道了");
        mHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Tablets always count as group A. On phones the group is read from the shared A/B preferences
     * file. Only the exact string "B" sets the flag, so "C" or an unknown value counts as A.
     */
    public void getSaleHotelABResultAndSetUrl() {
        String homeSaleHotelResult = "A";
        SharedPreferences sp_homeTestResult = null;
        if (!DeviceInfoUtil.isTablet()) {
            sp_homeTestResult = CtripBaseApplication.getInstance().getApplicationContext().getSharedPreferences(CtripABTestingManager.getInstance().mHomeABResult, Context.MODE_PRIVATE);
            homeSaleHotelResult = sp_homeTestResult.getString(CtripABTestingManager.getInstance().mSaleHotelABTest, "A");
        }
        // The flag is assigned on both paths, so each call fully replaces the previous result.
        if ("B".equals(homeSaleHotelResult)) {
            this.mSaleHotelTest_B = true;
        } else {
            this.mSaleHotelTest_B = false;
        }
    }

    /**
     * Follows the same rules as getSaleHotelABResultAndSetUrl, but for the wen test key.
     */
    public void getHomeWenABResult() {
        String mHomeWenResult = "A";
        if (!DeviceInfoUtil.isTablet()) {
            mHomeWenResult = CtripBaseApplication.getInstance().getApplicationContext().getSharedPreferences(CtripABTestingManager.getInstance().mHomeABResult, Context.MODE_PRIVATE).getString(CtripABTestingManager.getInstance().mHomeWenABTest, "A");
        }
        if ("B".equals(mHomeWenResult)) {
            this.mHomeWen_B = true;
        } else {
            this.mHomeWen_B = false;
        }
    }

    /**
     * Follows the same rules, but for the tic test key.
     */
    public void getHomeTicABResult() {
        String mHomeTicResult = "A";
        if (!DeviceInfoUtil.isTablet()) {
            mHomeTicResult = CtripBaseApplication.getInstance().getApplicationContext().getSharedPreferences(CtripABTestingManager.getInstance().mHomeABResult, Context.MODE_PRIVATE).getString(CtripABTestingManager.getInstance().mHomeTicABTest, "A");
        }
        if ("B".equals(mHomeTicResult)) {
            this.mHomeTic_B = true;
        } else {
            this.mHomeTic_B = false;
        }
    }

    /**
     * Besides setting mSaleTest_B, recolors the fragment root for the group: the extension color
     * for B, white otherwise. homeIndex must be non-null. Call it before updateNewFlags and
     * updateHomePage so that they see the current group.
     */
    public void getHomeExtensionABResult(View homeIndex) {
        String mHomeTestResult = "A";
        if (!DeviceInfoUtil.isTablet()) {
            mHomeTestResult = CtripBaseApplication.getInstance().getApplicationContext().getSharedPreferences(CtripABTestingManager.getInstance().mHomeABResult, Context.MODE_PRIVATE).getString(CtripABTestingManager.getInstance().mSaleABTest, "A");
        }
        if ("B".equals(mHomeTestResult)) {
            this.mSaleTest_B = true;
            homeIndex.findViewById(R.id.ctriphome_index_fragment).setBackgroundResource(R.color.home_extension_bg);
            return;
        }
        this.mSaleTest_B = false;
        homeIndex.findViewById(R.id.ctriphome_index_fragment).setBackgroundResource(R.color.white);
    }

    /**
     * Stores the raw string, so groups beyond A and B survive. On tablets the field keeps its
     * earlier value.
     */
    public void getHomeInnABResultAndSetFlags() {
        if (!DeviceInfoUtil.isTablet()) {
            this.mHomeInnResult = CtripBaseApplication.getInstance().getApplicationContext().getSharedPreferences(CtripABTestingManager.getInstance().mHomeABResult, Context.MODE_PRIVATE).getString(CtripABTestingManager.getInstance().mHomeInnABTest, "A");
        }
    }

    /**
     * Asks the extension manager for hot events. On success with a non-empty static hotEventList,
     * the images are drawn on the main thread. A failed or empty reply leaves the current images
     * and links in place.
     */
    public void getHomeHotEventData(Context context, View homeIndexView, boolean isReset) {
        final View view = homeIndexView;
        CtripHomeExtensionManager.getInstance().sendGetHotEvent(context, new CtripHomeExtensionManager.CtripHomeExtensionCallback() {
            @Override
            public void extCallback(boolean isSuccess) {
                if (isSuccess) {
                    // The callback reads the manager's static list rather than a reply object, so
                    // it sees whatever list the manager holds when the callback runs.
                    final ArrayList<CtripHomeExtensionManager.HotEventModel> modelList = CtripHomeExtensionManager.hotEventList;
                    if (modelList != null && modelList.size() > 0) {
                        CtripHomeIndexUtil.this.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                CtripHomeIndexUtil.this.showHotEvents(view, modelList);
                            }
                        });
                    }
                }
            }

            @Override
            public boolean checkRefreshFlag(int flag) {
                // Refresh checks go to the scroll view in the page. With no page view, every flag
                // counts as current.
                if (view != null) {
                    return ((CtripHomeFragmentScrollView) view.findViewById(R.id.center_content_layout)).checkRefreshFlag(flag);
                }
                return true;
            }
        }, isReset);
    }

    /**
     * Requests sale data for the fragment. When checkTimeLimit is set and isReset is not, calls
     * within five minutes of the last accepted one are dropped. A reset, or a call without the
     * time limit, always runs and leaves the throttle time unchanged.
     */
    public void getHomeSaleData(final CtripHomeIndexFragment baseFragment, boolean checkTimeLimit, boolean isReset) {
        if (baseFragment != null) {
            if (!isReset && checkTimeLimit) {
                long curTime = System.currentTimeMillis();
                // Worked example: with lastSaleRequestTime at T, a call at T+200000 returns here.
                // A call at T+300001 passes and moves the mark to T+300001. Exactly T+300000 is
                // still dropped, because the test is strict.
                if (curTime - this.lastSaleRequestTime > refreshIntervalMillis) {
                    this.lastSaleRequestTime = curTime;
                } else {
                    return;
                }
            }
            CtripHomeExtensionManager extensionMgr = CtripHomeExtensionManager.getInstance();
            // The static sale list and its count are cleared before the request, so readers see
            // empty data until the reply fills them.
            CtripHomeExtensionManager.saleList = null;
            CtripHomeExtensionManager.saleProductCount = 0;
            extensionMgr.sendGetSale(new CtripHomeExtensionManager.CtripHomeExtensionCallback() {
                @Override
                public void extCallback(boolean isSuccess) {
                    // The refresh is posted whether or not the request succeeded, so the fragment
                    // also redraws after a failure.
                    CtripHomeIndexUtil.this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            baseFragment.refreshExtensionSaleV2();
                        }
                    });
                }

                @Override
                public boolean checkRefreshFlag(int flag) {
                    CtripHomeFragmentScrollView scrollView;
                    // With no fragment or no scroll view, every refresh flag is treated as
                    // current.
                    if (baseFragment == null || (scrollView = baseFragment.scrollView) == null) {
                        return true;
                    }
                    return scrollView.checkRefreshFlag(flag);
                }
            }, isReset);
        }
    }

    /**
     * Draws each model at its position slot. The loop stops at the first null model or model
     * without an image URL, leaving the later models undrawn. Positions other than 0 to 3 are
     * skipped.
     */
    private void showHotEvents(View homeIndexView, ArrayList<CtripHomeExtensionManager.HotEventModel> modelList) {
        Iterator<CtripHomeExtensionManager.HotEventModel> it = modelList.iterator();
        while (it.hasNext()) {
            CtripHomeExtensionManager.HotEventModel model = it.next();
            if (model == null || TextUtils.isEmpty(model.imageUrl)) {
                return;
            }
            switch (model.position) {
                case 0:
                    displayHotEventImage(homeIndexView, R.id.home_hotevent_0, R.drawable.common_home_hotevent_default_0, model);
                    break;
                case 1:
                    displayHotEventImage(homeIndexView, R.id.home_hotevent_1, R.drawable.common_home_hotevent_default_1, model);
                    break;
                case 2:
                    displayHotEventImage(homeIndexView, R.id.home_hotevent_2, R.drawable.common_home_hotevent_default_2, model);
                    break;
                case 3:
                    displayHotEventImage(homeIndexView, R.id.home_hotevent_3, R.drawable.common_home_hotevent_default_3, model);
                    break;
            }
        }
    }

    /**
     * Sends one click event carrying the slot position and the event ID under the keys Position
     * and EventsID.
     */
    public static void logHotEvent(String eventsPosition, String eventsId) {
        Map<String, Object> map = new HashMap<>();
        map.put("Position", eventsPosition);
        map.put("EventsID", eventsId);
        CtripActionLogUtil.logCode("c_events_solo", map);
    }

    /**
     * The image loader is made ready first. The image is then loaded with a per-slot placeholder
     * that shows while loading and on failure, kept on disk but not in memory, and decoded as
     * RGB_565.
     */
    private void displayHotEventImage(View homeIndexView, int imageViewId, int defaultImageId, final CtripHomeExtensionManager.HotEventModel model) {
        AppInfoUtil.checkAndInitImageLoader();
        ImageView imageView = (ImageView) homeIndexView.findViewById(imageViewId);
        DisplayImageOptions dio = new DisplayImageOptions.Builder().cacheInMemory(false).showImageOnFail(defaultImageId).showImageOnLoading(defaultImageId).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(model.imageUrl, imageView, dio, new ImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String imageUri, View tempView) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View tempView, Bitmap loadedImage) {
                // Link and event ID are stored only after the image loads. A cancelled or failed
                // load keeps the slot's earlier link and ID. model.position must be 0 to 3 to stay
                // inside both arrays.
                CtripHomeIndexUtil.hotEventLinks[model.position] = model.linkedUrl;
                CtripHomeIndexUtil.mEventsID[model.position] = model.eventsID;
            }

            @Override
            public void onLoadingFailed(String imageUri, View tempView, FailReason failReason) {
            }

            @Override
            public void onLoadingStarted(String imageUri, View tempView) {
            }
        });
    }

    /**
     * Builds a tab icon that uses the selected drawable when selected or pressed.
     * StateListDrawable uses the first matching entry, so the empty state set must be added last
     * as the fallback. Otherwise it would match every state.
     */
    public static Drawable getHomeTabSelector(Drawable drawableNormal, Drawable drawableSelected) {
        StateListDrawable re = new StateListDrawable();
        re.addState(new int[]{android.R.attr.state_selected}, drawableSelected);
        re.addState(new int[]{android.R.attr.state_pressed}, drawableSelected);
        re.addState(new int[0], drawableNormal);
        return re;
    }
}
