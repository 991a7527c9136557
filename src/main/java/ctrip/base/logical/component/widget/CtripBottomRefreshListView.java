/*
 * Adds a footer to a list that loads more rows, either by itself when scrolling nears the end or
 * when the user taps a text, plus an optional pull-down header that starts a refresh. The view
 * registers itself as the scroll listener and registers an internal item-click listener. Listeners
 * that callers pass in are only stored and called from those hooks, so onScroll drives load-more
 * while onTouchEvent drives the header's state machine. Callers report outcomes back:
 * onLoadMoreComplete, onAllLoaded or finishCommentLoaded end a load-more cycle. onRefreshComplete
 * ends a refresh and, after a delay, scrolls the header away through computeScroll. Styled
 * attributes read in the constructor decide whether the header and footer are built at all.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;

/**
 * 可以滑动加载更多或点击加载更多的ListView
 */
public class CtripBottomRefreshListView extends CtripBottomFloatListView implements AbsListView.OnScrollListener {

    /**
     * * 滚动侦听
     */
    public interface OnLoadMoreListener {
        /**
         * 滚动到底部时调用方法
         */
        public void onLoadMore();
    }

    /**
     * fromValue maps the integer from the loadMoreMode attribute to a mode and falls back to
     * SLIDETOLOAD for any value without a match, so 5 gives SLIDETOLOAD.
     */
    enum Mode {
        SLIDETOLOAD(0), CLICKTOLOAD(1);

        private int value = 0;

        private Mode(int value) {
            this.value = value;
        }

        int getValue() {
            return value;
        }

        static Mode fromValue(int i) {
            Mode[] values = values();
            for (Mode mode : values) {
                if (i == mode.getValue()) {
                    return mode;
                }
            }
            return SLIDETOLOAD;
        }
    }

    private boolean pullToRefreshEnabled = false; //是否支持下拉刷新，默认不支持
    private boolean loadMoreEnabled = true; //是否支持加载更多，默认支持
    //加载更多的模式 默认滑动加载更多
    private Mode loadMoreMode = Mode.SLIDETOLOAD;
    /**
     * True from the moment a load is started until onLoadMoreComplete. It blocks repeated triggers
     * in onScroll and stops hideLoadMoreRunnable from changing the footer during a load.
     */
    private boolean loadingMore = false;
    /**
     * Stops slide-to-load from triggering. onAllLoaded and finishCommentLoaded set it; resetAll
     * and resetCommentLoaded(true) clear it.
     */
    private boolean allLoaded = false;
    //记录上次firstVisibleItem的值，决定是上滑还是下滑
    private int lastFirstVisibleItem = 0;

