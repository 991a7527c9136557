/*
 * Shows the home page's paged "recommended for you" list and handles its filtering, paging, item
 * clicks and favorites. The list widget is driven by a HomePageRecommendManager, which calls back
 * through the callback field to ask for the next page, login state, network state and filter
 * state. All requests go through the shared CtripHomepageRecommendsManager singleton, which also
 * holds the cached first page, the page counter, the filter option caches and the A/B flag.
 * Submitting the filter dialog starts a fresh load that resets the page counter and bumps
 * requestGeneration so late replies for the old list are dropped. The new filters and tab title
 * are only committed once that fresh load returns result 0.
 */
package ctrip.android.view.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.android.activity.manager.CtripLoginManager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.CtripServiceFragment;
import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.view.home.BounceListView;
import ctrip.android.view.home.BounceListView.OnReleaseListener;
import ctrip.android.view.home.CtripHomePageActionLogHelper;
import ctrip.android.view.home.DstRecommendDetailActivity;
import ctrip.android.view.home.HomePageRecommendManager;
import ctrip.android.view.home.HomePageRecommendManager.Callback;
import ctrip.android.view.home.fragment.HomePageFilterDialog.FilterParams;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.commonview.sidebar.CtripSideBar;
import ctrip.base.logical.component.controler.AutoLoginChangeListener;
import ctrip.base.logical.component.controler.CtripAppController;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingLayout;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel.CtripDialogExchangeModelBuilder;
import ctrip.base.logical.model.exchangeModel.CtripLoginModel.LoginModelBuilder;
import ctrip.business.R;
import ctrip.business.cache.ApplicationCache;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.sender.commonality.httpsender.system.CtripHomepageRecommendsManager;
import ctrip.sender.commonality.httpsender.system.CtripHomepageRecommendsManager.CtripHomepageRecommendsCallBack;
import ctrip.sender.commonality.httpsender.system.CtripHomepageRecommendsManager.RecommendProductModel;
import ctrip.sender.commonality.httpsender.system.CtripHomepageRecommendsManager.RecommendsResponse;
import ctrip.sender.commonality.httpsender.system.CtripRecommendFavoriteManager;
import ctrip.sender.commonality.httpsender.system.CtripRecommendFavoriteManager.CtripRecommendFavoriteCallBack;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends CtripServiceFragment implements OnClickListener{
    
    /**
     * Tab title used when either filter list no longer passes HomePageFilterDialog.hasAll; title
     * below is used otherwise.
     */
    private final String filteredTitle = "猜你喜欢 · 已筛选";
    private final String title = "猜你喜欢";
    private HomePageRecommendManager recommendManager;
    private RecommendsResponse recommendsResponse;
    /**
     * Filters currently applied to the list; both are seeded in onCreate and replaced only after a
     * successful filtered load.
     */
    private List<FilterParams> dstFilters = new ArrayList<FilterParams>();
    private List<FilterParams> typeFilters = new ArrayList<FilterParams>();
    private HomePageFilterDialog filterDialog;
    private TextView tabFilterTitle;
    private CtripProcessDialogFragmentV2 processDialog;
    /**
     * Counter that each fresh load (clearFirst) increments; each request captures it so its reply
     * can tell whether a newer fresh load has superseded it.
     */
    private int requestGeneration = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Starts from the cached first page so hasNextPage answers correctly before this fragment
        // issues any request.
        recommendsResponse = CtripHomepageRecommendsManager.getInstance().firstResponse;
        // The listener is registered only while auto-login is still running; onDestroy unregisters
        // it either way.
        if (!CtripAppController.isAUTO_LOGIN_FINISH()) {
            CtripAppController.registerAutoLoginChangeListener(autoLoginListener);
        }
        // Each filter list starts with a single entry of type 3 valued "全部" (all), with keys
        // allDst and allType, as the default selection handed to the filter dialog.
        FilterParams allDst = new FilterParams();
        allDst.type = 3;
        allDst.key = "allDst";
        allDst.value = "全部";
        dstFilters.add(allDst);
        FilterParams allType = new FilterParams();
        allType.type = 3;
        allType.key = "allType";
        allType.value = "全部";
        typeFilters.add(allType);
    }
    
    @Override
    public void onDestroy()
    {
        // Unregistered before super.onDestroy so a late auto-login result cannot reach a destroyed
        // fragment.
        CtripAppController.unregisterAutoLoginChangeListener(autoLoginListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Clears any loading indicator left in the loading layout when the user returns to this
        // screen.
        removeProcess();
        super.onResume();
    }
    
    /**
     * Lets the host route clicks into onClick, such as the filter button, which this fragment
     * never binds to itself.
     */
    public OnClickListener getOnClickListener()
    {
        return this;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable 
            ViewGroup container, 
            @Nullable 
            Bundle savedInstanceState) 
    {
        View view = inflater.inflate(R.layout.common_recommend_layout, container, false);
        BounceListView bounceListView = (BounceListView) view.findViewById(R.id.list);
        ListView listView = bounceListView.getListView();
        // Pulling past the list's end returns to the home page, so any open filter dialog and
        // side-bar popup are closed first.
        bounceListView.setOnReleaseListener(new OnReleaseListener() {
            @Override
            public void onRelease() {
                CtripHomePageActionLogHelper.onPullBackHomeActionLog();
                // The dialog is dismissed only if it is still attached under the "dialog" tag it
                // was shown with, not merely because the field is non-null.
                if(filterDialog != null && getFragmentManager().findFragmentByTag("dialog") != null)
                {
                    filterDialog.dismiss();
                }
                CtripSideBar.dismissPopWindow();
                scrollToTop();
            }
        });
        View goTopButton = view.findViewById(R.id.goto_top);
        goTopButton.setOnClickListener(this);
        recommendManager = new HomePageRecommendManager(listView, callback, goTopButton);
        // Must be set before loadSuccess, since the manager receives its fragment manager through
        // this field and not through its constructor.
        recommendManager.fragmentManager = getFragmentManager();
        // Shows the cached first page at once; if none is cached, the list is null here and the
        // first page is fetched below with the current filters.
        recommendManager.loadSuccess(CtripHomepageRecommendsManager.getInstance().firstResponse.recProductModelList);
        // 还没有首页数据时加载第一页
        if (CtripHomepageRecommendsManager.getInstance().firstResponse.recProductModelList == null) {
            loadRecommends(true, null, dstFilters, typeFilters);
        }
        return view;
    }
    
    /**
     * The host must supply this title view before a filter submission succeeds, because the
     * success runnable in onClick writes to it with no null check.
     */
    public void setTabFilterView(TextView view) {
        tabFilterTitle = view;
    }
    
    /**
     * Called from isLogin when the user is not a member. While auto-login is still running it only
     * shows a progress dialog; otherwise it opens the login screen.
     */
    private void login() {
        if(!CtripAppController.isAUTO_LOGIN_FINISH())
        {
            // The "auto_login_process" tag must match the one autoLoginListener removes, or the
            // non-cancelable dialog would stay on screen.
            CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
                    CtripDialogType.PROGRESS,
                    "auto_login_process");
            builder.setBussinessCancleable(false).setDialogContext(
                    CtripBaseApplication.getInstance().getResources()
                            .getString(R.string.myctrip_tip_logining));
            CtripDialogManager.showDialogFragment(
                    getFragmentManager(),
                    builder.creat(),
                    this,
                    null);
        }else
        {
            // Opens login for user info with the member option hidden; the activity cast requires
            // the host to be a CtripBaseActivityV2.
            LoginModelBuilder builder = new LoginModelBuilder(
                    CtripLoginManager.LoginForUserInfoTag, "action_login");
            builder.setShowMemberOrNot(false);
            CtripLoginManager.goLogin(builder.creat(),
                    (CtripBaseActivityV2) getActivity());
        }        
    }
    
    /**
     * Maps a recommendation's enType to the product type the favorite service expects. Both hotel
     * kinds collapse to HOTEL, and any unlisted type, including null, yields an empty string.
     */
    private String toProductType(String enType) {
        String productType = "";
        if ("DomHotel".equals(enType) || "IntHotel".equals(enType)) {
            productType = "HOTEL";
        } else if ("GroupTravel".equals(enType)) {
            productType = "GROUP_TRAVEL";
        } else if ("FreedomTravel".equals(enType)) {
            productType = "PLANE_HOTEL";
        } else if ("Ticket".equals(enType)) {
            productType = "TICKET";
        } else if ("LocalTour".equals(enType)) {
            productType = "ACTIVITY";
        }
        return productType;
    }
    
    /**
     * Window position of the My Ctrip tab, looked up once on the first favorite animation and then
     * reused.
     */
    private int[] myCtripLocation;
    private View myCtripView;
    /**
     * Flies a temporary copy of the favorite icon from one window position to another over the
     * decor view. The view must carry FrameLayout.LayoutParams, because its start point is set
     * through their margins.
     */
    private void animateToMyCtrip(final View view, int[] from, int[] to)
    {
        // The decor view is used so the flying icon can cross the whole window and is not clipped
        // to this fragment.
        final ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
        ((FrameLayout.LayoutParams)(view.getLayoutParams())).leftMargin = from[0];
        ((FrameLayout.LayoutParams)(view.getLayoutParams())).topMargin = from[1];
        
        // Kept hidden until onAnimationStart, so the icon never appears for a frame at its start
        // margins before moving.
        view.setVisibility(View.GONE);
        decorView.addView(view);
        // Offsets are relative to the start point. For example, from (100, 900) to (600, 1800)
        // gives xOffset 500 and yOffset 900.
        int xOffset = to[0] - from[0];
        int yOffset = to[1] - from[1];
        TranslateAnimation animation = new TranslateAnimation(0, xOffset, 0, 0);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(0);
        animation.setFillAfter(true);

        TranslateAnimation animation2 = new TranslateAnimation(0, 0, 0, yOffset);
        animation2.setInterpolator(new AccelerateInterpolator());
        animation2.setRepeatCount(0);
        animation2.setFillAfter(true);

        // Passing false lets each child keep its own interpolator: linear sideways and
        // accelerating downwards, which together trace a falling curve over 800 ms.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(animation2);
        set.addAnimation(animation);
        set.setDuration(800);
        view.startAnimation(set);
        // The listener is attached right after startAnimation, on the same UI thread call, so
        // onAnimationStart still reaches it.
        set.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {
                view.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onAnimationRepeat(Animation animation)
            {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation)
            {
                view.setVisibility(View.GONE);
                // Removal is posted so it runs after the drawing pass that delivers onAnimationEnd
                // rather than inside it.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        decorView.removeView(view);
                    }
                });
            }
        });
    }
    
    @Override
    public void onClick(View v)
    {
        // Applies to both buttons, so a rapid second tap neither scrolls twice nor opens a second
        // filter dialog.
        if (CheckDoubleClick.isFastDoubleClick()) return;
        if(v.getId() == R.id.goto_top) {
            CtripHomePageActionLogHelper.onQuickBackHomeActionLog();
            scrollToTop();
        }else if(v.getId() == R.id.filter_btn) {
            filterDialog = new HomePageFilterDialog();
            // The dialog is rebuilt on every open from the singleton's cached city and
            // business-type options, with the currently applied filters preselected.
            filterDialog.setArgument(CtripHomepageRecommendsManager.getInstance().mCacheFilterDesCityList, CtripHomepageRecommendsManager.getInstance().mCacheFilterBizTypeList);
            filterDialog.setSelectedList(dstFilters, typeFilters);
            filterDialog.show(getActivity().getSupportFragmentManager(), "dialog");
            filterDialog.setFilterSelectedListener(new HomePageFilterDialog.FilterSelectedListener() {
                @Override
                public boolean onSelected(List<FilterParams> dstList, List<FilterParams> typeList) {
                    // Returning false when offline reports the submission as not accepted, and no
                    // request or progress dialog is started.
                    if (!NetworkStateUtil.checkNetworkState()) {
                        CommonUtil.showToast("网络异常，请稍后再试");
                        return false;
                    }
                    CtripHomePageActionLogHelper.onFilterSubmitActionLog(dstList, typeList);
                    CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "RECOMMEND");
                    builder.setBackable(false).setSpaceable(false);
                    
                    // A blocking progress dialog that cannot be dismissed by back or an outside
                    // tap; the load callback dismisses it, but only for the current request
                    // generation.
                    processDialog = (CtripProcessDialogFragmentV2)CtripDialogManager.showDialogFragment(getFragmentManager(), 
                            builder.setBussinessCancleable(false).creat(), null, null);
                    loadRecommends(true, new Runnable() {
                        @Override
                        public void run() {
                            // The chosen filters are committed only here, on a fresh load with
                            // result 0. After a failure or empty result the previous filters and
                            // title remain, even though the list may show a no-data state.
                            dstFilters = dstList;
                            typeFilters = typeList;
                            // For example, picking one city while leaving types at the default
                            // makes hasAll(dstFilters) false, so the tab shows filteredTitle.
                            if (!HomePageFilterDialog.hasAll(dstFilters) || !HomePageFilterDialog.hasAll(typeFilters)) {
                                tabFilterTitle.setText(filteredTitle);
                            } else {
                                tabFilterTitle.setText(title);
                            }
                        }
                    }, dstList, typeList);
                    return true;
                }
            });
            CtripHomePageActionLogHelper.onFilterOpenActionLog();
        }
    }
    
    private void scrollToTop() {
        
    }
    
    /**
     * Requests one page of recommendations. clearFirst restarts at page 0 and starts a new
     * generation; otherwise it asks for the singleton's current page. onLoaded runs only on a
     * successful fresh load, before the list is replaced.
     */
    private void loadRecommends(boolean clearFirst, final Runnable onLoaded, List<FilterParams> dstFilters, List<FilterParams> typeFilters) {
        List<String> dstKeyList = null;
        // A key list stays null when its filter list is null or hasAll holds, so an unfiltered
        // dimension sends no keys instead of the default entry's key.
        if (dstFilters != null && !HomePageFilterDialog.hasAll(dstFilters)) {
            dstKeyList = new ArrayList<String>();
            for(FilterParams params : dstFilters) {
                dstKeyList.add(params.key);
            }
        }
        List<String> typeKeyList = null; 
        if (typeFilters != null && !HomePageFilterDialog.hasAll(typeFilters)) {
            typeKeyList = new ArrayList<String>();
            for(FilterParams params : typeFilters) {
                typeKeyList.add(params.key);
            }
        }
        // The page counter is reset before it is read below, so a fresh load always asks for page
        // 0.
        if (clearFirst) {
            CtripHomepageRecommendsManager.getInstance().pageNumber = 0;
            requestGeneration++;
        }
        final int generation = requestGeneration;
        int pageNumber = CtripHomepageRecommendsManager
                .getInstance().pageNumber;
        // The "separate" A/B group gets pages of 10 items; every other value gets 12.
        int pageSize = callback.isATest() ? 10 : 12;
        CtripHomepageRecommendsManager.getInstance().sendGetPersonalRecommends(pageSize,
                pageNumber, (byte) 1, dstKeyList, typeKeyList,
                CtripHomepageRecommendsManager.getInstance().ABTest,
                new CtripHomepageRecommendsCallBack() {

                    @Override
                    public void recommendsCallback(boolean success,
                            RecommendsResponse recResponse) {
                        // A page request issued before a later fresh load belongs to the old
                        // list and is ignored.
                        if (generation != requestGeneration) {
                            return;
                        }
                        // Reached only by replies of the current generation, so a stale reply
                        // never closes the progress dialog of a newer load.
                        if (processDialog != null) {
                            processDialog.dismissSelf();
                            processDialog = null;
                        }
                        if (success) {
                            if (recResponse.result == 0) {
                                hideError();
                                // The page counter advances only on result 0, so after a failed or
                                // empty reply the next request asks for the same page again.
                                CtripHomepageRecommendsManager.getInstance().pageNumber += 1;
                                recommendsResponse = recResponse;
                                // On a fresh load the filters are committed and the reply becomes
                                // the cached first page before the old items are cleared and the
                                // new ones loaded.
                                if (clearFirst) {
                                    if (onLoaded != null) {
                                        onLoaded.run();
                                    }
                                    CtripHomepageRecommendsManager.getInstance().firstResponse = recResponse;
                                    recommendManager.clear();
                                }
                                recommendManager
                                        .loadSuccess(recommendsResponse.recProductModelList);
                            } else if (recResponse.result == 1
                                    || recResponse.recProductModelList == null
                                    || recResponse.recProductModelList.isEmpty()) {
                                // Result 1 or an empty list still replaces recommendsResponse, so
                                // hasNextPage then follows this reply's flag.
                                recommendsResponse = recResponse;
                                if (clearFirst) {
                                    showNoDataError();
                                } else {
                                    recommendManager.loadSuccess(null);
                                }
                            } else {
                                // Any other result on a fresh load shows the no-data state; on a
                                // later page it reports a load failure to the list instead.
                                if (clearFirst) {
                                    showNoDataError();
                                } else {
                                    recommendManager.loadFailure();
                                }
                            }
                        } else {
                            // A transport failure reports failure to the list on both fresh and
                            // later-page loads, and does not touch recommendsResponse or the page
                            // counter.
                            recommendManager.loadFailure();
                            
                            CommonUtil.showToast("网络异常，请稍后再试");
                        }
                    }
                });
    }
    
    /**
     * Safe to call before onCreateView, since the manager only exists once the view has been
     * built.
     */
    public void goRecommendTop() {
        if (recommendManager != null) {
            recommendManager.goRecommendTop();
        }
    }
    
    /**
     * Logs which items were shown and clicked, as tracked by the list manager; it does nothing
     * before the view is built.
     */
    public void impressionActionLog() {
        if (recommendManager != null) {
            CtripHomePageActionLogHelper.onRecommendImpressionLog(
                    recommendManager.getShowActionLog(),
                    recommendManager.getClickedActionLog());
        }
    }
    
    /**
     * Bridge through which HomePageRecommendManager asks this fragment for login, network, filter
     * and paging state and reports item and favorite taps.
     */
    HomePageRecommendManager.Callback callback = new Callback() {
        
        @Override
        public void onUpDetected() {
        }
        
        @Override
        public void onItemClick(final int position, final View pictureView, final RecommendProductModel model) {
            if (!NetworkStateUtil.checkNetworkState()) {
                CommonUtil.showToast("网络异常，请稍候再试");
            } else {
                // City items open the destination detail screen; every other type opens its linked
                // page in the H5 container, and only if a URL is present.
                if ("City".equals(model.enType)) {
                    impressionActionLog();
                    int[] location = new int[2];
                    // Without a picture view the location stays (0, 0), so the detail screen
                    // receives 0 as its animate_top.
                    if (pictureView != null) {
                        pictureView.getLocationOnScreen(location);
                    }
                    LogUtil.d("zhiji_location","x = "+location[0] + "  y = "+location[1]);
                    Intent intent = new Intent(getActivity(),
                            DstRecommendDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("title", model.desName);
                    intent.putExtra("image_url", model.imageUrl);
                    intent.putExtra("linked_url", model.linkedUrl);
                    intent.putExtra("city_id", model.startID);
                    intent.putExtra("dst_id", model.desID);
                    // Passes the picture's on-screen top so the detail screen can animate from
                    // where the image was.
                    intent.putExtra("animate_top", location[1]);
                    startActivity(intent);
                } else {
                    if (!TextUtils.isEmpty(model.linkedUrl)) {
                        CtripH5Manager.openUrl(getActivity(), model.linkedUrl, "");
                    }
                }
                // The click is logged for both branches but not when offline, since that path
                // returns only a toast.
                CtripHomePageActionLogHelper.onItemClickActionLog(model, position);
            }
        }
        
        @Override
        public void onDownDetected() {
        }
        
        @Override
        public void onDelCollectClick(final View favView,
                final RecommendProductModel model) {
            // Only items already holding a favoriteID can be removed. That ID is set in
            // onCollectClick's callback or arrives with the item, and an empty ID makes the tap do
            // nothing.
            if (!TextUtils.isEmpty(model.favoriteID)) {
                List<String> favoriteIDs = new ArrayList<String>();
                favoriteIDs.add(model.favoriteID);
                recommendManager.onDelFavStartSendService(model);
                CtripRecommendFavoriteManager.getInstance()
                        .sendDeleteRecommendFavorite(
                                favoriteIDs,
                                new CtripRecommendFavoriteCallBack() {

                                    @Override
                                    public void favoriteCallback(
                                            boolean success, String favoriteID) {
                                        if (success) {
                                            CommonUtil.showToast("取消收藏成功");
                                        } else {
                                            CommonUtil
                                                    .showToast("取消收藏失败，请稍候再试");
                                        }
                                        recommendManager.onDelFavoriteResponse(success, model);
                                    }
                                });
            }
        }
        
        @Override
        public void onCollectClick(final View favView, final RecommendProductModel model) {
            // The favorite view's tag must hold an Integer, because it is cast and unboxed here
            // for the click log.
            CtripHomePageActionLogHelper.onCollectItemClickActionLog(model,
                    (Integer) favView.getTag());
            String hotelType = "";

            // The hotel subtype is sent only for hotels; all other products send an empty string.
            if ("DomHotel".equals(model.enType)) {
                hotelType = "HOTEL_DOMESTIC";
            } else if ("IntHotel".equals(model.enType)) {
                hotelType = "HOTEL_INTERNATIONAL";
            }
            String productType = toProductType(model.enType);
            String departCityID = model.startID;
            String arriveCityID = model.saleCityID;
            // For hotels, tickets and local tours the destination is sent as the departure city
            // with arrival "0". For example, a "Ticket" item sends TICKET, desID and "0", while
            // "GroupTravel" sends startID and saleCityID.
            if ("HOTEL".equals(productType) || "TICKET".equals(productType) || "ACTIVITY".equals(productType)) {
                departCityID = model.desID;
                arriveCityID = "0";
            }
            //收藏开始请求
            recommendManager.onFavStartSendService(model);
            CtripRecommendFavoriteManager.getInstance()
                    .sendAddRecommendFavorite(
                    		productType,
                            hotelType, model.productID,
                            departCityID, arriveCityID,
                            new CtripRecommendFavoriteCallBack() {
                                @Override
                                public void favoriteCallback(boolean success,
                                        String favoriteID) {
                                    if (success) {
                                        CommonUtil.showToast("收藏成功");
                                        model.favoriteID = favoriteID;
                                    } else {
                                        CommonUtil.showToast("收藏失败，请稍候再试");
                                    }
                                    //收藏请求结束，回调
                                    recommendManager.onFavoriteResponse(success, model);
                                }
                            });
            // The fly-to-My-Ctrip animation starts on the next animation frame, independently of
            // the favorite request's outcome.
            ViewCompat.postOnAnimation(favView, new Runnable() {
                @Override
                public void run() {
                    // Both positions use window coordinates, matching the favorite view's location
                    // measured below, so their difference is a true offset.
                    if(myCtripLocation == null ) {
                        myCtripLocation = new int[2];
                        myCtripView = getActivity().findViewById(R.id.myctrip);
                        myCtripView.getLocationInWindow(myCtripLocation);
                    }
                    View animatedView = new View(getActivity());
                    animatedView.setBackgroundResource(R.drawable.common_favorites_blue_selected);
                    // A copy the same size as the favorite icon is animated, leaving the icon in
                    // the list untouched.
                    animatedView.setLayoutParams(new FrameLayout.LayoutParams(
                            favView.getLayoutParams().width, favView.getLayoutParams().height));
                    int[] location = new int[2];
                    favView.getLocationInWindow(location);
                    animateToMyCtrip(animatedView, location, myCtripLocation);
                }
                
            });
        }
        
        @Override
        public boolean isLogin() {
            // Any status other than member login counts as not logged in and starts the login
            // flow, so a false answer also has that side effect.
            if (ApplicationCache.getInstance().getLoginStatus()!=ApplicationCache.LoginStatusEnum.MemberLogin) {
                login();
                return false;
            }
            return true;
        }
        
        @Override
        public boolean isNetworkConnected() {
            if (!NetworkStateUtil.checkNetworkState()) {
                CommonUtil.showToast("网络异常，请稍后再试");
                return false;
            }
            return true;
        }

        @Override
        public boolean isFiltered() {
            // True when either dimension is narrowed, that is, when hasAll fails for the
            // destination list or for the type list.
            return !HomePageFilterDialog.hasAll(dstFilters) || !HomePageFilterDialog.hasAll(typeFilters);
        }

        @Override
        public boolean hasNextPage() {
            // Before any reply has been stored there is no next page.
            return recommendsResponse != null ? recommendsResponse.hasNextPage : false;
        }

        @Override
        public void onNextPage() {
            // Next pages reuse the applied filters rather than the dialog's pending choices, so
            // paging stays consistent with the visible list.
            loadRecommends(false, null, dstFilters, typeFilters);
        }

        @Override
        public boolean isATest() {
            // The same flag picks the page size in loadRecommends.
            return "separate".equals(CtripHomepageRecommendsManager.getInstance().ABTest);
        }
    };
    
    /**
     * Closes the "auto_login_process" progress dialog that login() shows once auto-login finishes,
     * whether it succeeded or not.
     */
    private AutoLoginChangeListener autoLoginListener = new AutoLoginChangeListener()
    {

        @Override
        public void autoLoginFinish(boolean success)
        {
            // The fragment manager is null once the fragment is detached, in which case there is
            // no dialog to remove.
            if (getFragmentManager() != null)
            {
                CtripFragmentExchangeController.removeFragment(getFragmentManager(),
                        "auto_login_process");
            }
        }
    };
    
    /**
     * The view may already be gone when a load callback arrives, so a missing view or loading
     * layout makes this do nothing.
     */
    private void showNoDataError() {
        if (getView() != null)
        {
            CtripLoadingLayout mCtripLoadingLayout = (CtripLoadingLayout)getView().findViewById(R.id.mCtripLoadingLayout);
            if(mCtripLoadingLayout != null){
            	mCtripLoadingLayout.showNoDataError();
            }
        }
    }
    
    /**
     * Called after each page with result 0, clearing a no-data state left by an earlier fresh
     * load.
     */
    private void hideError() {
    	if(getView() != null){
    		CtripLoadingLayout mCtripLoadingLayout = (CtripLoadingLayout)getView().findViewById(R.id.mCtripLoadingLayout);
    		if(mCtripLoadingLayout != null){
    			mCtripLoadingLayout.hideError();
    		}
    	}
    }
    
    /**
     * Called from onResume, with the same null guards as the other loading-layout helpers.
     */
    private void removeProcess() {
    	if(getView() != null){
    		CtripLoadingLayout mCtripLoadingLayout = (CtripLoadingLayout)getView().findViewById(R.id.mCtripLoadingLayout);
    		if(mCtripLoadingLayout != null){
    			mCtripLoadingLayout.removeProcess();
    		}
    	}
    }
}
