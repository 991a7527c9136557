/*
 * Builds and drives the app's home screen: it inflates or reuses a preloaded layout, applies A/B
 * flags from CtripHomeIndexUtil to pick the sale and hot-event layouts, and routes each entry
 * tile's click either to a server-configured URL or to a default native or H5 destination.
 * Background work runs through callbacks: message counts come back through a Handler, system
 * notices come back through runOnUiThread, and ad rows are loaded from the database by a Loader.
 * Each of these writes shared fields or HomeCacheBean before the views are updated. onResume and
 * onHiddenChanged refresh badges and re-enable logging, and onPause or hiding records how long the
 * page was first viewed. Pull-to-refresh calls back into onRefresh, which reloads the configurable
 * services with the manual flag set.
 */
package ctrip.android.view.home.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.interfaces.CtripServerInterfaceNormal;
import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.activity.task.CtripTaskLoader;
import ctrip.android.fragment.CtripServiceFragment;
import ctrip.android.view.h5.url.H5HomeURL;
import ctrip.android.view.home.CtripHomeActivity;
import ctrip.android.view.home.utils.CtripHomeIndexUtil;
import ctrip.base.core.component.anim.CtripSharkAnimation;
import ctrip.base.core.component.imagedownloader.CtripHomeImageLoader;
import ctrip.base.core.util.BadgeUtil;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.init.LayoutPreloader;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.commonview.advertisement.H5AdView;
import ctrip.base.logical.component.controler.CitySelectController;
import ctrip.base.logical.component.controler.CtripAppController;
import ctrip.base.logical.component.widget.CtripHomeFragmentScrollView;
import ctrip.base.logical.component.widget.CtripHomeRecommendsLinearLayout;
import ctrip.base.logical.component.widget.HomeButtonView;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.H5JumpModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.bu.search.SearchGetSearchTip;
import ctrip.business.bus.Bus;
import ctrip.business.bus.BusObject;
import ctrip.business.database.DBToolsUtil;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.enumclass.BasicPageTypeEnum;
import ctrip.business.other.model.AdURLModel;
import ctrip.business.util.AppInfoUtil;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.Tick;
import ctrip.sender.SenderResultModel;
import ctrip.sender.commonality.httpsender.system.CtripHomeExtensionManager;
import ctrip.sender.commonality.httpsender.system.CtripHomeSystemNotifyManager;
import ctrip.sender.commonality.httpsender.system.CtripHomepageRecommendsManager;
import ctrip.sender.commonality.httpsender.system.CtripMessageCenterManager;
import ctrip.sender.system.LoadSender;
import ctrip.viewcache.home.HomeCacheBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own Loader callback for the banner ad database load and as the refresh listener of
 * the scroll view, so both the loader result and pull-to-refresh arrive as calls on this same
 * instance.
 */
public class CtripHomeIndexFragment extends CtripServiceFragment implements LoaderManager.LoaderCallbacks<Object>, CtripHomeFragmentScrollView.OnRefreshListener {
	/**
	 * Starts true and is cleared by the first logFirstTimeStay call that gets past its guard.
	 * After that, onResume no longer refreshes new-flags, the system notice or the hot-event data.
	 */
	private boolean needLogStay = true;

