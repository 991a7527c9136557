/*
 * Displays a swipeable gallery of network images by wrapping a CtripImageViewFlow, whose inner
 * adapter loads each URL through Universal Image Loader and reports download progress to the image
 * view. Caption lists are indexed by the same position as the URLs, and each page switch copies
 * that page's entries into the top, bottom and owner text views. Swipes arrive through
 * viewSwitchListener and arrow taps go through arrowClickListener; both end in setSelection, which
 * updates nPosition, the arrow states and the "n/total" counter. When delayDismissTime is
 * positive, touches, clicks and becoming visible show the overlay views, and a posted runnable
 * hides them after that many milliseconds; each interaction reschedules it.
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
 * 此为大图图片滚动展示类
 */
public class CtripImageScrollView extends LinearLayout {

	/**
	 * Layout styles passed to initView; IMAGE_SCROLL_TYPE_DETAIL_IMG has no case there, so it
	 * falls to the default layout, the same as FRONT_CIRCLE.
	 */
	public static final int IMAGE_SCROLL_TYPE_FRONT_CIRCLE=0x40001;
	public static final int IMAGE_SCROLL_TYPE_BOTTOM_CIRCLE=0x40002;
	public static final int IMAGE_SCROLL_TYPE_BOTTOM_PROCESS=0x40003;
	public static final int IMAGE_SCROLL_TYPE_DETAIL_IMG=0x40004;
	
	// ImageType 当前图片的类型
	public static final int IMAGE_DESTINATION = 0;// 目的地
	public static final int IMAGE_HOTEL = 1;// 酒店
	public static final int IMAGE_HOTEL_ROOM = 2;// 酒店房型
	public static final int IMAGE_VACATION = 3;// 度假
	
	/**
	 * Only compared against IMAGE_DESTINATION in onSwitched; because the default is 0, which
	 * equals IMAGE_DESTINATION, top text gets the author prefix unless setnImageType is called
	 * with another value.
	 */
	private int nImageType ;
	private String codeTitle = "";
	
	/**
	 * Receives the adapter position of a tapped image.
	 */
	public static interface ImageItemOnClickListener {
		public void onImageClick(int position);
	}
	
	public static interface ImageScrollListener {
		public void onImageScrolled(int position);
	}
	
	/**
	 * Fired both when the flow reports a swipe past the right end and when the next arrow is
	 * tapped on the last image.
	 */
	public static interface RightOverScrollListener {
		public void onRightOverScrolled();
		
	}
	
	private ImageScrollListener imageScrollListener = null;
	private RightOverScrollListener rightOverScrollListener = null;
	
	private LayoutInflater inflater;
	private ImageItemOnClickListener imageClickListener;
	/**
	 * The adapter reads this field directly, so replacing it must be followed by
	 * notifyDataSetChanged, as setImageArrayList does.
	 */
	public ArrayList<String> mArrayList; // 图片链接渲染
	/**
	 * Caption lists share positions with mArrayList; positions beyond a list's size leave top and
	 * bottom text unchanged and hide the owner view.
	 */
	public ArrayList<String> mTopTextList;// 头部描述信息
	public ArrayList<String> mBottomTextList;// 尾部描述信息
	public ArrayList<String> mOwnerTextList;//owner 描述信息
	public CtripGrouponInfoBar mGroupInfoBar;
	public ImageAdapter mImageAdapter;

	/**
	 * Zero-based current page. nTotal is only changed by setTotal and drives the counter and arrow
	 * states, independently of mArrayList's size.
	 */
	public int nPosition;
	public int nTotal;
	private ImageButton previousButton; // 前一个滚动按钮
	private ImageButton nextButton; // 后一个滚动按钮
	private TextView numText; // 数字描述
	private LinearLayout defaultView;// 默认无图
	private TextView topTextView, bottomTextView,dataOwnerView;// 头部描述信息
	private TextView underflowTextView;//处理不用用户NAME通用的文字描述
	private TextView userNameText;//用于显示用户名字
	private String instanceTag;
	public CtripImageViewFlow mCtripImageViewFlow;
	private View infoLayout;
	private View imageClickLayout;
	private View flowIndicatorView;
	private ImageScrollLoadMoreListener loadMoreListener;
	private View.OnClickListener outerClickListener;
	private View rootView;
	private View pressContainer;
	/**
	 * 0 turns auto-hide off, and most show and hide calls then do nothing; a positive value is the
	 * delay in milliseconds before the overlays are hidden.
	 */
	public long delayDismissTime = 0;
	public boolean unShowTopContainer = false;
	public boolean isShowBottomContainer = true;

