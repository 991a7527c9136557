/*
 * Fetches offline messages from a server endpoint and stores the raw message array as a JSON
 * string in private shared preferences. It later parses that stored array to pick one holiday or
 * wake-up message by comparing time strings with the current time. sendGetOfflineMessage is the
 * only writer of the store, and it reports the outcome through the single registered callback. The
 * static getters only read the store, so they return null until a fetch has saved a list. Every
 * failure path reports state 1, and success reports 0.
 */
package ctrip.sender.commonality.httpsender.system;

import android.content.Context;
import android.content.SharedPreferences;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.business.controller.BusinessController;
import ctrip.foundation.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 离线消息 (节假日促销提醒、唤醒提醒): 从服务端取回后存在本地, 本地通知按触发时间读取.
 */
public class CtripUserMessageManager {
    private static final String PREF_NAME = "CtripUserMessage";
    private static final String PREF_KEY = "OfflineMessages";
    private static final String TYPE_HOLIDAY = "HOLIDAY";
    private static final String TYPE_WAKEUP = "WAKEUP";

    /**
     * Filled field by field from the stored JSON by findMessage. A key missing from the JSON
     * becomes an empty string through optString.
     */
    public static class CtripOfflineMessageModel {
        public String msgType = "";
        public String msgTitle = "";
        public String msgContent = "";
        public String url = "";
        public String batchNum = "";
        // yyyy-MM-dd HH:mm:ss
        public String triggerTime = "";
        public String endEffectiveTime = "";
        // 唤醒提醒: 间隔天数
        public String msgTypeAttrs = "";
    }

    /**
     * msgDelegate receives 1 on failure. messageJson is the raw response body, or null when the
     * request itself failed.
     */
    public interface MessageUpdateCallBack {
        /**
         * @param requestState 0 成功
         */
        void msgDelegate(int requestState, String messageJson);
    }

    private static CtripUserMessageManager instance;
    /**
     * Holds only one listener: setting another replaces it, and while it is null results are
     * dropped.
     */
    private MessageUpdateCallBack callBack;

    public static synchronized CtripUserMessageManager getInstance() {
        if (instance == null) {
            instance = new CtripUserMessageManager();
        }
        return instance;
    }

    public void setAppUpdateCallBack(MessageUpdateCallBack callBack) {
        this.callBack = callBack;
    }

    public void sendGetOfflineMessage() {
        JSONObject json = new JSONObject();
        try {
            json.put("head", CtripHTTPClient.buildRequestHead(null));
            // Sends the stored last batch number, or an empty string when none is saved.
            json.put("LastBatchNum", getPreferences().getString("LastBatchNum", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "https://m.travel.example/restapi/soa2/10612/GetOfflineMessage.json";
        // The last argument, 15000, is the request timeout in milliseconds.
        CtripHTTPClient.getNewClient().asyncPostWithTimeout(url, json.toString(), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure reports state 1 with no body, so the listener must accept a
                // null string.
                notifyResult(1, null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String body = new String(response.body().bytes(), "utf-8");
                try {
                    JSONObject res = new JSONObject(body);
                    // A missing ResultCode defaults to 1, so only an explicit 0 counts as success.
                    // A non-zero code leaves the stored messages untouched.
                    if (res.optInt("ResultCode", 1) != 0) {
                        notifyResult(1, body);
                        return;
                    }
                    JSONArray messages = res.optJSONArray("Messages");
                    // Replaces any earlier list with the Messages array, or with an empty array
                    // when the field is absent. commit writes synchronously, before the success
                    // callback fires.
                    getPreferences().edit().putString(PREF_KEY, messages == null ? "[]" : messages.toString()).commit();
                    notifyResult(0, body);
                } catch (Exception e) {
                    // A parse error reports state 1 but still passes the raw body.
                    notifyResult(1, body);
                }
            }
        }, 15000);
    }

    private void notifyResult(int state, String json) {
        if (callBack != null) {
            callBack.msgDelegate(state, json);
        }
    }

    private static SharedPreferences getPreferences() {
        // Opened on each call in private mode. Every read and write of messages goes through this
        // one preference file.
        return BusinessController.getApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static CtripOfflineMessageModel findMessage(String type, boolean triggered) {
        // Times are compared as strings. With this zero-padded pattern, text order equals time
        // order, so nine o'clock sorts before ten o'clock on the same day.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        CtripOfflineMessageModel found = null;
        try {
            // The stored array is parsed on every call, and a missing store reads as an empty
            // array. Malformed JSON is caught below, and the method then returns whatever was
            // picked before the error.
            JSONArray messages = new JSONArray(getPreferences().getString(PREF_KEY, "[]"));
            for (int i = 0; i < messages.length(); i++) {
                // An entry that is not a JSON object throws here and ends the scan.
                JSONObject item = messages.getJSONObject(i);
                if (!type.equals(item.optString("MsgType"))) {
                    continue;
                }
                CtripOfflineMessageModel model = new CtripOfflineMessageModel();
                model.msgType = type;
                model.msgTitle = item.optString("MsgTitle");
                model.msgContent = item.optString("MsgContent");
                model.url = item.optString("Url");
                model.batchNum = item.optString("BatchNum");
                model.triggerTime = item.optString("TriggerTime");
                model.endEffectiveTime = item.optString("EndEffectiveTime");
                model.msgTypeAttrs = item.optString("MsgTypeAttrs");
                // Skips messages whose end time has passed. An empty end time means the message
                // never expires.
                if (!StringUtil.emptyOrNull(model.endEffectiveTime) && model.endEffectiveTime.compareTo(now) < 0) {
                    continue;
                }
                // Wake-up messages ignore the trigger time and the triggered flag: the first
                // unexpired one in stored order is returned.
                if (type.equals(TYPE_WAKEUP)) {
                    return model;
                }
                // A trigger time equal to now counts as triggered. An empty trigger time sorts
                // before any time, so it counts as triggered too.
                boolean isTriggered = model.triggerTime.compareTo(now) <= 0;
                if (isTriggered != triggered) {
                    continue;
                }
                // 未触发的取最早一条, 已触发的取最近一条
                if (found == null || (triggered ? model.triggerTime.compareTo(found.triggerTime) > 0 : model.triggerTime.compareTo(found.triggerTime) < 0)) {
                    found = model;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return found;
    }

    /**
     * 下一条待触发的节假日消息
     */
    public static CtripOfflineMessageModel getHolidayMessage() {
        return findMessage(TYPE_HOLIDAY, false);
    }

    /**
     * 最近一条已到触发时间 (仍在有效期) 的节假日消息
     */
    public static CtripOfflineMessageModel getLastInvalidHolidayMsg() {
        return findMessage(TYPE_HOLIDAY, true);
    }

    public static CtripOfflineMessageModel getWakeUpMessage() {
        // The false argument has no effect for wake-up messages, because findMessage returns
        // before it checks the flag.
        return findMessage(TYPE_WAKEUP, false);
    }
}