	/**
	 * Only attaches the given Bundle as arguments. All views and listeners are created later, in
	 * onCreateView.
	 */
	public static CtripHomeIndexFragment newInstance(Bundle args) {
		CtripHomeIndexFragment fragment = new CtripHomeIndexFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public View addedView;
	public View homeIndex;
	public FrameLayout hotelShakeView;
	public static final String ABTEST_MIX = "mix";
	public static final String ABTEST_SEPARATE = "separate";

	/**
	 * Static, so the value is shared by every instance. onResume overwrites it on each resume, and
	 * logFirstTimeStay measures the stay from the latest resume. A value of 0 means the page has
	 * never resumed, and no stay time is logged in that case.
	 */
	public static long timePointShowHomepage = 0;
	
	public CtripHomeFragmentScrollView scrollView;
	public CtripHomeRecommendsLinearLayout homeFragmentRootView;
	public LinearLayout homeSearchLayout;
	public Drawable homeSearchLayoutBgDrawable;
	public View homeMessageCenterBg;
	private TextView messageCenterText;
	private LinearLayout adContainer;
	private H5AdView adView;
	private ImageView notifyArrow;
	private TextView notifyText;
	private ImageView notifyClose;
	private LinearLayout notifyLayout;
	public View mRoom;
	private View bannerLayout;
	private View shakeImg; // 晃动的动画View
	private View bannerView;


	public LinearLayout mHomeSaleLayout;
	public View mHotEventView;

	private final int zeroOffset = 0;
	private final int oneConst = 1;
	private final int twoConst = 2;

	/**
	 * Set true on resume or show and false on pause or hide. Both flags are public, so other views
	 * can read them to decide whether to emit scroll or sale impression logs.
	 */
	public boolean mCanLogScrollAction = true;
	public boolean mCanAddSaleShowLog = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Paired with the Tick.end() after super.onCreate, so the labeled span covers only the
		// state handling and the superclass call.
		Tick.start("HomeIndexFragment_onCreate");
		PageCode = "home";
		if (savedInstanceState != null) {
			// Clearing this key before super.onCreate means the superclass finds no saved
			// child-fragment state, so the page always starts with freshly built children instead
			// of restored ones.
			savedInstanceState.putParcelable("android:support:fragments", null);
		}
		super.onCreate(savedInstanceState);
		Tick.end();
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		// Runs only when onCreateView starts loader 1001, which happens when the screen size was
		// unknown. The work is done off the main thread by loadInBackground.
		return new CtripTaskLoader<Object>(getActivity()) {
			@Override
			public Object loadInBackground(int mId) {
				HomeCacheBean bean = HomeCacheBean.getInstance();
				// Fills the shared HomeCacheBean with this page's ad rows from the local database.
				// A null result becomes an empty list, so readers of adListFromDataBase never see
				// null after the load.
				bean.adListFromDataBase = OtherDBUtil.getAdUrlData(BasicPageTypeEnum.Home);
				if (bean.adListFromDataBase == null) {
					bean.adListFromDataBase = new ArrayList<AdURLModel>();
				}
				// The result travels through HomeCacheBean rather than the return value, so
				// onLoadFinished ignores its data argument.
				return null;
			}
		};
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		// Rebuilds the banner once the ad rows are cached. initBannerAdView destroys any H5AdView
		// created earlier in onCreateView before it adds a new one.
		initBannerAdView();
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Tick.start("homeFragmentOnCreateView");
		// Tries a layout that was inflated ahead of time and falls back to a normal inflate when
		// none is ready. Either way homeIndex is the root that every later findViewById searches.
		homeIndex = LayoutPreloader.getAndPrepareLayout(CtripBaseApplication.getInstance(),
				R.layout.common_fragment_home_index_new);
		if (homeIndex == null) {
			homeIndex = inflater.inflate(R.layout.common_fragment_home_index_new, null);
		}
		// These calls set the A/B fields of CtripHomeIndexUtil (mSaleTest_B, mHomeInnResult,
		// mHomeWen_B, mHomeTic_B). They must run before the branches below read those fields.
		CtripHomeIndexUtil.getInstance().getSaleHotelABResultAndSetUrl();
		CtripHomeIndexUtil.getInstance().getHomeExtensionABResult(homeIndex);
		CtripHomeIndexUtil.getInstance().getHomeInnABResultAndSetFlags();
		CtripHomeIndexUtil.getInstance().getHomeWenABResult();
		CtripHomeIndexUtil.getInstance().getHomeTicABResult();
		// The false argument marks this request as automatic. refreshAllServices passes true when
		// the user pulls to refresh.
		CtripHomeImageLoader.getInstance().sendGetSpecialConfigForHomepage(this,false);

		// 添加下拉刷新回调事件
		homeFragmentRootView = (CtripHomeRecommendsLinearLayout) homeIndex.findViewById(R.id.ctriphome_index_fragment);

		int windowWidth = CtripAppController.getWindowWidth();
		scrollView = (CtripHomeFragmentScrollView) homeIndex.findViewById(R.id.center_content_layout);
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		scrollView.setHomeFragment(this);
		// Pull-to-refresh on this scroll view ends up in onRefresh below.
		scrollView.setOnRefreshListener(this);

		bannerView = homeIndex.findViewById(R.id.home_banner_view);
		// A zero width or height means the screen size was not known yet. The size is measured
		// again, and the loader is started so that the banner is rebuilt once the ad rows are
		// read.
		if (CtripAppController.getWindowWidth() == 0 || CtripAppController.getWindowHeight() == 0) {
			CtripAppController.reGetScreenWH();
			windowWidth = CtripAppController.getWindowWidth();
			if (getActivity()!=null) {
				// initLoader alone may hand back an existing loader without running it. forceLoad
				// makes loadInBackground run now. The activity null check covers a fragment that
				// is not yet attached.
				getActivity().getSupportLoaderManager().initLoader(1001, null, this).forceLoad();
			}

		}
		initBannerAdView();

		// Must run after setOnRefreshListener above, since the scroll view's refresh header lives
		// inside homeIndex.
		scrollView.initRefreshView(homeIndex);
		
		LinearLayout gridLayout = (LinearLayout) (homeIndex.findViewById(R.id.conten_grid_ayout));
		// Scales the grid height from a 720-pixel-wide design to the real width, minus 145 design
		// units in variant B. For example, at width 1080, variant A gives 991*1080/720 = 1486
		// (integer division drops the .5), and variant B gives 846*1080/720 = 1269.
		int height = (991 - (CtripHomeIndexUtil.getInstance().mSaleTest_B ? 145 : 0)) * windowWidth / 720;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(windowWidth,height);

		// The grid uses the same preload-or-inflate fallback as homeIndex.
		mRoom = LayoutPreloader.getAndPrepareLayout(CtripBaseApplication.getInstance(), R.layout.common_fragment_home_grid);

		if (mRoom == null)
		{
			mRoom = inflater.inflate(R.layout.common_fragment_home_grid, null);
		}

		// Variant B inflates its sale stub from the page root and also builds the hot-event block.
		// Variant A inflates a different sale stub inside the grid. A null stub means it was
		// already inflated, because an inflated ViewStub is replaced in the hierarchy.
		if (CtripHomeIndexUtil.getInstance().mSaleTest_B) {
			ViewStub sv = (ViewStub) homeIndex.findViewById(R.id.home_index_sale_layout_b);
			if (sv != null)
				sv.inflate();

			initHotEventLayout(inflater, windowWidth);
		} else {
			ViewStub sv = (ViewStub) mRoom.findViewById(R.id.home_index_sale_layout_a);
			if (sv != null)
				sv.inflate();
		}

		// The grid is added only after the variant stub inside it is inflated, and its size comes
		// from the params computed above.
		gridLayout.addView(mRoom, params);

		View hotelView = homeIndex.findViewById(R.id.home_index_hotel);
		// The hotel tile gets both listeners. The touch listener stops the shake on press and
		// returns false, so the click still reaches homeClickListener.
		hotelView.setOnClickListener(homeClickListener);
		hotelView.setOnTouchListener(homeTouchListener);

		shakeImg = hotelView.findViewById(R.id.shake_img);
		hotelShakeView = (FrameLayout) hotelView.findViewById(R.id.shake_view);

		// Frame 2
		HomeButtonView flightButton = (HomeButtonView) homeIndex.findViewById(R.id.home_index_flight);
		flightButton.setOnClickListenerToSelf(homeClickListener);
		homeIndex.findViewById(R.id.home_index_train).setOnClickListener(homeClickListener);
		homeIndex.findViewById(R.id.home_index_groupon).setOnClickListener(homeClickListener);

		// Frame 3
		homeIndex.findViewById(R.id.home_index_weekend).setOnClickListener(homeClickListener);
		homeIndex.findViewById(R.id.home_index_travel).setOnClickListener(homeClickListener);

		// Frame 4
		homeIndex.findViewById(R.id.home_index_local).setOnClickListener(homeClickListener);
		homeIndex.findViewById(R.id.home_index_car).setOnClickListener(homeClickListener);
		homeIndex.findViewById(R.id.home_index_bus).setOnClickListener(homeClickListener);

		// Frame 5
		homeIndex.findViewById(R.id.home_index_wealth).setOnClickListener(homeClickListener);
		homeIndex.findViewById(R.id.home_index_more).setOnClickListener(homeClickListener);

		// These two tiles are only wired in variant A. In variant B the hot-event block's own
		// children are wired by initHotEventLayout instead.
		if(!CtripHomeIndexUtil.getInstance().mSaleTest_B){
			homeIndex.findViewById(R.id.home_index_scarebuying).setOnClickListener(homeClickListener);
			homeIndex.findViewById(R.id.home_index_hotevent).setOnClickListener(homeClickListener);
		}
		// 首页头部元素
		homeIndex.findViewById(R.id.home_search_btn).setOnClickListener(homeClickListener);
		homeIndex.findViewById(R.id.home_message_center).setOnClickListener(homeClickListener);
		homeIndex.findViewById(R.id.btn_voice_search).setOnClickListener(homeClickListener);
		// 首页新增元素
		homeIndex.findViewById(R.id.home_index_apartment).setOnClickListener(homeClickListener);// 精选公寓
		homeIndex.findViewById(R.id.home_index_cruise).setOnClickListener(homeClickListener);// 邮轮
		homeIndex.findViewById(R.id.home_index_visa).setOnClickListener(homeClickListener);// 签证
		homeIndex.findViewById(R.id.home_index_salehotel).setOnClickListener(homeClickListener);// 特价酒店
		homeIndex.findViewById(R.id.home_index_global_flight).setOnClickListener(homeClickListener);// 国际机票
		homeIndex.findViewById(R.id.home_index_travelwifi).setOnClickListener(homeClickListener);// 旅游wifi

		// 国际酒店
		homeIndex.findViewById(R.id.home_index_globaltop).setOnClickListener(homeClickListener);
		// 门票
		homeIndex.findViewById(R.id.home_index_tickets).setOnClickListener(homeClickListener);
		// 美食
		homeIndex.findViewById(R.id.home_index_foods).setOnClickListener(homeClickListener);

		// 国际购
		homeIndex.findViewById(R.id.home_index_globalshop).setOnClickListener(homeClickListener);

		homeSearchLayout = ((LinearLayout) homeIndex.findViewById(R.id.home_search_layout));
		homeSearchLayoutBgDrawable = homeSearchLayout.getBackground();
		// the search bar background starts fully transparent
		homeSearchLayoutBgDrawable.setAlpha((int) (0.0f * 255.0f));

		homeMessageCenterBg = homeIndex.findViewById(R.id.home_message_center_bg);
		messageCenterText = (TextView) homeIndex.findViewById(R.id.home_message_center_text);

		// Any result other than "B" or "C" leaves the apartment title from the layout unchanged.
		if ("B".equals(CtripHomeIndexUtil.getInstance().mHomeInnResult)) {
			TextView tv_apartment = (TextView) homeIndex.findViewById(R.id.home_index_apartment_bg);
			tv_apartment.setText(R.string.home_title_apartment_b);
		} else if ("C".equals(CtripHomeIndexUtil.getInstance().mHomeInnResult)) {
			TextView tv_apartment = (TextView) homeIndex.findViewById(R.id.home_index_apartment_bg);
			tv_apartment.setText(R.string.home_title_apartment_c);
		}
		if(CtripHomeIndexUtil.getInstance().mHomeWen_B){
			TextView tv_weekend = (TextView) homeIndex.findViewById(R.id.home_index_weekend_bg);
			tv_weekend.setText(R.string.home_title_weekendtravel_b);
		}
		if(CtripHomeIndexUtil.getInstance().mHomeTic_B){
			TextView tv_tickets = (TextView) homeIndex.findViewById(R.id.home_index_tickets_bg);
			tv_tickets.setText(R.string.home_title_tickets_b);
		}
		// The sale layout exists only in variant B. initSaleLayout also sets mHomeSaleLayout,
		// which refreshExtensionSaleV2 needs before it will do anything.
		if (CtripHomeIndexUtil.getInstance().mSaleTest_B) {
			initSaleLayout();
		}

		// If the ad response arrived before this view existed, the sale ad is applied now.
		// updateBottomSaleAd returns without effect in variant B.
		if (CtripAppController.isLOAD_AD_FINISH()) {
			updateBottomSaleAd();
		}

		Tick.end();
		return homeIndex;
	}

