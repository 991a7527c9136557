/*
 * Fetches the signed-in member's order and activity summary for the home screen and writes the
 * result into the session's unread-info model. sendUserSummaryCount attaches the request to the
 * shared request entity, then sends only for a member login and only when more than the minimum
 * interval has passed since the refresh time kept in HomeCacheBean. That time is stamped just
 * before sending, and the failure callback resets it to zero so the next call is not throttled.
 * The success callback sums new-order counts across the flight, outland flight, hotel and train
 * summaries and stores them with the activity reply counts.
 */
package ctrip.sender.home;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.cache.SessionCache;
import ctrip.business.other.OtherUserSummaryRequest;
import ctrip.business.other.OtherUserSummaryResponse;
import ctrip.business.other.model.OtherFlightSummaryModel;
import ctrip.business.other.model.OtherHotelSummaryModel;
import ctrip.business.other.model.OtherOutlandFlightSummaryModel;
import ctrip.business.other.model.OtherTrainSummaryModel;
import ctrip.business.util.SenderCallBack;
import ctrip.business.util.SenderTask;
import ctrip.business.viewmodel.UnReadInfoViewModel;
import ctrip.foundation.util.DateUtil;
import ctrip.sender.Sender;
import ctrip.sender.SenderResultModel;
import ctrip.viewcache.home.HomeCacheBean;
import ctrip.viewcache.login.LoginCacheBean;

/**
 * 首页用到的发单器
 */
public class HomeSender extends Sender {

    /**
     * Created on the first getInstance call and reused afterwards; the class keeps no per-call
     * state of its own.
     */
    private static HomeSender instance = null;

    private HomeSender() {
    }

    public static HomeSender getInstance() {
        if (instance == null) {
            instance = new HomeSender();
        }
        return instance;
    }


