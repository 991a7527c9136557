/*
 * A LinearLayout that shows a swipeable image gallery, built on CtripImageViewFlow and fed by an
 * inner adapter over a list of image URLs. It also shows per-image caption texts, an optional
 * arrow and counter bar, and an info overlay that can hide itself on a timer. The constructor
 * picks a layout style, and initView inflates it and wires every listener. Swipes arrive through
 * viewSwitchListener, which updates the captions and calls setSelection to sync nPosition, the
 * counter and the arrow state. Arrow clicks change nPosition and move the flow through
 * setSelectItem. Touches, clicks and visibility changes restart the hide timer by reposting the
 * shared hideRunnable on this view.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * 图片滚动列表
 */
public class CtripImageScrollViewForExtendPic extends LinearLayout {
    public static final int IMAGE_SCROLL_TYPE_BOTTOM_PROCESS = 0x00040003;//图片底部带进度条图片浏览器
    public static final int IMAGE_SCROLL_TYPE_BOTTOM_CIRCLE = 0x00040002;//图片底部带小圆点图片浏览器
    public static final int IMAGE_SCROLL_TYPE_FRONT_CIRCLE = 0x00040001;//图片右上角带数字图片浏览器
    /**
     * No case in initView's switch matches this value, so it falls to the default branch and gets
     * the same layout as IMAGE_SCROLL_TYPE_FRONT_CIRCLE.
     */
    public static final int IMAGE_SCROLL_TYPE_DETAIL_IMG = 0x00040004;

    public static final int IMAGE_HOTEL_ROOM = 2;//酒店房型
    public static final int IMAGE_VACATION = 3;//度假
    public static final int IMAGE_HOTEL = 1;//酒店
    public static final int IMAGE_DESTINATION = 0;//吃喝玩乐
    /**
     * Defaults to 0, which equals IMAGE_DESTINATION, so top captions get the author prefix in
     * onSwitched unless setnImageType sets another value.
     */
    private int imageType;
    public String className;
    public LayoutInflater mInflater;
    /**
     * Image URLs read directly by ExttendImageAdapter; setImageArrayList replaces the whole
     * reference, so the adapter always counts the latest list.
     */
    public ArrayList<String> mArrayList;
    /**
     * Caption lists are indexed by the same position as mArrayList; onSwitched bounds-checks each
     * one, so a shorter list just leaves that text unchanged, or hides the owner text.
     */
    public ArrayList<String> mTopTextList;
    public ArrayList<String> mBottomTextList;
    public ArrayList<String> mOwnerTextList;
    private TextView ownerText;
    private TextView topText;
    private TextView userName;
    private TextView bottomText;
    private View flowIndicator;
    private View infoLayout;
    private View imageClickLayout;
    private View rootView;
    private TextView numText;
    private ImageButton previousButton;
    private ImageButton nextButton;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayImageOptions;
    private ExttendImageItemOnClickListener imageClickListener;
    private LinearLayout defaultView;
    private ImageScrollLoadMoreListener imageScrollLoadMoreListener;
    private String codeTitle = "";
    /**
     * 图片滚动监听器
     */
    private ExttendImageScrollListener imageScrollListener = null;
    /**
     * 向右移动滚动监听器
     */
    private ExttendRightOverScrollListener rightOverScrollListener = null;
    public CtripImageViewFlow mCtripImageViewFlow;
    public ExttendImageAdapter mImageAdapter;
    public ExttendVisibleChangeListener visibleChangeListener;
    /**
     * Zero-based index of the current image, written only through setSelection and the arrow
     * handler.
     */
    public int nPosition = 0;
    /**
     * Stays 0 until setTotal is called; the counter text and the next-arrow state use this value,
     * not the adapter count.
     */
    public int nTotal = 0;
    /**
     * Milliseconds passed to postDelayed before the overlay hides; at 0 or below,
     * showAdditionInfo, hideAdditionInfo and most timer paths do nothing.
     */
    public long delayDismissTime = 0L;
    /**
     * Holds the caller's click listener, so the internal listener can run first and then forward
     * the click.
     */
    private View.OnClickListener userClickListener;

