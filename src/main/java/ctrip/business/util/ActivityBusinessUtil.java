/*
 * Builds the activity (promotion) model that pages show, starting from an advertisement record
 * that AdvertiseMentDBUtils looks up by business type, sub-type and page type. changeModel turns
 * that record into a BasicActivityInfoViewModel: it maps the calculation flag, turns escaped line
 * breaks in the remark into real ones, URL-decodes the action link and reads a "title" parameter
 * from it. handleBasicActivityInfoViewModel later takes a list of such models and picks one by
 * activity type, but only for a logged-in member. It then fills the "{0}" placeholder in the
 * picked model's title with a price worked out by getCombineTitle.
 */
package ctrip.business.util;

import android.net.Uri;

import ctrip.business.cache.ApplicationCache;
import ctrip.business.cache.ApplicationCache.LoginStatusEnum;
import ctrip.business.database.AdvertiseMentDBUtils;
import ctrip.business.enumclass.TripTypeEnum;
import ctrip.business.handle.PriceType;
import ctrip.business.viewmodel.AdvertiseActivityInfoViewModel;
import ctrip.business.viewmodel.Advertise_Business_SubType;
import ctrip.business.viewmodel.Advertise_Business_Type;
import ctrip.business.viewmodel.Advertise_Page_Type;
import ctrip.business.viewmodel.BasicActivityInfoViewModel;
import ctrip.business.viewmodel.BasicActivityInfoViewModel.ActivityType;
import ctrip.business.viewmodel.BasicActivityInfoViewModel.CalculateType;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;

public class ActivityBusinessUtil {

	public static BasicActivityInfoViewModel getAdvertiseActivityInfo(
			Advertise_Business_Type businessType,
			Advertise_Business_SubType subBusinessType,
			Advertise_Page_Type pageType, ActivityType activityType) {

		AdvertiseActivityInfoViewModel model = AdvertiseMentDBUtils.getAdvertiseActivityInfo(
				businessType, subBusinessType, pageType);

		BasicActivityInfoViewModel advertiseActivity = changeModel(model,
				activityType);

		// changeModel always returns a new instance, so these lookup keys are stored even when the
		// result is NoActivity.
		advertiseActivity.businessType = businessType;
		advertiseActivity.subBusinessType = subBusinessType;
		advertiseActivity.pageType = pageType;

		return advertiseActivity;
	}

