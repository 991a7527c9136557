/*
 * Adds two loading features to an expandable list. The first is a footer that loads more items,
 * either when the user scrolls near the end or when a prompt is tapped. The second is an optional
 * pull-to-refresh header. Both are configured from styled attributes, which are read once in the
 * constructor. The list registers itself as its own scroll and item-click listener and forwards
 * events to listeners set from outside, so the scroll position drives both the load-more trigger
 * and the start of a pull. Each load is a handshake: the view calls OnLoadMoreListener or
 * IOnRefreshListener, and the caller must answer with onLoadMoreComplete, onAllLoaded or
 * onRefreshComplete to clear flags and restore the footer or header. Pull-to-refresh is a state
 * machine over refreshState, driven by touch events; the header's padding shows the pull distance,
 * and a Scroller animates the header back once the refresh has finished.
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
import android.view.animation.Animation;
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

public class CtripBottomRefreshExpandableListView extends CtripBottomFloatExpandableListView implements AbsListView.OnScrollListener {


    /**
     * Defaults to false and is read from attributes in initHeader. When false, the scroller, the
     * header views and the animation are never created, and onTouchEvent and computeScroll bypass
     * all pull logic.
     */
    private boolean supportPullToRefresh = false;
    /**
     * When the attribute is false, initFooter returns before inflating anything, so every footer
     * field stays null; the methods guarded by null checks then do nothing.
     */
    private boolean supportLoadMore = true;
    private boolean showBottomLine;
    /**
     * The two ways a load is triggered; the int values match the integer given in the loadMoreMode
     * attribute.
     */
    enum Mode {
        SLIDETOLOAD(0), CLICKTOLOAD(1);

        private int value;

        Mode(int i) {
            value = i;
        }

        int getValue() {
            return value;
        }

        /**
         * Any unmatched value falls back to SLIDETOLOAD, so an attribute value of 5 behaves like
         * 0.
         */
        static Mode fromValue(int i) {
            for (Mode border : Mode.values()) {
                if (i == border.getValue())
                    return border;
            }
            return SLIDETOLOAD;
        }
    }

    private Mode loadMoreMode = Mode.SLIDETOLOAD;

    /**
     * Set when a load starts and cleared by onLoadMoreComplete or resetAll; while true, onScroll
     * will not start another load.
     */
    private boolean isLoadingMore = false;
    /**
     * Once true, sliding mode stops triggering loads until resetAll or resetCommentLoaded clears
     * it.
     */
    private boolean allLoaded = false;
    /**
     * Compared with the new first visible row in onScroll, so loads only trigger while the list
     * moves toward its end.
     */
    private int previousFirstVisibleItem = 0;
    private AbsListView.OnScrollListener externalScrollListener;
    private AdapterView.OnItemClickListener externalItemClickListener;
    private OnLoadMoreListener loadMoreListener;
    private RelativeLayout loadMoreFooter;
    private LinearLayout loadingMoreLayout;
    private LinearLayout loadFailLayout;
    private ProgressBar loadMoreProgress;
    private TextView loadFailText;
    private TextView clickToLoadText;
    private TextView loadCompleteText;

    private View.OnClickListener externalClickListener;
    private View searchAllView;
    private View searchButton;
    private ProgressBar searchProgress;
    private TextView loadingText;
    private TextView searchTipText;
    /**
     * Loads in sliding mode only start while this is not SCROLL_STATE_IDLE, so onScroll calls
     * caused only by layout changes do not start a load.
     */
    private int lastScrollState;
    /**
     * Holds the footer installed by replaceFooterView; a value that is null or equal to
     * loadMoreFooter means the default footer is in place.
     */
    private View currentFooterView;
    private View footerDivider;
    private int headerWidth;
    private int headerHeight;
    private View pullHeaderView;
    private ImageView pullArrowImage;
    private TextView pullTextView;
    private RotateAnimation rotateAnimation;
    private Scroller scroller;
    static final Interpolator linearInterpolator = new LinearInterpolator();
    /**
     * The pull distance divided by the header height; 1.0 turns the arrow half a turn.
     */
    private float pullProgress;
    private Matrix arrowMatrix;
    private float arrowPivotX;
    private float arrowPivotY;

    /**
     * Logs every click but does not forward the last position the parent reports, which is the
     * last footer added when one exists.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CtripActionLogUtil.logCode("c_item");
            if (position != parent.getCount() - 1 && externalItemClickListener != null) {
                externalItemClickListener.onItemClick(parent, view, position, id);
            }
        }
    };

    private static final int pullThresholdPx = DeviceInfoUtil.getPixelFromDip(50);
    private static final int loadMoreThresholdPx = DeviceInfoUtil.getPixelFromDip(80);
    /**
     * Read by initHeader and then by initFooter, and recycled inside initFooter, so the header
     * must be initialised first.
     */
    private TypedArray styledAttributes;

    public CtripBottomRefreshExpandableListView(Context context, AttributeSet attrs,
                                         int defStyle) {
        super(context, attrs, defStyle);
        // The default style fills in values when attrs is null, as it is for the one-argument
        // constructor.
        styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.CtripBottomRefreshListView, defStyle, R.style.CtripBottomRefreshListView);
        initView(context);
    }

    public CtripBottomRefreshExpandableListView(Context context) {
        this(context, null);
    }

    public CtripBottomRefreshExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        // The header must be initialised before the footer, because initFooter recycles the
        // attributes that initHeader reads.
        initHeader(context);
        initFooter(context);
        // A cache colour hint of 0 is fully transparent, so no solid colour is painted behind rows
        // while scrolling.
        setCacheColorHint(0);
        // Registered through super because the overridden setters below only store outside
        // listeners; this keeps the internal listener from being replaced.
        super.setOnScrollListener(this);
        super.setOnItemClickListener(itemClickListener);
    }



    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    private void initFooter(Context context) {
        if(styledAttributes!=null){
            supportLoadMore = styledAttributes.getBoolean(R.styleable.CtripBottomRefreshListView_support_load_more, true);
            // Nothing else reads the attributes, so they are recycled before the early return.
            if(!supportLoadMore) {
                styledAttributes.recycle();
                return;
            }
            showBottomLine = styledAttributes.getBoolean(R.styleable.CtripBottomRefreshListView_show_bottom_line, false);
            if(styledAttributes.hasValue(R.styleable.CtripBottomRefreshListView_loadMoreMode)){
                int loadMode = styledAttributes.getInteger(R.styleable.CtripBottomRefreshListView_loadMoreMode, 0);
                loadMoreMode = Mode.fromValue(loadMode);
            }
            styledAttributes.recycle();
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadMoreFooter = (RelativeLayout) inflater.inflate(R.layout.common_load_more_footer, this, false);
        loadingMoreLayout = (LinearLayout) loadMoreFooter.findViewById(R.id.loading_more_layout);
        loadMoreProgress = (ProgressBar) loadMoreFooter.findViewById(R.id.load_more_progressBar);
        // In sliding mode the loading row is visible from the start; click mode shows the tap
        // prompt instead.
        if (loadMoreMode == Mode.SLIDETOLOAD)
            loadingMoreLayout.setVisibility(View.VISIBLE);

        loadFailLayout = (LinearLayout) loadMoreFooter.findViewById(R.id.load_more_fail);
        loadFailText = (TextView) loadMoreFooter.findViewById(R.id.load_fail_text);
        clickToLoadText = (TextView) loadMoreFooter.findViewById(R.id.click_to_loadmore);

        if (loadMoreMode == Mode.CLICKTOLOAD) {
            clickToLoadText.setVisibility(View.VISIBLE);
            // Hides the prompt and the failure row, shows progress and marks a load as running
            // before notifying. The caller's onLoadMoreComplete(boolean) is what brings the prompt
            // back.
            clickToLoadText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickToLoadText.setVisibility(View.GONE);
                    loadFailLayout.setVisibility(View.GONE);
                    loadMoreProgress.setVisibility(View.VISIBLE);
                    loadingMoreLayout.setVisibility(View.VISIBLE);
                    isLoadingMore = true;
                    onLoadMore();
                }
            });
        }

        loadCompleteText = (TextView) loadMoreFooter.findViewById(R.id.load_complete);
        searchAllView = loadMoreFooter.findViewById(R.id.hotel_list_search_all);
        searchButton = loadMoreFooter.findViewById(R.id.hotel_list_search_btn);
        searchButton.setOnClickListener(clickListener);
        searchProgress = (ProgressBar) loadMoreFooter.findViewById(R.id.hotel_list_seach_progress);
        searchTipText = (TextView) loadMoreFooter.findViewById(R.id.hotel_list_search_tip);
        loadingText = (TextView) loadMoreFooter.findViewById(R.id.load_text);
        loadMoreFooter.setClickable(false);
        // The optional divider is a 1 px non-selectable footer, added before loadMoreFooter so it
        // sits directly above it.
        if(showBottomLine) {
            View line = new View(getContext());
            line.setBackgroundColor(getResources().getColor(R.color.ui_bg_divider));
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 1);
            line.setLayoutParams(params);
            footerDivider = line;
            addFooterView(line, null, false);
        }
        addFooterView(loadMoreFooter, null, false);
    }

    public void setFooterViewBackground(int resId) {
        if (loadMoreFooter != null)
            loadMoreFooter.setBackgroundResource(resId);
    }

    /**
     * Does not make the list itself clickable; it stores the listener that the search button
     * reaches through clickListener.
     */
    @Override
    public void setOnClickListener(View.OnClickListener searchWholeCityInterface) {
        this.externalClickListener = searchWholeCityInterface;
    }

    /**
     * Stored rather than installed; onScroll and onScrollStateChanged forward each event to it.
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        externalScrollListener = listener;
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        externalItemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        loadMoreListener = onLoadMoreListener;
    }

    /**
     * Wired to the search button once in initFooter, so the outside listener can be set or changed
     * at any later time.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (externalClickListener != null)
                externalClickListener.onClick(v);
        }
    };

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Also gates pull-to-refresh: a pull only begins while this is 0, meaning the header row
        // is the first visible row.
        this.firstVisibleItem = firstVisibleItem;
        if (externalScrollListener != null) {
            externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }

        if(loadMoreMode== Mode.SLIDETOLOAD){
            if (loadMoreListener != null && !allLoaded) {
                // When every row fits on screen there is nothing to scroll to, so the loading UI
                // is hidden and no load starts. previousFirstVisibleItem is left unchanged on this
                // path.
                if (totalItemCount == visibleItemCount) {
                    loadFailLayout.setVisibility(View.GONE);
                    loadMoreProgress.setVisibility(View.GONE);
                    loadingMoreLayout.setVisibility(View.GONE);
                    return;
                }

                if (firstVisibleItem >= previousFirstVisibleItem) {
                    boolean loadMore =
                            firstVisibleItem + visibleItemCount >= totalItemCount - 4;
                    if (!isLoadingMore && loadMore && lastScrollState != SCROLL_STATE_IDLE) {
                        loadFailLayout.setVisibility(View.GONE);
                        loadMoreProgress.setVisibility(View.VISIBLE);
                        loadingMoreLayout.setVisibility(View.VISIBLE);
                        isLoadingMore = true;
                        onLoadMore();
                    }
                }
            } else if (loadMoreProgress != null) {
                loadMoreProgress.setVisibility(View.GONE);
            }
            previousFirstVisibleItem = firstVisibleItem;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        lastScrollState = scrollState;
        if (externalScrollListener != null) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }



    /**
     * Also called by the click-to-load handler. It only logs and notifies, without touching
     * isLoadingMore or the footer, so a direct caller has to manage those itself.
     */
    public void onLoadMore() {
        LogUtil.d("BottomFreashListView", "onLoadMore");
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }

    }

    /**
     * The tip is set, and the load-complete text hidden, only when the area becomes visible, so
     * the two never show together; other visibility values leave the text as it is.
     */
    public void setWholeCityView(int visibility, String tip) {
        if (searchAllView != null) {
            searchAllView.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                if (searchTipText != null) {
                    searchTipText.setText(tip);
                }

                loadCompleteText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Swaps the search button for its progress bar; showWholeBtnView does the reverse. Both need
     * both views to be present.
     */
    public void showWholeProcessView() {
        if (searchProgress != null && searchButton != null) {
            searchProgress.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.GONE);
        }
    }

    public void showWholeBtnView() {
        if (searchProgress != null && searchButton != null) {
            searchProgress.setVisibility(View.GONE);
            searchButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the whole search area and leaves the button, not the progress bar, ready for the next
     * time it is shown.
     */
    public void showSearchBtnView() {
        if (searchAllView != null)
            searchAllView.setVisibility(View.GONE);
        if (searchProgress != null && searchButton != null) {
            searchProgress.setVisibility(View.GONE);
            searchButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prepares the list for a fresh data set. If a custom footer was installed, the default footer
     * is put back, and currentFooterView then points at loadMoreFooter.
     */
    public void resetAll() {
        isLoadingMore = false;
        allLoaded = false;
        if (loadCompleteText != null) {
            loadCompleteText.setVisibility(View.GONE);
        }
        if (hasCustomFooter()) {
            replaceFooterView(loadMoreFooter);
        }
    }


    private boolean hasCustomFooter() {
        return currentFooterView != null && currentFooterView != loadMoreFooter;
    }

    public void setDefFooterViewVisible(int mode) {
        if (loadMoreFooter != null) {
            loadMoreFooter.setVisibility(mode);
        }
    }

    /**
     * Removes the current custom footer and the default footer, then adds the new one. It goes
     * above the superclass's bottom bar when mBottomBar is set, otherwise it becomes a
     * non-selectable footer. Any exception is printed and swallowed, so callers never see one.
     */
    public void replaceFooterView(View footerView) {
        try {
            if (currentFooterView != null)
                removeFooterView(currentFooterView);

            currentFooterView = footerView;

            if (loadMoreFooter != null) {
                removeFooterView(loadMoreFooter);
            }
            if (mBottomBar != null) {
                addFooterViewAboveBottomBar(footerView);
            } else {
                addFooterView(footerView, null, false);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must follow every load: until isLoadingMore is cleared here, sliding mode never triggers
     * another load.
     */
    public void onLoadMoreComplete() {
        isLoadingMore = false;
        loadMoreProgress.setVisibility(View.GONE);
        loadingMoreLayout.setVisibility(View.GONE);
        clickToLoadText.setVisibility(View.GONE);
    }

    /**
     * On success in click mode the tap prompt returns. On failure the failure row shows and
     * hideLoadFailRunnable clears it after 3 s.
     */
    public void onLoadMoreComplete(boolean isSuccess) {
        onLoadMoreComplete();
        if (isSuccess && loadMoreMode == Mode.CLICKTOLOAD) {
            clickToLoadText.setVisibility(View.VISIBLE);
        }
        if (!isSuccess) {
            loadFailLayout.setVisibility(View.VISIBLE);
            postDelayed(hideLoadFailRunnable, 3000);
        }
    }

    /**
     * Shows the load-complete text but leaves allLoaded false, so scrolling can still trigger
     * loads.
     */
    public void onAllLoadedWidthHideData() {
        onLoadMoreComplete();
        loadCompleteText.setVisibility(View.VISIBLE);
    }

    /**
     * Setting allLoaded stops sliding-mode triggers until resetAll or resetCommentLoaded.
     */
    public void onAllLoaded() {
        onLoadMoreComplete();
        allLoaded = true;
        loadCompleteText.setVisibility(View.VISIBLE);
    }

    public void setPromptText(String text) {
        if (loadCompleteText != null)
            loadCompleteText.setText(text);
    }

    public void setLoadFailText(String text) {
        if (loadFailText != null)
            loadFailText.setText(text);
    }

    public void setLoadingText(String text) {
        if (loadingText != null)
            loadingText.setText(text);
    }

    public interface OnLoadMoreListener {

        public void onLoadMore();
    }

    /**
     * Does nothing if a new load has already started. In sliding mode it selects the row before
     * the first visible one (first row 20 selects 19), pulling the list back from the end so a
     * later scroll can trigger again; in click mode it restores the prompt.
     */
    private Runnable hideLoadFailRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isLoadingMore) {
                switch (loadMoreMode) {
                    case SLIDETOLOAD:
                        setSelection(firstVisibleItem - 1);
                        loadFailLayout.setVisibility(View.GONE);
                        break;
                    case CLICKTOLOAD:
                        clickToLoadText.setVisibility(View.VISIBLE);
                        loadFailLayout.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Re-adds the default footer as non-selectable, for example after replaceFooterView has
     * removed it.
     */
    public void addLoadMoreFootView() {
        addFooterView(loadMoreFooter, null, false);
    }

    /**
     * Footers keep the order they are added in, so removing and re-adding the default footer
     * places the given view above it. The one-argument addFooterView used here leaves both rows
     * selectable.
     */
    public void addFooterViewAboveLoadMoreFooter(View footerView) {
        removeFooterView(loadMoreFooter);
        addFooterView(footerView);
        addFooterView(loadMoreFooter);
    }

    /**
     * Any earlier copy of the view is removed from the footer first, so it is never added twice.
     * The view is then added with a 40 dp top margin, the complete text and search area are
     * hidden, and the footer switches to wrap-content height.
     */
    public void addHotelListView(View view) {
        if (loadMoreFooter != null) {
            if (loadMoreFooter.indexOfChild(view) > -1) {
                loadMoreFooter.removeView(view);
            }

            loadCompleteText.setVisibility(View.GONE);
            searchAllView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            int pixel = DeviceInfoUtil.getPixelFromDip(40);
            params.topMargin = pixel;
            loadMoreFooter.addView(view, params);

            loadMoreFooter.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

    }

    /**
     * Does nothing unless the view is a child of the footer. Otherwise it restores the complete
     * text and fixes the footer height at 60 dp.
     */
    public void removeHotelListView(View view) {
        if (loadMoreFooter != null) {
            if (loadMoreFooter.indexOfChild(view) == -1) {
                return;
            }

            loadCompleteText.setVisibility(View.VISIBLE);
            loadMoreFooter.removeView(view);
            loadMoreFooter.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(60)));
        }
    }

    /**
     * The divider starts 1 px high; this resizes it to 1 dp, which is larger on dense screens.
     */
    public void setDividerHeight() {
        if (footerDivider != null) {
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) footerDivider.getLayoutParams();
            if (params != null) {
                params.height = DeviceInfoUtil.getPixelFromDip(1.0f);
                footerDivider.setLayoutParams(params);
            }
        }
    }

    public void hideFooterDivider() {
        if (footerDivider != null) {
            footerDivider.setVisibility(View.GONE);
        }
    }

    public void showFooterDivider() {
        if (footerDivider != null) {
            footerDivider.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Stops further loads like onAllLoaded but does not show the load-complete text.
     */
    public void finishCommentLoaded() {
        onLoadMoreComplete();
        allLoaded = true;
    }

    /**
     * Passing true re-enables sliding loads, while false marks everything as loaded.
     */
    public void resetCommentLoaded(boolean hasData) {
        allLoaded = !hasData;
    }

    // pull to refresh
    private boolean isPulling = false;
    /**
     * The finger's y position when the pull began; onPullMove shifts it once the pull passes the
     * maximum, so the header stops growing.
     */
    private int pullStartY = 0;
    /**
     * Stays -1 until the first onScroll call, so no pull can begin before then.
     */
    private int firstVisibleItem = -1;

    private int currentY = 0;
    /**
     * The y position from the previous move; currentY minus lastY is negative while the finger
     * moves up.
     */
    private int lastY = 0;
    /**
     * Holds one of the IListViewState values and changes only through setRefreshState.
     */
    private int refreshState = 0;
    /**
     * True while the Scroller slides the header back; computeScroll reads it on every frame.
     */
    private boolean isScrollingBack = false;
    private boolean refreshSuccess = true;
    private String refreshFailText = "";

    /**
     * A refresh normally moves NORMAL → PULL_REFRESH → RELEASE_REFRESH → LOADING →
     * LOADING_COMPLETE → NORMAL.
     */
    public interface IListViewState {
        public static final int LVS_NORMAL = 0;
        public static final int LVS_PULL_REFRESH = 1;
        public static final int LVS_RELEASE_REFRESH = 2;
        public static final int LVS_LOADING = 3;
        public static final int LVS_LOADING_COMPLETE = 4;
    }

    private IOnRefreshListener refreshListener;

    public interface IOnRefreshListener {
        public void OnRefresh();
    }

    public void setOnRefreshListener(IOnRefreshListener listener) {
        refreshListener = listener;
    }

    private void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.OnRefresh();
        }
    }

    /**
     * Shows the success or failure look, keeps it for 800 ms, then slides the header away;
     * computeScroll returns the state to NORMAL when the slide ends.
     */
    public void onRefreshComplete(boolean success) {
        refreshSuccess = success;
        setRefreshState(IListViewState.LVS_LOADING_COMPLETE);
        postDelayed(resetHeaderRunnable, 800);
    }

    private Runnable resetHeaderRunnable = new Runnable() {
        public void run() {
            isScrollingBack = true;
            // Scrolls y from 0 by -headerHeight over 200 ms, ending at the padding that hides the
            // header; invalidate starts the computeScroll frames.
            scroller.startScroll(0, 0, 0, -1 * headerHeight, 200);
            invalidate();
        }
    };

    /**
     * Returns early when pull is unsupported, because the scroller and header were never created.
     * On each frame it copies the scroller's y into the header's top padding and redraws; when the
     * scroll ends it resets to NORMAL.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (!supportPullToRefresh)
            return;
        if (isScrollingBack) {
            if (scroller.computeScrollOffset()) {
                // Once the padding already equals the hidden value, the remaining frames skip
                // setting it.
                if (pullHeaderView.getPaddingTop() != (-1 * headerHeight)) {
                    pullHeaderView.setPadding(0, scroller.getCurrY(), 0, 0);
                }
                invalidate();
            } else {
                isScrollingBack = false;
                setRefreshState(IListViewState.LVS_NORMAL);
            }
        }
    }

    /**
     * Builds the header, measures it to learn its height, then hides it with a negative top
     * padding of that height before adding it as a non-selectable header.
     */
    private void initHeader(Context context) {
        if (styledAttributes != null)
            supportPullToRefresh = styledAttributes.getBoolean(R.styleable.CtripBottomRefreshListView_support_pull_to_refresh, false);

        if (!supportPullToRefresh)
            return;

        scroller = new Scroller(getContext(), new DecelerateInterpolator());

        pullHeaderView = LayoutInflater.from(context).inflate(R.layout.common_pull_to_refresh_header, null);
        pullArrowImage = (ImageView) pullHeaderView.findViewById(R.id.pull_to_refresh_image);
        // The MATRIX scale type lets the rotation matrix set by rotateArrow take effect.
        pullArrowImage.setScaleType(ImageView.ScaleType.MATRIX);
        arrowMatrix = new Matrix();
        pullArrowImage.setImageMatrix(arrowMatrix);
        Drawable drawable = getResources().getDrawable(R.drawable.common_default_ptr_rotate_ctrip);
        pullArrowImage.setImageDrawable(drawable);
        computeArrowPivot(drawable);
        pullTextView = (TextView) pullHeaderView.findViewById(R.id.pull_to_refresh_text);
        refreshFailText = getResources().getString(R.string.refresh_fail);
        // The header is not attached yet, so it is measured by hand to get a height now.
        measureView(pullHeaderView);
        headerHeight = pullHeaderView.getMeasuredHeight();
        headerWidth = pullHeaderView.getMeasuredWidth();
        pullHeaderView.setPadding(0, -1 * headerHeight, 0, 0);
        pullHeaderView.invalidate();
        pullHeaderView.setBackgroundColor(getResources().getColor(R.color.refresh_bg));

        addHeaderView(pullHeaderView, null, false);

        // Two full turns every 1200 ms, repeating until setRefreshState clears the animation.
        rotateAnimation = new RotateAnimation(0.0f, 720.0f,
                Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(linearInterpolator);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
    }

    /**
     * The width comes from a parent spec of 0 (unspecified, size 0). The height is exact when the
     * layout params give a positive height, otherwise unspecified, so the view takes its content
     * height.
     */
    private void measureView(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec
                    .makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        v.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!supportPullToRefresh)
            return super.onTouchEvent(ev);

        // Pull handling needs a refresh listener and is paused while loading or showing the
        // result. The event always goes on to super, so normal scrolling keeps working.
        if (refreshListener != null && refreshState != IListViewState.LVS_LOADING && refreshState != IListViewState.LVS_LOADING_COMPLETE) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onPullDown(ev);
                    break;

                case MotionEvent.ACTION_MOVE:
                    onPullMove(ev);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onPullUp(ev);
                    break;
                default:
                    break;

            }
        }
        return super.onTouchEvent(ev);
    }

    private void onPullDown(MotionEvent event) {
        // A pull only begins when the list is at its top.
        if (!isPulling && firstVisibleItem == 0) {
            pullStartY = (int) event.getY();
            isPulling = true;
        }
    }

    private void onPullMove(MotionEvent event) {
        currentY = (int) event.getY();
        int deltaY = currentY - lastY;
        // A pull can also begin mid-gesture, once scrolling up reaches the top row.
        if (!isPulling && firstVisibleItem == 0) {
            pullStartY = (int) event.getY();
            isPulling = true;
        }
        if (isPulling && refreshState != IListViewState.LVS_LOADING) {
            // Halving the finger distance gives resistance. With a header 120 px high and the
            // finger 300 px below the start, paddingTop is 150.
            int paddingTop = (currentY - pullStartY) / 2;
            // Uses the absolute value: a pull of 60 on a 120 px header gives 0.5, which is a 90°
            // turn.
            pullProgress = Math.abs(paddingTop)/(float) headerHeight;
            rotateArrow(pullProgress);
            lastY = currentY;
            if (paddingTop >= CtripHeadLayout.MAX_PULL_DISTANCE) {
                // Moves the start point by the excess, so the same finger position afterwards
                // yields a paddingTop no larger than the maximum.
                pullStartY += paddingTop - CtripHeadLayout.MAX_PULL_DISTANCE;
            }
            // At the maximum the header only updates while the finger moves back up.
            if (paddingTop < CtripHeadLayout.MAX_PULL_DISTANCE || deltaY < 0) {
                switch (refreshState) {
                    case IListViewState.LVS_NORMAL:
                        // The first positive distance starts revealing the header.
                        if (paddingTop > 0) {
                            pullHeaderView.setPadding(0, -1 * headerHeight + paddingTop, 0, 0);
                            setRefreshState(IListViewState.LVS_PULL_REFRESH);
                        }
                        break;
                    case IListViewState.LVS_PULL_REFRESH:
                        // Keeps the list pinned to its top while the header grows.
                        setSelection(0);
                        pullHeaderView.setPadding(0, -1 * headerHeight + paddingTop, 0, 0);
                        if (paddingTop < 0) {
                            setRefreshState(IListViewState.LVS_NORMAL);
                        } else if (paddingTop > headerHeight) {
                            setRefreshState(IListViewState.LVS_RELEASE_REFRESH);
                        }
                        break;
                    case IListViewState.LVS_RELEASE_REFRESH:
                        setSelection(0);
                        // Here the header is fully shown and the extra distance becomes bottom
                        // padding: paddingTop 150 on a 120 px header gives a bottom padding of 30.
                        pullHeaderView.setPadding(0, 0, 0, paddingTop - headerHeight);
                        if (paddingTop >= 0 && paddingTop <= headerHeight) {
                            setRefreshState(IListViewState.LVS_PULL_REFRESH);
                        } else if (paddingTop < 0) {
                            pullHeaderView.setPadding(0, -1 * headerHeight, 0, 0);
                            setRefreshState(IListViewState.LVS_NORMAL);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * A pull that is not yet armed snaps the header back. An armed pull leaves the header fully
     * shown, enters LOADING and notifies the listener; touches are ignored until
     * onRefreshComplete.
     */
    private void onPullUp(MotionEvent event) {
        isPulling = false;
        if (refreshState != IListViewState.LVS_LOADING) {
            switch (refreshState) {
                case IListViewState.LVS_PULL_REFRESH:
                    pullHeaderView.setPadding(0, -1 * headerHeight, 0, 0);
                    setRefreshState(IListViewState.LVS_NORMAL);
                    break;
                case IListViewState.LVS_RELEASE_REFRESH:
                    pullHeaderView.setPadding(0, 0, 0, 0);
                    setRefreshState(IListViewState.LVS_LOADING);
                    notifyRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Updates the arrow and text for the new state and only then stores it; an unknown value
     * returns without changing refreshState.
     */
    private void setRefreshState(int state) {
        switch (state) {
            case IListViewState.LVS_NORMAL:
                pullArrowImage.clearAnimation();
                arrowMatrix.reset();
                pullArrowImage.setImageMatrix(arrowMatrix);
                pullArrowImage.setImageResource(R.drawable.common_default_ptr_rotate_ctrip);
                break;
            case IListViewState.LVS_PULL_REFRESH:
                pullArrowImage.setVisibility(View.VISIBLE);
                pullTextView.setText("下拉可刷新");
                pullArrowImage.clearAnimation();
                break;
            case IListViewState.LVS_RELEASE_REFRESH:
                pullArrowImage.setVisibility(View.VISIBLE);
                pullTextView.setText("释放可刷新");
                pullArrowImage.clearAnimation();
                break;
            case IListViewState.LVS_LOADING:
                pullArrowImage.clearAnimation();
                pullArrowImage.startAnimation(rotateAnimation);
                pullTextView.setText("刷新中...");
                break;
            case IListViewState.LVS_LOADING_COMPLETE:
                pullArrowImage.clearAnimation();
                arrowMatrix.reset();
                pullArrowImage.setImageMatrix(arrowMatrix);
                if (refreshSuccess) {
                    pullArrowImage.setImageResource(R.drawable.common_refresh_success);
                    pullTextView.setText("刷新成功");
                } else {
                    pullArrowImage.setImageResource(R.drawable.common_refresh_fail);
                    pullTextView.setText(refreshFailText);
                }
                break;
            default:
                return;
        }
        refreshState = state;
    }

    /**
     * Turns the arrow 180° times the progress around its centre; pulling past the header height
     * turns it more than half a turn.
     */
    private void rotateArrow(float pullProgress) {
        float degrees = 0.0f;
        arrowMatrix.setRotate(degrees + 180 * pullProgress,
                arrowPivotX,
                arrowPivotY);
        pullArrowImage.setImageMatrix(arrowMatrix);
    }

    private void computeArrowPivot(Drawable d) {
        if (d != null) {
            // The centre is rounded: a 45×45 drawable gives a pivot of 23, 23.
            arrowPivotX = Math.round(((float) d.getIntrinsicWidth()) / 2);
            arrowPivotY = Math.round(((float) d.getIntrinsicHeight()) / 2);
        }
    }

    public void setRefreshFailText(String failText) {
        refreshFailText = failText;
    }

    /**
     * Shrinks the footer to 1 px instead of removing it; hasDefaultFooter treats a height of
     * exactly 1 as hidden.
     */
    public void hideDefaultFooterView() {
        loadMoreFooter.getLayoutParams().height = 1;
        loadMoreFooter.requestLayout();
    }

    public boolean hasDefaultFooter() {
        return loadMoreFooter.getLayoutParams().height != 1;
    }

    /**
     * Restores the 60 dp height that removeHotelListView also uses.
     */
    public void showDefaultFooterView() {
        loadMoreFooter.getLayoutParams().height = DeviceInfoUtil.getPixelFromDip(60);
        loadMoreFooter.requestLayout();
    }

    /**
     * Turning the feature on builds the header if it does not exist yet. Turning it off only
     * clears the flag, so the header stays, but touch handling and computeScroll bypass it.
     */
    public void setSupportPullToRefresh(boolean supportPullToRefresh) {
        this.supportPullToRefresh = supportPullToRefresh;
        if (supportPullToRefresh && pullHeaderView == null) {
            // The attributes were recycled by initFooter, so initHeader must not read them again.
            styledAttributes = null;
            initHeader(getContext());
        }
    }

}