    /**
     * 获取个人汇总数据的发单器
     */
    public SenderResultModel sendUserSummaryCount() {

        // The check accepts any token and never writes errorInfo, so it adds no input condition of
        // its own.
        SenderResultModel senderResultModel = checkValueAndGetSenderResul(new CheckValueInterface() {
            @Override
            public boolean checkValue(String token, StringBuilder errorInfo) {

                return true;
            }
        }, "sendUserSummaryCount");
        if (senderResultModel.isCanSender()) { //可以发单
            BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
            LoginCacheBean loginCacheBean = LoginCacheBean.getInstance();

            OtherUserSummaryRequest otherUserSummaryRequest = new OtherUserSummaryRequest();
            // The bean is attached before the throttle decision, so it is set even when nothing is
            // sent.
            requestEntity.setRequestBean(otherUserSummaryRequest);

            otherUserSummaryRequest.searchType = 55;
            otherUserSummaryRequest.flag = 0;
            otherUserSummaryRequest.signUpdate = SessionCache.getInstance().getUserInfoViewModel().signUpdate;
            Long time = DateUtil.getLocalCalendar().getTimeInMillis();
            Long minRefreshInterval = 1200000l;//20min
            HomeCacheBean homeCacheBean = HomeCacheBean.getInstance();
            // The gap must be strictly greater than the interval: with the last refresh at t and
            // now at t + 1,200,000 ms the difference equals the interval, so the call is skipped.
            // A stored time of 0, left by a failure, lets the next member call through.
            if (ApplicationCache.getInstance().getLoginStatus() != ApplicationCache.LoginStatusEnum.MemberLogin || time - homeCacheBean.lastUserSummaryRefreshTime <= minRefreshInterval) { //不需要发单
                senderResultModel.setCanSender(false);
            } else {
                senderResultModel.setCanSender(true);
            }

            // Runs when the request completes; success updates the session's unread info, and
            // failure clears the throttle.
            SenderCallBack senderCallBack = new SenderCallBack() {
                @Override
                public boolean senderSuccess(SenderTask task, int index) {
                    OtherUserSummaryResponse otherUserSummaryResponse = (OtherUserSummaryResponse) task.getResponseEntityArr()[index].getResponseBean();
                    // A summary model may be null and a count may be -1, and both are skipped:
                    // new-order counts of flight 2, outland 1, hotel -1 and no train model give 3.
                    int unTravelOrderNumResult = 0;
                    int orderNumResult = 0;
                    int num;
                    HomeCacheBean homeCacheBean = HomeCacheBean.getInstance();

                    OtherFlightSummaryModel flightSummaryModel = otherUserSummaryResponse.flightModel;
                    OtherOutlandFlightSummaryModel outlandSummaryModel = otherUserSummaryResponse.outlandFlightModel;

                    OtherHotelSummaryModel hotelSummaryModel = otherUserSummaryResponse.hotelModel;
                    OtherTrainSummaryModel trainSummaryModel = otherUserSummaryResponse.trainModel;

                    if (flightSummaryModel != null) {
                        num = flightSummaryModel.orderAmount;
                        if (num != -1)
                            orderNumResult += flightSummaryModel.orderAmount;
                        num = flightSummaryModel.newOrderAmount;
                        if (num != -1)
                            unTravelOrderNumResult += flightSummaryModel.newOrderAmount;
                    }

                    if (outlandSummaryModel != null) {
                        num = outlandSummaryModel.orderAmount;
                        if (num != -1)
                            orderNumResult += outlandSummaryModel.orderAmount;
                        num = outlandSummaryModel.newOrderAmount;
                        if (num != -1)
                            unTravelOrderNumResult += outlandSummaryModel.newOrderAmount;
                    }



                    if (hotelSummaryModel != null) {
                        num = hotelSummaryModel.orderAmount;
                        if (num != -1)
                            orderNumResult += hotelSummaryModel.orderAmount;
                        num = hotelSummaryModel.newOrderAmount;
                        if (num != -1)
                            unTravelOrderNumResult += hotelSummaryModel.newOrderAmount;
                    }

                    if (trainSummaryModel != null) {
                        num = trainSummaryModel.orderAmount;
                        if (num != -1)
                            orderNumResult += trainSummaryModel.orderAmount;
                        num = trainSummaryModel.newOrderAmount;
                        if (num != -1)
                            unTravelOrderNumResult += trainSummaryModel.newOrderAmount;
                    }

                    //设置  未读信息（我的活动里面的）

                    UnReadInfoViewModel unReadInfoViewModel = SessionCache.getInstance().getUnReadInfoViewModel();
                    // Comment and message reply counts are copied as given from the response's
                    // district model.
                    unReadInfoViewModel.numOfUnreadActivityComments = otherUserSummaryResponse.districtModel.commentReplyCount;
                    unReadInfoViewModel.numOfUnreadActivityMessages = otherUserSummaryResponse.districtModel.messageReplyCount;
                    // The summed new-order count becomes unTravelOrderNum, and the model is stored
                    // back in the session cache under the unread-info key.
                    unReadInfoViewModel.unTravelOrderNum = unTravelOrderNumResult;
                    SessionCache.getInstance().put(SessionCache.SessionCacheEnum.userUnReadInfoModel, unReadInfoViewModel);

                    return true;
                }

                @Override
                public boolean senderFail(SenderTask task, int index) {
                    // Resetting the stamp to 0 undoes the time written before sending, so a failed
                    // request does not block retries for the interval.
                    HomeCacheBean.getInstance().lastUserSummaryRefreshTime = 0L;
                    return false;
                }
            };

            if (senderResultModel.isCanSender()) {
                // Stamped before the request goes out, so repeated calls made while a request is
                // still in flight are throttled too.
                homeCacheBean.lastUserSummaryRefreshTime = DateUtil.getLocalCalendar().getTimeInMillis();
                senderService(senderResultModel, senderCallBack, requestEntity);
            }
        }

        return senderResultModel;
    }

}
