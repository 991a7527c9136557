/*
 * View model holding flight-related extras for one passenger: final name, contacts, addresses,
 * passport type, insurance flags, baggage and airline card lists, frequent-flyer flags and
 * government-traveller bank details. No field is derived from another here, so callers set each
 * one directly. clone reassigns only the baggage list, through ListUtil.cloneList.
 */
package ctrip.base.logical.component.manager.passenger;

import ctrip.business.CtripBusinessBean;
import ctrip.business.ViewModel;
import ctrip.business.util.ListUtil;
import ctrip.business.viewmodel.AirlinePassengerCardViewModel;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;

public class CtripPassengerExtendModel extends ViewModel {

	/** 国际机票 */
	public static String GLOBAL_FIGHT_PASSANGERS = "GLOBAL_FIGHT_PASSANGERS";
	/** 国内机票 */
	public static String INLAND_FIGHT_PASSANGERS = "INLAND_FIGHT_PASSANGERS";

	/** 常旅最终名 */
	public String nameFinal = "";

	/** 手机号 */
	public String mobilephoneFG = "";

	/** 邮箱 */
	public String email = "";

	/**
	 * No code here gives this int a meaning, and it defaults to 0, as does flightTicketType below.
	 */
	public int flag = 0;

	/** 收件人地址 */
	public String arrivalAddress = "";

	/** 收件人邮政编号 */
	public String arrivalPostCode = "";

	/** 居住地址 */
	public String localAddress = "";

	/** 护照类型 */
	public String passportType = "";

	public int flightTicketType = 0;
	/** 是否已购买航意险 */
	public boolean isBuyInsurance = false;
	public boolean isBuyPackageInsurance = false;// 是否购买套餐保险
	public boolean isBuyTravelInsurance = false;// 是否购买旅游险

	/** 国际机票行李列表 */
	public ArrayList<CtripBusinessBean> flightIntlBaggageList = new ArrayList<CtripBusinessBean>();

	/** 航空卡 */
	public ArrayList<AirlinePassengerCardViewModel> airlinePassengerCardList = new ArrayList<AirlinePassengerCardViewModel>();

	/** 已选择的航空卡 */
	public ArrayList<AirlinePassengerCardViewModel> didSelectedAirlineCardList = new ArrayList<AirlinePassengerCardViewModel>();

	/** 是否是飞常旅的旅客 */
	public boolean isFrequencyPassenger = false;
	/** 是否已经验证过飞常旅 */
	public boolean hasCheckFrequency = false;

	// 政府旅客
	public boolean isGovernmentPassenger = false;// 是否政府旅客
	/**
	 * Both bank fields default to empty strings, and no code in this class ties them to
	 * isGovernmentPassenger.
	 */
	public String governmentBankCode = "";// 政府旅客银行code;
	public String governmentBankName = "";// 政府旅客银行name;

	/** 是否是用户输入的英文名替换 中文名的情况 */
	public boolean isUseEnglishName = false;

	/** 其他错误信息 */
	public String errorBizVerf = "";

	@Override
	public CtripPassengerExtendModel clone() {
		CtripPassengerExtendModel object = null;
		try {
			// super.clone supplies the field values, and only flightIntlBaggageList is then
			// replaced by a ListUtil.cloneList result. airlinePassengerCardList and
			// didSelectedAirlineCardList stay as super.clone left them.
			object = (CtripPassengerExtendModel) super.clone();
			object.flightIntlBaggageList = ListUtil
					.cloneList(flightIntlBaggageList);
		} catch (Exception e) {
			// Logged through LogUtil rather than BusinessLogUtil, and object is returned as null
			// if super.clone failed.
			LogUtil.d("Exception", e);
		}
		return object;
	}

}
