/*
 * Path strings shared between this phone code and the watch. MobileListenerService matches
 * incoming message paths against them with equals, and the request tasks publish data items under
 * them, so both sides must use identical strings.
 */
package ctrip.android.view.wear;

public class Path {
    public static final String OPEN_FLIGHT_FOCUS = "/open_flight_focus";

    public static final String FLIGHT_CHANGE = "/flight_change";

    public static final String FLIGHT_FOCUS = "/flight_focus";

    public static final String TRAVEL_SCHEDULE_INFO = "/travel_schedule_info";

    public static final String TRAVEL_SCHEDULE_OPEN = "/travel_schedule_openonphone";

    public static final String HOTEL_NOTIFICATION = "/hotel_notification";

    public static final String HOTEL_OPEN = "/hotel_openonphone";

    public static final String HOTEL_MAP = "/hotem_map";
    //手表点击"关于客服"后,传给手机
    public static final String TRAVEL_SCHEDULE_CONTACT = "/travel_schedule_contactservice";

    public static final String CAR_RENTAL             = "/car_rental";
}