	/***
	 * 转化成公用Model
	 */
	private static BasicActivityInfoViewModel changeModel(
			AdvertiseActivityInfoViewModel advertiseActivityInfoViewModel,
			ActivityType activityType) {

		BasicActivityInfoViewModel bModel = new BasicActivityInfoViewModel();
		// A missing record or one with isHasActivity false yields a model whose only set field is
		// activityType = NoActivity.
		if (advertiseActivityInfoViewModel != null
				&& advertiseActivityInfoViewModel.isHasActivity) {
			bModel.activityType = activityType;
			// calcType 1 maps to OrderCalc and 2 to UnitPriceCalc. Any other code leaves calcType
			// at the model's default, so neither pricing branch in getCombineTitle will match it.
			if (advertiseActivityInfoViewModel.isNeedCalc) {
				if (advertiseActivityInfoViewModel.calcType == 1) {
					bModel.calcType = CalculateType.OrderCalc;
				} else if (advertiseActivityInfoViewModel.calcType == 2) {
					bModel.calcType = CalculateType.UnitPriceCalc;
				}
			} else {
				bModel.calcType = CalculateType.NoCalc;
			}

			bModel.activityTitle = advertiseActivityInfoViewModel.aDTitle;

			bModel.activityURL = advertiseActivityInfoViewModel.actionURL;

			// The regex matches a literal backslash followed by 'n', and the replacement emits a
			// newline. For example, the stored text "a\nb" (two visible characters between a and
			// b) becomes two lines.
			bModel.activityRemark = advertiseActivityInfoViewModel.aDRemark
					.replaceAll("\\\\n", "\\\n");

			bModel.activityPrice = advertiseActivityInfoViewModel.price;

			// This decoded value replaces the raw URL assigned above. An empty or null URL, or a
			// failed decode, leaves activityURL as "".
			if (!StringUtil.emptyOrNull(advertiseActivityInfoViewModel.actionURL)) {
				try {
					bModel.activityURL = URLDecoder.decode(
							advertiseActivityInfoViewModel.actionURL, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					bModel.activityURL = "";
					e.printStackTrace();
				}
			} else {
				bModel.activityURL = "";
			}
			// Gets the stored URL, which getTitleFromURLParam decodes once before parsing.
			bModel.h5Title = getTitleFromURLParam(advertiseActivityInfoViewModel.actionURL);

		} else {
			bModel.activityType = ActivityType.NoActivity;
		}

		return bModel;
	}

	/***
	 * 获取H5 的title
	 */
	private static String getTitleFromURLParam(String url) {

		String title = "";

		// A null or empty url returns "". A decode failure also leaves title as "". A missing or
		// empty "title" parameter is normalised to "" so callers never get null.
		if (!StringUtil.emptyOrNull(url)) {
			Uri uri;
			try {
				uri = Uri.parse(URLDecoder.decode(url, "UTF-8"));
				Map<String, String> valueMap = CtripURLUtil.getValueMap(uri);

				title = valueMap.get("title");

				if (StringUtil.emptyOrNull(title)) {
					title = "";
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return title;
	}

	/***
	 * 如果有 {0} 替换{0}， 否则去掉作为标题
	 */
	private static String getCombineTitle(String activityTitle,
			CalculateType calcType, PriceType activityPrice, int adaults,
			TripTypeEnum type) {
		// Titles without "{0}" pass through unchanged. Any calcType other than UnitPriceCalc or
		// OrderCalc also returns the title untouched, placeholder included.
		if (activityTitle.contains("{0}")) {
			PriceType priceType = new PriceType();
			// 人单价的价格
			if (calcType == CalculateType.UnitPriceCalc) {

				int times = 0;
				if (type == TripTypeEnum.OW) {
					times = 1;
				} else if (type == TripTypeEnum.RT) {
					times = 2;
				}
				// The per-person price is multiplied by the number of legs and by the adult count.
				// For example, RT (2 legs) with priceValue 50 and 2 adults gives 200. Any trip
				// type other than OW or RT gives 0 legs, so the title is blanked.
				int finalPrice = times * activityPrice.priceValue * adaults;
				priceType.priceValue = finalPrice;

				if (finalPrice > 0) {
					activityTitle = activityTitle.replace("{0}", " ￥"
							+ priceType.getPriceValueForDisplay());
				} else {
					// 避免{0}显示出来
					activityTitle = "";
				}
			} else if (calcType == CalculateType.OrderCalc) {
				// 固定折扣金额的情况
				priceType.priceValue = activityPrice.priceValue;

				// A fixed order discount ignores adults and trip type. A zero or negative amount
				// blanks the whole title so the raw "{0}" is never shown.
				if (priceType.priceValue > 0) {
					activityTitle = activityTitle.replace("{0}", " ￥"
							+ priceType.getPriceValueForDisplay());
				} else {
					activityTitle = "";
				}
			}

		}

		return activityTitle;
	}

	/**
	 * 活动类型
	 */
	public static BasicActivityInfoViewModel handleBasicActivityInfoViewModel(
			ArrayList<BasicActivityInfoViewModel> tourActivityModelList,
			ActivityType activityType, int adults, TripTypeEnum type) {
		BasicActivityInfoViewModel finalActivity = null;
		// Non-members always get the NoActivity fallback below, whatever the list holds.
		if (ApplicationCache.getInstance().getLoginStatus() == LoginStatusEnum.MemberLogin) {
			for (BasicActivityInfoViewModel m : tourActivityModelList) {
				// Each match overwrites the previous one, so the last element with the requested
				// type wins. It is cloned so that rewriting the title does not alter the model
				// held in the list.
				finalActivity = m.activityType == activityType ? m.clone()
						: finalActivity;
			}

			// 需要计算价格的情况才替换标题
			if (finalActivity != null
					&& finalActivity.calcType != CalculateType.NoCalc) {
				finalActivity.activityTitle = getCombineTitle(
						finalActivity.activityTitle, finalActivity.calcType,
						finalActivity.activityPrice, adults, type);
			}

		}

		// Covers no login, no matching element, and an empty list, so callers never receive null.
		if (finalActivity == null) {
			finalActivity = new BasicActivityInfoViewModel();
			finalActivity.activityType = ActivityType.NoActivity;
		}

		return finalActivity;
	}
}
