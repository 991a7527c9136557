/*
 * Drives a ListView of recommended products. It holds the loaded products, a per-product favourite
 * state and a load state, and renders them through an inner adapter that adds one footer row for
 * "load more", "no more" and failure states. Two layout variants are chosen by callback.isATest().
 * In the A variant, each new page and the footer go before the first album row that follows a
 * normal product; in the B variant they go at the end. Reaching or tapping the footer calls the
 * callback for the next page, and the host reports back through loadSuccess or loadFailure. The
 * host also drives favourite requests through the onFav…/onDelFav… methods.
 */
package ctrip.android.view.home;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.view.home.fragment.PreferenceSettingFragment;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.core.util.CommonUtil;
import com.nineoldandroids.view.ViewPropertyAnimator;
import ctrip.base.logical.component.controler.CtripAppController;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.commonality.httpsender.system.CtripHomepageRecommendsManager.RecommendProductModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Acts as both the scroll and the item-click listener of the list it is given, so list events flow
 * here and go on to the host through Callback.
 */
public class HomePageRecommendManager implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	/**
	 * The list this manager owns; the constructor installs the adapter and both listeners on it.
	 */
	private ListView listView;
	private Callback callback;
	/* 加载状态：0 空闲，1 加载失败，2 加载中 */
	private byte loadState;
	/**
	 * Row source for listView; every rebind reads the current products, favoriteStatus and
	 * loadState.
	 */
	private RecommendAdapter adapter;
	/**
	 * Holds only product and album models; the footer row is not stored here but spliced in by the
	 * adapter at getInsertPosition().
	 */
	private List<RecommendProductModel> products = new ArrayList<RecommendProductModel>();
	/* 收藏状态：0 未收藏，1 已收藏，2 收藏请求已发出，3 取消收藏请求已发出 */
	private HashMap<String, Integer> favoriteStatus = new HashMap<String, Integer>();
	/**
	 * Needed only when the footer's preference button is tapped, where it hosts the preference
	 * fragment, so it must be set before that tap.
	 */
	public FragmentManager fragmentManager;
	/* 记录本次显示的产品 */
	private HashSet<RecommendProductModel> showActionLogItems = new HashSet<RecommendProductModel>();
	/* 记录本次点击的产品 */
	private List<RecommendProductModel> clickedActionLogItems = new ArrayList<RecommendProductModel>();
	/**
	 * Must be non-null when the constructor runs; scrolling fades it to 0.3 alpha and idle
	 * restores it to full.
	 */
	private View toTopButton;

	/**
	 * Host-side hooks: state queries read on every bind or click, and actions fired for paging,
	 * item taps and favourite toggles.
	 */
	public interface Callback {

		boolean isNetworkConnected();

		boolean isLogin();

		boolean isFiltered();

		boolean isATest();

		boolean hasNextPage();

		void onNextPage();

		void onDownDetected();

		void onUpDetected();

		void onItemClick(int position, View view, RecommendProductModel model);

		void onCollectClick(View starView, RecommendProductModel model);

		void onDelCollectClick(View collectedView, RecommendProductModel model);

	}
	
	/**
	 * 清除行为日志数据
	 */
	public void clearActionLogData(){
		// Both collections fill up again as rows are bound and tapped, so clearing marks the start
		// of a new logging period.
		this.showActionLogItems.clear();
		this.clickedActionLogItems.clear();
	}
	
	
	/**
	 * 需要统计行为日志的已显示产品
	 */
	public Collection<RecommendProductModel> getShowActionLog(){
		// Returns the live set, not a copy, so later binds keep changing what the caller holds.
		return this.showActionLogItems;
	}
	
	/**
	 * 需要统计行为日志的已点击产品
	 */
	public Collection<RecommendProductModel> getClickedActionLog() {
		return this.clickedActionLogItems;
	}

	/**
	 * Empties the data. The scroll reset is posted so that it runs after the list has taken the
	 * empty data set.
	 */
	public void clear() {
		if (products != null) {
			products.clear();
			adapter.notifyDataSetChanged();
			// With no products, getCount() is 0, so even the footer row disappears.
			listView.post(new Runnable() {
				@Override
				public void run() {
					listView.setSelection(0);
				}
			});
		}
	}

	/**
	 * Posting defers the jump until the list has finished any pending layout.
	 */
	public void goRecommendTop() {
		if (listView != null) {
			listView.post(new Runnable() {
				@Override
				public void run() {
					listView.setSelection(0);
				}
			});
		}
	}

	/**
	 * Non-empty pages are inserted at the footer's current slot, so in the A variant they land
	 * before the trailing albums rather than at the end.
	 */
	public void loadSuccess(List<RecommendProductModel> model) {
		LogUtil.e("Jordan", "<<<<<<<< load success >>>>>>>");
		if (model != null && !model.isEmpty()) {
			int position = getInsertPosition();
			products.addAll(position, model);
			// loadState returns to idle only when rows were added; an empty or null page refreshes
			// the rows and leaves loadState as it was.
			loadState = 0;
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * State 1 makes the footer show its failure text and hide both the button and the spinner.
	 */
	public void loadFailure() {
		LogUtil.e("Jordan", "<<<<<<<< load failure >>>>>>>");
		loadState = 1;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Adapter positions map onto products with one extra footer row at getInsertPosition(); rows
	 * after the footer shift down by one index.
	 */
	class RecommendAdapter extends BaseAdapter {

		/**
		 * Example: five products and an insert position of 3 give rows 0–2 → products 0–2, row 3 →
		 * null (footer), and rows 4–5 → products 3–4.
		 */
		public RecommendProductModel getModelAt(int position) {
			int insertPosition = getInsertPosition();
			if (position == insertPosition) {
				return null;
			} else if (position < insertPosition) {
				return products.get(position);
			} else {
				return products.get(position - 1);
			}
		}

		@Override
		public int getCount() {
			// No footer row is shown when there is nothing to recommend.
			if (products == null || products.isEmpty()) {
				return 0;
			}
			return products.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return getModelAt(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 4;
		}

		@Override
		public int getItemViewType(int position) {
			// Types: 0 product card, 1 album (City or WeekendTour), 2 footer.
			if (position == getInsertPosition()) {
				return 2;
			} else if (position < getInsertPosition()) {
				return getItemType(products.get(position));
			} else {
				return getItemType(products.get(position - 1));
			}
		}

		/**
		 * Any enType other than City or WeekendTour, including null, is treated as a product card.
		 */
		private int getItemType(RecommendProductModel model) {
			if ("City".equals(model.enType)
					|| "WeekendTour".equals(model.enType)) {
				return 1;
			} else {
				return 0;
			}
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			// Each view type inflates its own layout once and caches its children in a holder kept
			// as the view tag; recycled views reuse that holder.
			switch (getItemViewType(position)) {
			case 0:
				final ProductViewHolder productHolder;
				if (convertView == null) {
					productHolder = new ProductViewHolder();
					convertView = LayoutInflater.from(parent.getContext())
							.inflate(getLayoutResId(), parent, false);
					productHolder.imageContainer = convertView
							.findViewById(R.id.recommend_btest_image_container);
					productHolder.typeText = (TextView) convertView
							.findViewById(R.id.pro_type);
					productHolder.image = (ImageView) convertView
							.findViewById(R.id.pro_image);
					productHolder.nameText = (TextView) convertView
							.findViewById(R.id.pro_name);
					productHolder.pointText = (TextView) convertView
							.findViewById(R.id.pro_point);
					productHolder.levelText = (TextView) convertView
							.findViewById(R.id.pro_level);
					productHolder.pointLevelLayout = (LinearLayout) convertView
							.findViewById(R.id.pro_point_level);
					productHolder.priceText = (TextView) convertView
							.findViewById(R.id.pro_price);
					productHolder.reasonText = (TextView) convertView
							.findViewById(R.id.pro_recommend_reason);
					productHolder.favoritesButton = convertView
							.findViewById(R.id.pro_favorites);
					productHolder.divider = convertView
							.findViewById(R.id.divided);
					productHolder.soldOutIcon = convertView
							.findViewById(R.id.pro_sold_out_icon);

					convertView.setTag(productHolder);
				} else {
					productHolder = (ProductViewHolder) convertView.getTag();
				}
				// Binding also adds the model to the shown-items log, so logging follows what is
				// actually rendered.
				bindProductView(position, productHolder, getModelAt(position));
				break;
			case 1:
				final AlbumViewHolder albumHolder;
				if (convertView == null) {
					albumHolder = new AlbumViewHolder();
					convertView = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.common_recommend_album, parent, false);
					albumHolder.image = (ImageView) convertView
							.findViewById(R.id.album_image);
					albumHolder.nameText = (TextView) convertView
							.findViewById(R.id.album_name);
					albumHolder.icon = (ImageView) convertView
							.findViewById(R.id.album_icon);
					// Kept so that bindAlbumView can size the whole row by width ratio.
					albumHolder.root = convertView;

					convertView.setTag(albumHolder);

				} else {
					albumHolder = (AlbumViewHolder) convertView.getTag();
				}
				bindAlbumView(albumHolder, getModelAt(position));
				break;
			case 2:
				final MoreViewHolder moreHolder;
				if (convertView == null) {
					moreHolder = new MoreViewHolder();
					convertView = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.common_recommend_more_item, parent,
									false);
					moreHolder.moreLayout = convertView
							.findViewById(R.id.more_layout);
					moreHolder.noMoreLayout = convertView
							.findViewById(R.id.no_more_layout);
					moreHolder.goToPreferButton = convertView
							.findViewById(R.id.bottom_go_to_prefer);
					// Attached only when the footer is first inflated; recycled footers keep the
					// same listener.
					moreHolder.goToPreferButton
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (!CheckDoubleClick.isFastDoubleClick()) {
										HashMap<String, Object> sMap = new HashMap<String, Object>();
										sMap.put("Position", "B");
										CtripActionLogUtil.logCode("C_Preference", sMap);
										if (!NetworkStateUtil.checkNetworkState()) {
											CommonUtil.showToast("网络异常，请稍候再试");
										} else {
											Bundle bundle = new Bundle();
											bundle.putString("confirm_text", parent
													.getResources().getString(
															R.string.prefer_save));
											bundle.putString("negative_text", parent
													.getResources().getString(
															R.string.cancel));
											PreferenceSettingFragment fragment = PreferenceSettingFragment
													.newInstance(bundle);
											CtripFragmentExchangeController
													.addWithoutAnimFragment(
															fragmentManager,
															fragment,
															"PreferenceSettingFragment");
										}

									}
								}
							});
					moreHolder.titleText = (TextView) convertView
							.findViewById(R.id.more_title);
					moreHolder.moreButton = convertView
							.findViewById(R.id.more_btn);
					moreHolder.progressBar = (ProgressBar) convertView
							.findViewById(R.id.progress);
					convertView.setTag(moreHolder);
				} else {
					moreHolder = (MoreViewHolder) convertView.getTag();
				}
				// The footer reads the field loadState on every bind, so changing it needs a
				// notifyDataSetChanged() to show up.
				updateMoreView(moreHolder, loadState);
				break;
			}

			return convertView;
		}
	}

	/**
	 * Forces the to-top button visible, then binds the adapter and registers this object for
	 * clicks and scrolls.
	 */
	public HomePageRecommendManager(ListView listView, Callback callback,
			View toTopBtn) {
		this.callback = callback;
		this.toTopButton = toTopBtn;
		toTopButton.setVisibility(View.VISIBLE);
		this.listView = listView;
		adapter = new RecommendAdapter();
		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(this);
		this.listView.setOnScrollListener(this);
	}

	/**
	 * In the A variant, returns the index of the first album that follows at least one normal
	 * product, or products.size() if there is none. Example: [City, Hotel, Hotel, City, Hotel]
	 * gives 3, because the leading City comes before any normal product. In the B variant it is
	 * always the end of the list.
	 */
	private int getInsertPosition() {
		if (callback.isATest()) {
			int position = 0;
			boolean normalFound = false;
			// Albums before the first normal product don't stop the scan; only an album after one
			// does.
			for (; position < products.size(); position++) {
				if (isNormalProduct(products.get(position))) {
					normalFound = true;
				}
				if (!isNormalProduct(products.get(position)) && normalFound) {
					break;
				}
			}
			return position;
		} else {
			return products.size();
		}
	}

	private boolean isNormalProduct(RecommendProductModel model) {
		return !"City".equals(model.enType)
				&& !"WeekendTour".equals(model.enType);
	}

	private int getLayoutResId() {
		return callback.isATest() ? R.layout.common_product_atest_item
				: R.layout.common_product_btest_item;
	}

	/**
	 * Fills a product card. Each field is set or hidden on every bind, because recycled holders
	 * still carry the previous model's state.
	 */
	private void bindProductView(final int position,
			final ProductViewHolder holder, final RecommendProductModel model) {

		// Adding to a set means that rebinding the same model while scrolling does not add it
		// twice.
		showActionLogItems.add(model);

		// Example: a window width of 1080 gives (int)(472.5 + 0.5) = 473 px of image height.
		setViewHeightByRatio(holder.imageContainer, 0.4375f);

		if (model.isSoldOut) {
			holder.soldOutIcon.setVisibility(View.VISIBLE);
		} else {
			holder.soldOutIcon.setVisibility(View.GONE);
		}

		holder.typeText.setText(model.cnType);

		if (callback.isATest()) {
			ImageLoader.getInstance().displayImage(model.imageUrl,
					holder.image, aTestImageOptions);
		} else {
			ImageLoader.getInstance().displayImage(model.imageUrl,
					holder.image, bTestImageOptions);
		}

		// The text is the currency string, the price and " 起". The first character gets an
		// absolute size (16dp in A, 14dp in B) and the last character gets the end-word text
		// appearance.
		if (!TextUtils.isEmpty(model.price)) {
			String end=" 起";
			SpannableString spannableString = new SpannableString(
					holder.typeText.getContext().getString(R.string.RMB)
							+ model.price + end);
			if (callback.isATest()) {
				spannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new TextAppearanceSpan(
						holder.priceText.getContext(),
						R.style.textappearance_recommend_price_end_word),
						spannableString.length() - 1, spannableString.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(
						new TextAppearanceSpan(holder.priceText.getContext(),
								R.style.textappearance_recommend_b_price_end_word),
						 spannableString.length() - 1, spannableString.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.priceText.setText(spannableString);
		} else {
			holder.priceText.setText("实时计价");
		}
		holder.reasonText.setText(model.reason);
		if ("DomFlight".equals(model.enType)) {
			// Builds "start", two spaces, then " dest", and puts the arrow image over the second
			// space. Example: startName "XY" (length 2) places the span at 3..4.
			SpannableStringBuilder builder = new SpannableStringBuilder();
			builder.append(model.startName + " ").append(" ");
			builder.setSpan(new ImageSpan(holder.favoritesButton.getContext(),
					R.drawable.common_homepage_history_flight_arrow,
					ImageSpan.ALIGN_BASELINE), model.startName.length() + 1,
					model.startName.length() + 2,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append(" " + model.desName);
			holder.nameText.setText(builder);
		} else {
			holder.nameText.setText(model.name);
		}
		// Only the exact strings "0" and "0.0" count as having no score.
		boolean hasScore = !"0".equals(model.hotelScore)&&!"0.0".equals(model.hotelScore);

		if (callback.isATest()) {
			if (hasScore
					&& ("Ticket".equals(model.enType)
							|| "LocalTour".equals(model.enType) || "DomHotel".equals(model.enType) || "IntHotel".equals(model.enType))) {
				holder.nameText.setMaxLines(2);
				holder.pointText.setText(model.hotelScore + "分");
				holder.pointText.setVisibility(View.VISIBLE);
			} else {
				holder.nameText.setMaxLines(3);
				holder.pointText.setVisibility(View.GONE);
			}
		} else {
			if (hasScore && ("Ticket".equals(model.enType)
					|| "LocalTour".equals(model.enType) || "DomHotel".equals(model.enType) || "IntHotel".equals(model.enType))) {
				holder.nameText.setSingleLine(false);
				holder.nameText.setMaxLines(2);
				// Limits the name to about two thirds of the window so that the score fits beside
				// it; for example 1080 gives (int)(723.6 + 0.5) = 724 px.
				holder.nameText.setMaxWidth((int) (CtripAppController
						.getWindowWidth() * 0.67 + 0.5));
				holder.pointText.setText(model.hotelScore + "分");
				holder.pointText.setVisibility(View.VISIBLE);
			} else {
				holder.nameText.setSingleLine(false);
				holder.nameText.setMaxLines(2);
				holder.nameText.setMaxWidth(Integer.MAX_VALUE);
				holder.pointText.setVisibility(View.GONE);
			}
		}
		// A pending add (status 2) already shows as selected, because isFavorite counts it as a
		// favourite.
		holder.favoritesButton.setSelected(isFavorite(model.productID));
		holder.favoritesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The clicked view may be a wrapper; the callback is given its first child, tagged
				// with the row position.
				View view = !(v instanceof ViewGroup) ? v : ((ViewGroup) v)
						.getChildAt(0);
				// If the user is not logged in or not connected, the tap does nothing, not even a
				// visual toggle.
				if (callback.isLogin() && callback.isNetworkConnected()) {
					if (isFavoriteRequestPending(model.productID)) {
						return;
					}
					boolean isFavorite = isFavorite(model.productID);
					// The tag lets the receiver of the callback identify which row the starred
					// view belongs to.
					view.setTag(position);
					// The selection toggles at once. This handler does not mark the request
					// pending; only onFavStartSendService or onDelFavStartSendService do that.
					v.setSelected(!isFavorite);
					if (isFavorite) {
						callback.onDelCollectClick(view, model);
					} else {
						callback.onCollectClick(view, model);
					}
				}
			}
		});

		// Only hotel, tour and ticket types can be favourited, and the divider follows the
		// button's visibility.
		boolean showFavorite = "DomHotel".equals(model.enType)
				|| "IntHotel".equals(model.enType)
				|| "GroupTravel".equals(model.enType)
				|| "FreedomTravel".equals(model.enType)
				|| "Ticket".equals(model.enType)
				|| "LocalTour".equals(model.enType);
		holder.favoritesButton.setVisibility(showFavorite ? View.VISIBLE
				: View.GONE);
		if (holder.divider != null) {
			holder.divider.setVisibility(showFavorite ? View.VISIBLE : View.GONE);
		}
		// These views may be absent from one of the two layouts, so the level and score row is
		// handled only when both exist.
		if (holder.levelText != null && holder.pointLevelLayout != null) {
			if (("DomHotel".equals(model.enType) || "IntHotel"
					.equals(model.enType))
					&& !StringUtil.emptyOrNull(model.starsName)) {
				holder.levelText.setVisibility(View.VISIBLE);
				holder.levelText.setText(model.starsName);
			} else if ("Ticket".equals(model.enType)
					&& !StringUtil.emptyOrNull(model.stars)
					&& !"0".equals(model.stars)) {
				holder.levelText.setVisibility(View.VISIBLE);
				holder.levelText.setText(model.stars + "A级景区");
			} else {
				holder.levelText.setVisibility(View.GONE);
			}
			// The shared row collapses only when both the level and the score are hidden.
			if (holder.levelText.getVisibility() == View.GONE
					&& holder.pointText.getVisibility() == View.GONE) {
				holder.pointLevelLayout.setVisibility(View.GONE);
			} else {
				holder.pointLevelLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Album rows use the B image options whatever the variant, and their height is set to about
	 * 0.297 of the window width (1080 → 321 px).
	 */
	private void bindAlbumView(final AlbumViewHolder holder,
			RecommendProductModel model) {
		setViewHeightByRatio(holder.root, 0.296875f);
		// The overlay icon is hidden while the image loads and shown when it completes; if loading
		// fails it stays invisible.
		ImageLoader.getInstance().displayImage(model.imageUrl, holder.image,
				bTestImageOptions, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						holder.icon.setVisibility(View.INVISIBLE);
						super.onLoadingStarted(arg0, arg1);
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						holder.icon.setVisibility(View.VISIBLE);
						super.onLoadingComplete(arg0, arg1, arg2);
					}
				});
		// City albums show desName with the destination icon; WeekendTour albums show desTitle
		// with the season icon.
		if ("City".equals(model.enType)) {
			holder.nameText.setText(model.desName);
			holder.icon.setImageResource(R.drawable.common_dist_album_icon);
		} else {
			holder.nameText.setText(model.desTitle);
			holder.icon.setImageResource(R.drawable.common_season_album_icon);
		}
	}

	/**
	 * Products with no recorded status count as not favourited. Status 2 counts as favourited, so
	 * a pending add already shows as starred.
	 */
	private boolean isFavorite(String productId) {
		Integer status = favoriteStatus.get(productId);
		return status != null ? (status == 1 || status == 2) : false;
	}

	/**
	 * Statuses 2 and 3 mean that a request is in flight; while one is, further star taps are
	 * ignored.
	 */
	private boolean isFavoriteRequestPending(String productId) {
		Integer status = favoriteStatus.get(productId);
		return status != null ? (status == 2 || status == 3) : false;
	}

	/**
	 * When no next page exists, the "no more" layout replaces the loading area whatever the
	 * loadState.
	 */
	private void updateMoreView(MoreViewHolder holder, int loadState) {
		if (callback.isFiltered()) {
			holder.goToPreferButton.setVisibility(View.GONE);
		} else {
			holder.goToPreferButton.setVisibility(View.VISIBLE);
		}
		if (!callback.hasNextPage()) {
			holder.moreLayout.setVisibility(View.GONE);
			holder.noMoreLayout.setVisibility(View.VISIBLE);
		} else {
			holder.moreLayout.setVisibility(View.VISIBLE);
			holder.noMoreLayout.setVisibility(View.GONE);
			switch (loadState) {
			case 0:
				// A footer in the middle of the list is loaded by tapping it. A footer in the last
				// row loads on its own when scrolling reaches it, so it shows the spinner.
				if (callback.isATest()
						&& adapter.getItemViewType(adapter.getCount() - 1) != 2) {
					holder.titleText.setText("查看更多推荐产品...");
					holder.moreButton.setVisibility(View.VISIBLE);
					holder.progressBar.setVisibility(View.GONE);
					break;
				}
				// 否则与加载中的显示相同
			case 2:
				holder.titleText.setText("");
				holder.moreButton.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.VISIBLE);
				break;
			case 1:
				holder.titleText.setText("加载失败");
				holder.moreButton.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * A successful add sets 1; a failed add falls back to 0, and the refresh undoes the earlier
	 * selection change.
	 */
	public void onFavoriteResponse(boolean success, RecommendProductModel model) {
		int status = success ? 1 : 0;
		favoriteStatus.put(model.productID, status);
		adapter.notifyDataSetChanged();
	}

	public void onDelFavoriteResponse(boolean success, RecommendProductModel model) {
		// A successful removal sets 0; a failed removal restores 1.
		int status = success ? 0 : 1;
		favoriteStatus.put(model.productID, status);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Marks the add as pending (2) without a refresh; the card already shows as selected from the
	 * click handler.
	 */
	public void onFavStartSendService(RecommendProductModel model) {
		favoriteStatus.put(model.productID, 2);
	}

	public void onDelFavStartSendService(RecommendProductModel model) {
		favoriteStatus.put(model.productID, 3);
	}

	/**
	 * Tapping the footer loads the next page only in the A variant, only when the footer is not
	 * the last row, and only when a next page exists. Any other tap is treated as a row tap.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtil.e("Jordan", "<<<<<<<< onItemClick >>>>>>>");
		if (!CheckDoubleClick.isFastDoubleClick()) {
			if (parent.getAdapter().getItemViewType(position) == 2
					&& callback.isATest()
					&& position != parent.getAdapter().getCount() - 1
					&& callback.hasNextPage()) {
				if (!NetworkStateUtil.checkNetworkState()) {
					CommonUtil.showToast("网络异常，请稍候再试");
				} else {
					CtripHomePageActionLogHelper.onClickMoreActionLog();
					loadNextPage();
				}
			} else {
				// A footer tap that falls through here gets a null model and is ignored.
				RecommendProductModel model = (RecommendProductModel) parent
						.getAdapter().getItem(position);
				if (model != null) {
					callback.onItemClick(position, view, model);
					// Album taps reach the callback but are left out of the clicked-items log;
					// taps on the same product are logged once per tap.
					if(!"City".equals(model.enType)&&!"WeekendTour".equals(model.enType)){
						clickedActionLogItems.add(model);
					}
				}
			}
		}
	}

	/**
	 * On idle with the footer as the last visible row, the next page loads; the to-top button is
	 * faded while scrolling and restored on idle.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			int itemCount = view.getAdapter().getCount();
			if (listView.getLastVisiblePosition() == itemCount - 1) {
				if (view.getAdapter().getItemViewType(itemCount - 1) == 2) {
					loadNextPage();
				}
			}
			animateButtonAlpha(toTopButton, false);
		} else {
			animateButtonAlpha(toTopButton, true);
		}
	}

	/**
	 * Uses the NineOldAndroids animator, so the alpha change is animated rather than set at once.
	 */
	private void animateButtonAlpha(View btn, boolean toTransparent) {
		if (toTransparent) {
			ViewPropertyAnimator.animate(btn).alpha(0.3f).start();
		} else {
			ViewPropertyAnimator.animate(btn).alpha(1f).start();
		}
	}

	/**
	 * Estimates the scroll offset by assuming that every row is as tall as the first visible
	 * child. Example: first visible row 3, height 200, top −50 gives 50 + 600 = 650.
	 */
	public int getScrollY(AbsListView view) {
		View c = view.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = view.getFirstVisiblePosition();
		int top = c.getTop();
		return -top + firstVisiblePosition * c.getHeight();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * loadState 2 blocks duplicate requests while a page is in flight. It is set before
	 * onNextPage, so a synchronous loadSuccess or loadFailure can set it to 0 or 1 afterwards without
	 * being overwritten.
	 */
	private void loadNextPage() {
		if (callback.hasNextPage()
				&& loadState != 2) {
			CtripHomePageActionLogHelper.onScrollMoreActionLog();
			loadState = 2;
			callback.onNextPage();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Caches the product card's children; levelText and pointLevelLayout may be null when the
	 * inflated layout lacks them.
	 */
	static class ProductViewHolder {
		View imageContainer;
		TextView typeText;
		ImageView image;
		TextView nameText;
		TextView pointText;
		TextView priceText;
		TextView reasonText;
		View favoritesButton;
		View divider;
		View soldOutIcon;

		TextView levelText;
		LinearLayout pointLevelLayout;

	}

	/**
	 * root is kept so that the row's height can be set from the window width.
	 */
	static class AlbumViewHolder {
		View root;
		ImageView image;
		TextView nameText;
		ImageView icon;
	}

	/**
	 * moreLayout and noMoreLayout are shown one at a time, depending on hasNextPage().
	 */
	static class MoreViewHolder {
		View moreLayout;
		View noMoreLayout;
		View goToPreferButton;
		TextView titleText;
		View moreButton;
		ProgressBar progressBar;
	}

	/**
	 * Placeholder and failure images differ between the variants; both variants cache in memory
	 * and on disk and decode as RGB_565 to halve bitmap memory compared with ARGB_8888.
	 */
	private DisplayImageOptions aTestImageOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.common_homepage_recommend_loading_a)
			.showImageForEmptyUri(R.drawable.common_homepage_recommend_fail_a)
			.showImageOnFail(R.drawable.common_homepage_recommend_fail_a)
			.cacheInMemory(true).cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	private DisplayImageOptions bTestImageOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.common_homepage_recommend_loading_b)
			.showImageForEmptyUri(R.drawable.common_homepage_recommend_fail_b)
			.showImageOnFail(R.drawable.common_homepage_recommend_fail_b)
			.cacheInMemory(true).cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Sets the height to width × ratio, rounded to the nearest pixel, and does nothing when the
	 * view or its layout params are missing.
	 */
	private void setViewHeightByRatio(View view, float ratio) {
		if (view != null && view.getLayoutParams() != null) {
			int windowWidth = CtripAppController.getWindowWidth();
			// The layout params are changed in place, so requestLayout() is needed for the new
			// height to take effect.
			view.getLayoutParams().height = (int) (windowWidth * ratio + 0.5f);
			view.requestLayout();
		}
	}
}
