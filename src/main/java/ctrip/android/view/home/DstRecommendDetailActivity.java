/*
 * Shows one destination's recommended products in a paged list under a collapsing header, with a
 * type filter and per-row favorites. onCreate reads the intent extras and wires the views. onStart
 * runs a one-time header slide-in, and only when that ends does it build the list and send the
 * first request. requestRecommends is the single path to the recommends manager: it resets or
 * advances pageIndex, tags each request with requestGeneration so stale replies are dropped, and
 * replaces or appends productList before refreshing RecommendAdapter. The products that were shown
 * and clicked are collected as the user browses and logged once in onDestroy.
 */
package ctrip.android.view.home;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.android.activity.manager.CtripLoginManager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.view.home.fragment.HomePageFilterDialog;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.component.CtripBaseApplication;
import com.nineoldandroids.view.ViewPropertyAnimator;
import ctrip.base.logical.component.controler.AutoLoginChangeListener;
import ctrip.base.logical.component.controler.CtripAppController;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingLayout;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripLoginModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.commonality.httpsender.system.CtripHomepageRecommendsManager;
import ctrip.sender.commonality.httpsender.system.CtripRecommendFavoriteManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Activity that owns the request, paging and header state. Its inner RecommendAdapter reads
 * productList, loadState and pageIndex directly, so those fields are shared by both classes.
 */
