/*
 * Opens the calendar selection page for a CtripCalendarModel: the model's calendar type picks a
 * request code, and the model goes to the page in a Bundle. When the model carries a pending
 * business request, that request is sent first with the calendar page as its jump target;
 * otherwise the page is opened directly. The constants are request codes and Bundle keys for
 * passing calendar results.
 */
package ctrip.android.activity.manager;

import android.app.Activity;
import android.os.Bundle;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.helper.ActivityInfoConfig;
import ctrip.base.logical.component.commonview.calender.CalendarSelectActivity;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripCalendarModel;

public class CtripCalendarManager {


    // 单日日历
    public static final int GET_SINGLE_CALENDAR = 12292;
    // 多日日历
    public static final int GET_DOUBLE_CALENDAR = 12293;
    // 查看最低价日历
    public static final int GET_PRICE_CALENDAR = 12294;
    // 酒店详情页，选择离店日期
    public static final int GET_HOTELDETAIL_CALENDAR = 12295;
    // 国际酒店详情页，选择离店日期
    public static final int GET_ABORADHOTELDETAIL_CALENDAR = 12296;


    public static final String KEY_CALENDAR_ISTODAYMIDNIGHT = "key_calendar_isTodayMidnight";
    /**
     * 用于获取ISO格式的日期String
     */
    public static final String KEY_CALENDAR_MODEL = "key_calendar_model";
    /**
     * 单选日期
     */
    public static final String KEY_CALENDAR_SINGLE_DATE = "key_calendar_single_date";
    /**
     * 返回的到店日期
     */
    public static final String KEY_CALENDAR_ARRIVE_DATE = "key_calendar_arrive_date";
    /**
     * 返回的离店日期
     */
    public static final String KEY_CALENDAR_DEPART_DATE = "key_calendar_depart_date";
    /**
     * 总共过了几晚
     */
    public static final String KEY_CALENDAR_NIGHT = "key_calendar_night";
    /**
     * 选择房间数
     */
    public static final String KEY_CALENDAR_ROOM_NUMBER = "key_calendar_room_number";

    /**
     * Does nothing when either argument is null; the activity must be a CtripBaseActivityV2, since
     * both branches cast it.
     */
    public static void goCalendar(Activity mActivity, CtripCalendarModel model) {
        if (mActivity == null || model == null) {
            return;
        }

        // 模块配置
        int requestCode = -1;
        // Calendar types not listed keep requestCode at -1, and GET_PRICE_CALENDAR is never chosen
        // here.
        switch (model.getCalendarType()) {
            case 8197:
            case 8198:
            case 8199:
            case 8200:
            case 8228:
            case 8705:
            case 12289:
                requestCode = GET_SINGLE_CALENDAR;
                break;
            case 8194:
            case 8225:
            case 8226:
                requestCode = GET_DOUBLE_CALENDAR;
                break;
            case 8196:
            case 8217:
            case 8706:
            requestCode = GET_HOTELDETAIL_CALENDAR;
            break;
            case 8215:
                requestCode = GET_ABORADHOTELDETAIL_CALENDAR;
                break;
            default:
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_CtripCalendarModel", model);
        // The pending request is read before it is cleared on the model's builder; reversing these
        // steps would lose it.
        CtripBussinessExchangeModel receiveModel = model.getBussinessSendExchangeModel();
        model.getBuilder().setBussinessSendExchangeModel(null);
        // 发送新请求
        if (receiveModel != null) {
            // 日历选择页之前还有请求需要发送
            bundle.putBoolean("key_calendar_jumpfirst", true);

            // The jump code is the calendar page's configured id, or "" if ActivityInfoConfig has
            // none; errors and the cover are hidden, and the request code and Bundle travel with
            // the request so the page opens after it.
            receiveModel.builder.setJumpCode(ActivityInfoConfig.getInstance().getActivityCode(CalendarSelectActivity.class))
                    .setbIsShowErrorInfo(false)
                    .setbShowCover(false)
                    .setRequestCode(requestCode).setExtraData(bundle).setJumpFirst(true);
            CtripServerManager.getTargetNow(receiveModel, null, (CtripBaseActivityV2) mActivity);
        } else {
            // 有缓存则直接跳转
            bundle.putBoolean("key_calendar_jumpfirst", false);
            // No pending request, so a fresh send model carrying only the request code and Bundle
            // is built for a direct jump.
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder();
            builder.setRequestCode(requestCode)
                    .setExtraData(bundle);
            CtripServerManager.goNext(
                    ActivityInfoConfig.getInstance().getActivityCode(CalendarSelectActivity.class),
                    null, builder.create(),
                    null, (CtripBaseActivityV2) mActivity);
        }
    }
}