    public CtripImageScrollViewForExtendPic(Context context) {
        super(context);
        // The plain constructor always uses the numbered top-right style.
        initView(IMAGE_SCROLL_TYPE_FRONT_CIRCLE);
    }

    public CtripImageScrollViewForExtendPic(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The indexType attribute picks the layout style and falls back to FRONT_CIRCLE when it is
        // absent; the array is recycled only after initView has read the value.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CtripImageScrollView);
        if (a != null) {
            int style = a.getInt(R.styleable.CtripImageScrollView_indexType,
                    IMAGE_SCROLL_TYPE_FRONT_CIRCLE);
            initView(style);
            a.recycle();
        }
    }

    /**
     * Does not replace the real listener; initView installed internalClickListener through super,
     * and that listener calls the one stored here after showing the overlay.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        userClickListener = l;
    }

    @Override
    public void setVisibility(int visibility) {
        // Only when the timer is enabled: becoming visible shows the overlay and schedules a hide,
        // and any other visibility cancels a pending hide.
        super.setVisibility(visibility);
        if (delayDismissTime > 0)
            try {
                if (visibility == View.VISIBLE) {
                    showAdditionInfo();
                    postDelayed(hideRunnable, delayDismissTime);
                } else
                    removeCallbacks(hideRunnable);
            } catch (Exception ignored) {
            }
    }

    /**
     * Removes any queued hide before posting a new one, so repeated calls push the deadline back.
     * For example, with 3000 ms, calls at t=0 and t=2000 hide the overlay at t=5000. Exceptions
     * such as a missing view are swallowed.
     */
    public void showAdditionInfo() {
        if (delayDismissTime > 0) {
            try {
                removeCallbacks(hideRunnable);
                postDelayed(hideRunnable, delayDismissTime);
                infoLayout.setVisibility(View.VISIBLE);
                ownerText.setVisibility(View.VISIBLE);
                if (visibleChangeListener != null) {
                    visibleChangeListener.setVisible(true);
                }
                if (imageClickLayout != null) {
                    imageClickLayout.setVisibility(VISIBLE);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the overlay keeps its space and the layout does not
     * shift. Unlike the show path, this runs without a try block.
     */
    public void hideAdditionInfo() {
        if (delayDismissTime > 0) {
            infoLayout.setVisibility(View.INVISIBLE);
            ownerText.setVisibility(View.INVISIBLE);
            if (imageClickLayout != null) {
                imageClickLayout.setVisibility(View.INVISIBLE);
            }
            if (visibleChangeListener != null) {
                visibleChangeListener.setVisible(false);
            }
        }
    }

    public void setImageClickLayoutVisible(int value) {
        if (imageClickLayout != null) {
            imageClickLayout.setVisibility(value);
        }
    }

    /**
     * Runs once from a constructor. Every layout must contain viewflow, viewflowindic (a
     * FlowIndicator), info_layout, the four text views, favorite_title_split1 and defaultView.
     * image_click_layout is optional, but when present it must hold both arrow buttons.
     */
    public void initView(int imagestyle) {
        // Calls super directly, because the overridden setOnClickListener would only store the
        // listener in userClickListener.
        super.setOnClickListener(internalClickListener);
        initImageLoader();
        // The lists and the inflater must exist before the adapter is attached, because getView
        // and getCount read them.
        mArrayList = new ArrayList<>();
        mTopTextList = new ArrayList<>();
        mBottomTextList = new ArrayList<>();
        mOwnerTextList = new ArrayList<>();
        mInflater = LayoutInflater.from(getContext());
        switch (imagestyle) {
            case IMAGE_SCROLL_TYPE_FRONT_CIRCLE:
                rootView = mInflater.inflate(
                        R.layout.common_image_view_scrolll, null);
                break;
            case IMAGE_SCROLL_TYPE_BOTTOM_CIRCLE:
                rootView = mInflater.inflate(
                        R.layout.common_image_scroll_layout_sytle_1, null);
                break;
            case IMAGE_SCROLL_TYPE_BOTTOM_PROCESS:
                rootView = mInflater.inflate(
                        R.layout.common_image_scroll_layout_style_2, null);
                break;
            default:
                rootView = mInflater.inflate(
                        R.layout.common_image_view_scrolll, null);
                break;
        }

        mCtripImageViewFlow = (CtripImageViewFlow) rootView.findViewById(R.id.viewflow);

        imageClickLayout = rootView.findViewById(R.id.image_click_layout);
        if (imageClickLayout != null) {
            previousButton = (ImageButton) imageClickLayout.findViewById(R.id.previous_button);
            numText = (TextView) imageClickLayout.findViewById(R.id.num_text);
            nextButton = (ImageButton) imageClickLayout.findViewById(R.id.next_button);
            previousButton.setOnClickListener(arrowClickListener);
            nextButton.setOnClickListener(arrowClickListener);
        }
        defaultView = (LinearLayout) rootView.findViewById(R.id.defaultView);
        mImageAdapter = new ExttendImageAdapter();
        mCtripImageViewFlow.setAdapter(mImageAdapter);
        // Assigned as a field, so the flow reports touch start, move and end to touchCallBack.
        mCtripImageViewFlow.touchOnCallBack = touchCallBack;
        flowIndicator = rootView.findViewById(R.id.viewflowindic);
        mCtripImageViewFlow.setFlowIndicator((FlowIndicator) flowIndicator);

        mCtripImageViewFlow.setOnItemClickListener(itemClickListener);
        mCtripImageViewFlow.setOnViewSwitchListener(viewSwitchListener);
        this.addView(rootView);
        // A per-instance name made unique by the creation time in milliseconds.
        className = "CtripImageScrollView" + System.currentTimeMillis();
        infoLayout = rootView.findViewById(R.id.info_layout);
        topText = (TextView) rootView.findViewById(R.id.top_text);
        userName = (TextView) rootView.findViewById(R.id.user_name_text);
        ownerText = (TextView) rootView.findViewById(R.id.data_owner);
        bottomText = (TextView) rootView.findViewById(R.id.bottom_text);
        ImageView split = (ImageView) rootView.findViewById(R.id.favorite_title_split1);
        bottomText.setVisibility(View.GONE);
        split.setVisibility(View.GONE);
        LogUtil.e("mCtripImageViewFlow.getMeasuredWidth=" + mCtripImageViewFlow.getMeasuredWidth() + "mCtripImageViewFlow.getMeasuredHeight=" + mCtripImageViewFlow.getMeasuredHeight());
        LogUtil.e("mCtripImageViewFlow.getWidth=" + mCtripImageViewFlow.getWidth() + "mCtripImageViewFlow.getHeight=" + mCtripImageViewFlow.getHeight());
    }

    /**
     * Needs a layout that contains image_click_layout; unlike the other methods, it does not
     * null-check that view.
     */
    public void detailImgEx() {
        infoLayout.setVisibility(View.GONE);
        imageClickLayout.setVisibility(View.GONE);
        userName.setVisibility(View.VISIBLE);
    }

    public ExttendImageItemOnClickListener getClickListener() {
        return imageClickListener;
    }

    public void setImageClickListener(ExttendImageItemOnClickListener listener) {
        imageClickListener = listener;
    }

    /**
     * The list must not be null. An empty list hides the flow and shows defaultView; otherwise the
     * flow jumps back to index 0.
     */
    public void setImageArrayList(ArrayList<String> pArrayList) {
        mArrayList = pArrayList;
        mImageAdapter.notifyDataSetChanged();
        if (mArrayList.size() == 0) {
            mCtripImageViewFlow.setVisibility(View.GONE);
            defaultView.setVisibility(View.VISIBLE);
        } else {
            if (mArrayList.size() > 0) {
                mCtripImageViewFlow.setSelection(0);
            }
            mCtripImageViewFlow.setVisibility(View.VISIBLE);
            defaultView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the given drawable in defaultView and hides the flow, whatever images are loaded.
     */
    public void setScrollNoImage(int drawableId) {
        defaultView.setBackgroundResource(drawableId);
        defaultView.setVisibility(View.VISIBLE);
        mCtripImageViewFlow.setVisibility(View.GONE);
    }

    /**
     * Every tap on this view first reveals the overlay and restarts its timer, then forwards the
     * tap to the caller's listener.
     */
    private View.OnClickListener internalClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showAdditionInfo();
            if (userClickListener != null)
                userClickListener.onClick(v);
        }
    };

    /**
     * Each touch phase keeps the overlay shown and restarts the countdown, so it hides
     * delayDismissTime after the last touch rather than after the first.
     */
    private CtripImageViewFlow.TouchOnCallBack touchCallBack = new CtripImageViewFlow.TouchOnCallBack() {
        @Override
        public void onTouchStar() {
            if (delayDismissTime > 0)
                try {
                    showAdditionInfo();
                    removeCallbacks(hideRunnable);
                    postDelayed(hideRunnable, delayDismissTime);
                } catch (Exception ignored) {
                }
        }

        @Override
        public void onTouching() {
            try {
                showAdditionInfo();
                removeCallbacks(hideRunnable);
                postDelayed(hideRunnable, delayDismissTime);
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onTouchEnd() {
            if (delayDismissTime > 0)
                try {
                    showAdditionInfo();
                    removeCallbacks(hideRunnable);
                    postDelayed(hideRunnable, delayDismissTime);
                } catch (Exception ignored) {
            }
        }
    };

    public TextView getUserName() {
        return userName;
    }

    /**
     * Forwards only the tapped position; the clicked view and id are dropped.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (imageClickListener != null) {
                imageClickListener.onImageClick(position);
            }
        }
    };
    /**
     * A single shared instance, so removeCallbacks can find and cancel the exact hide that was
     * posted before.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideAdditionInfo();
        }
    };

    /**
     * Runs when the flow settles on a new image: it refreshes the captions for that index, then
     * syncs nPosition, the counter and the arrows, and notifies the scroll listener.
     */
    private CtripImageViewFlow.ViewSwitchListener viewSwitchListener = new CtripImageViewFlow.ViewSwitchListener() {
        @Override
        public void onSwitched(View view, int position) {
            if (mTopTextList != null && position >= 0 && position < mTopTextList.size()) {
                // A swipe counts as activity, so the pending hide is pushed back by a full
                // delayDismissTime.
                if (delayDismissTime > 0)
                    try {
                        removeCallbacks(hideRunnable);
                        postDelayed(hideRunnable, delayDismissTime);
                    } catch (Exception ignored) {
                    }
                String str = mTopTextList.get(position);
                // For the destination type, a caption "X" becomes "作者：X", and an empty or null
                // caption leaves the previous text in place. Other types set the text as is.
                if (imageType == IMAGE_DESTINATION) {
                    if (!StringUtil.emptyOrNull(str)) {
                        topText.setText("作者：" + mTopTextList.get(position));
                    }
                } else {
                    topText.setText(mTopTextList.get(position));
                }
            }
            if (mBottomTextList != null && position >= 0 && position < mBottomTextList.size()) {
                bottomText.setText(mBottomTextList.get(position));
            }
            // The owner line is shown only while the position has an entry; past the end of
            // mOwnerTextList it is set to GONE.
            if (mOwnerTextList != null && position >= 0 && position < mOwnerTextList.size()) {
                ownerText.setText(mOwnerTextList.get(position));
                ownerText.setVisibility(View.VISIBLE);
            } else {
                ownerText.setVisibility(View.GONE);
            }
            // Keeps nPosition in step with swipes, so the arrow buttons step from the image the
            // user actually sees.
            setSelection(position);
            if (!StringUtil.emptyOrNull(codeTitle)) {
            }
            if (imageScrollListener != null) {
                imageScrollListener.onImageScrolled(position);
            }
        }

        @Override
        public void rightOverScroll() {
            if (rightOverScrollListener != null) {
                rightOverScrollListener.onRightOverScrolled();
            }
            if (delayDismissTime > 0)
                try {
                    removeCallbacks(hideRunnable);
                    postDelayed(hideRunnable, delayDismissTime);
                } catch (Exception ignored) {
                }
        }
    };

    public ArrayList<String> getTopTextList() {
        return mTopTextList;
    }

    public void setTopTextList(ArrayList<String> topTextList) {
        mTopTextList = topTextList;
    }

    public View getInfoLayout() {
        return infoLayout;
    }

    public void setInfoLayout(View infoLayout) {
        this.infoLayout = infoLayout;
    }

    public ArrayList<String> getBottomTextList() {
        return mBottomTextList;
    }

    public void setBottomTextList(ArrayList<String> bottomTextList) {
        mBottomTextList = bottomTextList;
    }

    public void setmOwnerTextList(ArrayList<String> mOwnerTextList) {
        this.mOwnerTextList = mOwnerTextList;
    }

    /**
     * The public path: it moves the flow itself and then records the index, while the private
     * setSelection only records it.
     */
    public void setSelectItem(int pSelectedItem) {
        if (mImageAdapter != null && mCtripImageViewFlow != null) {
            mCtripImageViewFlow.setSelection(pSelectedItem);
            setSelection(pSelectedItem);
        }
    }

    public int getScrollPosition() {
        return nPosition;
    }

    /**
     * The counter is one-based and uses nTotal. For example, nPosition 2 and nTotal 5 give "3/5".
     */
    private void setSelection(int pSelectedItem) {
        if (mImageAdapter != null && mCtripImageViewFlow != null) {
            nPosition = pSelectedItem;
            updateArrowState();
            if (numText != null) {
                numText
                        .setText(String.format("%s/%s", nPosition + 1, nTotal));
            }
        }
    }

    public void setTotal(int pTotal) {
        nTotal = pTotal;
    }

    /**
     * With nTotal 5, index 0 disables the previous arrow, index 4 disables next, and the middle
     * indices enable both. With nTotal 1, both are disabled at index 0. The drawable and the
     * enabled flag are set from the same tests.
     */
    private void updateArrowState() {
        if (previousButton == null || nextButton == null) {
            return;
        }
        if (nPosition != 0) {
            previousButton.setImageResource(R.drawable.common_ico_arrow_left);
        } else {
            previousButton.setImageResource(R.drawable.common_ico_arrow_left_disable);
        }
        if (nPosition != nTotal - 1) {
            nextButton.setImageResource(R.drawable.common_ico_arrow_right);
        } else {
            nextButton.setImageResource(R.drawable.common_ico_arrow_right_disable);
        }
        previousButton.setEnabled(nPosition != 0);
        nextButton.setEnabled(nPosition != nTotal - 1);
    }

    /**
     * 加载更多滚动图片
     */
    public void setImageScrollLoadMore(ImageScrollLoadMoreListener imageScrollLoadMore) {
        this.imageScrollLoadMoreListener = imageScrollLoadMore;
    }

    /**
     * The next arrow at the adapter's last index raises onRightOverScrolled instead of moving. For
     * example, with 3 images and nPosition 2, it fires and stays at 2. The previous arrow stops at
     * 0. The flow is then reselected even when the index did not change.
     */
    private OnClickListener arrowClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Logs an action code on every arrow tap, before any bounds check.
            CtripActionLogUtil.logCode("c_left_or_right");
            if (mImageAdapter != null) {
                if (v == nextButton) {
                    if (!StringUtil.emptyOrNull(codeTitle)) {
                    }
                    if (nPosition == mImageAdapter.getCount() - 1) {
                        if (rightOverScrollListener != null) {
                            rightOverScrollListener.onRightOverScrolled();
                        }
                    } else if (nPosition < mImageAdapter.getCount() - 1) {
                        nPosition++;
                    }
                } else if (v == previousButton) {
                    if (!StringUtil.emptyOrNull(codeTitle)) {
                    }
                    if (nPosition > 0) {
                        nPosition--;
                    }
                }
                setSelectItem(nPosition);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * scroll listener
     */
    public void setImageScrollListener(ExttendImageScrollListener imageScrollListener) {
        this.imageScrollListener = imageScrollListener;
    }

    /**
     * right over 监听器
     */
    public void setRightOverScrollListener(
            ExttendRightOverScrollListener pRightOverScrollListener) {
        rightOverScrollListener = pRightOverScrollListener;
    }

    /**
     * 设置监听滑动事件
     */
    public void setOnViewFlowVercialScroll(CtripImageViewFlow.OnViewFlowVercialScroll onFlowVercialScrollListener) {
        mCtripImageViewFlow.setOnViewFlowVercialScroll(onFlowVercialScrollListener);
    }

    /**
     * 改变宽高
     *
     * @param width  width
     * @param height height
     */
    public void setWidthAndHeight(int width, int height) {
        mCtripImageViewFlow.getLayoutParams().width = width;
        mCtripImageViewFlow.getLayoutParams().height = height;
    }

    /**
     * Only the IMAGE_DESTINATION value changes behaviour, through the author prefix in onSwitched.
     */
    public void setnImageType(int nImageType) {
        imageType = nImageType;
    }

    public void setmCodeTitle(String pCodeTitle) {
        codeTitle = pCodeTitle;
    }

    /***图片加载器**/
    private void initImageLoader() {
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }
        if (displayImageOptions == null) {
            displayImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.common_pic_loading_l)
                    .showImageForEmptyUri(R.drawable.common_pic_loading_l)
                    .showImageOnFail(R.drawable.common_pic_load_fail_l)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }
    }

    public interface ExttendImageItemOnClickListener {
        void onImageClick(int pSelectedItem);
    }

    public interface ExttendImageScrollListener {
        void onImageScrolled(int position);
    }

    public interface ExttendRightOverScrollListener {
        void onRightOverScrolled();
    }

    public interface ExttendVisibleChangeListener {
        void setVisible(boolean visible);
    }

    public interface ImageScrollLoadMoreListener {
        void loadMore(int position);
    }

    /**
     * Inner, non-static, so it reads the outer mArrayList, mInflater and displayImageOptions at
     * call time.
     */
    public class ExttendImageAdapter extends BaseAdapter {

        public ExttendImageAdapter() {

        }

        @Override
        public int getCount() {
            return mArrayList.size();
        }

        @Override
        public Object getItem(int positon) {
            return mArrayList.get(positon);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup container) {
            // A negative position gets back the recycled view untouched, with no image bound.
            if (position >= 0) {
                View view = convertView;
                // Reuses the recycled item view when one is given and inflates a new one only when
                // needed.
                if (view == null) {
                    view = mInflater.inflate(
                            R.layout.common_weekend_detail_image_view_scroll_item_big,
                            null);
                }
                // The item layout's root must be a CtripImageScrollItemLayout, and it must contain
                // an imgView of the extended fill type, or the casts fail.
                CtripImageScrollItemLayout itemLayout = (CtripImageScrollItemLayout) view;
                final CtripImageViewFillScrollForExtend imageView = (CtripImageViewFillScrollForExtend) view
                        .findViewById(R.id.imgView);

                itemLayout.finishAsync();
                // Positions past the end of the list, or with null entries, return the view
                // without starting a load.
                if (mArrayList != null && mArrayList.size() > position && mArrayList.get(position) != null) {
                    imageView.setCurrentSetDefaultResource(true);
                    ImageLoader.getInstance().displayImage(mArrayList.get(position), imageView, displayImageOptions, null, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                            // Converts bytes to a percentage. For example, current 512 and total
                            // 2048 give 512*100/2048 = 25. The long multiply keeps large byte
                            // counts from overflowing int before the division.
                            imageView.updatePosition((int) (current * 100L / total));
                        }
                    });
                    LogUtil.e("imageView.getMeasuredWidth=" + imageView.getWidth() + "imageView.getMeasuredHeight=" + imageView.getHeight());
                }

                return view;
            } else {
                return convertView;
            }
        }

    }
}
