/*
 * Fetches product recommendations at most every four hours while the screen is on and hands
 * successful results to WidgetHelper, which persists them and keeps them in memory for the
 * widget's product rotation. Screen off cancels the pending timer; user present sends a request at
 * once and restarts the timer. The requesting flag and lastRequestTime gate sendRequest, so
 * overlapping triggers cannot start a second request.
 */
package ctrip.android.view.appwidget;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import ctrip.foundation.util.LogUtil;
import ctrip.sender.commonality.httpsender.cachebean.AppWidgetModel;
import ctrip.sender.commonality.httpsender.cachebean.ProductRecommendViewModel;
import ctrip.sender.commonality.httpsender.system.CtripAppWidgetManager;

import java.io.IOException;

public class WidgetSenderService extends Service {

    // event message id
    private static final int SEND = 65281;

    /**
     * define send time slot with 4 hours
     */
    private static final long INTERVAL = 4 * 60 * 60 * 1000;

    /**
     * set while a request is in flight
     */
    boolean requesting;

    /**
     * record the last request time, limit the send request rate
     */
    long lastRequestTime;

    /**
     * Each SEND message sends a request and posts the next one, so the cycle renews itself every
     * INTERVAL, which is 14,400,000 ms.
     */
    Handler timerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SEND:
                    restartSending();
                    break;
            }
            return true;
        }
    });

    @Override
    public void onCreate() {
        requesting = false;
        lastRequestTime = 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String action = intent.getStringExtra("extra_action_screen");

        if (!TextUtils.isEmpty(action)) {

            if ("extra_action_screen_off".equals(action)) { // screen off

                cancelSchedule();

            } else if ("extra_action_user_present".equals(action)) { // user present

                restartSending();
            }
        }

        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        cancelSchedule();
    }

    private void restartSending() {
        sendRequest();
        scheduleNextSend();
    }

    private void scheduleNextSend() {
        // Removing the pending SEND first keeps a single timer chain when user-present events
        // repeat.
        cancelSchedule();

        timerHandler.sendEmptyMessageDelayed(SEND, INTERVAL);
    }

    private void cancelSchedule() {
        timerHandler.removeMessages(SEND);
    }

    private void sendRequest() {
        if (canRequest()) {
            //send request
            requesting = true;
            CtripAppWidgetManager widgetManager = CtripAppWidgetManager.getInstance();
            widgetManager.setHandleWidgetCallBack(widgetCallBack,
                    AppWidgetModel.CtripAppWidgetTypeEnum.WIDGETTYPE_PRODUCTRECOMMEND);
            widgetManager.sendGetWidgetDate();
            LogUtil.d("appwidget", "sender.....");
        }
    }

    /**
     * limit send rate
     *
     * @return can request?
     */
    private boolean canRequest() {
        // A request is allowed only when none is waiting for its callback and more than 30 s have
        // passed since the last response. lastRequestTime starts at 0, so the first check always
        // passes. Example: a response at t=100,000 ms blocks requests until after t=130,000 ms.
        return !requesting && (System.currentTimeMillis() - this.lastRequestTime > 30 * 1000);
    }

    CtripAppWidgetManager.HandleWidgetCallBack widgetCallBack = new CtripAppWidgetManager.HandleWidgetCallBack() {

        @Override
        public void resultHandle(int errCode, AppWidgetModel appWidgetModel) {

            LogUtil.d("appwidget", "result:" + errCode + " ---> appWidgetModel:" + appWidgetModel);

            // The flag clears and the timestamp is set on every response, error or not, so a
            // failed fetch also starts the 30-second wait.
            requesting = false;
            lastRequestTime = System.currentTimeMillis();

            if (errCode == 0
                    && appWidgetModel != null) {

                ProductRecommendViewModel productRecommendViewModel = appWidgetModel.productRecommendViewModel;
                int count = productRecommendViewModel.productRecommendlist.size();
                if (count > 0) {
                    try {
                        // Persisting runs first; if it throws IOException, the in-memory cache is
                        // not updated either.
                        WidgetHelper.getInstance().persistProducts(productRecommendViewModel);

                        WidgetHelper.getInstance().cachedProducts(productRecommendViewModel);
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }
    };

}
