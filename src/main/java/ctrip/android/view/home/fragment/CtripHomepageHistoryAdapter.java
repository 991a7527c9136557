/*
 * Feeds a list of browsing-history products into a timeline list, where each row shows an image, a
 * name or flight route, a price and, on the first row of each time group, that group's time label.
 * getView inflates a row or reuses one through the ListItemView holder, calls bindItem to fill it,
 * and sets a click handler that opens the item's linked URL and logs the click. bindItem picks the
 * row's background and header visibility from checkItemType. checkItemType finds the row's place
 * inside its time group from per-group counts kept by the CtripHomeHistoryManager singleton, so
 * those counts must describe this same list in the same order.
 */
package ctrip.android.view.home.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.commonality.httpsender.system.CtripHomeHistoryManager;
import ctrip.sender.commonality.httpsender.system.CtripHomeHistoryManager.HistoryProductModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CtripHomepageHistoryAdapter extends BaseAdapter {

	/**
	 * Position of a row inside its time group, as returned by checkItemType; 0 means the tag
	 * matched no group.
	 */
	public static final int HISTORYITEM_SINGLE = 1;
	public static final int HISTORYITEM_TOP = 2;
	public static final int HISTORYITEM_BOTTOM = 3;
	public static final int HISTORYITEM_MIDDLE = 4;

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Kept by reference, so rows that callers append through getDataList show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<HistoryProductModel> items;
	private DisplayImageOptions imageOptions;

	public CtripHomepageHistoryAdapter(Context context,
			ArrayList<HistoryProductModel> listItems) {
		this.context = context;
		this.items = listItems;
		this.inflater = LayoutInflater.from(context);
		// Shows a loading drawable while an image downloads, and the fail drawable for an empty
		// URI or a failed load; RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.common_homepage_history_loading)
				.showImageForEmptyUri(R.drawable.common_homepage_history_fail)
				.showImageOnFail(R.drawable.common_homepage_history_fail)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * View holder stored as the row's tag, so a recycled row skips the findViewById lookups.
	 */
	public final class ListItemView {
		public ImageView timepoint;
		public ImageView image;
		public TextView timetext;
		public TextView imagetag;
		public TextView price;
		public TextView pricetag;
		public TextView pricesign;
		public TextView name;
		public LinearLayout flightline;
		public TextView flightfrom;
		public TextView flightarrive;
		public LinearLayout toplinear;
		public String tag;
		public LinearLayout content;
		public View shadow;
	}

	public ArrayList<HistoryProductModel> getDataList() {
		return items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled, so every view property that bindItem sets in one branch is also set in
	 * the other; otherwise the previous item's state would stay visible.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ListItemView listItemView;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.common_homepage_history_list_item, null);
			listItemView = new ListItemView();
			// 获取定位点图像
			listItemView.timepoint = (ImageView) convertView
					.findViewById(R.id.time_point);
			// 获取本项图像
			listItemView.image = (ImageView) convertView
					.findViewById(R.id.history_image);
			// 获取时间tag
			listItemView.timetext = (TextView) convertView
					.findViewById(R.id.time_text);
			// 获取underline的tag
			listItemView.imagetag = (TextView) convertView
					.findViewById(R.id.history_image_tag);
			// 获取价格
			listItemView.price = (TextView) convertView
					.findViewById(R.id.history_price);
			// 获取价格tag信息
			listItemView.pricetag = (TextView) convertView
					.findViewById(R.id.history_price_tag);
			// 获取价格符号
			listItemView.pricesign = (TextView) convertView
					.findViewById(R.id.history_price_sign);
			// 获取商品名字
			listItemView.name = (TextView) convertView
					.findViewById(R.id.history_name);
			// 获取flight目的地
			listItemView.flightline = (LinearLayout) convertView
					.findViewById(R.id.history_flightline);
			listItemView.flightfrom = (TextView) convertView
					.findViewById(R.id.history_flight_from);
			listItemView.flightarrive = (TextView) convertView
					.findViewById(R.id.history_flight_arrive);

			listItemView.toplinear = (LinearLayout) convertView
					.findViewById(R.id.top_linearlayout);

			listItemView.content = (LinearLayout) convertView
					.findViewById(R.id.history_content);
			listItemView.shadow = convertView
					.findViewById(R.id.history_shadow);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// Each bind sets a new click listener that replaces the one from the row's previous
		// position, so the captured position always matches the shown item.
		bindItem(position, listItemView);

		// 点击单个item
		listItemView.content.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				// The list is read when the user taps, so it must still hold this position at that
				// moment.
				String url = items.get(position).linkedUrl;
				CtripH5Manager.openUrl(CtripBaseApplication.getInstance(), url,
						null);

				Map map = new HashMap<String, String>();
				String enType = items.get(position).enType;
				map.put("ProductType", enType);
				// Flight items log their route as start-end instead of a productID.
				if ("DomFlight".equals(enType) || "IntFlight".equals(enType)) {
					map.put("ProductID", items.get(position).startName + "-"
							+ items.get(position).desName);
				} else {
					map.put("ProductID", items.get(position).productID);
				}
				// Paging is the 1-based page of ten rows that holds this position: position 9
				// gives 10/10=1 plus 0, so page 1, and position 10 gives 11/10=1 plus 1, so page
				// 2.
				int paging = ((position + 1) / 10);
				int paging2 = ((position + 1) % 10 == 0) ? 0 : 1;
				map.put("Paging", "" + (paging + paging2));
				// DisplayOrder stays 0-based.
				map.put("DisplayOrder", "" + position);
				CtripActionLogUtil.logCode("C_Product", map);
			}
		});

		return convertView;
	}

	/**
	 * Fills the row from items[i]; each visibility set in one branch has a matching set in the
	 * other.
	 */
	private void bindItem(int i, final ListItemView listItemView) {

		ImageLoader.getInstance().displayImage(items.get(i).imageUrl,
				listItemView.image, imageOptions);

		// 判断类型，如果是机票产品就加飞行路线
		if ("DomFlight".equals(items.get(i).enType)
				|| "IntFlight".equals(items.get(i).enType)) {
			listItemView.name.setVisibility(View.GONE);
			listItemView.flightline.setVisibility(View.VISIBLE);
			listItemView.flightfrom.setText(items.get(i).startName);
			listItemView.flightarrive.setText(items.get(i).desName);
		} else {
			listItemView.name.setVisibility(View.VISIBLE);
			listItemView.flightline.setVisibility(View.GONE);
			listItemView.name.setText(items.get(i).name);
		}
		// 设置下划线tag
		listItemView.imagetag.setText(items.get(i).cnType);
		// 如果没有价格的话，就添加实时计价并没有符号
		if (StringUtil.emptyOrNull(items.get(i).price)) {
			listItemView.pricetag.setVisibility(View.GONE);
			listItemView.pricesign.setVisibility(View.GONE);
			listItemView.price.setText("实时计价");
		} else {
			listItemView.pricetag.setVisibility(View.VISIBLE);
			listItemView.pricesign.setVisibility(View.VISIBLE);
			listItemView.price.setText(items.get(i).price);
		}
		// 设置具体时间text
		String tag = items.get(i).timeTag;

		// 设置时间text和样式类型
		int state = checkItemType(i, tag);
		// SINGLE and TOP rows show the time header; MIDDLE and BOTTOM rows hide it. The shadow
		// shows only under SINGLE and BOTTOM rows, which are the last row of their group. Type 0
		// changes nothing here.
		switch (state) {
		// 当该产品是只有本产品的时候
		case HISTORYITEM_SINGLE:
			listItemView.toplinear.setVisibility(View.VISIBLE);
			listItemView.timepoint.setVisibility(View.VISIBLE);
			listItemView.timetext.setVisibility(View.VISIBLE);
			listItemView.timetext.setText(tag);
			listItemView.content
					.setBackgroundDrawable(CtripBaseApplication.getInstance()
							.getResources()
							.getDrawable(R.drawable.common_homepage_history_bg_single));
			listItemView.shadow.setVisibility(View.VISIBLE);
			break;
		// 当该产品是属于该类第一个的时候
		case HISTORYITEM_TOP:
			listItemView.toplinear.setVisibility(View.VISIBLE);
			listItemView.timepoint.setVisibility(View.VISIBLE);
			listItemView.timetext.setVisibility(View.VISIBLE);
			listItemView.timetext.setText(tag);
			listItemView.content
					.setBackgroundDrawable(CtripBaseApplication.getInstance()
							.getResources()
							.getDrawable(R.drawable.common_homepage_history_bg_top));
			listItemView.shadow.setVisibility(View.GONE);
			break;
		// 当该产品是属于该类最后一个的时候
		case HISTORYITEM_BOTTOM:
			listItemView.toplinear.setVisibility(View.GONE);
			listItemView.timepoint.setVisibility(View.GONE);
			listItemView.timetext.setVisibility(View.GONE);
			listItemView.content
					.setBackgroundDrawable(CtripBaseApplication.getInstance()
							.getResources()
							.getDrawable(R.drawable.common_homepage_history_bg_bottom));
			listItemView.shadow.setVisibility(View.VISIBLE);
			break;
		// 当该产品是属于中间的一个的时候
		case HISTORYITEM_MIDDLE:
			listItemView.toplinear.setVisibility(View.GONE);
			listItemView.timepoint.setVisibility(View.GONE);
			listItemView.timetext.setVisibility(View.GONE);
			listItemView.shadow.setVisibility(View.GONE);
			listItemView.content
					.setBackgroundDrawable(CtripBaseApplication.getInstance()
							.getResources()
							.getDrawable(R.drawable.common_homepage_history_bg_middle));
			break;
		default:
			break;
		}
	}

	/**
	 * Finds where row i (0-based) sits inside its time group. The groups follow one another in the
	 * order today, yestoday, beforYestoday, week, beforeWeek, month, and the manager's counters
	 * give each group's size. A group's first 1-based index is therefore the sum of the earlier
	 * counts plus one, and its last index is that sum plus its own count. tag must not be null,
	 * and a tag matching none of the six labels returns 0.
	 */
	public static int checkItemType(int i, String tag) {
		// Converts to a 1-based index so it can be compared with the summed counts.
		i = i + 1;
		int type = 0;
		CtripHomeHistoryManager manager = CtripHomeHistoryManager.getInstance();
		if (tag.equals("今天")) {
			// 今天
			// 数据只有一个
			if (manager.today == 1) {
				// A group of one row is SINGLE whatever i is.
				type = HISTORYITEM_SINGLE;
			} else {
				// Example: with today=3, index 0 (i=1) is TOP, index 1 (i=2, between 1 and 3) is
				// MIDDLE and index 2 (i=3) is BOTTOM. Any i that is neither first nor strictly
				// inside the range becomes BOTTOM.
				type = (i > 1 && i < manager.today) ? HISTORYITEM_MIDDLE
						: (i == 1 ? HISTORYITEM_TOP : HISTORYITEM_BOTTOM);
			}

		} else if (tag.equals("昨天")) {
			// 昨天
			int yestodayTop = manager.today + 1;
			// With today=3 and yestoday=2 the group spans 4..5, so index 3 is TOP and index 4 is
			// BOTTOM.
			int yestodayBottom = manager.today + manager.yestoday;
			// 数据只有一个
			if (manager.yestoday == 1) {
				type = HISTORYITEM_SINGLE;
			} else {
				type = (i > yestodayTop && i < yestodayBottom) ? HISTORYITEM_MIDDLE
						: (i == yestodayTop ? HISTORYITEM_TOP
								: HISTORYITEM_BOTTOM);
			}
		} else if (tag.equals("前天")) {
			// 前天
			int beforYestoday = manager.today + manager.yestoday
					+ 1;
			int beforYestodayBottom = manager.today + manager.yestoday
					+ manager.beforYestoday;
			// 数据只有一个
			if (manager.beforYestoday == 1) {
				type = HISTORYITEM_SINGLE;
			} else {
				type = (i > beforYestoday && i < beforYestodayBottom) ? HISTORYITEM_MIDDLE
						: (i == beforYestoday ? HISTORYITEM_TOP
								: HISTORYITEM_BOTTOM);
			}
		} else if (tag.equals("近1周")) {
			// 一周内
			int oneWeekTop = manager.today + manager.yestoday
					+ manager.beforYestoday + 1;
			// Same pattern, shifted past the three earlier groups.
			int oneWeekBottom = manager.today + manager.yestoday
					+ manager.beforYestoday + manager.week;
			// 数据只有一个
			if (manager.week == 1) {
				type = HISTORYITEM_SINGLE;
			} else {
				type = (i > oneWeekTop && i < oneWeekBottom) ? HISTORYITEM_MIDDLE
						: (i == oneWeekTop ? HISTORYITEM_TOP
								: HISTORYITEM_BOTTOM);
			}
		} else if (tag.equals("1周前")) {
			// 一周前
			int twoWeekTop = manager.today + manager.yestoday
					+ manager.beforYestoday + manager.week + 1;
			int twoWeekBottom = manager.today + manager.yestoday
					+ manager.beforYestoday + manager.week + manager.beforeWeek;
			// 数据只有一个
			if (manager.beforeWeek == 1) {
				type = HISTORYITEM_SINGLE;
			} else {
				type = (i > twoWeekTop && i < twoWeekBottom) ? HISTORYITEM_MIDDLE
						: (i == twoWeekTop ? HISTORYITEM_TOP
								: HISTORYITEM_BOTTOM);
			}
		} else if (tag.equals("1月前")) {
			int aMonthTop = manager.today + manager.yestoday
					+ manager.beforYestoday + manager.week + manager.beforeWeek
					+ 1;
			// The top is the sum of all five earlier counts plus one; for example, counts
			// 2,1,0,3,4 put the first row of this group at 11.
			int aMonthBottom = manager.today + manager.yestoday
					+ manager.beforYestoday + manager.week + manager.beforeWeek
					+ manager.month;
			// 数据只有一个
			if (manager.month == 1) {
				type = HISTORYITEM_SINGLE;
			} else {
				type = (i > aMonthTop && i < aMonthBottom) ? HISTORYITEM_MIDDLE
						: (i == aMonthTop ? HISTORYITEM_TOP
								: HISTORYITEM_BOTTOM);
			}
		}
		return type;
	}
}
