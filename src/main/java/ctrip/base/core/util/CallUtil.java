/*
 * Wraps phone-call entry points. Two methods hand an activity, a number, a business code and a
 * page ID to Bus.callData under different route strings. A third dials directly with an Android
 * ACTION_CALL intent started from the application's current activity. The String constants are
 * grouped by product line and by order type; none of them is read inside this class. No state is
 * kept between calls.
 */
package ctrip.base.core.util;

import android.content.Intent;
import android.net.Uri;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.bus.Bus;
import ctrip.business.util.DeviceInfoUtil;

public class CallUtil {

	// Store - Hotel
	public static final String CTCall_Hotel = "Hotel";
	/**
	 * Sub-codes extend their group's code with an underscore suffix, for example "Hotel" becomes
	 * "Hotel_InlandHotel".
	 */
	public static final String CTCall_Hotel_InlandHotel = "Hotel_InlandHotel";
	public static final String CTCall_Hotel_OverseasHotel = "Hotel_OverseasHotel";

	// Store - Air
	public static final String CTCall_InlandFligh = "InlandFligh";
	public static final String CTCall_IntlFlight = "IntlFlight";

	// Vacation
	public static final String CTCall_Vacation = "Vacation";

	public static final String CTCall_Vacation_PackageTour = "Vacation_PackageTour";
	public static final String CTCall_Vacation_PackageTour_Overseas = "Vacation_PackageTour_Overseas";
	public static final String CTCall_Vacation_PackageTour_Inland = "Vacation_PackageTour_Inland";
	public static final String CTCall_Vacation_PackageTour_Excursion = "Vacation_PackageTour_Excursion";
	public static final String CTCall_Vacation_FlightAndHotel = "Vacation_FlightAndHotel";
	public static final String CTCall_Vacation_FlightAndHotel_Overseas = "Vacation_FlightAndHotel_Overseas";
	public static final String CTCall_Vacation_FlightAndHotel_Inland = "Vacation_FlightAndHotel_Inland";
	public static final String CTCall_Vacation_Ticket = "Vacation_Ticket";

	public static final String CTCall_Vacation_Ticket_Ticket = "Vacation_Ticket_Ticket";
	public static final String CTCall_Vacation_Ticket_Entertainment = "Vacation_Ticket_Entertainment";
	public static final String CTCall_Vacation_Cruise = "Vacation_Cruise";
	public static final String CTCall_Vacation_Visa = "Vacation_Visa";
	public static final String CTCall_Vacation_StudyTour = "Vacation_StudyTour";
	public static final String CTCall_Vacation_FlightAndHotel_SelfDriving = "Vacation_FlightAndHotel_SelfDriving";

	// Car
	public static final String CTCall_Car = "Car";
	public static final String CTCall_Car_InlandSelfDriving = "Car_InlandSelfDriving";
	public static final String CTCall_Car_InlandSpecialCar = "Car_InlandSpecialCar";
	public static final String CTCall_Car_OverseasSelfDriving = "Car_OverseasSelfDriving";

	public static final String CTCall_Car_OverseasSpecialCar = "Car_OverseasSpecialCar";

	// CustomerService
	public static final String CTCall_CustomerService = "CustomerService";
	public static final String CustomerService_Member = "CustomerService_Member";
	public static final String CTCall_CustomerService_Promotion = "CustomerService_Promotion";
	public static final String CTCall_CustomerService_TrainOrBus = "CustomerService_TrainOrBus";
	public static final String CTCall_CustomerService_Complaint = "CustomerService_Complaint";

	// GiftCard
	public static final String CTCall_GiftCard = "GiftCard";

	// Order
	public static final String CTCall_Order = "Order";

	/**
	 * Order codes start with "Order_" and can nest one level deeper, as in Order_InlandFlight and
	 * then Order_InlandFlight_Refund.
	 */
	public static final String CTCall_Order_InlandFlight = "Order_InlandFlight";
	public static final String CTCall_Order_InlandFlight_SearchAndChange = "Order_InlandFlight_SearchAndChange";
	public static final String CTCall_Order_InlandFlight_Alter = "Order_InlandFlight_Alter";
	public static final String CTCall_Order_InlandFlight_Refund = "Order_InlandFlight_Refund";