public class DstRecommendDetailActivity extends CtripBaseActivityV2 implements OnClickListener {
    /**
     * Stays null unless the intent carries a non-empty dst id; it is then a one-element list
     * passed unchanged with every page request.
     */
    private ArrayList<String> dstIds;
    private ListView listView;
    private View footerView;
    private ImageView productImage;
    private TextView secondaryTitle;
    private TextView primaryTitle;
    private View topBackView;
    private View floatBackView;
    private View floatingHeader;
    private View fixedHeader;
    private View headerSpacer;
    private ImageView previewButton;
    /**
     * Null until the first successful page. A reload points it at the response's own list, and a
     * load-more appends the next page into that same list.
     */
    private List<CtripHomepageRecommendsManager.RecommendProductModel> productList;
    /**
     * Makes the entry animation, setupList and the first request run only on the first onStart,
     * even though onStart runs again each time the user returns from a page this screen opened.
     */
    private boolean needAnimate = true;
    /**
     * Latest response with result 0, 1 or an empty list. While it is null, hasNextPage reports
     * true.
     */
    private CtripHomepageRecommendsManager.RecommendsResponse lastResponse;
    private String cityId;
    private String title;
    public static final String KEY_IMAGE_URL = "image_url";
    public static final String KEY_DST_ID = "dst_id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_LINKED_URL = "linked_url";
    public static final String KEY_CITY_ID = "city_id";
    public static final String ANIMATE_TOP = "animate_top";
    /**
     * Options for the row thumbnails; the header picture uses fallbackImageOptions, which has
     * different placeholder drawables.
     */
    private DisplayImageOptions normalImageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.common_homepage_recommend_loading_a)
            .showImageForEmptyUri(R.drawable.common_homepage_recommend_fail_a)
            .showImageOnFail(R.drawable.common_homepage_recommend_fail_a).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    private DisplayImageOptions fallbackImageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.common_homepage_recommend_loading_b)
            .showImageForEmptyUri(R.drawable.common_homepage_recommend_fail_b)
            .showImageOnFail(R.drawable.common_homepage_recommend_fail_b).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * Starting vertical offset for the header slide-in, taken from the ANIMATE_TOP extra; it is 0
     * when the extra is absent.
     */
    private int animateTop;
    private CtripLoadingLayout loadingLayout;
    /**
     * Height of the blank list header in pixels, which reserves room for the floating header drawn
     * over the list.
     */
    private int headerHeight;
    /**
     * Negative pixel value: the furthest the floating header may move up, and the scroll distance
     * at which the fixed header becomes fully opaque.
     */
    private int scrollThreshold;

    /**
     * Current filter selection. It is replaced by the dialog's biz list only after a filtered
     * reload succeeds.
     */
    private List<HomePageFilterDialog.FilterParams> filterParams = new ArrayList<>();
    /**
     * Appended to primaryTitle whenever the current filter is not the "all" selection.
     */
    private final String filteredSuffix = " · 已筛选";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener exists to remove the "auto_login_process" dialog that goLogin shows while
        // auto login is still running. When auto login has already finished, that dialog is never
        // shown, so no listener is registered.
        if (!CtripAppController.isAUTO_LOGIN_FINISH()) {
            CtripAppController.registerAutoLoginChangeListener(loginListener);
        }

        String dstId = getIntent().getStringExtra(KEY_DST_ID);
        if (!TextUtils.isEmpty(dstId)) {
            dstIds = new ArrayList<>(1);
            dstIds.add(dstId);
        }
        // Content must be set before any findViewById below, or each lookup would return null.
        setContentView(R.layout.common_dst_recommend_detail_layout);
        title = getIntent().getStringExtra(KEY_TITLE);
        if (!TextUtils.isEmpty(title)) {
            // Prefixes the destination name. A missing title stays null, and setText(null) shows
            // an empty title.
            title = "发现" + title;
        }

        // Seeds the filter with a single "allType" entry, so isAllFilter starts true and the first
        // requests send no filter keys.
        HomePageFilterDialog.FilterParams fp = new HomePageFilterDialog.FilterParams();
        fp.type = 3;
        fp.key = "allType";
        fp.value = "全部";
        filterParams.add(fp);
        loadingLayout = (CtripLoadingLayout) findViewById(R.id.mCtripLoadingLayout);
        listView = (ListView) findViewById(android.R.id.list);
        productImage = (ImageView) findViewById(R.id.pro_img);
        secondaryTitle = (TextView) findViewById(R.id.title2);
        primaryTitle = (TextView) findViewById(R.id.title1);
        primaryTitle.setText(title);
        findViewById(R.id.titleBtn).setOnClickListener(this);
        previewButton = (ImageView) findViewById(R.id.preview_btn);
        previewButton.setOnClickListener(this);
        topBackView = findViewById(R.id.back1);
        topBackView.setOnClickListener(this);
        floatBackView = findViewById(R.id.back2);
        floatBackView.setOnClickListener(this);
        floatingHeader = findViewById(R.id.header2);
        fixedHeader = findViewById(R.id.header1);
        // The fixed header starts invisible; onScroll fades it in as the list moves up.
        fixedHeader.setAlpha(0);
        // Converts 120dp to pixels, rounded to the nearest pixel by the +0.5 before truncation. At
        // density 3, 120 * 3 + 0.5 = 360.5 becomes 360.
        headerHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics()) + 0.5);
        scrollThreshold = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()) + 0.5);
        // At density 2 this is -240 + 80 = -160, so the header stops moving up after 160px of
        // scroll.
        scrollThreshold = -headerHeight + scrollThreshold;

        cityId = getIntent().getStringExtra(KEY_CITY_ID);
        animateTop = getIntent().getIntExtra(ANIMATE_TOP, 0);
        secondaryTitle.setText(title);
        // The header picture uses the fallback options, whose placeholders differ from the row
        // thumbnails.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra(KEY_IMAGE_URL), productImage, fallbackImageOptions);

        // Retry from the error view reloads page 0 with the current filter. initDlg is true here,
        // so a further failure shows the generic retry message again.
        loadingLayout.setRefreashClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startProgress();
                requestRecommends(true, true, null, filterParams);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.d("zhiji_location", "mAnimateTop = " + animateTop);

        // Later onStart calls (for example after returning from a linked page) must not replay the
        // animation or reload the list.
        if (!needAnimate) {
            return;
        }
        needAnimate = false;

        // Slides the floating header from 25dp above the supplied offset down to its resting
        // position over 350ms. With animateTop 600 and density 2, it moves from 550 to 0.
        ObjectAnimator animate = ObjectAnimator.ofFloat(floatingHeader, "TranslationY", animateTop - DeviceInfoUtil.getPixelFromDip(25), 0);
        animate.setInterpolator(new AccelerateDecelerateInterpolator());
        animate.setDuration(350);
        animate.addListener(new ObjectAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The back button, title and preview button start hidden during the slide and fade
                // in once it ends.
                floatBackView.setAlpha(0f);
                secondaryTitle.setAlpha(0f);
                previewButton.setAlpha(0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                AccelerateDecelerateInterpolator ai = new AccelerateDecelerateInterpolator();
                floatBackView.animate().alpha(1).setDuration(350).setInterpolator(ai).start();
                secondaryTitle.animate().alpha(1).setDuration(350).setInterpolator(ai).start();
                previewButton.animate().alpha(1).setDuration(350).setInterpolator(ai).start();
                // The adapter, header spacer and list listeners are created only here. The first
                // request is sent after this call because its callback uses adapter and
                // headerSpacer.
                setupList();
                startProgress();
                // Passing null filters sends no filter keys; filterParams still holds its "all"
                // seed at this point.
                requestRecommends(true, true, null, null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animate.start();
    }

    /**
     * Fires when auto login finishes, with either result, and removes the progress dialog that
     * goLogin showed under the same tag.
     */
    private AutoLoginChangeListener loginListener = new AutoLoginChangeListener() {
        @Override
        public void autoLoginFinish(boolean isLogin) {
            if (getSupportFragmentManager() != null) {
                CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), "auto_login_process");
            }
        }
    };

    @Override
    public void onDestroy() {
        CtripAppController.unregisterAutoLoginChangeListener(loginListener);
        // Impressions and clicks gathered during the visit are logged in one batch here, then the
        // collections are cleared.
        CtripHomePageActionLogHelper.onDstImpressionLog(exposedProducts, clickedProducts);
        exposedProducts.clear();
        clickedProducts.clear();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        HashMap<String, Object> logMap = new HashMap<>();
        logMap.put("Description", "");
        // Logs a page view on every resume, including returns from linked pages.
        CtripActionLogUtil.logPage("Home_PsnbyCity", logMap);
        super.onResume();
    }

    /**
     * Progress dialog shown while a filtered reload runs; the request callback dismisses it and
     * clears the field.
     */
    private CtripProcessDialogFragmentV2 processDialog;

    private RecommendAdapter adapter;

    private void setupList() {
        adapter = new RecommendAdapter();
        headerSpacer = new View(this);
        // Blank header row of headerHeight pixels, added as non-selectable. It shifts every list
        // position by one relative to adapter positions.
        headerSpacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight));
        listView.addHeaderView(headerSpacer, null, false);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Pages in more data only once scrolling has stopped with the last row of the
                // wrapped adapter visible. That count includes the spacer, any footer and the
                // trailing "more" row.
                if (scrollState == SCROLL_STATE_IDLE) {
                    int lastPosition = view.getAdapter().getCount() - 1;
                    if (listView.getLastVisiblePosition() == lastPosition) {
                        loadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With a filter applied, updateHeaderHeight pins the fixed header in place, so
                // scrolling must not move it again.
                if (!isAllFilter()) {
                    return;
                }
                int scrollY = getScrollY();
                // Clamps the header move to scrollThreshold and fades the fixed header in
                // proportionally. With threshold -160 and scrollY 100: top is -100 and alpha is
                // 0.625. With scrollY 300: top is -160 and alpha is 1.
                int top = Math.max(-scrollY, scrollThreshold);
                float alpha = Math.min(Math.max((float) Math.abs(scrollY) / Math.abs(scrollThreshold), 0), 1);
                // Before Honeycomb, View has no translation or alpha setters, so the
                // nineoldandroids animator applies the same values.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    floatingHeader.setTranslationY(top);
                    fixedHeader.setAlpha(alpha);
                } else {
                    ViewPropertyAnimator.animate(floatingHeader).translationY(top);
                    ViewPropertyAnimator.animate(fixedHeader).alpha(alpha);
                }
                // Once the clamp is reached, the fixed header fully replaces the floating one.
                if (top == scrollThreshold) {
                    floatingHeader.setVisibility(View.GONE);
                    fixedHeader.setVisibility(View.VISIBLE);
                } else {
                    floatingHeader.setVisibility(View.VISIBLE);
                    fixedHeader.setVisibility(alpha > 0 ? View.VISIBLE :  View.GONE);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getAdapter().getItem(position);
                // Spacer, footer and "more" rows yield null or a non-product item and are ignored.
                if (obj == null || !(obj instanceof CtripHomepageRecommendsManager.RecommendProductModel)) {
                    return;
                }
                if (!NetworkStateUtil.checkNetworkState()) {
                    CommonUtil.showToast("网络异常，请稍后再试");
                    return;
                }
                // The click is recorded for the destroy-time log even when the product has no link
                // to open.
                clickedProducts.add((CtripHomepageRecommendsManager.RecommendProductModel) obj);

                CtripHomepageRecommendsManager.RecommendProductModel product = (CtripHomepageRecommendsManager.RecommendProductModel) obj;
                String linkedUrl = product.linkedUrl;
                if (!TextUtils.isEmpty(linkedUrl)) {
                    // Position is reduced by one to drop the header spacer, which gives the
                    // adapter index used in the log.
                    CtripHomePageActionLogHelper.onDstProductItemClickActionLog(product, position - 1);
                    CtripH5Manager.openUrl(parent.getContext(), linkedUrl, "");
                }
            }
        });
    }

    private boolean isAllFilter() {
        // True when filterParams is null or HomePageFilterDialog.hasAll accepts it. Both the
        // scroll handling and the header layout branch on this.
        return filterParams == null || HomePageFilterDialog.hasAll(filterParams);
    }

    /**
     * Runs after a reload replaces the list. In filtered mode the onScroll effect is skipped, so
     * this pins the fixed header fully visible and shrinks the spacer to its height.
     */
    private void updateHeaderHeight() {
        ViewGroup.LayoutParams params = headerSpacer.getLayoutParams();
        if (params == null) {
            params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight);
        }
        if (isAllFilter()) {
            params.height =  headerHeight;
        } else {
            // Uses the fixed header's laid-out height; this needs the layout pass that the posted
            // Runnable in the request callback waits for.
            params.height = fixedHeader.getHeight();

            floatingHeader.setVisibility(View.GONE);
            fixedHeader.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                fixedHeader.setAlpha(1);
            } else {
                ViewPropertyAnimator.animate(fixedHeader).alpha(1);
            }
        }
        headerSpacer.setLayoutParams(params);
    }

    /**
     * Estimates how many pixels the list has scrolled, assuming every row matches the first
     * visible child's height. With spacer 360, row 200, first visible position 3 and top -50: 360
     * + 600 + 50 = 1010. At position 0 the result is just -top of the spacer.
     */
    public int getScrollY() {
        int scrollY = 0;
        View firstVisibleChild = listView.getChildAt(0);
        if (firstVisibleChild != null) {
            int index = listView.getFirstVisiblePosition();
            int top = firstVisibleChild.getTop();
            // Only positions past the spacer add its height.
            int offset = index < 1 ? 0 : headerSpacer.getHeight();
            scrollY = offset + (firstVisibleChild.getHeight() * index) - top;
        }
        return scrollY;
    }

    private void loadMore() {
        // Blocks duplicate page requests while one is in flight. The loading state shows the
        // spinner in the "more" row.
        if (hasNextPage() && loadState != LOAD_STATE_LOADING) {
            CtripHomePageActionLogHelper.onDstScrollMoreActionLog();
            loadState = LOAD_STATE_LOADING;
            adapter.notifyDataSetChanged();
            // reload and initDlg are false, so the next page is appended and a failure keeps the
            // list as it is.
            requestRecommends(false, false, null, filterParams);
        }
    }

    private boolean hasNextPage() {
        // Before any response the list is assumed to have more pages.
        if (lastResponse == null) {
            return true;
        }
        return lastResponse.hasNextPage;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both back buttons go through the overridden finish, so the screen fades out before
        // closing.
        if (id == R.id.back1 || id == R.id.back2) {
            finish();
        } else if (id == R.id.preview_btn) {
            if (!NetworkStateUtil.checkNetworkState()) {
                CommonUtil.showToast("网络异常，请稍后再试");
                return;
            }
            // The preview button opens the page passed in KEY_LINKED_URL; nothing happens when it
            // is absent.
            String url = getIntent().getStringExtra(KEY_LINKED_URL);
            if (!TextUtils.isEmpty(url)) {
                CtripHomePageActionLogHelper.onDstViewYouCtripActionLog(cityId);
                CtripH5Manager.openUrl(this, url, "");
            }
        } else if (id == R.id.titleBtn) {
            HomePageFilterDialog filterDialog = new HomePageFilterDialog();
            // The dialog is filled with the manager's cached biz types and preselects the current
            // filterParams.
            filterDialog.setArgument(null, CtripHomepageRecommendsManager.getInstance().mCacheFilterBizTypeListDetail);
            filterDialog.setSelectedList(null, filterParams);
            filterDialog.show(getSupportFragmentManager(), "dialog");
            filterDialog.setFilterSelectedListener(new HomePageFilterDialog.FilterSelectedListener() {
                @Override
                public boolean onSelected(List<HomePageFilterDialog.FilterParams> dstParams, final List<HomePageFilterDialog.FilterParams> bizParams) {
                    if (!NetworkStateUtil.checkNetworkState()) {
                        CommonUtil.showToast("网络异常，请稍后再试");
                        // Returns false without requesting anything when the network is down.
                        return false;
                    }
                    CtripHomePageActionLogHelper.onDstFilterSubmitActionLog(filterParams);
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "RECOMMEND");
                    builder.setBackable(false).setSpaceable(false);
                    // Non-cancelable progress dialog; it stays up until the request callback
                    // dismisses it.
                    processDialog = (CtripProcessDialogFragmentV2) CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.setBussinessCancleable(false).creat(), null, null);
                    // Reloads page 0 with the new biz filter. The Runnable adopts the filter and
                    // updates the title only when the reload comes back with result 0; otherwise
                    // the previous filter stays in effect.
                    requestRecommends(true, false, new Runnable() {
                        @Override
                        public void run() {
                            filterParams = bizParams;
                            if (HomePageFilterDialog.hasAll(filterParams)) {
                                primaryTitle.setText(title);
                            } else {
                                primaryTitle.setText(title + filteredSuffix);
                            }
                        }
                    },  bizParams);
                    return true;
                }
            });
            CtripHomePageActionLogHelper.onDstFilterOpenActionLog();
        }
    }

    /**
     * Single entry point for page requests. reload starts over at page 0 and replaces productList;
     * initDlg marks a first or retry load, which adds a fade-in on success and the generic message
     * on error. onComplete runs only after a successful replace, and filters become the filter
     * keys sent with the request.
     */
    private void requestRecommends(final boolean reload, final boolean initDlg, final Runnable onComplete, List<HomePageFilterDialog.FilterParams> filters) {
        List<String> filterStr = null;
        // Sends no filter keys when filters is null, empty or the "all" selection. Otherwise it
        // sends the key of each entry.
        if (filters != null && filters.size() > 0) {
            if (!HomePageFilterDialog.hasAll(filters)) {
                filterStr = new ArrayList<>();
                for (HomePageFilterDialog.FilterParams filterParam : filters) {
                    filterStr.add(filterParam.key);
                }
            }
        }
        // A true reload resets paging to page 0, and the callback then replaces productList. A
        // false value asks for pageIndex as it stands and appends to it.
        if (reload) {
            // Bumping the generation makes any page request still in flight from the old list be
            // dropped when it returns.
            pageIndex = 0;
            requestGeneration++;
        }
        // Captured per request so the callback can compare it with the current generation.
        final int generation = requestGeneration;
        CtripHomepageRecommendsManager.getInstance().sendGetPersonalRecommends(PAGE_SIZE, pageIndex, (byte) 2, dstIds, filterStr, CtripHomepageRecommendsManager.getInstance().ABTest, new CtripHomepageRecommendsManager.CtripHomepageRecommendsCallBack() {
            @Override
            public void recommendsCallback(boolean isSuccess, CtripHomepageRecommendsManager.RecommendsResponse response) {
                // A page request issued before a later reset belongs to the old list and is ignored.
                if (generation != requestGeneration) {
                    return;
                }
                // Any reply for the current generation ends the loading view and the filter
                // progress dialog, whatever its outcome.
                stopProgress();
                if (processDialog != null) {
                    processDialog.dismissSelf();
                    processDialog = null;
                }
                if (isSuccess) {
                    // Result 0 is checked first, so a result-0 reply with a null list still lands
                    // here and leaves the adapter with zero rows.
                    if (response.result == 0) {
                        hideError();
                        // pageIndex advances only on success, so a failed page is requested again
                        // at the same index.
                        pageIndex++;
                        lastResponse = response;
                        if (productList != null && !reload) {
                            if (lastResponse.recProductModelList != null) {
                                productList.addAll(lastResponse.recProductModelList);
                            }
                        } else {
                            // Replacing the list also schedules updateHeaderHeight and a jump to
                            // the top after the next layout pass.
                            productList = lastResponse.recProductModelList;
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateHeaderHeight();
                                    listView.setSelection(0);
                                }
                            });
                            if (onComplete != null) {
                                onComplete.run();
                            }
                        }
                        loadState = LOAD_STATE_HIDE;

                        // Uses lastResponse, which was set just above, to add or drop the "no
                        // more" footer.
                        updateFooter();

                        if (initDlg) {
                            // Only the initial or retry load fades the rows in.
                            Animation animation = AnimationUtils.loadAnimation(DstRecommendDetailActivity.this, R.anim.common_fade_in);
                            LayoutAnimationController controller = new LayoutAnimationController(animation);
                            controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
                            listView.setLayoutAnimation(controller);
                        }
                        adapter.notifyDataSetChanged();
                    } else if (response.result == 1 || response.recProductModelList == null || response.recProductModelList.isEmpty()) {
                        lastResponse = response;
                        if (initDlg) {
                            showError("加载失败，请重试。");
                        } else {
                            if (reload) {
                                // A filtered reload that returns nothing shows the empty-filter
                                // hint instead of an empty list.
                                showError("很抱歉您的筛选结果为空，\n请试试其它选择");
                            } else {
                                // An empty load-more page updates the footer and returns the
                                // "more" row to its idle state; the existing rows are kept.
                                updateFooter();
                                loadState = LOAD_STATE_HIDE;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        if (initDlg) {
                            showError("加载失败，请重试。");
                        } else {
                            if (reload) {
                                // For other result codes, only a reload shows an error; a failed
                                // load-more just resets loadState.
                                showError("发生错误了");
                            } else {
                                loadState = LOAD_STATE_HIDE;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    // A transport failure shows the network error for any request kind, load-more
                    // included.
                    loadState = LOAD_STATE_HIDE;
                    adapter.notifyDataSetChanged();
                    showError("网络不给力，请在试试吧。");
                }
            }
        });
    }

    private void hideError() {
        // Looks up the loading layout again rather than using the loadingLayout field; nothing is
        // shown when the view is missing.
        CtripLoadingLayout layout = (CtripLoadingLayout) findViewById(R.id.mCtripLoadingLayout);
        if (layout != null) {
            layout.hideError();
        }
    }

    private void updateFooter() {
        // Removing before adding keeps at most one "no more" footer attached. When more pages
        // exist, the footer is dropped.
        if (!lastResponse.hasNextPage) {
            listView.removeFooterView(footerView);
            footerView = LayoutInflater.from(this).inflate(R.layout.common_no_more_layout, listView, false);
            listView.addFooterView(footerView);
        } else {
            listView.removeFooterView(footerView);
            footerView = null;
        }
    }

    public void startProgress() {
        CtripLoadingLayout layout = (CtripLoadingLayout) findViewById(R.id.mCtripLoadingLayout);
        if (layout != null) {
            layout.showProcess();
        }
    }

    public void stopProgress() {
        CtripLoadingLayout layout = (CtripLoadingLayout) findViewById(R.id.mCtripLoadingLayout);
        if (layout != null) {
            layout.removeProcess();
        }
    }


    private void showError(String hint) {
        CtripLoadingLayout layout = (CtripLoadingLayout) findViewById(R.id.mCtripLoadingLayout);
        if (layout != null) {
            layout.showNoDataError();
            if (!TextUtils.isEmpty(hint)) {
                layout.updateErrorText(hint);
            }
        }
    }

    /**
     * Two row types: products at indexes 0 to size-1, plus one trailing "more" row at index size
     * while more pages exist. With 10 products and a next page, getCount is 11.
     */
    class RecommendAdapter extends BaseAdapter {

        class ViewHolder {
            ImageView image;
            View favoriteView, divider, soldOutIcon;
            TextView typeText, nameText, priceText, pointText, reasonText, levelText;
            LinearLayout pointLevelLayout;
        }

        class MoreViewHolder {
            ProgressBar progressBar;
            TextView titleText;
        }

        @Override
        public Object getItem(int position) {
            return getProduct(position);
        }

        @Override
        public int getCount() {
            int count = 0;
            if (productList != null) {
                count = productList.size();
                // An empty list gets no "more" row, so the adapter reports zero rows.
                if (!productList.isEmpty() && hasNextPage()) {
                    count++;
                }
            }
            return count;
        }

        public CtripHomepageRecommendsManager.RecommendProductModel getProduct(int position) {
            // Returns null for the "more" row. Like isEnabled and getItemViewType, it reads
            // productList without a null check, which relies on getCount returning 0 while the
            // list is null.
            return position >= productList.size() ? null : productList.get(position);
        }

        @Override
        public boolean isEnabled(int position) {
            // The "more" row cannot be clicked.
            if (position >= productList.size()) {
                return false;
            }
            return super.isEnabled(position);
        }

        @Override
        public int getItemViewType(int position) {
            return position >= productList.size() ? 1 : 0;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep recycled product rows and "more" rows from being swapped into
            // each other's slots.
            return 2;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Favorite state per productID, kept only for this screen. An absent key means not
         * favorited, so every product starts unfavorited.
         */
        private HashMap<String, Integer> favoriteStates = new HashMap<>();

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Type 0 inflates or reuses a product row; type 1 inflates or reuses the "more" row,
            // whose look depends on loadState.
            switch (getItemViewType(position)) {
                case 0:
                    ViewHolder holder = null;
                    if (convertView == null) {
                        holder = new ViewHolder();
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_product_atest_item, parent, false);
                        holder.typeText = (TextView) convertView.findViewById(R.id.pro_type);
                        holder.image = (ImageView) convertView.findViewById(R.id.pro_image);
                        holder.nameText = (TextView) convertView.findViewById(R.id.pro_name);
                        holder.pointText = (TextView) convertView.findViewById(R.id.pro_point);
                        holder.levelText = (TextView) convertView.findViewById(R.id.pro_level);
                        holder.pointLevelLayout = (LinearLayout) convertView.findViewById(R.id.pro_point_level);
                        holder.priceText = (TextView) convertView.findViewById(R.id.pro_price);
                        holder.reasonText = (TextView) convertView.findViewById(R.id.pro_recommend_reason);
                        holder.favoriteView = convertView.findViewById(R.id.pro_favorites);
                        holder.divider = convertView.findViewById(R.id.divided);
                        holder.soldOutIcon = convertView.findViewById(R.id.pro_sold_out_icon);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    CtripHomepageRecommendsManager.RecommendProductModel product = getProduct(position);
                    bindProduct(position, holder, product);
                    break;
                case 1:
                    MoreViewHolder moreViewHolder = null;
                    if (convertView == null) {
                        moreViewHolder = new MoreViewHolder();
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_dst_recommend_more_item, parent, false);
                        moreViewHolder.titleText = (TextView) convertView.findViewById(R.id.more_title);
                        moreViewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
                        convertView.setTag(moreViewHolder);
                    } else {
                        moreViewHolder = (MoreViewHolder) convertView.getTag();
                    }
                    bindMoreState(moreViewHolder, loadState);
                    break;
            }
            return convertView;
        }

        private void bindMoreState(MoreViewHolder holder, int state) {
            // Both the loading and the hidden state show an empty title with the spinner visible;
            // the error state shows a failure text and hides the spinner.
            switch (state) {
                case LOAD_STATE_LOADING:
                    holder.titleText.setText("");
                    holder.progressBar.setVisibility(View.VISIBLE);
                    break;
                case LOAD_STATE_ERROR:
                    holder.titleText.setText("加载失败");
                    holder.progressBar.setVisibility(View.GONE);
                    break;
                case LOAD_STATE_HIDE:
                    holder.titleText.setText("");
                    holder.progressBar.setVisibility(View.VISIBLE);
                    break;
            }
        }

        /**
         * Binds one product row. Every bind also counts as an impression, so scrolling a row back
         * into view rebinds it, and the HashSet keeps one entry per equal model.
         */
        private void bindProduct(final int position, ViewHolder holder, final CtripHomepageRecommendsManager.RecommendProductModel product) {
            exposedProducts.add(product);
            if (product.isSoldOut) {
                holder.soldOutIcon.setVisibility(View.VISIBLE);
            } else {
                holder.soldOutIcon.setVisibility(View.GONE);
            }
            holder.typeText.setText(product.cnType);
            ImageLoader.getInstance().displayImage(product.imageUrl, holder.image, normalImageOptions);
            if (!TextUtils.isEmpty(product.price)) {
                // Builds "<currency><price> 起", enlarges the first character to 16dp and styles
                // the last character. For price "299" with a one-character symbol, the text has 6
                // characters: span 0–1 covers the symbol and 5–6 covers the final character.
                String s = holder.typeText.getContext().getString(R.string.RMB);
                String price = s + product.price + " 起";
                SpannableString spanPrice = new SpannableString(price);
                spanPrice.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanPrice.setSpan(new TextAppearanceSpan(holder.priceText.getContext(), R.style.textappearance_recommend_price_end_word), spanPrice.length() - 1, spanPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.priceText.setText(spanPrice);
            } else {
                // Products without a price show a fixed text instead.
                holder.priceText.setText("实时计价");
            }
            holder.reasonText.setText(product.reason);
            if ("DomFlight".equals(product.enType)) {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                // For flights the name is "<start>", two spaces, then " <dest>". The arrow image
                // replaces the second space: with start "AB" (length 2), the span covers index
                // 3–4.
                stringBuilder.append(product.startName + " ").append(" ");
                stringBuilder.setSpan(
                        new ImageSpan(holder.favoriteView.getContext(), R.drawable.common_homepage_history_flight_arrow,
                                ImageSpan.ALIGN_BASELINE), product.startName.length() + 1, product.startName.length() + 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(" " + product.desName);
                holder.nameText.setText(stringBuilder);
            } else {
                holder.nameText.setText(product.name);
            }
            // A score of "0" or "0.0" is treated as no score.
            boolean nonZeroPoints = !"0".equals(product.hotelScore) && !"0.0".equals(product.hotelScore);

            boolean showPoints = nonZeroPoints
                    && ("Ticket".equals(product.enType) || "LocalTour".equals(product.enType) || "DomHotel".equals(product.enType) || "IntHotel".equals(product.enType)) ;

            if (showPoints) {
                // Rows that show a score get one fewer name line to leave room for the score row.
                holder.nameText.setMaxLines(2);
                holder.pointText.setText(product.hotelScore + "分");
                holder.pointText.setVisibility(View.VISIBLE);
            } else {
                holder.nameText.setMaxLines(3);
                holder.pointText.setVisibility(View.GONE);
            }


            holder.favoriteView.setSelected(isFavorited(product.productID));
            holder.favoriteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a member login may favorite; any other login status sends the user to
                    // goLogin.
                    if (ApplicationCache.getInstance().getLoginStatus() != ApplicationCache.LoginStatusEnum.MemberLogin) {
                        goLogin();
                    } else {
                        if (!NetworkStateUtil.checkNetworkState()) {
                            CommonUtil.showToast("网络异常，请稍后再试");
                            return;
                        }
                        // Taps are ignored while an add or remove for this product is still
                        // pending.
                        if (isFavoriteBusy(product.productID)) {
                            return;
                        } else {
                            boolean fav = isFavorited(product.productID);
                            // Flips the heart at once. The request callback stores the final state
                            // and rebinds, which reverts the heart when the server call fails.
                            v.setSelected(!fav);
                            if (fav) {
                                removeFavorite(product);
                            } else {
                                addFavorite(product);
                            }
                            // Logged with the adapter position (no header offset) and pageIndex,
                            // which is the index of the next page to request.
                            CtripHomePageActionLogHelper.onDstCollectItemClickActionLog(getProduct(position), position, pageIndex);
                        }
                    }
                }
            });
            // Favorites are shown for the six product types that toFavoriteType maps; the divider
            // shares their visibility.
            boolean showFav = "DomHotel".equals(product.enType) || "IntHotel".equals(product.enType) || "GroupTravel".equals(product.enType) || "FreedomTravel".equals(product.enType) || "Ticket".equals(product.enType) || "LocalTour".equals(product.enType);
            int hideFavOrDivider = showFav ? View.VISIBLE : View.GONE;
            holder.favoriteView.setVisibility(hideFavOrDivider);
            if (holder.divider != null) {
                holder.divider.setVisibility(hideFavOrDivider);
            }

            // 产品属性（星级/级别）部分
            if (holder.levelText != null && holder.pointLevelLayout != null) {
                // 酒店显示星级，门票显示级别
                if (("DomHotel".equals(product.enType) || "IntHotel".equals(product.enType)) && !StringUtil.emptyOrNull(product.starsName)) {
                    // Hotels show their star name, and tickets show their level followed by the
                    // "A级景区" text, unless it is empty or "0".
                    holder.levelText.setVisibility(View.VISIBLE);
                    holder.levelText.setText(product.starsName);
                } else if ("Ticket".equals(product.enType) && !StringUtil.emptyOrNull(product.stars) && !"0".equals(product.stars)) {
                    holder.levelText.setVisibility(View.VISIBLE);
                    holder.levelText.setText(product.stars + "A级景区");
                } else {
                    holder.levelText.setVisibility(View.GONE);
                }
                // The combined row is hidden only when neither the level nor the score set above
                // is visible.
                if (holder.levelText.getVisibility() == View.GONE && holder.pointText.getVisibility() == View.GONE) {
                    holder.pointLevelLayout.setVisibility(View.GONE);
                } else {
                    holder.pointLevelLayout.setVisibility(View.VISIBLE);
                }
            }
        }


        /**
         * Busy means a request is still pending: ADD_ING or REMOVE_ING.
         */
        private boolean isFavoriteBusy(String productID) {
            Integer state = favoriteStates.get(productID);
            if (state == null) {
                return false;
            } else if (state == HOME_PAGE_FAVORITE_STATE_ADD_ING || state == HOME_PAGE_FAVORITE_STATE_REMOVE_ING) {
                return true;
            }
            return false;
        }

        private boolean isFavorited(String productID) {
            Integer state = favoriteStates.get(productID);
            if (state == null) {
                return false;
            } else if (state == HOME_PAGE_FAVORITE_STATE_ON || state == HOME_PAGE_FAVORITE_STATE_ADD_ING) {
                return true;
            } else {
                return false;
            }
        }

        private void removeFavorite(final CtripHomepageRecommendsManager.RecommendProductModel product) {
            // A remove needs the server favorite id, which addFavorite stores on success. Without
            // it no request is sent and the state is left as it was.
            if (TextUtils.isEmpty(product.favoriteID)) {
                return;
            }
            List<String> ids = new ArrayList<>();
            ids.add(product.favoriteID);
            favoriteStates.put(product.productID, HOME_PAGE_FAVORITE_STATE_REMOVE_ING);
            CtripRecommendFavoriteManager.getInstance().sendDeleteRecommendFavorite(ids, new CtripRecommendFavoriteManager.CtripRecommendFavoriteCallBack() {
                @Override
                public void favoriteCallback(boolean isRemove, String favoriteId) {
                    if (isRemove) {
                        CommonUtil.showToast("取消收藏成功");
                    } else {
                        CommonUtil.showToast("取消收藏失败，请稍候再试");
                    }
                    // A failed remove restores ON; notifyDataSetChanged then rebinds the row to
                    // match.
                    int state = isRemove ? HOME_PAGE_FAVORITE_STATE_OFF : HOME_PAGE_FAVORITE_STATE_ON;
                    favoriteStates.put(product.productID, state);
                    notifyDataSetChanged();
                }
            });
        }

        private void addFavorite(final CtripHomepageRecommendsManager.RecommendProductModel product) {
            // Hotels also send a domestic or international subtype; every other type sends an
            // empty subtype.
            String type = "";
            if ("DomHotel".equals(product.enType)) {
                type = "HOTEL_DOMESTIC";
            } else if ("IntHotel".equals(product.enType)) {
                type = "HOTEL_INTERNATIONAL";
            }
            // Marks the product as pending before the request so repeated taps are ignored until
            // the callback arrives.
            favoriteStates.put(product.productID, HOME_PAGE_FAVORITE_STATE_ADD_ING);
            CtripRecommendFavoriteManager.getInstance().sendAddRecommendFavorite(toFavoriteType(product.enType), type, product.productID, product.startID, product.saleCityID, new CtripRecommendFavoriteManager.CtripRecommendFavoriteCallBack() {
                @Override
                public void favoriteCallback(boolean isFav, String favoriteId) {
                    if (isFav) {
                        CommonUtil.showToast("收藏成功");
                        // Keeps the returned id on the model so a later removeFavorite can delete
                        // this entry.
                        product.favoriteID = favoriteId;
                    } else {
                        CommonUtil.showToast("收藏失败，请稍候再试");
                    }
                    int state = isFav ? HOME_PAGE_FAVORITE_STATE_ON : HOME_PAGE_FAVORITE_STATE_OFF;
                    favoriteStates.put(product.productID, state);
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Maps the list's product type to the favorite service's type name; unmapped types give an
         * empty string.
         */
        private String toFavoriteType(String type) {
            String result = "";
            if ("DomHotel".equals(type) || "IntHotel".equals(type)) {
                result = "HOTEL";
            } else if ("GroupTravel".equals(type)) {
                result = "GROUP_TRAVEL";
            } else if ("FreedomTravel".equals(type)) {
                result = "PLANE_HOTEL";
            } else if ("Ticket".equals(type)) {
                result = "TICKET";
            } else if ("LocalTour".equals(type)) {
                result = "ACTIVITY";
            }
            return result;
        }
    }

    private void goLogin() {
        // While auto login is still running, only a progress dialog tagged "auto_login_process" is
        // shown, and loginListener removes it when auto login finishes. Otherwise the login page
        // opens.
        if (!CtripAppController.isAUTO_LOGIN_FINISH()) {
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "auto_login_process");
            builder.setBussinessCancleable(false)
                    .setDialogContext(CtripBaseApplication.getInstance().getResources().getString(R.string.myctrip_tip_logining));
            CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, this);
        } else {
            CtripLoginModel.LoginModelBuilder builder = new CtripLoginModel.LoginModelBuilder(3, "action_login");
            builder.setShowMemberOrNot(false);
            CtripLoginModel loginModel = builder.creat();
            CtripLoginManager.goLogin(loginModel, this);
        }
    }

    /**
     * Index of the next page to request: reset to 0 on reload and incremented after each
     * successful page.
     */
    private int pageIndex = 0;
    /**
     * Incremented on each reload; a reply whose captured value differs is ignored.
     */
    private int requestGeneration = 0;
    private static final int LOAD_STATE_HIDE = 0;
    private static final int LOAD_STATE_ERROR = 1;
    private static final int LOAD_STATE_LOADING = 2;
    /**
     * Defaults to 0, which is LOAD_STATE_HIDE.
     */
    private byte loadState;
    /**
     * Number of products requested per page.
     */
    private static final int PAGE_SIZE = 10;
    private static final int HOME_PAGE_FAVORITE_STATE_OFF = 0;
    private static final int HOME_PAGE_FAVORITE_STATE_ON = 1;
    private static final int HOME_PAGE_FAVORITE_STATE_ADD_ING = 2;
    private static final int HOME_PAGE_FAVORITE_STATE_REMOVE_ING = 3;

    /**
     * Products bound at least once during the visit, logged in onDestroy.
     */
    private HashSet<CtripHomepageRecommendsManager.RecommendProductModel> exposedProducts = new HashSet<>();
    /**
     * Products tapped during the visit, in tap order and with repeats, logged in onDestroy.
     */
    private List<CtripHomepageRecommendsManager.RecommendProductModel> clickedProducts = new ArrayList<>();

    @Override
    public void finish() {
        // Fades the whole window from opaque to transparent over 260ms before closing.
        ObjectAnimator flyDown = ObjectAnimator.ofFloat(getWindow().getDecorView(), "Alpha", 1f, 0f);
        flyDown.setDuration(260);
        flyDown.setInterpolator(new AccelerateDecelerateInterpolator());
        // 渐隐效果
        flyDown.addListener(new ObjectAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The real finish runs only after the fade ends, so the screen stays open until
                // then.
                DstRecommendDetailActivity.super.finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        flyDown.start();
    }
}