	/**
	 * Installed through super.setOnClickListener in initView, so a click always shows the overlays
	 * first and then forwards to the listener stored by the overridden setOnClickListener.
	 */
	private View.OnClickListener internalClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showAdditionInfo();
			if (outerClickListener != null ) {
				outerClickListener.onClick(v);
			}
		}
	};

	public CtripImageScrollView(Context context) {
		super(context);
		initView(IMAGE_SCROLL_TYPE_FRONT_CIRCLE);
		initImageLoader();
	}
	/**
	 * Stores the listener instead of replacing the internal one, which keeps the show-overlay
	 * behaviour on every click.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		outerClickListener = l;
	}
	
	/**
	 * Becoming visible shows the overlays and starts the hide timer; any other visibility cancels
	 * a pending hide. Both steps are skipped when delayDismissTime is 0.
	 */
	@Override
	public void setVisibility(int visibility) {
		
		super.setVisibility(visibility);
		if (delayDismissTime > 0) {
			try{
				if (visibility == View.VISIBLE) {
					showAdditionInfo();
					postDelayed(hideInfoRunnable, delayDismissTime);
				}else {
					removeCallbacks(hideInfoRunnable);
				}
			}catch (Exception e) {
				
			}
		}
		
	}
	
	/**
	 * Removing the callback before posting it again keeps at most one pending hide, so the delay
	 * always counts from the latest interaction. The top layout follows unShowTopContainer, and
	 * pressContainer follows isShowBottomContainer, but only in layouts that have
	 * image_click_layout.
	 */
	public void showAdditionInfo(){
		if (delayDismissTime > 0) {
			try{
				removeCallbacks(hideInfoRunnable);
				postDelayed(hideInfoRunnable, delayDismissTime);
				if(unShowTopContainer){
					infoLayout.setVisibility(View.INVISIBLE);
				}else{
					infoLayout.setVisibility(View.VISIBLE);
				}
				dataOwnerView.setVisibility(View.VISIBLE);
				if (visibleChangeListener != null) {
					visibleChangeListener.setVisible(true);
				}
				if(imageClickLayout != null){
					imageClickLayout.setVisibility(View.VISIBLE);
					if(!isShowBottomContainer){
						pressContainer.setVisibility( View.INVISIBLE);
					}else{
						pressContainer.setVisibility( View.VISIBLE);
					}
				}
			}catch (Exception e) {
				
			}
			
		}
	}
	
	/**
	 * Leaves pressContainer untouched; only the info, owner and arrow layouts are hidden, and the
	 * visibility listener is told false.
	 */
	public void hideAdditionInfo(){
		if(delayDismissTime > 0 ){
			infoLayout.setVisibility(View.INVISIBLE);
			dataOwnerView.setVisibility(View.INVISIBLE);
			if(imageClickLayout != null){
				imageClickLayout.setVisibility(View.INVISIBLE);
			}
			if (visibleChangeListener != null) {
				visibleChangeListener.setVisible(false);
			}
		}
	}
	
	/**
	 * Posted on this view's message queue by the show paths and removed whenever the timer
	 * restarts or the view is hidden.
	 */
	private Runnable hideInfoRunnable = new Runnable() {
		
		@Override
		public void run() {
			hideAdditionInfo();
		}
	};
	
	public void setImageClickLayoutVisible(int visibility) {
		if (imageClickLayout != null) {
			imageClickLayout.setVisibility(visibility);
		}
	}
	
	/**
	 * 隐藏描述信息布局
	 */
	public void hideInfoLayout() {
		infoLayout.setVisibility(View.INVISIBLE);
	}
	/**
	 * 提供显示underflowtext的方法
	 * */
	public void showUnderFlowDescText(){
		underflowTextView.setVisibility(View.VISIBLE);
	}
	public void hideUnderFlowDescText(){
		underflowTextView.setVisibility(View.GONE);
	}
	
	
	public void setUnShowTopContainer(boolean isShowContainer){
		unShowTopContainer = isShowContainer;
	}
	
	public void hideImageClicklayout(){
		if (imageClickLayout != null) {
			imageClickLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Touch events from the flow keep the overlays up while the user interacts. onTouching has no
	 * delay check, but with delayDismissTime at 0 both showAdditionInfo and hideAdditionInfo
	 * return at once, so the post it makes has no visible effect.
	 */
	private CtripImageViewFlow.TouchOnCallBack touchCallBack = new CtripImageViewFlow.TouchOnCallBack() {
		
		@Override
		public void onTouchStar() {
			if (delayDismissTime > 0 ){
				try{
					showAdditionInfo();
					
					removeCallbacks(hideInfoRunnable);
					postDelayed(hideInfoRunnable, delayDismissTime);
				}catch (Exception e) {
					
				}
			}
		}
		
		@Override
		public void onTouching() {
			try{
				showAdditionInfo();
				
				removeCallbacks(hideInfoRunnable);
				postDelayed(hideInfoRunnable, delayDismissTime);
			}catch (Exception e) {
				
			}
			
		}
		@Override
		public void onTouchEnd() {
			if (delayDismissTime > 0) {
				try{
					showAdditionInfo();
					
					removeCallbacks(hideInfoRunnable);
					postDelayed(hideInfoRunnable, delayDismissTime);
				}catch (Exception e) {
					
				}
			}
		
		}
		
	};
	
	/**
	 * Runs after each page change. Top text is applied only when mTopTextList covers the position;
	 * for the destination type a non-empty entry "A" becomes "作者：A", while an empty entry leaves
	 * the previous text in place. Other types set the top and underflow views to the raw entry.
	 */
	private CtripImageViewFlow.ViewSwitchListener viewSwitchListener = new CtripImageViewFlow.ViewSwitchListener() {

		@Override
		public void onSwitched(View view, int position) {
			if (mTopTextList != null && position >= 0
					&& position < mTopTextList.size()) {
				if (delayDismissTime > 0) {
					try{
						removeCallbacks(hideInfoRunnable);
						postDelayed(hideInfoRunnable, delayDismissTime);
					}catch (Exception e) {
						
					}
				}
				String topText = mTopTextList.get(position);
				if(nImageType == IMAGE_DESTINATION){//目的地对其设置头部样式
					if(!StringUtil.emptyOrNull(topText)){
						topTextView.setText("作者："+mTopTextList.get(position));
					}
				}else {
					topTextView.setText(mTopTextList.get(position));
					underflowTextView.setText(mTopTextList.get(position));
				}
			}

			if (mBottomTextList != null && position >= 0
					&& position < mBottomTextList.size()) {

				bottomTextView.setText(mBottomTextList.get(position));
			}
			
			if (mOwnerTextList != null && position >= 0
					&& position < mOwnerTextList.size()) {

				// Owner text is shown only when the list covers this position; otherwise the view
				// is removed from the layout with GONE.
				dataOwnerView.setText(mOwnerTextList.get(position));
				dataOwnerView.setVisibility(View.VISIBLE);
			}else {
				dataOwnerView.setVisibility(View.GONE);
			}
			setHotelGroupInfo(position);//设置酒店图片滚动下方的团购信息。
			// Keeps nPosition, the arrows and the counter in step with swipes, which never pass
			// through setSelectItem.
			setSelection(position);

			if ( !StringUtil.emptyOrNull(codeTitle) ) {
			}
		
			if( imageScrollListener != null ) {
				imageScrollListener.onImageScrolled(position);
			}

		}

		// Forwards the flow's overscroll at the last page and restarts the hide timer, so the
		// overlays stay up for another full delay.
		@Override
		public void rightOverScroll() {
			if (rightOverScrollListener != null) {
				rightOverScrollListener.onRightOverScrolled();
			}
			if (delayDismissTime > 0) {
				try{
					
					removeCallbacks(hideInfoRunnable);
					postDelayed(hideInfoRunnable, delayDismissTime);
				}catch (Exception e) {
					
				}
			}
		}
	};

	/**
	 * Forwards the flow's item clicks with the adapter position.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (imageClickListener != null) {
				imageClickListener.onImageClick(position);
			}
		}

	};

	/**
	 * Reads indexType from the XML attributes, falling back to FRONT_CIRCLE, and builds the view
	 * before setting up the image loader.
	 */
	public CtripImageScrollView(Context context, AttributeSet attr) {
		super(context, attr);
		TypedArray array = context.obtainStyledAttributes(attr, R.styleable.CtripImageScrollView);
		if (array != null) {
			int type = array.getInt(R.styleable.CtripImageScrollView_indexType, IMAGE_SCROLL_TYPE_FRONT_CIRCLE);
			initView(type);
			array.recycle();
		}
		initImageLoader();
	}
	
	/**
	 * Builds the whole view tree: it creates empty lists, inflates the layout chosen by type,
	 * looks up the child views and wires the flow's adapter, indicator and listeners. Arrow
	 * buttons are looked up only when the layout has image_click_layout, which is why
	 * updateArrowState checks them for null. The logged sizes are read before any measure or
	 * layout pass, so they are normally 0 here.
	 */
	public void initView(int type) {
		super.setOnClickListener(internalClickListener);
		mArrayList = new ArrayList<String>();
		mTopTextList = new ArrayList<String>();
		mBottomTextList = new ArrayList<String>();
		mOwnerTextList = new ArrayList<String>();

		inflater = LayoutInflater.from(getContext());
		switch (type) {
		case IMAGE_SCROLL_TYPE_FRONT_CIRCLE:
			// The layout is inflated without a parent and then attached with addView, so its root
			// layout params are not applied from XML.
			rootView = inflater.inflate(R.layout.common_image_view_scrolll,null);
			break;
		case IMAGE_SCROLL_TYPE_BOTTOM_CIRCLE:
			rootView = inflater.inflate(R.layout.common_image_scroll_layout_sytle_1, null);
			break;
		case IMAGE_SCROLL_TYPE_BOTTOM_PROCESS:
			rootView = inflater.inflate(R.layout.common_image_scroll_layout_style_2, null);
			break;
		default:
			rootView = inflater.inflate(R.layout.common_image_view_scrolll, null);
			break;
		}
		mCtripImageViewFlow = (CtripImageViewFlow) rootView.findViewById(R.id.viewflow);
		imageClickLayout = rootView.findViewById(R.id.image_click_layout);
		mGroupInfoBar = (CtripGrouponInfoBar) rootView.findViewById(R.id.group_model);//团购信息
		if (imageClickLayout != null) {
			previousButton = (ImageButton) imageClickLayout
					.findViewById(R.id.previous_button);
			numText = (TextView) imageClickLayout.findViewById(R.id.num_text);
			nextButton = (ImageButton) imageClickLayout
					.findViewById(R.id.next_button);

			previousButton.setOnClickListener(arrowClickListener);
			nextButton.setOnClickListener(arrowClickListener);

		}

		defaultView = (LinearLayout) rootView.findViewById(R.id.defaultView);
		mImageAdapter = new ImageAdapter();
		mCtripImageViewFlow.setAdapter(mImageAdapter);
		mCtripImageViewFlow.touchOnCallBack = touchCallBack;
		flowIndicatorView = rootView.findViewById(R.id.viewflowindic);
		// The view found with id viewflowindic must implement FlowIndicator, or this cast throws.
		mCtripImageViewFlow.setFlowIndicator((FlowIndicator) flowIndicatorView);//设置滑动角标引导
		mCtripImageViewFlow.setOnItemClickListener(itemClickListener);
		pressContainer = rootView.findViewById(R.id.press_container);
		if (pressContainer != null) {
			if(!isShowBottomContainer){
				pressContainer.setVisibility(View.INVISIBLE);
			}
		}
		mCtripImageViewFlow.setOnViewSwitchListener(viewSwitchListener);
		addView(rootView);
		instanceTag = "CtripImageScrollView"
				+ System.currentTimeMillis();
		infoLayout = rootView.findViewById(R.id.info_layout);
		if(unShowTopContainer){
			infoLayout.setVisibility(View.INVISIBLE);
		}else{
			infoLayout.setVisibility(View.VISIBLE);
		}
		topTextView = (TextView) rootView.findViewById(R.id.top_text);
        userNameText = (TextView)rootView.findViewById(R.id.user_name_text);
        dataOwnerView = (TextView)rootView.findViewById(R.id.data_owner);
		bottomTextView = (TextView) rootView.findViewById(R.id.bottom_text);
		ImageView tempspliteView=(ImageView) rootView.findViewById(R.id.favorite_title_split1);
		// Bottom text and its divider start hidden; later bottom captions set the text but never
		// make the view visible again.
		bottomTextView.setVisibility(View.GONE);
		tempspliteView.setVisibility(View.GONE);
		underflowTextView = (TextView) rootView.findViewById(R.id.underflowtext);
		LogUtil.e("mCtripImageViewFlow.getMeasuredWidth="+mCtripImageViewFlow.getMeasuredWidth()+"mCtripImageViewFlow.getMeasuredHeight="+mCtripImageViewFlow.getMeasuredHeight());
		LogUtil.e("mCtripImageViewFlow.getWidth="+mCtripImageViewFlow.getWidth()+"mCtripImageViewFlow.getHeight="+mCtripImageViewFlow.getHeight());
	}
	
	/**
	 * Removes the top layout with GONE, which frees its space, unlike the INVISIBLE used
	 * elsewhere, and hides the underflow text while showing the user name.
	 */
	public void hideTopBottomBar(){
		infoLayout.setVisibility(View.GONE);
		if (pressContainer != null) {
			if( !isShowBottomContainer ){
				pressContainer.setVisibility(View.INVISIBLE);
			}
			else{
				pressContainer.setVisibility(View.VISIBLE);
			}
		}
		userNameText.setVisibility(View.VISIBLE);
		underflowTextView.setVisibility(View.GONE);
	}


	/**
	 * Restores the top layout according to unShowTopContainer and shows the underflow text along
	 * with the user name.
	 */
	public void showTopBottomBar(){
		if(unShowTopContainer){
			infoLayout.setVisibility(View.INVISIBLE);
		}else{
			infoLayout.setVisibility(View.VISIBLE);
		}
		if (pressContainer != null) {
			if( !isShowBottomContainer ){
				pressContainer.setVisibility(View.INVISIBLE);
			}
			else{
				pressContainer.setVisibility(View.VISIBLE);
			}
		}
		userNameText.setVisibility(View.VISIBLE);
		underflowTextView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Only stores the flag; it takes effect at the next show, hide or addition-info call.
	 * hidePressContainer and showPressContainer apply it at once.
	 */
	public void setShowBottomContainer(boolean isShow){
		isShowBottomContainer = isShow;
	}
	
	public void hidePressContainer(){
		isShowBottomContainer = false;
		if (pressContainer != null) {
			pressContainer.setVisibility(View.INVISIBLE);
		}
	}
	
	public void showPressContainer(){
		isShowBottomContainer = true;
		if (pressContainer != null) {
			pressContainer.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideGroupInfoBar(){
		if (mGroupInfoBar != null) {
			mGroupInfoBar.setVisibility(View.INVISIBLE);
		}
	}
	
	
	/**
	 * Serves one page per URL. Recycled views are reused, and finishAsync is called on the item
	 * layout before each new load. The item layout's root must be a CtripImageScrollItemLayout
	 * containing a CtripImageViewFillScroll with id imgView.
	 */
	public class ImageAdapter extends BaseAdapter {
		public int getCount() {
			return mArrayList.size();
		}

		public Object getItem(int position) {
			return mArrayList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public android.view.View getView(int position, View convertView,
				ViewGroup parent) {
			if (position >= 0) {
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.common_image_view_sroll_item_big, null);
				}
				final CtripImageScrollItemLayout layout = (CtripImageScrollItemLayout) convertView;
				final CtripImageViewFillScroll imageView = (CtripImageViewFillScroll) convertView.findViewById(R.id.imgView);
				layout.finishAsync();
				if (mArrayList != null && mArrayList.size() > position && mArrayList.get(position) != null) {
					imageView.setCurrentSetDefaultResource(true);
					ImageLoader.getInstance().displayImage(mArrayList.get(position), imageView, displayOptions,  null, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri, View view, int current, int total) {
							// The long cast keeps current * 100 from overflowing int for large
							// files; for example current 512000 and total 1024000 give 50. An
							// unknown or zero total reports 0.
							final int percent = total > 0 ? (int) ((long) current * 100 / total) : 0;
							imageView.updatePosition(percent);
						}
					});
					LogUtil.e("imageView.getMeasuredWidth="+imageView.getWidth()+"imageView.getMeasuredHeight="+imageView.getHeight());
				}
				
			}
			return convertView;
		};
		
		
	}
	
	public static interface VisibleChangeListener{
		public void setVisible(boolean isVisible);
	}
	public VisibleChangeListener visibleChangeListener;
	public interface ImageScrollLoadMoreListener {
		public void loadMore(int position);
	}

	public ImageItemOnClickListener getClickListener() {
		return imageClickListener;
	}

	public void setImageClickListener(ImageItemOnClickListener clickListener) {
		this.imageClickListener = clickListener;
	}

	/**
	 * 设置图片集合
	 * 
	 * @param array
	 * 			必须的  不可以为null 
	 *           存储的网络图片链接
	 */
	public void setImageArrayList(ArrayList<String> array) {
		// An empty list hides the flow and shows the default view; otherwise the flow is reset to
		// the first page. nTotal is not changed here, so the counter needs setTotal.
		mArrayList = array;
		mImageAdapter.notifyDataSetChanged();
		if ( mArrayList.size() == 0 ) {
			mCtripImageViewFlow.setVisibility(View.GONE);
			defaultView.setVisibility(View.VISIBLE);
		}
		else {
			if(mArrayList.size()>0)
				mCtripImageViewFlow.setSelection(0);
			mCtripImageViewFlow.setVisibility(View.VISIBLE);
			defaultView.setVisibility(View.GONE);
		}
	}
	/**
	 * Shows the given drawable as the no-image background and hides the flow, whatever images are
	 * loaded.
	 */
	public void setScrollNoImage(int nImgRes){
		defaultView.setBackgroundResource(nImgRes);
 		defaultView.setVisibility(View.VISIBLE);
 		mCtripImageViewFlow.setVisibility(View.GONE);
 		
	}
	
	public TextView getUserName(){
		return userNameText;
	}

	public ArrayList<String> getTopTextList() {
		return mTopTextList;
	}

	/**
	 * 设置头部文字集合
	 * 
	 * @param topTextList
	 */
	public void setTopTextList(ArrayList<String> topTextList) {
		this.mTopTextList = topTextList;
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

	/**
	 * 底部文字集合
	 * 
	 * @param bottomTextList
	 */
	public void setBottomTextList(ArrayList<String> bottomTextList) {
		this.mBottomTextList = bottomTextList;
	}
	
	public void setmOwnerTextList(ArrayList<String> ownerTextList) {
		this.mOwnerTextList = ownerTextList;
	}

	/**
	 * 设置滑动到第position个图片
	 * 
	 * @param position
	 */
	public void setSelectItem(int position) {
		// Moves the flow and then updates local state directly, so the counter and arrows change
		// even if the flow does not report a switch.
		if (mImageAdapter == null || mCtripImageViewFlow == null) {
			return;
		}

		mCtripImageViewFlow.setSelection(position);
		setSelection(position);
	}
	
	public int getScrollPosition(){
		return nPosition;
	}

	/**
	 * Formats a one-based counter; for example, nPosition 2 with nTotal 5 shows "3/5", and with
	 * nTotal left at 0 the first page reads "1/0".
	 */
	private void setSelection(int position) {
		if (mImageAdapter == null || mCtripImageViewFlow == null) {
			return;
		}
		nPosition = position;
		updateArrowState();
		if( numText != null )
			numText.setText(String.format("%s/%s", nPosition + 1, nTotal));
	}

	/**
	 * 设置全局图片的个数
	 * 
	 * @param total
	 */
	public void setTotal(int total) {
		nTotal = total;
	}

	/**
	 * Does nothing when the layout has no image_click_layout, so the arrows were not looked up.
	 */
	private void updateArrowState() {
		// With nTotal 5, position 0 disables previous and position 4 disables next. With nTotal 1
		// both are disabled, and with nTotal 0 next stays enabled because no position equals -1.
		if (previousButton == null || nextButton == null) {
			return;
		}

		// 更新图片的滑动箭头的显示
		if (nPosition != 0) {
			previousButton.setImageResource(R.drawable.common_ico_arrow_left);
		} else {
			previousButton
					.setImageResource(R.drawable.common_ico_arrow_left_disable);
		}
		if (nPosition != nTotal -1 ) {
			nextButton.setImageResource(R.drawable.common_ico_arrow_right);
		} else {
			nextButton
					.setImageResource(R.drawable.common_ico_arrow_right_disable);
		}
		
		previousButton.setEnabled(nPosition != 0);
		nextButton.setEnabled(nPosition != nTotal -1);
	}

	/**
	 * Called on every page switch and does nothing here; subclasses can override it to refresh
	 * per-image group-buy information.
	 */
	protected void setHotelGroupInfo(int currentPosition){
		
	}
	
	public void setImageScrollLoadMore(ImageScrollLoadMoreListener imageScrollLoadMore) {
		loadMoreListener = imageScrollLoadMore;
	}
	
	/**
	 * 左右滑动箭头的点击事件监听
	 */
	private OnClickListener arrowClickListener = new OnClickListener() {

		// Bounds are checked against the adapter count, not nTotal. Tapping next on the last image
		// fires the overscroll listener and leaves the position unchanged, previous stops at 0,
		// and setSelectItem runs in every case to refresh the flow and counter.
		public void onClick(View v) {
			CtripActionLogUtil.logCode("c_left_or_right");
			if (mImageAdapter != null) {
				if ( v == nextButton ) {
					CtripActionLogUtil.logCode("c_next_page");
					if ( !StringUtil.emptyOrNull(codeTitle) ) {
					}
					if( nPosition == mImageAdapter.getCount() -1 ){
				    	if(rightOverScrollListener != null){
				    		rightOverScrollListener.onRightOverScrolled();
				    	}
				    }else if (nPosition < mImageAdapter.getCount() - 1) {
						nPosition++;
					}
				} else if ( v == previousButton ) {
					CtripActionLogUtil.logCode("c_last_page");
					if ( !StringUtil.emptyOrNull(codeTitle) ) {
					}
					if (nPosition > 0) {
						nPosition--;
					}
				}
				setSelectItem(nPosition);
			}
		}

	};
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	/**
	 * Builds the display options lazily: the loading drawable serves both while loading and for
	 * empty URIs. RGB_565 uses 2 bytes per pixel instead of 4, with images cached in memory and on
	 * disk.
	 */
	private void initImageLoader() {
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}

		if (displayOptions == null) {
			displayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.common_pic_loading_l)
					.showImageForEmptyUri(R.drawable.common_pic_loading_l)
					.showImageOnFail(R.drawable.common_pic_load_fail_l)
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public void setImageScrollListener(ImageScrollListener imageScrollListener) {
		this.imageScrollListener = imageScrollListener;
	}

	public void setRightOverScrollListener(RightOverScrollListener rightOverScrollListener) {
		this.rightOverScrollListener = rightOverScrollListener;
	}
	
	public void setOnViewFlowVercialScroll(CtripImageViewFlow.OnViewFlowVercialScroll l) {
		this.mCtripImageViewFlow.setOnViewFlowVercialScroll(l);
	}
	
	/**
	 * Changes the flow's existing layout params in place, so the new size applies at the next
	 * layout pass.
	 */
	public void setWidthAndHeight(int width, int height) {
		this.mCtripImageViewFlow.getLayoutParams().width = width;
		this.mCtripImageViewFlow.getLayoutParams().height = height;
	}

	public void setnImageType(int nImageType) {
		this.nImageType = nImageType;
	}

	public void setmCodeTitle(String codeTitle) {
		this.codeTitle = codeTitle;
	}
}
