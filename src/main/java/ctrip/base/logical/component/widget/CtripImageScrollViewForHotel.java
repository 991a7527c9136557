/*
 * Shows a swipeable gallery of images loaded by URL, with optional previous and next buttons, an
 * "n/total" counter and top and bottom captions for the current image. initView inflates one of
 * three layouts chosen by the style type. It attaches an inner adapter to the CtripImageViewFlow
 * and registers three listeners that share the nPosition and nTotal counters. Callers supply URLs
 * through setImageArrayList, captions through the text list setters and the counter total through
 * setTotal. Each swipe reaches onSwitched, which updates captions and counter and passes the
 * position to ImageScrollListener, while button taps move nPosition and feed it back through
 * setSelectItem.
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

import ctrip.business.R;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class CtripImageScrollViewForHotel extends LinearLayout {
	private LayoutInflater layoutInflater;
	private CtripImageViewFlow viewFlow;
	private View rootView;
	private View imageClickLayout;
	private ImageScrollLoadMoreListener loadMoreListener;
	private LinearLayout defaultView;
	/**
	 * Compared only against IMAGE_DESTINATION in onSwitched, where it decides whether the top
	 * caption gets an author prefix; it is set through setnImageType and is 0 by default, which
	 * equals IMAGE_DESTINATION.
	 */
	private int imageType;
	/**
	 * The three lists are read by image position; the caption lists may be shorter than imageUrls,
	 * and for positions past their end onSwitched leaves the caption text as it was.
	 */
	private ArrayList<String> imageUrls;
	private ArrayList<String> topTextList;
	private ArrayList<String> bottomTextList;
	private View flowIndicator;
	private int style = 0;
	private String logTag;
	private ImageScrollListener imageScrollListener = null;
	private RightOverScrollListener rightOverScrollListener = null;
	private ImageButton previousButton;
	private TextView numText;
	private ImageButton nextButton;
	/**
	 * Zero-based index of the image on screen, kept in step by setSelection and moved by the arrow
	 * buttons.
	 */
	public int nPosition = 0;
	private ImageAdapter imageAdapter;
	/**
	 * Total shown after the slash and used to grey out the next arrow; it is not derived from
	 * imageUrls, so it stays 0 until setTotal is called.
	 */
	public int nTotal = 0;

	private ImageItemOnClickListener imageClickListener;

	// 上方文本
	private TextView topText;
	// 下方文本
	private TextView bottomText;
	// top 与 bottom 容器
	private View infoLayout;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	/**
	 * 以下是种类的使用定义
	 */
	public static final int IMAGE_DESTINATION = 0;
	public static final int IMAGE_HOTEL = 1;
	public static final int IMAGE_HOTEL_ROOM = 2;

	/**
	 * Each style value sets bit 18 plus a small index, giving 262145, 262146 and 262147; initView
	 * maps each one to its own layout.
	 */
	public static final int IMAGE_SCROLL_TYPE_FRONT_CIRCLE = 1 << 18 | 1;
	public static final int IMAGE_SCROLL_TYPE_BOTTOM_CIRCLE = 1 << 18 | 2;
	public static final int IMAGE_SCROLL_TYPE_BOTTOM_PROCESS = 1 << 18 | 3;

	public CtripImageScrollViewForHotel(Context context) {
		super(context);
		initView(CtripImageScrollViewForHotel.IMAGE_SCROLL_TYPE_FRONT_CIRCLE);
	}

	/**
	 * Reads the style from the indexType attribute, falling back to
	 * IMAGE_SCROLL_TYPE_FRONT_CIRCLE, and recycles the TypedArray once initView has used the
	 * value.
	 */
	public CtripImageScrollViewForHotel(Context context, AttributeSet attr) {
		super(context, attr);

		TypedArray typedArray = context.obtainStyledAttributes(attr,
				R.styleable.CtripImageScrollView);
		int type = typedArray.getInt(
				R.styleable.CtripImageScrollView_indexType,
				CtripImageScrollViewForHotel.IMAGE_SCROLL_TYPE_FRONT_CIRCLE);

		initView(type);

		typedArray.recycle();

	}

	public void setImageClickLayoutVisible(int visible) {
		if (imageClickLayout != null) {
			imageClickLayout.setVisibility(visible);
		}
	}

	public void initView(int type) {
		// Must run before the adapter binds any item, since getView passes displayOptions to every
		// load.
		initImageLoader();
		imageUrls = new ArrayList<String>();
		topTextList = new ArrayList<String>();
		bottomTextList = new ArrayList<String>();
		layoutInflater = LayoutInflater.from(getContext());
		this.style = type;
		// An unknown type gets the same layout as FRONT_CIRCLE, while style still records the raw
		// value.
		switch (type) {
			case CtripImageScrollViewForHotel.IMAGE_SCROLL_TYPE_FRONT_CIRCLE:
				rootView = layoutInflater.inflate(
						R.layout.common_image_view_scrolll, null);
				break;

			case CtripImageScrollViewForHotel.IMAGE_SCROLL_TYPE_BOTTOM_CIRCLE:
				rootView = layoutInflater.inflate(
						R.layout.common_image_scroll_layout_sytle_1, null);
				break;

			case CtripImageScrollViewForHotel.IMAGE_SCROLL_TYPE_BOTTOM_PROCESS:
				rootView = layoutInflater.inflate(
						R.layout.common_image_scroll_layout_style_2, null);
				break;
			default:
				rootView = layoutInflater.inflate(
						R.layout.common_image_view_scrolll, null);
				break;
		}

		viewFlow = (CtripImageViewFlow) rootView.findViewById(R.id.viewflow);
		imageClickLayout = rootView.findViewById(R.id.image_click_layout);

		// Arrows and counter exist only in layouts that contain image_click_layout; otherwise
		// previousButton, nextButton and numText stay null, and updateArrowButtons and
		// setSelection check for that.
		if (imageClickLayout != null) {
			previousButton = (ImageButton) imageClickLayout
					.findViewById(R.id.previous_button);
			numText = (TextView) imageClickLayout.findViewById(R.id.num_text);
			nextButton = (ImageButton) imageClickLayout
					.findViewById(R.id.next_button);
			previousButton.setOnClickListener(buttonClickListener);
			nextButton.setOnClickListener(buttonClickListener);
		}

		defaultView = (LinearLayout) rootView.findViewById(R.id.defaultView);
		imageAdapter = new ImageAdapter();
		viewFlow.setAdapter(imageAdapter);

		flowIndicator = rootView.findViewById(R.id.viewflowindic);
		// The view with id viewflowindic is cast to FlowIndicator, so every layout chosen above
		// has to provide it with a type that implements that interface.
		viewFlow.setFlowIndicator((FlowIndicator) flowIndicator);
		viewFlow.setOnItemClickListener(itemClickListener);
		viewFlow.setOnViewSwitchListener(viewSwitchListener);

		this.addView(rootView);

		logTag = "CtripImageScrollViewForHotel";

		infoLayout = rootView.findViewById(R.id.info_layout);
		topText = (TextView) rootView.findViewById(R.id.top_text);
		bottomText = (TextView) rootView.findViewById(R.id.bottom_text);
		ImageView line = (ImageView) rootView.findViewById(R.id.favorite_title_split1);
		// In every style the bottom caption and its divider start hidden; onSwitched still writes
		// bottom text, but nothing in this class shows it again.
		bottomText.setVisibility(View.GONE);
		line.setVisibility(View.GONE);

		LogUtil.e("mCtripImageViewFlow.getMeasuredWidth="
				+ viewFlow.getMeasuredWidth()
				+ "mCtripImageViewFlow.getMeasuredHeight="
				+ viewFlow.getMeasuredHeight());

		LogUtil.e("mCtripImageViewFlow.getWidth=" + viewFlow.getWidth()
				+ "mCtripImageViewFlow.getHeight=" + viewFlow.getHeight());
	}

	public ImageItemOnClickListener getClickListener() {
		return imageClickListener;
	}

	/**
	 * 设置点击滚动大图的监听器，点击大图时出发此事件
	 * */
	public void setImageClickListener(ImageItemOnClickListener clickListener) {
		imageClickListener = clickListener;
	}

	/**
	 * Fetches the shared ImageLoader singleton and builds the display options only once: the
	 * loading drawable also serves for empty URIs, failures get their own drawable, and results
	 * are cached in memory and on disk and decoded as RGB_565, which takes two bytes per pixel
	 * instead of four.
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

	/**
	 * 设置所有的图片的数据
	 * */
	public void setImageArrayList(ArrayList<String> arrayList) {
		// The list is kept by reference, so later changes made by the caller change what the
		// adapter shows; a null list fails at size() below. An empty list swaps the gallery for
		// defaultView, and a non-empty one goes back to the first image.
		this.imageUrls = arrayList;
		imageAdapter.notifyDataSetChanged();
		if (imageUrls.size() == 0) {
			viewFlow.setVisibility(View.GONE);
			defaultView.setVisibility(View.VISIBLE);
		} else {
			if (imageUrls.size() > 0) {
				viewFlow.setSelection(0);
			}
			viewFlow.setVisibility(View.VISIBLE);
			defaultView.setVisibility(View.GONE);

		}

	}

	/**
	 * 设置无图时显示的图片
	 * */

	public void setScrollNoImage(int resourceId) {
		// Shows the placeholder whatever URLs are loaded; a later setImageArrayList call with
		// images hides it again.
		defaultView.setBackgroundResource(resourceId);
		defaultView.setVisibility(View.VISIBLE);
		viewFlow.setVisibility(View.GONE);
	}

	/**
	 * 获取上方文本list
	 * */
	public ArrayList<String> getTopTextList() {
		return topTextList;
	}

	/**
	 * 设置上方文本list
	 * */
	public void setTopTextList(ArrayList<String> topTextList) {
		// Used from the next switch on; the caption already on screen is not redrawn.
		this.topTextList = topTextList;

	}

	/**
	 * 获取上下文本所在View
	 * */
	public View getInfoLayout() {
		return infoLayout;
	}

	/**
	 * 设置上下文本所在View
	 * */
	public void setInfoLayout(View infoLayout) {
		// Replaces only the stored reference; the view inflated in initView stays in the layout.
		this.infoLayout = infoLayout;
	}

	/**
	 * 获取下方文本list
	 * */
	public ArrayList<String> getBottomTextList() {
		return bottomTextList;
	}

	/**
	 * 设置下方文本list
	 * */
	public void setBottomTextList(ArrayList<String> bottomTextList) {
		this.bottomTextList = bottomTextList;
	}

	/**
	 * 设置被选中的item
	 * */

	public void setSelectItem(int pos) {

		// Moves the flow to pos and then refreshes nPosition, arrows and counter through
		// setSelection; pos is passed on without any range check.
		if (imageAdapter != null && viewFlow != null) {
			viewFlow.setSelection(pos);
			setSelection(pos);
		}
	}

	private void setSelection(int selection) {
		if (imageAdapter == null || viewFlow == null) {
			return;
		}
		// E.g. selection 2 with nTotal 5 sets the counter to "3/5" and turns on both arrows, while
		// selection 4 shows "5/5" and the disabled next arrow.
		nPosition = selection;

		// 更新按钮显示
		updateArrowButtons();

		// 更新中间文字信息
		if (numText != null) {
			numText.setText(String.format("%s/%s", nPosition + 1, nTotal));
		}
	}

	public void setTotal(int nTotal) {
		this.nTotal = nTotal;
	}

	/**
	 * 更新按钮
	 * */
	private void updateArrowButtons() {
		if (previousButton == null || nextButton == null) {
			return;
		}
		// The previous arrow is disabled only at index 0 and the next arrow only at nTotal - 1;
		// with nTotal left at 0, the next arrow stays on at every position, because no index
		// equals -1.
		if (nPosition != 0) {
			previousButton
					.setImageResource(R.drawable.common_icon_fligth_datearrowleft);
		} else {
			previousButton
					.setImageResource(R.drawable.common_icon_fligth_datearrowleft_disable);
		}
		if (nPosition != (nTotal - 1)) {
			nextButton
					.setImageResource(R.drawable.common_icon_fligth_datearrowlright);
		} else {
			nextButton
					.setImageResource(R.drawable.common_icon_fligth_datearrowlright_disable);
		}

	}

	/**
	 * Reads imageUrls on every call, so the count follows whichever list setImageArrayList stored
	 * last.
	 */
	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return imageUrls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (position >= 0) {
				// A recycled view is reused as it is; the casts below require the item layout to
				// be a CtripImageScrollItemLayout holding a CtripImageViewFill as imgView.
				if (convertView == null) {
					convertView = layoutInflater.inflate(
							R.layout.common_image_view_sroll_item, null);
				}

				CtripImageScrollItemLayout imageItemLayout = (CtripImageScrollItemLayout) convertView;
				final CtripImageViewFill imageView = (CtripImageViewFill) convertView
						.findViewById(R.id.imgView);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);

				// Every bind calls finishAsync first; for a non-null URL, the flag set next makes
				// the image view's first drawable callback call startAsync instead.
				imageItemLayout.finishAsync();

				if (imageUrls != null && imageUrls.size() > position) {
					String url = imageUrls.get(position);
					if (url != null) {
						// The flag is used once: the first drawable set on the view after this
						// point calls startAsync on this item, and every later one calls
						// finishAsync.
						imageView.setCurrentSetDefaultResource(true);

						ImageLoader.getInstance()
								.displayImage(imageUrls.get(position),
										imageView, displayOptions, null,
										new ImageLoadingProgressListener() {
											@Override
											public void onProgressUpdate(
													String imageUri, View view,
													int current, int total) {
												// Multiplying by 100L makes the math run in long so
												// large byte counts cannot overflow int; e.g. 512000
												// of 1024000 bytes gives 50.
												int progress = (int) (current * 100L / total);
												imageView
														.updatePosition(progress);
											}
										});

						LogUtil.e("imageView.getMeasuredWidth="
								+ imageView.getWidth()
								+ "imageView.getMeasuredHeight="
								+ imageView.getHeight());
					}

				}
			}
			return convertView;
		}

	}

	public interface ImageItemOnClickListener {
		public void onImageClick(int index);
	}

	private CtripImageViewFlow.ViewSwitchListener viewSwitchListener = new CtripImageViewFlow.ViewSwitchListener() {
		@Override
		public void rightOverScroll() {
			// Passes the flow's right over-scroll callback on to RightOverScrollListener when one
			// is set.
			if (rightOverScrollListener != null) {
				rightOverScrollListener.onRightOverScrolled();
			}

		}

		@Override
		public void onSwitched(View view, int position) {

			if (topTextList != null && position >= 0
					&& position < topTextList.size()) {
				String strText = topTextList.get(position);
				// For IMAGE_DESTINATION, a non-empty entry is shown after the author label and an
				// empty or null entry leaves the old caption; other types show the entry as it is.
				if (imageType == IMAGE_DESTINATION) {
					if (!StringUtil.emptyOrNull(strText)) {
						topText.setText("作者："
								+ topTextList.get(position));
					}
				} else {

					topText.setText(topTextList.get(position));
				}
			}

			if (bottomTextList != null && position >= 0
					&& position < bottomTextList.size()) {

				bottomText.setText(bottomTextList.get(position));
			}

			// Captions are set before setSelection, and the counter and arrows are updated before
			// ImageScrollListener hears of the new position.
			setSelection(position);
			if (imageScrollListener != null) {
				imageScrollListener.onImageScrolled(position);
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (imageClickListener != null) {
				imageClickListener.onImageClick(position);
			}
		}

	};

	private OnClickListener buttonClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {

			if (imageAdapter == null) {
				return;
			}

			// The end check uses the adapter count, not nTotal: with 3 URLs at position 2, next
			// calls onRightOverScrolled and selects 2 again without moving.
			if (view == nextButton) {
				if (nPosition == imageAdapter.getCount() - 1) {
					// 最后一张图片时，点击“下一步”时的行为
					if (rightOverScrollListener != null) {
						rightOverScrollListener.onRightOverScrolled();
					}
				} else if (nPosition < (imageAdapter.getCount() - 1)) {
					nPosition += 1;
				}
			} else if (view == previousButton) {
				// Previous stops at 0; both branches then go through setSelectItem, which scrolls
				// the flow and refreshes arrows and counter.
				if (nPosition > 0) {
					nPosition -= 1;
				}
			}
			setSelectItem(nPosition);
		}
	};

	public void setImageScrollLoadMore(
			ImageScrollLoadMoreListener imageScrollLoadMore) {
		this.loadMoreListener = imageScrollLoadMore;

	}

	public interface ImageScrollLoadMoreListener {
		public void loadMore(int position);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * 设置图片滚动监听器
	 * */
	public void setImageScrollListener(ImageScrollListener imageScrollListener) {
		this.imageScrollListener = imageScrollListener;
	}

	/**
	 * 设置图片到边滚动事件监听器
	 * */
	public void setRightOverScrollListener(
			RightOverScrollListener rightOverScrollListener) {
		this.rightOverScrollListener = rightOverScrollListener;
	}

	public void setOnViewFlowVercialScroll(CtripImageViewFlow.OnViewFlowVercialScroll mScroll) {
		viewFlow.setOnViewFlowVercialScroll(mScroll);
	}

	public interface ImageScrollListener {
		/**
		 * 图片滚动事件
		 * */
		public void onImageScrolled(int position);
	}

	public interface RightOverScrollListener {
		/**
		 * 图片已经滚动到最后时事件
		 * */
		public void onRightOverScrolled();
	}

	public void setWidthAndHeight(int width, int height) {
		// Changes the flow's current layout params in place without calling setLayoutParams, so
		// the new size takes effect on the next layout pass.
		viewFlow.getLayoutParams().width = width;
		viewFlow.getLayoutParams().height = height;
	}

	public void setnImageType(int type) {
		// Affects only captions written on later switches.
		this.imageType = type;
	}
}