	@Override
	public void onResume() {
		// Stamped before any other work, so the stay metric counts from the moment the page
		// resumes.
		timePointShowHomepage = System.currentTimeMillis();
		checkUpgrade();
		shakeView();

		// Re-enables both logging flags that onPause or hiding turned off.
		mCanLogScrollAction = true;
		mCanAddSaleShowLog = true;
		CtripActionLogUtil.logTrace("o_home_page", null);

		super.onResume();

		// These refreshes run only until the first stay time is logged.
		if (needLogStay) {
			CtripHomeIndexUtil.getInstance().updateNewFlags(homeIndex);
			loadSystemNotify();
			if (CtripHomeIndexUtil.getInstance().mSaleTest_B) {
				CtripHomeIndexUtil.getInstance().getHomeHotEventData(getActivity(), homeIndex, false);
			}
		}
		// Unlike the hot-event data above, sale data is requested on every resume in variant B.
		// The false argument marks it as not manual.
		if (CtripHomeIndexUtil.getInstance().mSaleTest_B) {
			CtripHomeIndexUtil.getInstance().getHomeSaleData(this, true, false);
		}
		loadSearchTip();
		loadMessageCount();
	}

	@Override
	public void onPause() {
		// Logs the stay before the flag is cleared and before the superclass pause.
		// logFirstTimeStay does nothing after its first successful run.
		logFirstTimeStay();

		mCanLogScrollAction = false;
		super.onPause();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Showing the page again repeats the lighter part of onResume (upgrade check, message
		// count, log flags). It does not reset timePointShowHomepage.
		if (!hidden) {
			checkUpgrade();
			loadMessageCount();
			mCanLogScrollAction = true;
			mCanAddSaleShowLog = true;
			CtripActionLogUtil.logTrace("o_home_page", null);
		} else {
			// Hiding counts as leaving the page for the stay metric, just as onPause does.
			logFirstTimeStay();

			mCanLogScrollAction = false;
		}
		super.onHiddenChanged(hidden);
	}


	/**
	 * Called on every resume. Clearing the current animation first makes the shake start over
	 * instead of being left mid-run.
	 */
	public void shakeView() {
		if (shakeImg != null) {
			CtripSharkAnimation animation = new CtripSharkAnimation(shakeImg, 150, 4);
			shakeImg.clearAnimation();
			shakeImg.startAnimation(animation);
		}
	}

	public void setFocusInfoCount() {
	}

	/**
	 * Sizes the sale entrance image from a 640-wide design with a 184 height. At width 1080 the
	 * height is 1080*184/640 = 310 after integer division.
	 */
	private void initSaleLayout() {
		mHomeSaleLayout = (LinearLayout) homeIndex.findViewById(R.id.home_sale_content);
		mHomeSaleLayout.setVisibility(View.VISIBLE);

		ImageView btn = (ImageView) mHomeSaleLayout.findViewById(R.id.home_sale_entrance);
		btn.setOnClickListener(homeClickListener);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
		int ww = CtripAppController.getWindowWidth();
		int height = ww * 184 / 640;
		params.width = ww;
		params.height = height;
		btn.setLayoutParams(params);
	}

	/**
	 * Can run twice, from onCreateView and from onLoadFinished. The stub is inflated only once,
	 * because afterwards findViewById returns null, while the ad view is replaced each time.
	 */
	private void initBannerAdView() {
		bannerLayout = bannerView;
		// The banner's size comes from the controller's nBannerWidth and nBannerHeight, and the
		// same numbers are passed to the web ad below.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerLayout.getLayoutParams();
		params.width = CtripAppController.nBannerWidth;
		params.height = CtripAppController.nBannerHeight;
		bannerLayout.setLayoutParams(params);
		ViewStub adStub = (ViewStub) bannerLayout.findViewById(R.id.ad_webview_stub);
		if (adStub != null) {
			adStub.inflate();
		}
		adContainer = (LinearLayout) bannerLayout.findViewById(R.id.ad_webview_container);
		// Removes and destroys the previous ad view before creating a new one, so two H5AdView
		// instances never sit in the container together.
		if (adView != null) {
			adContainer.removeView(adView);
			adView.destroy();
		}
		adView = new H5AdView(getActivity());
		LinearLayout.LayoutParams adViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		adContainer.addView(adView, adViewLp);
		// The chosen banner size goes into the ad request as AdvWidth and AdvHeight, so the served
		// ad matches the space laid out above.
		String extra = "&BizType=0&PageCode=1&TraceName=home&AdvWidth=" + params.width + "&AdvHeight=" + params.height;
		adView.initWebView(this, extra);
	}

	/**
	 * Badge text rules: 0 or less hides the badge, 1 to 99 shows the number, and 100 or more shows
	 * "99+". For example, 5 shows "5" and 150 shows "99+".
	 */
	public void setHomeMessageNum(long messageBadgeNum) {
		if (messageBadgeNum <= 0) {
			messageCenterText.setVisibility(View.GONE);
		} else if (messageBadgeNum < 100) {
			messageCenterText.setVisibility(View.VISIBLE);
			messageCenterText.setText(messageBadgeNum + "");
		} else {
			messageCenterText.setVisibility(View.VISIBLE);
			messageCenterText.setText("99+");
		}

		//系统badge数量逻辑处理
		BadgeUtil.clearAppBadge(getActivity());
		// The app icon badge is set from the manager's latest badge string, not from
		// messageBadgeNum. A string that is not a number makes Integer.parseInt throw
		// NumberFormatException, and nothing here catches it.
		BadgeUtil.setAppBadge(getActivity(), Integer.parseInt(CtripMessageCenterManager.getInstance().getLatestBadgeNum()), true);
	}

	/**
	 * Sends the current time with the request. The count comes back in a callback that stores it
	 * in messageBadgeNum and posts what=0 to messageHandler, which updates the views.
	 */
	private void loadMessageCount() {
		CtripMessageCenterManager messageCenterManager = CtripMessageCenterManager.getInstance();
		long currentTimeMillis = System.currentTimeMillis();
		// The timestamp uses the device's default time zone and the pattern also used by the
		// system-notice time checks.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(currentTimeMillis));
		messageCenterManager.sendGetMessageCount(date, new CtripMessageCenterManager.MessageCenterReqCallBack() {
			@Override
			public void msgDelegate(long num) {
				// The number is written to a field first because the empty message carries no
				// payload, and handleMessage reads the field back.
				messageBadgeNum = num;
				messageHandler.sendEmptyMessage(0);
			}
		});
	}

	// 显示系统通告
	private void loadSystemNotify() {
		// The notice is shown only when the request succeeded and an activity is still attached.
		// showSystemNotify then runs on the UI thread.
		CtripHomeSystemNotifyManager.getInstance().sendGetSystemNotify(new CtripHomeSystemNotifyManager.CtripSystemNotifyCallBack() {
			@Override
			public void notifyCallback(boolean isSuccess, final CtripHomeSystemNotifyManager.SystemNotifyModel notifyModel) {
				final android.app.Activity activity = getActivity();
				if (isSuccess && activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showSystemNotify(notifyModel);
						}
					});
				}
			}
		});
	}

	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the fragment.
	 * Message 0 is the only one it handles.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setHomeMessageNum(messageBadgeNum);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Shared between the request callback, which writes it, and messageHandler, which reads it.
	 */
	long messageBadgeNum = 0;

	/**
	 * Stops the hotel tile's shake when the finger first goes down.
	 */
	private View.OnTouchListener homeTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// stop the hotel entry shaking as soon as it is pressed
			if (v.getId() == R.id.home_index_hotel && event.getAction() == MotionEvent.ACTION_DOWN && shakeImg != null) {
				shakeImg.clearAnimation();
			}
			// Returning false leaves the event unconsumed, so the normal click still fires.
			return false;
		}
	};

	@Override
	public void onDestroy() {
		// Releases the web ad view created by initBannerAdView.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Nothing is shown when the model is null, when it has no alarm text, or when the current time
	 * is outside startTime to endTime. Type 2 shows an inline bar, type 1 shows a dialog, and any
	 * other type shows nothing.
	 */
	private void showSystemNotify(final CtripHomeSystemNotifyManager.SystemNotifyModel model) {
		if(model==null||StringUtil.emptyOrNull(model.alarmText))
			return;
		if (!CtripHomeIndexUtil.isEffectiveTime(model.startTime, model.endTime, "yyyy-MM-dd HH:mm:ss"))
			return;
		if (model.type == 2) {
			// getNeedShow is keyed by startTime. The close button below saves the same startTime,
			// so a dismissed notice stays hidden.
			boolean showNotify = CtripHomeIndexUtil.getNeedShow(model.startTime);
			if (!showNotify)
				return;

			ViewStub sv = (ViewStub) (homeIndex.findViewById(R.id.home_notify_stub));
			// The stub is inflated only the first time. Later notices reuse the inflated bar found
			// by the lookups that follow.
			if (sv != null) {
				sv.inflate();
			}

			notifyLayout = (LinearLayout) homeIndex.findViewById(R.id.homepage_notify);
			notifyLayout.setVisibility(View.VISIBLE);
			notifyArrow = (ImageView) (homeIndex.findViewById(R.id.homepage_notify_arrow));
			notifyText = (TextView) (homeIndex.findViewById(R.id.homepage_notify_text));
			notifyText.setText(model.alarmText);

			// The arrow and the tap action are added only when the notice has a link. Without one,
			// the text is not clickable.
			if (!StringUtil.emptyOrNull(model.linkedUrl)) {
				notifyArrow.setVisibility(View.VISIBLE);
				notifyText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CtripH5Manager.openUrl(getActivity(), model.linkedUrl, null);
					}
				});
			}
			notifyClose = (ImageView) (homeIndex.findViewById(R.id.homepage_notify_close));
			notifyClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// After the bar is hidden, notifyLayout is set to null. The lookup in a later
					// showSystemNotify finds the bar again.
					notifyLayout.setVisibility(View.GONE);
					notifyLayout = null;
					CtripHomeIndexUtil.saveSystemNotify(model.startTime, false);
				}
			});

		}

		// 系统弹窗
		else if (model.type == 1) {
			CtripHomeIndexUtil.showHomeSystemNotifyDialog(getActivity(), model);
		}
	}

	/**
	 * Applies only to variant A, where the hot-event tile exists. It needs the cached sale ad with
	 * an image URL and a built homeIndex.
	 */
	public void updateBottomSaleAd() {
		if (CtripHomeIndexUtil.getInstance().mSaleTest_B) {
			return ;
		}
		
		final AdURLModel adModel = HomeCacheBean.getInstance().saleAdFromResponse;
		if (adModel == null || StringUtil.emptyOrNull(adModel.imageURL) || homeIndex == null) {
			return;
		}
		
		// The ImageView is created only when none is pending. It stays in saleAdImage until the
		// image is applied.
		if (saleAdImage == null) {
			saleAdImage = new ImageView(getActivity());
		}
		
		ImageLoader.getInstance().displayImage(adModel.imageURL, saleAdImage, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}
			
			@Override
			public void onLoadingComplete(final String imageUri, View view,final Bitmap bitmap) {
				try {
					// getActivity() is null once the fragment is detached. The
					// NullPointerException that follows is caught and printed, and the ad is not
					// applied.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							homeIndex.findViewById(R.id.home_index_hotevent).setBackgroundDrawable(new BitmapDrawable(bitmap));
							CtripHomeIndexUtil.getInstance();
							// Slot 14 is the index the hot-event click passes to
							// openUrlAndSetNewFlag. Storing the ad's action URL there makes a tap
							// on the tile open the ad link.
							CtripHomeIndexUtil.blockLinkUrl[14] = adModel.actionURL;
							// Clearing the field lets the next updateBottomSaleAd call create a
							// new ImageView.
							saleAdImage = null;
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
	
	private ImageView saleAdImage;
	
	/**
	 * Only a String first parameter updates the search hint. Any exception in the callback is
	 * printed and the previous hint stays.
	 */
	private void loadSearchTip() {
		SearchGetSearchTip.getInstance(new BusObject.AsyncCallResultListener() {
			@Override
			public void asyncCallResult(String tag, Object... params) {
				try {
					if (params != null && params.length > 0 && params[0] != null && params[0] instanceof String) {
						String tipStr = (String) params[0];
						((TextView) homeIndex.findViewById(R.id.home_search_text)).setText(tipStr);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The upgrade-image check runs only when the host activity is CtripHomeActivity.
	 */
	private void checkUpgrade() {
		if (getActivity() != null && getActivity() instanceof CtripHomeActivity ) {
			((CtripHomeActivity) getActivity()).checkUpgradeImage();
		}
	}

	/**
	 * Shared by all tiles and header buttons. It branches on the view id, and after the branches
	 * it cancels the recommendations request.
	 */
	private View.OnClickListener homeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Taps within the fast-double-click window skip all navigation, but the cancel call at
			// the end of onClick still runs.
			if (!CheckDoubleClick.isFastDoubleClick()) {

				int clickID = view.getId();

				if (clickID == R.id.home_index_hotel) {
					CtripActionLogUtil.logCode("c_hotel");
					// In most entry branches, openUrlAndSetNewFlag is tried first with the tile's
					// slot index. It returns true when it handled the tap itself, and only a false
					// result falls back to the default hotel route.
					if (!CtripHomeIndexUtil.openUrlAndSetNewFlag(homeIndex, clickID, 0)) {
						Bus.callData(getActivity(), "hotel/home_page_to_hotel_action", new Integer(0));
						CtripHomeIndexUtil.getInstance().doHotelCheck(CtripHomeIndexFragment.this);
					}
				} else if (clickID == R.id.home_index_flight) {
					CtripActionLogUtil.logCode("c_flight");
					if (!CtripHomeIndexUtil.openUrlAndSetNewFlag(homeIndex, clickID, 1)) {
						// The flight search screen opens first. The three reference-data refreshes
						// below then run in the background without blocking it.
						String destActivity = (String) Bus.callData(null, "flight/GET_INQUIRE_CLASSNAME");
						excuteActivity(destActivity);
						// Each refresh starts only when no refresh of that kind is running and the
						// database marks its version key as 1 (needing update). Flight cities
						// check two keys and start if either is 1.
						if (!CtripAppController.isUpdatingFlightCity()
								&& ((OtherDBUtil.getIsNeedUpdateByVersionKey(DBToolsUtil.KEY_GLOBALFLIGHTCITY_VERSION_NAME) == 1) || (OtherDBUtil
										.getIsNeedUpdateByVersionKey(DBToolsUtil.KEY_FLIGHTCITY_VERSION_NAME) == 1))) {
							// The updating flag is set before sending and cleared in both the
							// success and the fail callback. While it is set, repeated taps do not
							// send a duplicate request.
							CtripAppController.setUpdatingFlightCity(true);
							SenderResultModel getFlightCitySender = LoadSender.getInstance().sendGetAllFlightCityData();
							CtripBussinessExchangeModel.BussinessSendModelBuilder builder = (new CtripBussinessExchangeModel.BussinessSendModelBuilder(getFlightCitySender));
							builder.setbIsCancleable(true);
							builder.addServerInterface(new BaseServerInterface() {
								@Override
								public void bussinessSuccess(String sender, ResponseModel responseResult, boolean isGoback) {
									CtripAppController.setUpdatingFlightCity(false);
									CitySelectController.getInstance().incrementalUpdateSuccess(4113);
								}

								@Override
								public void bussinessStar(SenderResultModel senderResultModel) {
								}

								@Override
								public void bussinessFail(String sender, ResponseModel responseResult, boolean isGoback) {
									CtripAppController.setUpdatingFlightCity(false);
									CitySelectController.getInstance().incrementalUpdateFailed(4113);
								}

								@Override
								public void bussinessCancel(String sender, ResponseModel responseResult) {
								}
							});
							// The cast assumes the host activity extends CtripBaseActivityV2. Any
							// other host makes this line throw ClassCastException.
							CtripServerManager.getTargetNow(builder.create(), CtripHomeIndexFragment.this, (CtripBaseActivityV2) getActivity());
						}
						if (!CtripAppController.isUpdatingAirportStrategy()
								&& (OtherDBUtil.getIsNeedUpdateByVersionKey(DBToolsUtil.KEY_AIRPORTSTRATEGY_VERSION_NAME) == 1)) {
							CtripAppController.setUpdatingAirportStrategy(true);
							SenderResultModel getAirportSender = LoadSender.getInstance().sendGetAirportStrategtData();
							CtripBussinessExchangeModel.BussinessSendModelBuilder builder = (new CtripBussinessExchangeModel.BussinessSendModelBuilder(getAirportSender));
							builder.setbIsCancleable(true);
							builder.addServerInterface(new BaseServerInterface() {
								@Override
								public void bussinessSuccess(String sender, ResponseModel responseResult, boolean isGoback) {
									CtripAppController.setUpdatingAirportStrategy(false);
									CitySelectController.getInstance().incrementalUpdateSuccess(4177);
								}

								@Override
								public void bussinessStar(SenderResultModel senderResultModel) {
								}

								@Override
								public void bussinessFail(String sender, ResponseModel responseResult, boolean isGoback) {
									CtripAppController.setUpdatingAirportStrategy(false);
									CitySelectController.getInstance().incrementalUpdateFailed(4177);
								}

								@Override
								public void bussinessCancel(String sender, ResponseModel responseResult) {
								}
							});
							CtripServerManager.getTargetNow(builder.create(), CtripHomeIndexFragment.this, (CtripBaseActivityV2) getActivity());
						}
						// The flight route also runs the same hotel check as the hotel tiles.
						CtripHomeIndexUtil.getInstance().doHotelCheck(CtripHomeIndexFragment.this);
						if (!CtripAppController.isUpdatingAirLine()
								&& (OtherDBUtil.getIsNeedUpdateByVersionKey(DBToolsUtil.KEY_FLIGHTCOMPANY_VERSION_NAME) == 1)) {
							CtripAppController.setUpdatingAirLine(true);
							SenderResultModel sender = LoadSender.getInstance().sendGetAirlineData();
							CtripBussinessExchangeModel.BussinessSendModelBuilder builder = (new CtripBussinessExchangeModel.BussinessSendModelBuilder(sender));
							// The airline refresh uses setbGoBack and the simpler
							// CtripServerInterfaceNormal callbacks. Its updating flag is cleared
							// on both success and failure.
							builder.setbGoBack(true).addServerInterface(new CtripServerInterfaceNormal() {
								@Override
								public void bussinessSuccess(String sender, ResponseModel responseResult, boolean isGoback) {
									CtripAppController.setUpdatingAirLine(false);
								}

								@Override
								public void bussinessFail(String sender, ResponseModel responseResult, boolean isGoback) {
									CtripAppController.setUpdatingAirLine(false);
								}
							});
							CtripServerManager.getTargetNow(builder.create(), CtripHomeIndexFragment.this, (CtripBaseActivityV2) getActivity());
						}
					}

				} else if (clickID == R.id.home_index_train) {
					CtripActionLogUtil.logCode("c_train_ticket");
					if (!CtripHomeIndexUtil.openUrlAndSetNewFlag(homeIndex, clickID, 2)) {
						// The train screen class comes from the bus and is launched before the
						// station-data refresh check.
						excuteActivity((String) (Bus.callData(getActivity(), "train/inquire_class")));

						// Same guard pattern as the flight refreshes: it needs no running
						// train-city update and version key value 1.
						if (!CtripAppController.isUpdatingTrainCity() && (OtherDBUtil.getIsNeedUpdateByVersionKey(DBToolsUtil.KEY_RAILCITY_VERSION_NAME) == 1)) {
							CtripAppController.setUpdatingTrainCity(true);
							SenderResultModel getTrainCitySender = LoadSender.getInstance().sendGetTrainStationData();
							CtripBussinessExchangeModel.BussinessSendModelBuilder builder = (new CtripBussinessExchangeModel.BussinessSendModelBuilder(getTrainCitySender));
							builder.setbIsCancleable(true);
							builder.addServerInterface(new BaseServerInterface() {
								@Override
								public void bussinessSuccess(String sender, ResponseModel responseResult, boolean isGoback) {
									CtripAppController.setUpdatingTrainCity(false);
									CitySelectController.getInstance().incrementalUpdateSuccess(4121);
								}

								@Override
								public void bussinessStar(SenderResultModel senderResultModel) {

								}

								@Override
								public void bussinessFail(String sender, ResponseModel responseResult, boolean isGoback) {
									CtripAppController.setUpdatingTrainCity(false);
									CitySelectController.getInstance().incrementalUpdateFailed(4121);
								}

								@Override
								public void bussinessCancel(String sender, ResponseModel responseResult) {
								}
							});
							CtripServerManager.getTargetNow(builder.create(), CtripHomeIndexFragment.this, (CtripBaseActivityV2) getActivity());
						}
					}
				} else if (clickID == R.id.home_index_weekend) {
					CtripActionLogUtil.logCode("c_weekend");
					if (!CtripHomeIndexUtil.openUrlAndSetNewFlag(homeIndex, clickID, 6)) {
						Bus.callData(getActivity(), "destination/weekend_action");
					}
				} else if (clickID == R.id.home_index_local) {
					CtripActionLogUtil.logCode("c_entrance");
					if (!CtripHomeIndexUtil.openUrlAndSetNewFlag(homeIndex, clickID, 10)) {
						excuteActivity((String) (Bus.callData(getActivity(), "destination/main_action")));
					}
				} else if (clickID == R.id.home_index_groupon) {
					CtripActionLogUtil.logCode("c_group");
					if (!CtripHomeIndexUtil.openUrlAndSetNewFlag(homeIndex, clickID, 3)) {
						H5JumpModel.H5JumpModelBuilder builder = new H5JumpModel.H5JumpModelBuilder();
						builder.type = "tuan";
						builder.hotelActionType = 3;
						builder.modelType = CtripH5Manager.H5HOTELTYPE;
						H5JumpModel jumpModel = builder.creator();
						CtripH5Manager.goToH5Container(getActivity(), jumpModel, true);
					}
				} else if (clickID == R.id.home_index_more) {
					CtripActionLogUtil.logCode("c_more");
					if (!CtripHomeIndexUtil.openUrlAndSetNewFlag(homeIndex, clickID, 12)) {
						CtripH5Manager.openUrl(getActivity(), "/more/index.html", null);
					}
				}

				else if (clickID == R.id.home_index_bus) {
					CtripActionLogUtil.logCode("c_bus_ticket");
					if (!CtripHomeIndexUtil.openUrlAndSetNewFlag(homeIndex, clickID, 5)) {
						CtripH5Manager.openUrl(getActivity(), "/bus/index.html", null);
					}
				} else if (clickID == R.id.home_index_wealth) {
					CtripActionLogUtil.logCode("c_trip_finance");
					if (!CtripHomeIndexUtil.openUrlAndSetNewFlag(homeIndex, clickID, 11)) {
						H5JumpModel.H5JumpModelBuilder builder = new H5JumpModel.H5JumpModelBuilder();
						builder.modelType = CtripH5Manager.H5MYCTRIPTYPE;
						builder.myCtripActionType = 22;
						CtripH5Manager.goToH5Container(getActivity(), builder.creator(), true);
					}
				} else if (clickID == R.id.home_index_car) {
					CtripActionLogUtil.logCode("c_car");
					if (!CtripHomeIndexUtil.openUrlAndSetNewFlag(homeIndex, clickID, 4)) {
						CtripH5Manager.openUrl(getActivity(), "/car/index.html?from_native_page=1&from_ctrip_index=app", null);
					}
				} else if (clickID == R.id.home_index_tickets) {
					CtripActionLogUtil.logCode("c_ticket");
					if (!CtripHomeIndexUtil.openUrlAndSetNewFlag(homeIndex, clickID, 7)) {
						H5JumpModel.H5JumpModelBuilder builder = new H5JumpModel.H5JumpModelBuilder();
						builder.type = "ticket";
						builder.mTravelActionType = H5HomeURL.eH5TravelURLType.H5TravelURLType_Ticket_FromHome;
						builder.modelType = CtripH5Manager.H5TRAVELTYPE;
						H5JumpModel jumpModel = builder.creator();
						CtripH5Manager.goToH5Container(getActivity(), jumpModel, true);
					}
				} else if (clickID == R.id.home_index_travel) {
					CtripActionLogUtil.logCode("c_vacation");
					if (!CtripHomeIndexUtil.openUrlAndSetNewFlag(homeIndex, clickID, 9)) {
						H5JumpModel.H5JumpModelBuilder builder = new H5JumpModel.H5JumpModelBuilder();
						builder.type = "tour";
						builder.mTravelActionType = H5HomeURL.eH5TravelURLType.H5TravelURLType_Vacation_FromHome;
						builder.modelType = CtripH5Manager.H5TRAVELTYPE;
						H5JumpModel jumpModel = builder.creator();
						CtripH5Manager.goToH5Container(getActivity(), jumpModel, true);
					}
				} else if (clickID == R.id.home_search_btn) {
					CtripActionLogUtil.logCode("c_global_search");
					// The search screen class comes from the bus. A null result means nothing is
					// started.
					Class<?> destActivity = (Class<?>) (Bus.callData(getActivity(), "search/MainActivityClass"));
					if (destActivity != null) {
						Intent intent = new Intent(getActivity(), destActivity);
						startActivity(intent);
					}
				} else if (clickID == R.id.home_message_center) {
					// 消息中心
					Map<String, Object> tags = new HashMap<String, Object>();
					// The log records the badge exactly as shown. A hidden badge is logged as "0",
					// and nothing is added if the text view was never found.
					if (messageCenterText != null) {
						if (messageCenterText.getVisibility() == View.VISIBLE)
							tags.put("badge", messageCenterText.getText());
						else
							tags.put("badge", "0");
					}

					CtripActionLogUtil.logCode("c_homepage_message_center", tags);
					H5JumpModel.H5JumpModelBuilder builder = new H5JumpModel.H5JumpModelBuilder();
					builder.modelType = CtripH5Manager.H5MYCTRIPTYPE;
					builder.myCtripActionType = 30;
					CtripH5Manager.goToH5Container(getActivity(), builder.creator());
				} else if (clickID == R.id.btn_voice_search) {
					if (CheckDoubleClick.isFastDoubleClick())
						return;
					CtripActionLogUtil.logCode("c_homepage_voice_search");
					CtripHomeIndexUtil.onVoiceBtnClick(getActivity());

				} else if (clickID == R.id.home_index_globaltop) {
					CtripActionLogUtil.logCode("c_hotel_international");
					if (!CtripHomeIndexUtil.openUrlAndSetNewFlag(homeIndex, clickID, 15)) {
						Bus.callData(getActivity(), "hotel/home_page_to_hotel_action", new Integer(1));
						CtripHomeIndexUtil.getInstance().doHotelCheck(CtripHomeIndexFragment.this);
					}
				} else if (clickID == R.id.home_index_travelwifi) {
					CtripActionLogUtil.logCode("c_wifi");
					if (!CtripHomeIndexUtil.openUrlAndSetNewFlag(homeIndex, clickID, 21)) {
						CtripH5Manager.openUrl(getActivity(), "/activity/index.html#/wifi", null);
					}
				} else if (clickID == R.id.home_index_cruise) {
					CtripActionLogUtil.logCode("c_cruise");
					if (!CtripHomeIndexUtil.openUrlAndSetNewFlag(homeIndex, clickID, 19)) {
						CtripH5Manager.openUrl(getActivity(), "/cruise/index.html#index", null);
					}
				} else if (clickID == R.id.home_index_visa) {
					CtripActionLogUtil.logCode("c_visa");
					if (!CtripHomeIndexUtil.openUrlAndSetNewFlag(homeIndex, clickID, 20)) {
						CtripH5Manager.openUrl(getActivity(), "/tourvisa/index.html#entry", null);
					}
				} else if (clickID == R.id.home_index_apartment) {
					CtripActionLogUtil.logCode("c_hotel_inn");
					if (!CtripHomeIndexUtil.openUrlAndSetNewFlag(homeIndex, clickID, 17)) {
						CtripH5Manager.openUrl(getActivity(), "http://mobile.example/webapp/inn/index?isHideNavBar=YES", null, true);
					}
				} else if (clickID == R.id.home_index_global_flight) {
					CtripActionLogUtil.logCode("c_flight_international");
					if (!CtripHomeIndexUtil.openUrlAndSetNewFlag(homeIndex, clickID, 18)) {
						Bus.callData(getActivity(), "flight/pushIntlFlightFromHomePage");
					}
				} else if (clickID == R.id.home_index_salehotel) {
					CtripActionLogUtil.logCode("c_hotel_sale");
					if (!CtripHomeIndexUtil.openUrlAndSetNewFlag(homeIndex, clickID, 16)) {
						// Without a configured URL, the sale-hotel A/B flag chooses between two
						// fixed destinations.
						if (!CtripHomeIndexUtil.getInstance().mSaleHotelTest_B) {
							CtripH5Manager.openUrl(getActivity(), "travelapp://wireless/hotel_sale_list", null);
						} else {
							CtripH5Manager.openUrl(getActivity(), "http://mobile.example/webapp/hotel/salehotellist", null);
						}
					}
				} else if (clickID == R.id.home_index_foods) {
					CtripActionLogUtil.logCode("c_food");
					if (!CtripHomeIndexUtil.openUrlAndSetNewFlag(homeIndex, clickID, 8)) {
						CtripH5Manager.openUrl(getActivity(), "/food/index.html#foods/address.html?new=1", null);
					}
				} else if (clickID == R.id.home_index_globalshop) {
					CtripActionLogUtil.logCode("c_global_shopping");
					if (!CtripHomeIndexUtil.openUrlAndSetNewFlag(homeIndex, clickID, 23)) {
						CtripH5Manager.openUrl(getActivity(), "/shopping/index.html#index", null);
					}
				} else if (clickID == R.id.home_index_scarebuying) {
					CtripActionLogUtil.logCode("c_selling");
					if (!CtripHomeIndexUtil.openUrlAndSetNewFlag(homeIndex, clickID, 13)) {
						H5JumpModel.H5JumpModelBuilder builder = new H5JumpModel.H5JumpModelBuilder();
						builder.type = "deals";
						builder.mTravelActionType = H5HomeURL.eH5TravelURLType.H5TravelURLType_Deals_FromHome;
						builder.modelType = CtripH5Manager.H5TRAVELTYPE;
						H5JumpModel jumpModel = builder.creator();
						CtripH5Manager.goToH5AdvContainer(getActivity(), jumpModel);
					}
				} else if (clickID == R.id.home_index_hotevent) {
					CtripActionLogUtil.logCode("c_events");
					if (!CtripHomeIndexUtil.openUrlAndSetNewFlag(homeIndex, clickID, 14)) {
						CtripH5Manager.openUrl(getActivity(), "http://events.example/WirelessCollect/index", null);
					}
				} else if (clickID == R.id.home_hotevent_0) {
					// The four hot-event slots read parallel arrays by position (event id and
					// link), and these only exist in variant B, where initHotEventLayout wires
					// them.
					CtripHomeIndexUtil.logHotEvent("0", CtripHomeIndexUtil.mEventsID[0]);
					CtripH5Manager.openUrl(getActivity(), CtripHomeIndexUtil.hotEventLinks[0], null);
				} else if (clickID == R.id.home_hotevent_1) {
					CtripHomeIndexUtil.logHotEvent("1", CtripHomeIndexUtil.mEventsID[1]);
					CtripH5Manager.openUrl(getActivity(), CtripHomeIndexUtil.hotEventLinks[1], null);
				} else if (clickID == R.id.home_hotevent_2) {
					CtripHomeIndexUtil.logHotEvent("2", CtripHomeIndexUtil.mEventsID[2]);
					CtripH5Manager.openUrl(getActivity(), CtripHomeIndexUtil.hotEventLinks[2], null);
				} else if (clickID == R.id.home_hotevent_3) {
					CtripHomeIndexUtil.logHotEvent("3", CtripHomeIndexUtil.mEventsID[3]);
					CtripH5Manager.openUrl(getActivity(), CtripHomeIndexUtil.hotEventLinks[3], null);
				} else if (clickID == R.id.home_hotevent_all) {
					CtripActionLogUtil.logCode("c_events");
					CtripH5Manager.openUrl(getActivity(), "http://events.example/WirelessCollect/index", null);
				} else if (clickID == R.id.home_sale_entrance) {
					CtripActionLogUtil.logCode("c_selling");
					H5JumpModel.H5JumpModelBuilder builder = new H5JumpModel.H5JumpModelBuilder();
					builder.type = "deals";
					builder.mTravelActionType = H5HomeURL.eH5TravelURLType.H5TravelURLType_Deals_FromHome;
					builder.modelType = CtripH5Manager.H5TRAVELTYPE;
					H5JumpModel jumpModel = builder.creator();
					CtripH5Manager.goToH5AdvContainer(getActivity(), jumpModel);
				}
			}
			// Runs after every click, including taps ignored as fast double clicks.
			CtripHomepageRecommendsManager.getInstance().cancleService(scrollView);
		}
	};

	/**
	 * Records the first visit only. It returns when the stay was already logged or the page never
	 * resumed, and otherwise logs the elapsed time in seconds.
	 */
	private void logFirstTimeStay() {
		if (!needLogStay || timePointShowHomepage == 0)
			return;

		long time = System.currentTimeMillis();
		// For example, a resume at 10,000 ms and a pause at 13,500 ms give 3,500 ms, logged as
		// 3.5.
		time = time - timePointShowHomepage;
		CtripActionLogUtil.logMetrics("o_firsttime_stay_homepage", time / 1000.0, null);
		// Clearing the flag makes this method, and the first-visit refreshes in onResume, stop
		// from here on.
		needLogStay = false;
	}

	/**
	 * 初始化热门活动
	 */
	private void initHotEventLayout(LayoutInflater inflater, int windowWidth) {
		// Used only in variant B. Besides sizing the block, it routes the four slots and the "all"
		// link to homeClickListener.
		ViewStub sv = (ViewStub) (homeIndex.findViewById(R.id.home_index_hotevent_layout_b));
		if (sv != null) {
			sv.inflate();
		}
		
		int roomHeight 	= getResources().getDimensionPixelSize(R.dimen.common_home_sale_title_height);
		// The image area scales from a 640-wide design with a 366 height, and the title and two
		// paddings are added. At width 1080 the image part is 1080*366/640 = 617.
		int height 		= 366 * windowWidth / 640 + roomHeight
						+ getResources().getDimensionPixelSize(R.dimen.common_home_hotevent_padding) * 2;

		mHotEventView 	= homeIndex.findViewById(R.id.home_index_hotevent_layout);
		
		mHotEventView.findViewById(R.id.home_hotevent_0).setOnClickListener(homeClickListener);
		mHotEventView.findViewById(R.id.home_hotevent_1).setOnClickListener(homeClickListener);
		mHotEventView.findViewById(R.id.home_hotevent_2).setOnClickListener(homeClickListener);
		mHotEventView.findViewById(R.id.home_hotevent_3).setOnClickListener(homeClickListener);
		mHotEventView.findViewById(R.id.home_hotevent_all).setOnClickListener(homeClickListener);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(windowWidth, height);
		mHotEventView.setLayoutParams(params);
	}

	/**
	 * Works only the first time. After inflation the stub lookup returns null, and nothing
	 * changes.
	 */
	public void showHolidayPic() {
		ViewStub sv = (ViewStub) (homeIndex.findViewById(R.id.home_holiday_stub));
		if (sv != null) {
			sv.inflate();
			FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) sv.getLayoutParams();
			// Pulls the holiday picture up so that it overlaps the bottom 21.5 dp of the banner.
			// The cast requires the stub's parent to be a FrameLayout.
			l.topMargin = CtripAppController.nBannerHeight - AppInfoUtil.dip2px(getActivity(), 21.5f);
			sv.setLayoutParams(l);
			sv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing until initSaleLayout has set mHomeSaleLayout (variant B) and while the fragment
	 * has no context. An empty or null sale list hides the product row.
	 */
	public void refreshExtensionSaleV2() {

		if (getContext() == null || mHomeSaleLayout == null) {
			return;
		}
		LinearLayout container = (LinearLayout) mHomeSaleLayout.findViewById(R.id.home_sale_products);
		ArrayList<CtripHomeExtensionManager.SaleModel> list = CtripHomeExtensionManager.saleList;
		if (list != null && list.size() > 0) {
			container.setVisibility(View.VISIBLE);
		} else {
			container.setVisibility(View.GONE);
			return;
		}
		// 清空已存在的product view
		if (container.getChildCount() > 0) {
			// Earlier items are removed so that repeated refreshes replace the row instead of
			// appending to it.
			container.removeAllViews();
		}

		// 根据显示效果设置容器尺寸
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
		int padding = getResources().getDimensionPixelSize(R.dimen.common_home_salecontent_padding);
		// Two cards share the width minus three paddings and keep a 610-by-180 image ratio, plus
		// the name height and two paddings. At width 1080 with 20 px padding: (1080-60)*180/610 =
		// 300, plus the name height, plus 40.
		int height = (CtripAppController.getWindowWidth() - padding * 3) * 180 / 610
				+ getResources().getDimensionPixelSize(R.dimen.common_home_sale_new_name_height) + padding * 2;
		params.height = height;
		params.width = CtripAppController.getWindowWidth();
		container.setLayoutParams(params);

		LayoutInflater inflater = getActivity().getLayoutInflater();
		//最多只显示2个item
		for (int i = 0; i < 2 && i < list.size(); i++) {
			// The loop shows at most two products, even if the list holds more.
			View item = inflater.inflate(R.layout.common_home_sale_item_new, null);
			// The 1-based position is written into the shared list model and later sent as Index
			// in the click log.
			list.get(i).index = (i + 1);
			final CtripHomeExtensionManager.SaleModel model = list.get(i);// 防止线程引用的model已被改变
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					CtripH5Manager.openUrl(getActivity(), model.linkedUrl, null);
					Map<String, Object> paramMap = new HashMap<String, Object>();
					paramMap.put("ProductID", model.productId);
					paramMap.put("ProductType", model.productType);
					paramMap.put("Index", model.index);
					CtripActionLogUtil.logCode("c_selling_solo", paramMap);
				}
			});

			ImageView image = (ImageView) item.findViewById(R.id.home_sale_image);
			AppInfoUtil.checkAndInitImageLoader();
			// Images are cached on disk but not in memory, and are decoded as RGB_565. The same
			// placeholder is used while loading, on failure and for an empty URL.
			DisplayImageOptions method = new DisplayImageOptions.Builder()
					.cacheInMemory(false)
					.showImageOnFail(R.drawable.common_home_sale_default_loading)
					.showImageOnLoading(R.drawable.common_home_sale_default_loading)
					.showImageForEmptyUri(R.drawable.common_home_sale_default_loading)
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(model.imageUrl, image, method);

			TextView name = (TextView) item.findViewById(R.id.home_sale_productname);
			name.setText(model.productName);

			// An empty or null stock text hides the stock label instead of showing it blank.
			if(TextUtils.isEmpty(model.stock)){
				item.findViewById(R.id.home_sale_stock).setVisibility(View.GONE);
			}else{
				item.findViewById(R.id.home_sale_stock).setVisibility(View.VISIBLE);
				TextView stock = (TextView) item.findViewById(R.id.home_sale_stock);
				stock.setText(model.stock);
			}

			TextView oldPrice = (TextView) item.findViewById(R.id.home_sale_originalprice);
			oldPrice.setText("原价：￥" + model.originalPrice);

			TextView newPrice = (TextView) item.findViewById(R.id.home_sale_price);
			newPrice.setText("" + model.salesPrice);

			TextView save = (TextView) item.findViewById(R.id.home_sale_saved);
			save.setText(model.preDescription);

			TextView duanxian = (TextView) item.findViewById(R.id.home_sale_originalprice);
			// The original price shown with the prefix above is drawn struck through.
			duanxian.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.weight = 1;
			// Only the first card gets a right margin, so with two cards the padding sits between
			// them, and both share the width through weight 1.
			if(i == 0){
				lp.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.common_home_salecontent_padding), 0);
			}else{
				lp.setMargins(0, 0, 0, 0);
			}

			container.addView(item, lp);
		}
	}

	/**
	 * Called by the scroll view when the user pulls down, so every reload is marked manual.
	 */
	@Override
	public void onRefresh() {
		refreshAllServices(true);
	}

	/**
	 * Reloads the homepage config, the variant B hot-event and sale data, and the search hint.
	 * Message counts and system notices are not reloaded here.
	 */
	public void refreshAllServices(boolean isManual){
		CtripHomeImageLoader.getInstance().sendGetSpecialConfigForHomepage(CtripHomeIndexFragment.this,isManual);
		if (CtripHomeIndexUtil.getInstance().mSaleTest_B) {
			CtripHomeIndexUtil.getInstance().getHomeHotEventData(getActivity(), homeIndex, isManual);
		}
		if (CtripHomeIndexUtil.getInstance().mSaleTest_B) {
			CtripHomeIndexUtil.getInstance().getHomeSaleData(this, true, isManual);
		}
		loadSearchTip();
	}
}
