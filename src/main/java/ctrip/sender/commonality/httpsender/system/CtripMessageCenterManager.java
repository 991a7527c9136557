package ctrip.sender.commonality.httpsender.system;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.base.core.util.BadgeUtil;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.business.controller.BusinessController;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CtripMessageCenterManager {

    /**
     * Empty means no request has been made yet, or a refresh was forced. isNeedSendService then
     * always allows a request.
     */
    private static String lastReqTimeStamp = "";

    /**
     * Last known badge total. It is shared by all callers and returned whenever a request is
     * skipped or fails.
     */
    private static long _totalBadgeNum=0L;

    private static CtripMessageCenterManager __messageCenterManager = null;
    public static CtripMessageCenterManager getInstance(){
        if(__messageCenterManager == null){
            synchronized (CtripMessageCenterManager.class){
                if(__messageCenterManager == null){
                    __messageCenterManager = new CtripMessageCenterManager();
                }
            }
        }
        return __messageCenterManager;
    }

    public void sendGetMessageCount(final String refreshStartTime, final MessageCenterReqCallBack delegate){
        // Within 60 seconds of the last request, the cached total is returned and no request is
        // sent.
        if(!isNeedSendService()){
            if(delegate != null) delegate.msgDelegate(_totalBadgeNum);
            return;
        }

        JSONObject reqJson = new JSONObject();
        try {

            reqJson.put("head", CtripHTTPClient.buildRequestHead(null));

            // Always asks for counts from this fixed start time.
            reqJson.put("StartTime", "1900-01-01 00:00:00");

            JSONArray statItemArray = statItemArray();
            reqJson.put("StatItems", statItemArray);
            //记录这次请求时间
            String uslStartTime = DateUtil.getCurrentTime();
            // Recorded before the request is sent, so a failed request also throttles the next 60
            // seconds.
            setLastUpdateTime(uslStartTime);
        } catch (JSONException e1) {
            e1.printStackTrace();
            if(delegate != null) delegate.msgDelegate(_totalBadgeNum);
            return;
        }

        CtripHTTPClient ctripHTTPClientOKNative = CtripHTTPClient.getNewClient();
        ctripHTTPClientOKNative.asyncPost("https://m.travel.example/restapi/soa2/" + "10612/getmessagecount.json",reqJson.toString(), new CtripHTTPCallback() {

            public void onResponse(Response response) throws IOException {
                // Reset before parsing, so a non-zero or missing ResultCode reports 0. If parsing
                // fails partway, the sum reached so far is reported.
                _totalBadgeNum = 0L;
                ResponseBody responseBody = response.body();
                String respStr = new String(responseBody.bytes(),"utf-8");
                LogUtil.d("sendGetMessageCount & respStr length = " + respStr.length());
                JSONObject resJson;
                try{
                    resJson = new JSONObject(respStr);
                    JSONObject responseStatusJson = resJson.optJSONObject("ResponseStatus");
                    // 读取sauth并将它保存在SharedPreference中
                    if (responseStatusJson != null) {
                        JSONArray entendsionArray = responseStatusJson.optJSONArray("Extension");
                        if (entendsionArray != null && entendsionArray.length() > 0) {
                            for (int i = 0; i < entendsionArray.length(); i++) {
                                // Only the first Extension entry with Id "sauth" is stored.
                                // commit() writes synchronously on this callback thread.
                                if (entendsionArray.getJSONObject(i).optString("Id", "").equals("sauth")) {
                                    String sauth = entendsionArray.getJSONObject(i).optString("Value", "");
                                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BusinessController.getApplication());
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("sauth", sauth);
                                    editor.commit();
                                    break;
                                }
                            }
                        }
                    }
                    // A missing ResultCode defaults to -1 and counts as failure.
                    int resultCode = resJson.optInt("ResultCode",-1);
                    if(resultCode == 0){ //success
                        JSONArray statResults = resJson.optJSONArray("StatResults");
                        if(statResults != null && statResults.length() > 0){
                            for(int i=0;i<statResults.length();i++){
                                String isMsgType = statResults.getJSONObject(i).optString("IsPromptingMsgType","");
                                // Only items flagged "Y" are added, and a missing Count adds 0.
                                // Example: (Y,3), (N,5), (Y,2) gives 5.
                                if(isMsgType.equals("Y")){
                                    _totalBadgeNum += statResults.getJSONObject(i).optInt("Count",0);
                                }
                            }
                        }
                    }
                    if(delegate != null) delegate.msgDelegate(_totalBadgeNum);
                }catch (Exception e){
                    e.printStackTrace();
                    if(delegate != null) delegate.msgDelegate(_totalBadgeNum);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // Unlike onResponse, this does not reset the total, so the previous value is
                // reported.
                if(delegate != null) delegate.msgDelegate(_totalBadgeNum);
            }
        });
    }

    public void setLastUpdateTime(String timeStamp){
        lastReqTimeStamp = timeStamp;
    }

    public String getLastUpdateTime(){
        return lastReqTimeStamp;
    }

    public void setLatestBadgeNum(long latestBadgeNum){
        _totalBadgeNum = latestBadgeNum;
    }

    public String getLatestBadgeNum(){
        return Long.toString(_totalBadgeNum);
    }
    /**
    * @return boolean
    * @Title: isNeedSendService
    * @Description: 判断是否需要拉取数量
    */
    private boolean isNeedSendService(){

        if(StringUtil.emptyOrNull(lastReqTimeStamp)){
            return true;
        }else{

            // Math.abs makes the order of the two timestamps irrelevant. The result is divided by
            // 1000 before the 60 comparison.
            long hasGone =  Math.abs(DateUtil.compareDateStringByLevel(DateUtil.getCurrentTime(), lastReqTimeStamp, 5)/1000);

            // Exactly 60 still counts as too recent; 61 and above sends a request.
            if(hasGone <= 60){  //60秒内不刷新
               return false;
            }else{
              return true;
            }
        }
    }

    private JSONArray statItemArray() throws JSONException{
        JSONArray statItemArray = new JSONArray();
        // One stat item is built per message type, each with status NEW and channel MOBILE.
        String[] msgTypes = {"SERVICE","CAMPAIGN","CLUB"};
        for(int i=0;i<msgTypes.length;i++){
            JSONObject statItem = new JSONObject();
            statItem.put("MsgType", msgTypes[i]);
            statItem.put("Status", "NEW");
            statItem.put("ChannelType", "MOBILE");

            statItemArray.put(statItem);
        }
        return statItemArray;
    }

    public interface MessageCenterReqCallBack{
        void msgDelegate(long num);
    }
    /**
     * Clearing the timestamp forces the next request past the throttle. The count and app badge
     * are zeroed first, and the result is kept only in the static total because no delegate is
     * given.
     */
    public void foreceUpdateMsgCenter(){
        CtripMessageCenterManager.getInstance().setLastUpdateTime("");
        CtripMessageCenterManager.getInstance().setLatestBadgeNum(0);
        BadgeUtil.clearAppBadge(BusinessController.getApplication());
        CtripMessageCenterManager.getInstance().sendGetMessageCount("", null);
    }
}
