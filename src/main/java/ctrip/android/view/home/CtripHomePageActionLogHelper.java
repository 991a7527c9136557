/*
 * Static helpers that turn home page and destination page actions into action-log codes and trace
 * events through CtripActionLogUtil. Click helpers build a map of product id, product type, paging
 * and display order; flight items use "startName-desName" as the id and other items use productID.
 * Filter helpers join the selected keys with commas. Request timing stores start times per request
 * code in one shared static array, so onRequestStart must run before onRequestEndActionLog for the
 * same code. Impression logging joins "productID&enType" pairs for shown and clicked items under
 * two trace names.
 */
package ctrip.android.view.home;

import android.util.SparseArray;

import ctrip.android.view.home.fragment.HomePageFilterDialog.FilterParams;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.sender.commonality.httpsender.system.CtripHomepageRecommendsManager;
import ctrip.sender.commonality.httpsender.system.CtripHomepageRecommendsManager.RecommendProductModel;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CtripHomePageActionLogHelper {

	/**
	 * The code depends on enType: "City" gives C_City with the city id, "WeekendTour" gives
	 * C_Theme with album fields, and any other value, including null, gives C_Product. A null
	 * model logs nothing. Paging comes from the recommends manager's current pageNumber, not from
	 * a parameter.
	 */
	public static void onItemClickActionLog(RecommendProductModel model, int displayorder) {

		if (model != null) {
			String code = "";
			Map<String, Object> map = new HashMap<String, Object>();
			String enType = model.enType;
			if ("City".equals(enType)) {
				code = "C_City";
				map.put("CityID", model.startID);
				map.put("ProductType", "City");
				map.put("Paging", CtripHomepageRecommendsManager.getInstance().pageNumber);
				// displayorder is logged as a string, so 3 becomes "3".
				map.put("DisplayOrder", String.valueOf(displayorder));

			} else if ("WeekendTour".equals(enType)) {
				code = "C_Theme";
				map.put("AlbumID", model.productID);
				map.put("AlbumType", model.albumType);
				map.put("Paging", CtripHomepageRecommendsManager.getInstance().pageNumber);
				map.put("DisplayOrder", String.valueOf(displayorder));
			} else {
				code = "C_Product";
				if ("Flight".equals(enType)) {
					// A flight from startName "A" to desName "B" gets ProductID "A-B".
					map.put("ProductID", model.startName + "-" + model.desName);
				} else {
					map.put("ProductID", model.productID);
				}
				map.put("ProductType", enType);
				map.put("Paging", CtripHomepageRecommendsManager.getInstance().pageNumber);
				map.put("DisplayOrder", String.valueOf(displayorder));
			}
			CtripActionLogUtil.logCode(code, map);
		}
	}
	
	/**
	 * Unlike onItemClickActionLog, there is no null check here, so model must be non-null.
	 */
	public static void onCollectItemClickActionLog(RecommendProductModel model, int displayorder) {
		String code = "";
		Map<String, Object> map = new HashMap<String, Object>();
		code = "C_Favorite";
		if ("Flight".equals(model.enType)) {
			map.put("ProductID", model.startName + "-" + model.desName);
		} else {
			map.put("ProductID", model.productID);
		}
		map.put("ProductType", model.enType);
		map.put("Paging", CtripHomepageRecommendsManager.getInstance().pageNumber);
		map.put("DisplayOrder", String.valueOf(displayorder));
		CtripActionLogUtil.logCode(code, map);
	}
	
	/**
	 * Both lists are optional. If both are null or empty, the map stays empty and nothing is
	 * logged.
	 */
	public static void onFilterSubmitActionLog(List<FilterParams> data, List<FilterParams> data2) {
		String code = "C_FilterOut";
		Map<String, Object> map = new HashMap<String, Object>();
		if (data != null && !data.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			for (FilterParams cityfilter : data) {
				builder.append(cityfilter.key).append(",");
			}
			// Keys "1" and "2" build "1,2,"; subSequence drops the last character, giving "1,2".
			// This is safe because the list is non-empty, so at least one comma is present.
			map.put("CityID", builder.subSequence(0, builder.length() - 1));
		}
		if (data2 != null && !data2.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			for (FilterParams typefilter : data2) {
				builder.append(typefilter.key).append(",");
			}
			map.put("ProductType", builder.subSequence(0, builder.length() - 1));
		}
		if (!map.isEmpty()) {
			CtripActionLogUtil.logCode(code, map);
		}
	}
	
	public static void onFilterOpenActionLog() {
		CtripActionLogUtil.logCode("C_FilterIn");
	}
	
	/**
	 * The "more" button logs C_ScrollMore, while onScrollMoreActionLog logs the different code
	 * C_Scroll.
	 */
	public static void onClickMoreActionLog() {
		CtripActionLogUtil.logCode("C_ScrollMore");
	}
	
	public static void onScrollMoreActionLog() {
		CtripActionLogUtil.logCode("C_Scroll");
	}
	
	public static void onPullBackHomeActionLog() {
		CtripActionLogUtil.logCode("C_PullBackHome");
	}
	
	public static void onQuickBackHomeActionLog() {
		CtripActionLogUtil.logCode("C_QuickScrollBack");
	}
	
	public static void onDstViewYouCtripActionLog(String cityID) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("CityID", cityID);
		CtripActionLogUtil.logCode("C_youctrip", data);
	}
	
	public static void onDstProductItemClickActionLog(RecommendProductModel model,
	        int displayorder) {
		String code = "C_Product";
		Map<String, Object> map = new HashMap<String, Object>();
		if ("Flight".equals(model.enType)) {
			map.put("ProductID", model.startName + "-" + model.desName);
		} else {
			map.put("ProductID", model.productID);
		}
		map.put("ProductType", model.enType);
		map.put("Paging", CtripHomepageRecommendsManager.getInstance().pageNumber);
		map.put("DisplayOrder", String.valueOf(displayorder));
		CtripActionLogUtil.logCode(code, map);
	}
	
	public static void onDstFilterOpenActionLog() {
		// The destination page reuses the home page code, so both pages log C_FilterIn.
		onFilterOpenActionLog();
	}
	
	public static void onDstFilterSubmitActionLog(List<FilterParams> productTypeParams) {
		// Passing null for cities means only ProductType can appear in the log.
		onFilterSubmitActionLog(null, productTypeParams);
	}
	
	public static void onDstScrollMoreActionLog() {
		onScrollMoreActionLog();
	}
	
	/**
	 * Unlike onCollectItemClickActionLog, Paging comes from the page argument instead of the
	 * manager's pageNumber.
	 */
	public static void onDstCollectItemClickActionLog(RecommendProductModel model,
	        int displayorder, int page) {
		String code = "C_Favorite";
		Map<String, Object> map = new HashMap<String, Object>();
		if ("Flight".equals(model.enType)) {
			map.put("ProductID", model.startName + "-" + model.desName);
		} else {
			map.put("ProductID", model.productID);
		}
		map.put("ProductType", model.enType);
		map.put("Paging", String.valueOf(page));
		map.put("DisplayOrder", String.valueOf(displayorder));
		CtripActionLogUtil.logCode(code, map);
	}
	
	/**
	 * Shared by every caller and keyed by request code. A second onRequestStart for the same code
	 * overwrites the earlier time.
	 */
	private static SparseArray<Long> requestStartTimes = new SparseArray<Long>(2);
	
	public static void onRequestStart(int requestCode) {
		requestStartTimes.put(requestCode, System.currentTimeMillis());
	}
	
	public static void onRequestEndActionLog(int requestCode, boolean booleanResult) {
		// get returns null when no start was recorded for requestCode, and unboxing null into long
		// throws; onRequestStart must come first.
		long time = requestStartTimes.get(requestCode);
		long duration = System.currentTimeMillis() - time;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ServiceStatus", booleanResult ? "T" : "F");
		map.put("Duration", duration);
		
		// Only codes 1 and 2 have trace names; any other code computes a duration but logs
		// nothing.
		if (requestCode == 1) {
			CtripActionLogUtil.logTrace("O_EnterPsnHP", map);
		} else if (requestCode == 2) {
			CtripActionLogUtil.logTrace("O_EnterPsnbyCity", map);
		}
	}
	
	private static void logImpression(String logName, Collection<RecommendProductModel> show,
	        Collection<RecommendProductModel> click) {
		// Both collections must be non-null; nothing is logged when both are empty. Shown items
		// with id 7 of type Hotel and id 9 of type Flight become "7&Hotel,9&Flight".
		if (!show.isEmpty() || !click.isEmpty()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			
			Iterator<RecommendProductModel> iterator =
			        show.iterator();
			if (null != iterator && iterator.hasNext()) {
				StringBuilder builder = new StringBuilder();
				while (iterator.hasNext()) {
					RecommendProductModel model = iterator.next();
					builder.append(model.productID).append('&').append(model.enType);
					// A comma is added only when another item follows, so no trailing comma needs
					// trimming, unlike the filter helper.
					if (iterator.hasNext()) {
						builder.append(',');
					}
				}
				map.put("Show", builder.toString());
			}
			
			iterator =
			        click.iterator();
			if (null != iterator && iterator.hasNext()) {
				StringBuilder builder = new StringBuilder();
				while (iterator.hasNext()) {
					RecommendProductModel model = iterator.next();
					builder.append(model.productID).append('&').append(model.enType);
					if (iterator.hasNext()) {
						builder.append(',');
					}
				}
				map.put("Click", builder.toString());
			}
			// The map may hold only Show or only Click when one collection is empty.
			CtripActionLogUtil.logTrace(logName, map);
		}
	}

	public static void onDstImpressionLog(Collection<RecommendProductModel> show,
			Collection<RecommendProductModel> click) {
		logImpression("o_psnbycity_recom_item", show, click);
	}

	public static void onRecommendImpressionLog(Collection<RecommendProductModel> show,
			Collection<RecommendProductModel> click) {
		logImpression("o_psnhp_recom_item", show, click);
	}
}