	public static final String CTCall_Order_IntlFlight = "Order_IntlFlight";
	public static final String CTCall_Order_Hotel = "Order_Hotel";

	public static final String CTCall_Order_Car = "Order_Car";
	public static final String CTCall_Order_Car_InlandSelfDriving = "Order_Car_InlandSelfDriving";
	public static final String CTCall_Order_Car_InlandSpecialCar = "Order_Car_InlandSpecialCar";
	public static final String CTCall_Order_Car_OverseasSelfDriving = "Order_Car_OverseasSelfDriving";
	public static final String CTCall_Order_Car_OverseasSpecialCar = "Order_Car_OverseasSpecialCar";

	// 订单-度假产品
	public static final String CTCall_Order_Vacation = "Order_Vacation";
	public static final String CTCall_Order_Vacation_Cruise = "Order_Vacation_Cruise";
	public static final String CTCall_Order_Vacation_Ticket = "Order_Vacation_Ticket";
	public static final String CTCall_Order_Vacation_StudyTour = "Order_Vacation_StudyTour";
	public static final String CTCall_Order_Vacation_Visa = "Order_Vacation_Visa";
	public static final String CTCall_Order_Vacation_PackageTour = "Order_Vacation_PackageTour";
	public static final String CTCall_Order_Vacation_PackageTour_Inland = "Order_Vacation_PackageTour_Inland";
	public static final String CTCall_Order_Vacation_PackageTour_Overseas = "Order_Vacation_PackageTour_Overseas";
	public static final String CTCall_Order_Vacation_FlightAndHotel = "Order_Vacation_FlightAndHotel";
	public static final String CTCall_Order_Vacation_FlightAndHotel_Inland = "Order_Vacation_FlightAndHotel_Inland";
	public static final String CTCall_Order_Vacation_FlightAndHotel_Overseas = "Order_Vacation_FlightAndHotel_Overseas";

	/**
	 * 拨打电话
	 * 
	 * @param baseActivity
	 * @param callNumber
	 * @param businessCode
	 * @param pageID
	 */
	public static void makeCall(CtripBaseActivityV2 baseActivity, String callNumber, String businessCode, String pageID) {
		// baseActivity is passed twice: once as the context argument of Bus.callData, and again as
		// the first payload value ahead of the number, business code and page ID.
		Bus.callData(baseActivity, "call/goCall", baseActivity, callNumber, businessCode, pageID);
	}

	/**
	 * 拨打客服电话
	 * 
	 * @param baseActivity
	 * @param callNumber
	 * @param businessCode
	 * @param pageID
	 */
	public static void customerServicePage(CtripBaseActivityV2 baseActivity, String callNumber, String businessCode, String pageID) {
		// Same arguments in the same order as makeCall; only the route string "call/handleURL"
		// differs.
		Bus.callData(baseActivity, "call/handleURL", baseActivity, callNumber, businessCode, pageID);
	}

	/**
	 * Does not use Bus; ACTION_CALL places the call directly instead of opening the dial pad, and
	 * requires the CALL_PHONE permission.
	 */
	public static void goNativeCall(String number) {
		// The number is concatenated without encoding, so "12345" gives tel:12345 and a null
		// number gives tel:null.
		Uri uri = Uri.parse("tel:" + number);
		Intent intent = new Intent(Intent.ACTION_CALL, uri);
		// FLAG_ACTIVITY_NEW_TASK makes the started call screen open as a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Availability is checked against the application context. When isIntentAvailable reports
		// false, the method returns without dialing and without telling the caller. Otherwise the
		// intent starts from the application's current activity.
		if (DeviceInfoUtil.isIntentAvailable(CtripBaseApplication.getInstance(), intent))
			CtripBaseApplication.getInstance().getCurrentActivity().startActivity(intent);
	}
}
