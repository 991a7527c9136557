/*
 * Schedules and posts promotional and wake-up notifications from offline messages.
 * setLocalNotifyRemind requests the messages, and on a success callback it reads the wake-up
 * interval and sets a sale alarm from the holiday message's trigger time. localNotify posts the
 * wake-up message and moves the stored remind time forward by one interval before setting the next
 * alarm. saleNotify posts the last holiday message, but only if it has text and a link. Both build
 * a broadcast through sendNotifyBroadcast, which drops a message whose end time has passed. All
 * callers share one lazily created instance whose message and text fields are overwritten on each
 * call.
 */
package ctrip.android.view.notify;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.controler.CtripAlarmController;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.commonality.httpsender.system.CtripUserMessageManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地通知管理类
 */
public class CtripLocalNotifyManager {

    private static CtripLocalNotifyManager instance = null;

    private CtripUserMessageManager.CtripOfflineMessageModel holidayMessage;

    private CtripUserMessageManager.CtripOfflineMessageModel wakeUpMessage;

    private String endTime;

    private String title;

    private String content;

    private String url;

    private String batchNum;

    /**
     * Fallback interval in days, used when the wake-up message gives no positive day count.
     */
    private int recycleDays = 30;
    public String REMINDFILE = "localNotify";
    public String REMINDTIME = "LOCAL_NOTIFY_REMIND_TIME";

    private CtripLocalNotifyManager() {}

    public static CtripLocalNotifyManager getInstance() {
        if (instance == null) instance = new CtripLocalNotifyManager();
        return instance;
    }

    /**
     * 请求离线消息，成功后刷新唤醒周期并设置促销提醒
     */
    public void setLocalNotifyRemind(boolean syncFlag) {
        CtripUserMessageManager messageManager = CtripUserMessageManager.getInstance();
        messageManager.sendGetOfflineMessage();
        messageManager.setAppUpdateCallBack(new CtripUserMessageManager.MessageUpdateCallBack() {

            @Override
            public void msgDelegate(int requestState, String messageJson) {
                // Only requestState 0 triggers scheduling; any other state leaves alarms
                // unchanged.
                switch (requestState) {
                    case 0:
                        getRecyleTimeInMillis();
                        setSaleNotifyRemind();
                        break;
                    default: break;
                }
            }
        });
    }



    public void setSaleNotifyRemind() {
        holidayMessage = CtripUserMessageManager.getHolidayMessage();
        if (holidayMessage != null) {
            String holidayTime = holidayMessage.triggerTime;
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // Parsed in the device's default time zone. A parse failure prints the trace and
                // sets no sale alarm.
                long saleTime = f.parse(holidayTime).getTime();
                CtripAlarmController.getInstance().setSaleNotification(saleTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
    public long getRecyleTimeInMillis() {
        wakeUpMessage = CtripUserMessageManager.getWakeUpMessage();
        String messageTypeAttrs = "";
        int messageTypeAttrsInt = 0;
        if (wakeUpMessage != null) {
            messageTypeAttrs = wakeUpMessage.msgTypeAttrs;
            try{
                // msgTypeAttrs is read as a day count; non-numeric text leaves it at 0, which
                // selects the default.
                messageTypeAttrsInt = Integer.parseInt(messageTypeAttrs);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        // Days are turned into milliseconds, and the final 1000L makes the product a long. The
        // default 30 gives 2,592,000,000 ms; a value of 7 gives 604,800,000 ms.
        if (messageTypeAttrsInt < 1) {
            return recycleDays * 24 * 60 * 60 * 1000L;
        } else {
            return messageTypeAttrsInt * 24 * 60 * 60 * 1000L;
        }
    }


    public void localNotify(Context context) {
        wakeUpMessage = CtripUserMessageManager.getWakeUpMessage();
        if (wakeUpMessage != null) {
            title = "示例应用";
            content = wakeUpMessage.msgContent;
            url = wakeUpMessage.url;
            batchNum = wakeUpMessage.batchNum;
            JSONObject extJson = new JSONObject();
            try {
                // The ext JSON carries a type code, the message URL and the batch number as pid,
                // and is passed on as a string.
                extJson.put("typ", 512);
                extJson.put("url", url);
                extJson.put("pid", batchNum);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendNotifyBroadcast(context, null, title, content, extJson.toString());
            SharedPreferences sp = CtripBaseApplication.getInstance().getApplicationContext().getSharedPreferences(REMINDFILE, Context.MODE_PRIVATE);
            // A stored remind time is used when one exists. Otherwise the default is
            // checkAndSetTime(interval) minus the interval, so adding the interval back lands the
            // first alarm on whatever checkAndSetTime returned.
            long firstRemindTime = sp.getLong(REMINDTIME, CtripAlarmController.getInstance().checkAndSetTime(getRecyleTimeInMillis()) - getRecyleTimeInMillis());
            // The stored time advances by one interval on each post. With a stored time T and a
            // 30-day interval, T plus 30 days is both saved and used for the next alarm.
            sp.edit().putLong(REMINDTIME, firstRemindTime + getRecyleTimeInMillis()).commit();
            CtripAlarmController.getInstance().setLocalNotification(firstRemindTime + getRecyleTimeInMillis());
        }
    }

    public void saleNotify(Context context) {
        holidayMessage = CtripUserMessageManager.getLastInvalidHolidayMsg();
        if (holidayMessage != null) {
            endTime = holidayMessage.endEffectiveTime;
            title = holidayMessage.msgTitle;
            content = holidayMessage.msgContent;
            url = holidayMessage.url;
            batchNum = holidayMessage.batchNum;
            JSONObject extJson = new JSONObject();
            try {
                extJson.put("typ", 512);
                extJson.put("url", url);
                extJson.put("pid", batchNum);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Title, content and URL must all be non-empty, otherwise nothing is posted.
            if (!StringUtil.emptyOrNull(title) && !StringUtil.emptyOrNull(content) && !StringUtil.emptyOrNull(url)) {
                sendNotifyBroadcast(context, endTime, title, content, extJson.toString());
            }
        }
    }
    /**
     * The last argument, the ext JSON string, is sent as PARAM_PUSH_MSG_EXT.
     */
    private void sendNotifyBroadcast(Context context, final String endTime, final String title, final String content, final String ext) {
        Intent intent = new Intent("ctrip.android.view.push.receiver");
        intent.putExtra("PARAM_PUSH_MSG_TITLE", title);
        intent.putExtra("PARAM_PUSH_MSG_BODY", content);
        intent.putExtra("PARAM_PUSH_MSG_EXT", ext);
        // With an end time set, the broadcast goes out only while that time is still in the
        // future. An unparseable end time leaves 0, which blocks the send. A null or empty end
        // time, as localNotify passes, always sends.
        if (!StringUtil.emptyOrNull(endTime)) {
            long saleEndTime = 0L;
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                saleEndTime = f.parse(endTime).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (saleEndTime > System.currentTimeMillis()) {
                context.sendBroadcast(intent);
            }
        } else {
            context.sendBroadcast(intent);
        }
    }
}