    private OnScrollListener scrollListener;
    private OnItemClickListener itemClickListener;
    private OnLoadMoreListener loadMoreListener;
    private AdapterView.OnItemClickListener internalItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Every click is logged with this action code before the footer filter below decides
            // whether to forward it.
            CtripActionLogUtil.logCode("c_item");
            // When load more is enabled, clicks on the last adapter position are not forwarded to
            // the outer listener, because the load-more footer is added after all other rows.
            if ((!loadMoreEnabled || position != parent.getCount() - 1) && itemClickListener != null) {
                itemClickListener.onItemClick(parent, view, position, id);
            }
        }
    };

    private LinearLayout loadingMoreLayout;
    private LinearLayout loadMoreFailLayout;
    private RelativeLayout loadMoreFooter;
    private ProgressBar loadMoreProgress;
    private TextView loadCompleteText;
    private TextView loadFailText;
    private TextView clickToLoadText;

    /**
     * Search area inside the footer, shown and hidden by setWholeCityView, showWholeProcessView,
     * showWholeBtnView and showSearchBtnView.
     */
    private View wholeCityView;
    private View searchButton;
    private ProgressBar searchProgress;
    private TextView searchTipText;

    //加载中显示内容
    private TextView loadingText;

    //滚动状态
    private int scrollState;
    private boolean showBottomLine;

    /** 下列Header刷新相关 */
    private View pullToRefreshHeader;
    /**
     * Measured height of the header; a top padding of minus this value hides the header fully
     * above the first row.
     */
    private int headerHeight;
    private int headerWidth;
    private boolean pullTracking = false; //是否开始滑动
    private int pullStartY = 0; //开始触摸的位置
    /**
     * Updated on every onScroll. Pull tracking starts only while it is 0, and position 0 is the
     * header when one was added.
     */
    private int firstVisibleItem = -1; //第一个可见的item
    private int currentY = 0; //记录当前位置
    private int lastY = 0; //上次位置记录
    private int refreshState = IListViewState.LVS_NORMAL; //header布局视图的状态
    private boolean headerScrolling = false; //是否正在滚动视图

    private float pullProgress; //下拉时箭头旋转角度的比例
    private Scroller scroller; //用于header回弹滚动
    private Matrix rotateMatrix;
    private float pivotX;
    private float pivotY;
    /**
     * Chooses between the success and the failure icon and text when the state becomes
     * LVS_LOADING_COMPLETE.
     */
    private boolean refreshSuccess = true;
    private String refreshFailText = "";

    private ImageView pullRefreshImage; //下拉图片进度条
    private TextView pullRefreshText; //下拉文字显示
    private RotateAnimation rotateAnimation; //刷新时旋转图片动画
    //差值器， 让动画动起来
    static final Interpolator linearInterpolator = new LinearInterpolator();

    //接口回调：下拉刷新监听器
    private IOnRefreshListener refreshListener;
    private View footerDivider;

    private static final int refreshHeight = DeviceInfoUtil.getPixelFromDip(80);

    private static final int loadMoreHeight = DeviceInfoUtil.getPixelFromDip(50);
    /**
     * 自定义属性
     */
    private TypedArray styleAttrs;

    /**
     * Header states follow this path: NORMAL, then PULL_REFRESH once dragged down, RELEASE_REFRESH
     * once pulled past the header height, LOADING on release, LOADING_COMPLETE after
     * onRefreshComplete, and NORMAL again when the scroll-back ends.
     */
    public interface IListViewState {
        int LVS_NORMAL = 0; //普通状态
        int LVS_PULL_REFRESH = 1; //下拉刷新
        int LVS_RELEASE_REFRESH = 2; //释放刷新
        int LVS_LOADING = 3; //正在刷新
        int LVS_LOADING_COMPLETE = 4; //刷新完成
    }

    public CtripBottomRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The styled attributes are obtained before init so that initHeader and initFooter can
        // both read them; initFooter recycles them afterwards.
        styleAttrs = context.obtainStyledAttributes(attrs,
                R.styleable.CtripBottomRefreshListView, defStyle, R.style.CtripBottomRefreshListView);
        init(context);
    }

    public CtripBottomRefreshListView(Context context) {
        this(context, null);
    }

    public CtripBottomRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        // The header must be set up before the footer, because initFooter recycles the attribute
        // array that initHeader still reads.
        initHeader(context);
        initFooter(context);
        setCacheColorHint(0); //滑动时背景透明
        //由本类全权控制，外部监听器由内部转发
        super.setOnScrollListener(this);
        // The internal listener filters out clicks on the footer position before forwarding to the
        // stored listener.
        super.setOnItemClickListener(internalItemClickListener);
    }

    /**
     * When load-more is disabled, this returns before inflating, and every footer view field stays
     * null. Otherwise it reads the footer options, inflates the footer and adds it as a footer
     * that cannot be selected.
     */
    private void initFooter(Context context) {
        if (styleAttrs != null) {
            //是否支持加载更多布局，默认支持
            loadMoreEnabled = styleAttrs.getBoolean(R.styleable.CtripBottomRefreshListView_support_load_more, true);
            if (!loadMoreEnabled) {
                // The array is recycled on both paths, so nothing may read styleAttrs after this
                // method.
                styleAttrs.recycle();
                return;
            }
            showBottomLine = styleAttrs.getBoolean(R.styleable.CtripBottomRefreshListView_show_bottom_line, false);
            // The hasValue check keeps the default SLIDETOLOAD when the attribute is absent.
            if (styleAttrs.hasValue(R.styleable.CtripBottomRefreshListView_loadMoreMode)) {
                loadMoreMode = Mode.fromValue(styleAttrs.getInteger(R.styleable.CtripBottomRefreshListView_loadMoreMode, 0));
            }
            styleAttrs.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the list as parent with attachToRoot false gives the footer layout params from
        // the list without adding it as a child; addFooterView adds it below.
        loadMoreFooter = (RelativeLayout) inflater.inflate(R.layout.common_load_more_footer, this, false);

        loadingMoreLayout = (LinearLayout) loadMoreFooter.findViewById(R.id.loading_more_layout);
        loadMoreProgress = (ProgressBar) loadMoreFooter.findViewById(R.id.load_more_progressBar);

        // In slide mode the loading row starts visible; in click mode only the tap prompt is shown
        // at first.
        if (loadMoreMode == Mode.SLIDETOLOAD) {
            loadingMoreLayout.setVisibility(View.VISIBLE);
        }

        loadMoreFailLayout = (LinearLayout) loadMoreFooter.findViewById(R.id.load_more_fail);
        loadFailText = (TextView) loadMoreFooter.findViewById(R.id.load_fail_text);
        clickToLoadText = (TextView) loadMoreFooter.findViewById(R.id.click_to_loadmore);

        if (loadMoreMode == Mode.CLICKTOLOAD) {
            clickToLoadText.setVisibility(VISIBLE);
            // A tap hides the prompt and the failure row, then shows the spinner. It sets
            // loadingMore before calling onLoadMore, so a pending hideLoadMoreRunnable leaves the
            // footer alone until the load completes.
            clickToLoadText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickToLoadText.setVisibility(View.GONE);
                    loadMoreFailLayout.setVisibility(View.GONE);
                    loadMoreProgress.setVisibility(View.VISIBLE);
                    loadingMoreLayout.setVisibility(View.VISIBLE);
                    loadingMore = true;
                    onLoadMore();
                }
            });
        }

        loadCompleteText = (TextView) loadMoreFooter.findViewById(R.id.load_complete);
        wholeCityView = loadMoreFooter.findViewById(R.id.hotel_list_search_all);
        searchButton = loadMoreFooter.findViewById(R.id.hotel_list_search_btn);
        // The search button goes through clickListener, which calls whatever was later passed to
        // setOnClickListener.
        searchButton.setOnClickListener(clickListener);
        searchProgress = (ProgressBar) loadMoreFooter.findViewById(R.id.hotel_list_seach_progress);
        searchTipText = (TextView) loadMoreFooter.findViewById(R.id.hotel_list_search_tip);
        loadingText = (TextView) loadMoreFooter.findViewById(R.id.load_text);

        loadMoreFooter.setClickable(false);

        // The divider is added before the footer, so it sits directly above it; both are added
        // with no data and cannot be selected.
        if (showBottomLine) {
            //footer增加一条分割线
            View view = new View(getContext());
            view.setBackgroundColor(getResources().getColor(R.color.ui_bg_divider));
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            view.setLayoutParams(lp);
            footerDivider = view;
            addFooterView(footerDivider, null, false);
        }
        addFooterView(loadMoreFooter, null, false);
    }

    /**
     * 自定义更多布局背景
     */
    public void setFooterViewBackground(int resID) {
        if (loadMoreFooter != null) {
            loadMoreFooter.setBackgroundResource(resID);
        }
    }

    private View.OnClickListener footerClickListener;
    /**
     * The call goes to footerClickListener at click time, so setOnClickListener can change the
     * target after the button has been wired.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (footerClickListener != null) {
                footerClickListener.onClick(v);
            }
        }
    };

    /**
     * 设置footer中搜索按钮的点击事件
     */
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // Only stores the listener for the footer search button; the list view itself gets no
        // click listener.
        footerClickListener = onClickListener;
    }


    /**
     * 添加数据进去
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * 设置ScrollListener 由本类全权控制
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Calling the super setter would replace this view as the scroll listener and turn off
        // load-more detection, so the listener is only stored and called from onScroll and
        // onScrollStateChanged.
        this.scrollListener = listener;
    }

    /**
     * 设置Item OnClickLister 由本类全权控制
     */
    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // The listener is stored; internalItemClickListener calls it for every position except the
        // footer row while load-more is enabled.
        this.itemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    /**
     * 重载onScroll方法，并且调用onLoadMoreListener的onLoadMore滚动方法
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The superclass handles the event first. Then the position is saved for pull tracking,
        // and the outer listener is called before the load-more logic runs.
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        this.firstVisibleItem = firstVisibleItem;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        //滑动到底部，进行加载更多
        if (loadMoreMode == Mode.SLIDETOLOAD) {
            if (loadMoreListener != null && !allLoaded) {

                // When every row fits on screen there is nothing to scroll, so the footer
                // indicators are hidden and no load starts. This also returns before
                // lastFirstVisibleItem is updated.
                if (visibleItemCount == totalItemCount) {
                    loadMoreFailLayout.setVisibility(View.GONE);
                    loadMoreProgress.setVisibility(View.GONE);
                    loadingMoreLayout.setVisibility(View.GONE);
                    return;
                }

                // Only a first position that did not decrease, meaning a scroll toward the end,
                // can start a load.
                if (firstVisibleItem >= lastFirstVisibleItem) { //是否向上滑动
                    //小于4因为有footer行
                    boolean isLoadLast = firstVisibleItem + visibleItemCount >= totalItemCount - 4; //是否读完
                    // Example: first position 10, 8 visible rows, 22 in total gives 18 >= 18, so
                    // the list counts as near the end. A load starts only while the list is moving
                    // and no load is pending.
                    if (!loadingMore && isLoadLast && this.scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
                        //显示加载进度条，不显示加载错误全部页面
                        loadMoreFailLayout.setVisibility(View.GONE);
                        loadMoreProgress.setVisibility(View.VISIBLE);
                        loadingMoreLayout.setVisibility(View.VISIBLE);
                        loadingMore = true;
                        onLoadMore();
                    }
                }
            } else {
                // With no load-more listener, or once all rows are loaded, only the spinner is
                // hidden.
                if (loadMoreProgress != null) {
                    loadMoreProgress.setVisibility(View.GONE);
                }
            }
            lastFirstVisibleItem = firstVisibleItem;
        }
    }

    /**
     * 重载onScrollStateChanged方法，保存当前列表视图状态
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // The saved state limits loading in onScroll to movement, so onScroll calls while the list
        // is idle (SCROLL_STATE_IDLE) start no load.
        this.scrollState = scrollState;

        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * 底部刷新
     */
    public void onLoadMore() {
        // Calling this directly only calls the listener; it changes neither loadingMore nor any
        // footer view.
        LogUtil.d("BottomFreashListView", "onLoadMore");
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * 搜索全城方法
     */
    public void setWholeCityView(int visibility, String tipInfo) {
        // Showing the area also sets the tip text and hides the completion text; hiding it leaves
        // the completion text as it was.
        if (null != wholeCityView) {
            wholeCityView.setVisibility(visibility);
            if (visibility == VISIBLE) {
                if (searchTipText != null) {
                    searchTipText.setText(tipInfo);
                }
                loadCompleteText.setVisibility(View.GONE);
            }
        }
    }

    public void showWholeProcessView() {
        // Replaces the search button with the spinner; it does nothing if either view is missing.
        if (null == searchProgress || null == searchButton) return;
        searchProgress.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.GONE);
    }

    public void showWholeBtnView() {
        if (null == searchProgress || null == searchButton) return;
        searchProgress.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
    }

    public void showSearchBtnView() {
        // Also hides the whole-city area before showing the search button.
        if (null != wholeCityView) {
            wholeCityView.setVisibility(View.GONE);
        }
        if (null == searchProgress || null == searchButton) return;
        searchProgress.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
    }

    /**
     * 重置所有控件
     */
    public void resetAll() {
        // Clears both flags so slide-to-load can trigger again. If replaceFooterView had swapped
        // in another view, the default footer is restored.
        loadingMore = false;
        allLoaded = false;
        if (loadCompleteText != null) {
            loadCompleteText.setVisibility(View.GONE);
        }
        if (hasCustomFooter()) {
            replaceFooterView(loadMoreFooter);
        }
    }

    /**
     * 是否有自定义footer
     */
    private boolean hasCustomFooter() {
        // True only when replaceFooterView last installed a view other than the default footer.
        return currentFooter != null && currentFooter != loadMoreFooter;
    }

    /**
     * 默认更多设置空间显影
     */
    public void setDefFooterViewVisible(int visiblity) {
        if (loadMoreFooter != null) {
            loadMoreFooter.setVisibility(visiblity);
        }
    }

    /**
     * The view last passed to replaceFooterView; the next call removes it first.
     */
    private View currentFooter;

    /**
     * 移除底部按钮,更换显示布局
     */
    public void replaceFooterView(View replaceView) {

        // Removes the previous replacement and the default footer, then adds the new view. It goes
        // above the bottom bar when the superclass mBottomBar is set. Any exception is printed and
        // swallowed.
        try {
            if (currentFooter != null) {
                removeFooterView(currentFooter);
            }
            // Assigned before the default footer is removed, so resetAll passing loadMoreFooter
            // ends with currentFooter equal to the default and hasCustomFooter false.
            currentFooter = replaceView;

            if (loadMoreFooter != null) {
                removeFooterView(loadMoreFooter);
            }

            if (null != mBottomBar) {
                addFooterViewAboveBottomBar(replaceView);
            } else {
                addFooterView(replaceView, null, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载更多完成
     */
    public void onLoadMoreComplete() {
        // Clears loadingMore and hides the spinner, the loading row and the tap prompt; the
        // failure row is left as it is.
        loadingMore = false;
        loadMoreProgress.setVisibility(View.GONE);
        loadingMoreLayout.setVisibility(View.GONE);
        clickToLoadText.setVisibility(View.GONE);
    }

    /**
     * 加载更多完成 有可能失败
     */
    public void onLoadMoreComplete(boolean result) {
        onLoadMoreComplete();
        // On success in click mode the tap prompt comes back for the next page.
        if (result && loadMoreMode == Mode.CLICKTOLOAD) {
            clickToLoadText.setVisibility(VISIBLE);
        }

        // On failure the failure row is shown, and hideLoadMoreRunnable runs after 3000 ms.
        if (!result) {
            //显示加载失败
            loadMoreFailLayout.setVisibility(View.VISIBLE);
            //3秒后隐藏
            postDelayed(hideLoadMoreRunnable, 3000);
        }
    }

    private Runnable hideLoadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing if a new load began during the delay. In slide mode it selects the row
            // before the last recorded first position and hides the failure row. In click mode it
            // also restores the tap prompt.
            if (!loadingMore) {
                switch (loadMoreMode) {
                    case SLIDETOLOAD:
                        setSelection(firstVisibleItem - 1);
                        loadMoreFailLayout.setVisibility(View.GONE);
                        break;
                    case CLICKTOLOAD:
                        clickToLoadText.setVisibility(View.VISIBLE);
                        loadMoreFailLayout.setVisibility(View.GONE);
                        break;
                }
            }
        }
    };

    /**
     * 加载完成全部都读取完了
     */
    public void onAllLoadedWidthHideData() {
        // Like onAllLoaded, but allLoaded stays unchanged, so slide-to-load can still fire.
        onLoadMoreComplete();
        loadCompleteText.setVisibility(View.VISIBLE);
    }

    /**
     * 加载完成全部都读取完了
     */
    public void onAllLoaded() {
        onLoadMoreComplete();
        // Blocks further slide-to-load triggers until resetAll or resetCommentLoaded(true).
        allLoaded = true;
        loadCompleteText.setVisibility(View.VISIBLE);
    }

    /**
     * 提示更多完成view显影文字
     */
    public void setPromptText(String promotText) {
        if (loadCompleteText != null) {
            loadCompleteText.setText(promotText);
        }
    }

    /**
     * 失败时显示方法
     */
    public void setLoadFailText(String promotText) {
        if (loadFailText != null) {
            loadFailText.setText(promotText);
        }
    }

    /**
     * 设置加载中显示的文字
     */
    public void setLoadingText(String promotText) {
        if (loadingText != null) {
            loadingText.setText(promotText);
        }
    }

    /**
     * 执行这个方法，更多等状态view（allloaded，failed等）就可以显示
     */
    public void addLoadMoreFootView() {
        // Adds the default footer with no data and not selectable, the same way initFooter does.
        addFooterView(loadMoreFooter, null, false);
    }

    public void addFooterViewAboveLoadMoreFooter(View footerView) {
        //先移除加载更多footer，再添加footView，最后重新添加加载更多footer
        removeFooterView(loadMoreFooter);
        addFooterView(footerView);
        addFooterView(loadMoreFooter);
    }

    public void addHotelListView(View hotelListView) {
        if (loadMoreFooter != null) {
            // Removes an earlier copy of the same view from the footer first, because a view that
            // already has a parent cannot be added again.
            if (loadMoreFooter.indexOfChild(hotelListView) > -1) {
                loadMoreFooter.removeView(hotelListView);
            }
            loadCompleteText.setVisibility(View.GONE);
            wholeCityView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Places the view 40 dp below the footer's top, and sets the footer to wrap its
            // content so it grows to hold it.
            lp.topMargin = DeviceInfoUtil.getPixelFromDip(40);
            loadMoreFooter.addView(hotelListView, lp);
            AbsListView.LayoutParams absListLp = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            loadMoreFooter.setLayoutParams(absListLp);
        }
    }

    public void removeHotelListView(View hotelListView) {
        // Does nothing unless the view is a child of the footer. It restores the completion text
        // and a fixed 60 dp footer height.
        if (loadMoreFooter == null || loadMoreFooter.indexOfChild(hotelListView) == -1) return;
        loadCompleteText.setVisibility(View.VISIBLE);
        loadMoreFooter.removeView(hotelListView);

        AbsListView.LayoutParams absListLp = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(60));
        loadMoreFooter.setLayoutParams(absListLp);
    }

    public void setDividerHeight() {

        if (footerDivider != null) {
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams) footerDivider.getLayoutParams();
            if (lp != null) {
                // Replaces the 1 px height set in initFooter with 1 dp.
                lp.height = DeviceInfoUtil.getPixelFromDip(1);
                footerDivider.setLayoutParams(lp);
            }
        }
    }

    public void hideFooterDivider() {
        if (footerDivider != null) footerDivider.setVisibility(View.GONE);
    }

    public void showFooterDivider() {
        if (footerDivider != null) footerDivider.setVisibility(View.VISIBLE);
    }

    public void finishCommentLoaded() {
        // Like onAllLoaded, but the completion text is not shown.
        onLoadMoreComplete();
        allLoaded = true;
    }

    public void resetCommentLoaded(boolean hasMore) {
        // hasMore true clears allLoaded, so slide-to-load resumes.
        allLoaded = !hasMore; //hasMore:false,allLoaded:true
    }

    /**
     * 设置下拉刷新监听器
     */
    public void setOnRefreshListener(IOnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * 下拉刷新接口
     */
    public interface IOnRefreshListener {
        public void OnRefresh();
    }

    /**
     * 触发刷新接口回调
     */
    private void triggerRefresh() {
        if (null != refreshListener) {
            refreshListener.OnRefresh();
        }
    }

    /**
     * 刷新完成回调
     *
     * @param success 是否刷新成功
     */
    public void onRefreshComplete(boolean success) {
        // Shows the success or failure look at once; after 800 ms scrollBackRunnable animates the
        // header away.
        refreshSuccess = success;
        setRefreshState(IListViewState.LVS_LOADING_COMPLETE);
        postDelayed(scrollBackRunnable, 800);
    }

    private Runnable scrollBackRunnable = new Runnable() {
        @Override
        public void run() {
            headerScrolling = true;
            // Scrolls y from 0 to minus headerHeight over 200 ms. computeScroll applies the
            // current y as top padding each frame, starting from the full reveal that onActionUp
            // set.
            scroller.startScroll(0, 0, 0, headerHeight * -1, 200);
            invalidate();
        }
    };

    /**
     * 刷新完成后header回弹滚动
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        // Returns early when pull-to-refresh is off or no scroll-back is running, so the scroller,
        // which is null when no header was built, is not touched.
        if (!pullToRefreshEnabled || !headerScrolling) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            // 返回true表示动画没有结束，动画的起始值由startScroll给定了 true继续滚动
            if (pullToRefreshHeader.getPaddingTop() != headerHeight * -1) {
                pullToRefreshHeader.setPadding(0, scroller.getCurrY(), 0, 0);
            }
            invalidate(); //重新绘制屏幕
        } else {
            headerScrolling = false;
            // Back to NORMAL, so onTouchEvent, which skips LOADING and LOADING_COMPLETE, handles
            // pulls again.
            setRefreshState(IListViewState.LVS_NORMAL);
        }
    }

    private void initHeader(Context context) {
        if (null != styleAttrs) {
            // When styleAttrs is null, as when called from setSupportPullToRefresh, the flag keeps
            // the value set there.
            pullToRefreshEnabled = styleAttrs.getBoolean(R.styleable.CtripBottomRefreshListView_support_pull_to_refresh, false);
        }

        if (!pullToRefreshEnabled) {
            return;
        }

        // The scroller, header and animation exist only when pull-to-refresh is enabled.
        scroller = new Scroller(getContext(), new DecelerateInterpolator());
        //加载header布局
        pullToRefreshHeader = LayoutInflater.from(context).inflate(R.layout.common_pull_to_refresh_header, null);
        pullRefreshImage = (ImageView) pullToRefreshHeader.findViewById(R.id.pull_to_refresh_image);
        pullRefreshImage.setScaleType(ImageView.ScaleType.MATRIX);
        rotateMatrix = new Matrix();
        pullRefreshImage.setImageMatrix(rotateMatrix);
        Drawable arrow = getResources().getDrawable(R.drawable.common_default_ptr_rotate_ctrip);
        pullRefreshImage.setImageDrawable(arrow);
        computePivot(arrow);

        pullRefreshText = (TextView) pullToRefreshHeader.findViewById(R.id.pull_to_refresh_text);
        refreshFailText = getResources().getString(R.string.refresh_fail);

        // The header is measured before it is laid out, so its height can be used to hide it with
        // a negative top padding.
        measureView(pullToRefreshHeader); //重新测量
        headerHeight = pullToRefreshHeader.getMeasuredHeight(); //获取测量后的值
        headerWidth = pullToRefreshHeader.getMeasuredWidth();

        pullToRefreshHeader.setPadding(0, headerHeight * -1, 0, 0); //重置pull顶部的padding
        pullToRefreshHeader.invalidate();
        pullToRefreshHeader.setBackgroundColor(getResources().getColor(R.color.refresh_bg));

        // Added as a non-selectable header, so it takes position 0 and firstVisibleItem 0 means
        // the header is at the top.
        addHeaderView(pullToRefreshHeader, null, false); //添加hearder 控件

        //刷新时旋转动画
        rotateAnimation = new RotateAnimation(0f, 720f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // Two full turns every 1200 ms, repeated until setRefreshState clears the animation.
        rotateAnimation.setInterpolator(linearInterpolator);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
    }


    /**
     * 根据View的Height的值 重新进行测量 适用于动态View
     */
    private void measureView(View child) {
        // Measures a view that has no parent yet. A parent spec of 0 means UNSPECIFIED, so the
        // list does not limit the width. A height of 0 or less, such as WRAP_CONTENT, is also
        // unspecified, so the content decides it.
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width); //宽度测量值
        int lpHeight = lp.height;
        int childHeightSpce; //高度测量值
        //根据lpHeight 测量高度，因为Wrap content 的值是负数
        if (lpHeight > 0) {
            childHeightSpce = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpce = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpce);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Pull handling runs only when it is enabled and a refresh listener is set; during LOADING
        // or LOADING_COMPLETE, events go straight to the list. Every path still returns the super
        // result, so normal scrolling goes on.
        if (!pullToRefreshEnabled || refreshListener == null) {
            return super.onTouchEvent(ev);
        }

        if (refreshState == IListViewState.LVS_LOADING || refreshState == IListViewState.LVS_LOADING_COMPLETE) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                onActionDown(ev);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                onActionUp(ev);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                onActionMove(ev);
                break;
            }
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }


    /**
     * 触发 DOWN 事件时记录当前位置
     */
    private void onActionDown(MotionEvent ev) {
        // Tracking starts only when position 0 is the first visible row.
        if (!pullTracking && firstVisibleItem == 0) {
            pullStartY = (int) ev.getY();
            pullTracking = true;
        }
    }

    /**
     * 触发 MOVE 事件 实现下拉显示布局逻辑
     */
    private void onActionMove(MotionEvent ev) {
        currentY = (int) ev.getY();
        // lastY holds the previous move's y, so changey is the step since that move; a negative
        // value means the finger moves up.
        int changey = currentY - lastY;
        // Starts tracking the same way as on DOWN, for drags that reach the top during the
        // gesture.
        if (!pullTracking && firstVisibleItem == 0) {
            pullStartY = (int) ev.getY();
            pullTracking = true;
        }
        if (pullTracking && refreshState != IListViewState.LVS_LOADING) {
            // Only half the finger travel counts. Example: 300 px below the start gives a distance
            // of 150; with a 100 px header the progress is 1.5, turning the arrow 270 degrees.
            int distance = (currentY - pullStartY) / 2;
            pullProgress = ((float) Math.abs(distance)) / headerHeight;
            updateArrowRotation(pullProgress); //刷新进度条
            lastY = currentY; //记录上次位置
            if (distance >= CtripHeadLayout.MAX_PULL_DISTANCE) {
                // Moves the start down by the excess. With limit M, a distance of M+40 moves the
                // start 40 px, so the same finger position on the next move gives M+20.
                pullStartY += (distance - CtripHeadLayout.MAX_PULL_DISTANCE);
            }
            // The header changes only below the limit, or while the finger moves up.
            if (distance < CtripHeadLayout.MAX_PULL_DISTANCE || changey < 0) {
                switch (refreshState) {
                    case IListViewState.LVS_NORMAL: //普通状态下滑动重置视图位置
                    {
                        if (distance > 0) {
                            // Reveals the header by distance pixels; with distance 30 and a 100 px
                            // header, the top padding is -70.
                            pullToRefreshHeader.setPadding(0, distance - headerHeight, 0, 0);
                            setRefreshState(IListViewState.LVS_PULL_REFRESH);
                        }
                        break;
                    }
                    case IListViewState.LVS_PULL_REFRESH: //下拉刷新状态下滑动
                    {
                        // Keeps the list at its top while the header grows.
                        setSelection(0);
                        pullToRefreshHeader.setPadding(0, distance - headerHeight, 0, 0);
                        if (distance < 0) {
                            setRefreshState(IListViewState.LVS_NORMAL);
                        } else if (distance > headerHeight) {
                            setRefreshState(IListViewState.LVS_RELEASE_REFRESH);
                        }
                        break;
                    }
                    case IListViewState.LVS_RELEASE_REFRESH: {
                        setSelection(0);
                        // This state sets the bottom padding, not the top, so the top padding
                        // keeps its last value.
                        pullToRefreshHeader.setPadding(0, 0, 0, distance - headerHeight);
                        if (distance >= 0 && distance <= headerHeight) {
                            setRefreshState(IListViewState.LVS_PULL_REFRESH);
                        } else if (distance < 0) {
                            pullToRefreshHeader.setPadding(0, -1 * headerHeight, 0, 0);
                            setRefreshState(IListViewState.LVS_NORMAL);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * 触发 UP 事件时，进行重置操作
     */
    private void onActionUp(MotionEvent ev) {
        // Tracking ends on every UP or CANCEL, so the next gesture has to start it again.
        pullTracking = false;// 重置是否开始滑动的属性
        if (refreshState != IListViewState.LVS_LOADING) { //非正在刷新状态
            switch (refreshState) {
                case IListViewState.LVS_PULL_REFRESH: {
                    // Released before a full reveal: the header hides at once and no refresh
                    // starts.
                    pullToRefreshHeader.setPadding(0, headerHeight * -1, 0, 0);
                    setRefreshState(IListViewState.LVS_NORMAL);
                    break;
                }
                case IListViewState.LVS_RELEASE_REFRESH: {
                    // Released past the threshold: the header stays fully shown, the state becomes
                    // LOADING and the refresh listener is called.
                    pullToRefreshHeader.setPadding(0, 0, 0, 0);
                    setRefreshState(IListViewState.LVS_LOADING);
                    triggerRefresh();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 根据刷新状态设置header的图片和文字
     */
    private void setRefreshState(int state) {
        // Unknown states return before refreshState is changed. NORMAL clears the rotation and
        // restores the arrow image that LOADING_COMPLETE replaced.
        switch (state) {
            case IListViewState.LVS_NORMAL:
                pullRefreshImage.clearAnimation(); //清除图片旋转动画
                rotateMatrix.reset();
                pullRefreshImage.setImageMatrix(rotateMatrix);
                pullRefreshImage.setImageResource(R.drawable.common_default_ptr_rotate_ctrip);
                break;
            case IListViewState.LVS_PULL_REFRESH: {
                pullRefreshImage.setVisibility(VISIBLE); //图片可见
                pullRefreshText.setText("下拉可刷新");
                pullRefreshImage.clearAnimation();
                break;
            }
            case IListViewState.LVS_RELEASE_REFRESH: {
                pullRefreshImage.setVisibility(VISIBLE);
                pullRefreshText.setText("释放可刷新");
                pullRefreshImage.clearAnimation();
                break;
            }
            case IListViewState.LVS_LOADING: {
                pullRefreshImage.clearAnimation();
                pullRefreshImage.startAnimation(rotateAnimation); //旋转动画开始
                pullRefreshText.setText("刷新中...");
                break;
            }
            case IListViewState.LVS_LOADING_COMPLETE: {
                pullRefreshImage.clearAnimation();
                rotateMatrix.reset();
                pullRefreshImage.setImageMatrix(rotateMatrix);
                if (refreshSuccess) {
                    pullRefreshImage.setImageResource(R.drawable.common_refresh_success);
                    pullRefreshText.setText("刷新成功");
                } else {
                    pullRefreshImage.setImageResource(R.drawable.common_refresh_fail);
                    pullRefreshText.setText(refreshFailText);
                }
                break;
            }
            default:
                return;
        }
        refreshState = state;
    }

    private void updateArrowRotation(float percent) {
        // The arrow turns 180 degrees per full header height about the drawable's centre; a
        // percent of 0.5 gives 90 degrees.
        rotateMatrix.setRotate(180 * percent, pivotX, pivotY);
        pullRefreshImage.setImageMatrix(rotateMatrix);
    }

    private void computePivot(final Drawable rotate) {
        if (rotate != null) {
            // The pivot is the centre in the drawable's own pixels, which the MATRIX scale type
            // applies to; a 48 by 48 drawable gives 24, 24.
            pivotX = Math.round(rotate.getIntrinsicWidth() / 2.0f);
            pivotY = Math.round(rotate.getIntrinsicHeight() / 2.0f);
        }
    }

    public void setRefreshFailText(String failText) {
        // Replaces the text loaded from resources; the next failed completion shows it.
        this.refreshFailText = failText;
    }

    public void hideDefaultFooterView() {
        // A height of 1 px serves as the hidden marker that hasDefaultFooter tests. This needs the
        // footer built and given layout params.
        loadMoreFooter.getLayoutParams().height = 1;
        loadMoreFooter.requestLayout();
    }

    public boolean hasDefaultFooter() {
        return loadMoreFooter.getLayoutParams().height != 1;
    }

    public void showDefaultFooterView() {
        // Restores the fixed 60 dp height that removeHotelListView also uses.
        loadMoreFooter.getLayoutParams().height = DeviceInfoUtil.getPixelFromDip(60);
        loadMoreFooter.requestLayout();
    }

    public void setSupportPullToRefresh(boolean supportPullToRefresh) {
        // Enabling builds the header once. Disabling only stops onTouchEvent and computeScroll
        // from handling it; the header stays in the list.
        pullToRefreshEnabled = supportPullToRefresh;
        if (supportPullToRefresh && pullToRefreshHeader == null) {
            // The style array was recycled during construction and must not be read again.
            styleAttrs = null;
            initHeader(getContext());
        }
    }

}
