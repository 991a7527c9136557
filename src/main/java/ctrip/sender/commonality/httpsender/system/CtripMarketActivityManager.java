/*
 * Asks the user-activity service whether the current user qualifies for a gift, stores the answer
 * in a static flag, and broadcasts MARKETINFO_REQ_FINISH whenever the request ends, whether it
 * succeeds, fails or cannot be parsed. Listeners are expected to call needShowGift after that
 * broadcast. needShowGift combines the flag with a per-user stored preference. isPromocodeClicked
 * clears the flag and stores false for the user, so later needShowGift calls return false for that
 * user even after a new response sets the flag again.
 */
package ctrip.sender.commonality.httpsender.system;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.business.controller.BusinessCommonParameter;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CtripMarketActivityManager {
    private static CtripMarketActivityManager __marketActivityManager = null;
    /**
     * Static and shared by every caller; it is reset when the instance is created, by cleanCache,
     * by isPromocodeClicked and by failed or negative responses.
     */
    private static boolean isShowGift = false;

    public static CtripMarketActivityManager getInstance() {
        if(__marketActivityManager == null) {
            synchronized(CtripMarketActivityManager.class) {
                if(__marketActivityManager == null) {
                    __marketActivityManager = new CtripMarketActivityManager();
                    isShowGift = false;
                }
            }
        }

        return __marketActivityManager;
    }

    public void cleanCache() {
        isShowGift = false;
    }

    /**
     * Fire-and-forget: the outcome is seen only through isShowGift and the broadcast. No timeout
     * argument is passed.
     */
    public void sendGetUserActivityInfo() {
        JSONObject reqJson = new JSONObject();

        try {
            reqJson.put("head", CtripHTTPClient.buildRequestHead(null));
            reqJson.put("RequestFrom", 2);
            reqJson.put("ClientID", BusinessController.getAttribute(CacheKeyEnum.client_id));
            reqJson.put("UID", BusinessController.getAttribute(CacheKeyEnum.user_id));
            reqJson.put("ClientVersion", BusinessCommonParameter.VERSION);
            reqJson.put("BusinessType", 1);
            reqJson.put("Business", "Basic");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CtripHTTPClient tmpCtripHTTPClient = CtripHTTPClient.getNewClient();
        tmpCtripHTTPClient.asyncPost("https://m.tripservice.example/restapi/" + "soa2/10904/GetUserActivityInfo.json", reqJson.toString(), new CtripHTTPCallback() {
            @Override
            public void onResponse(Response response) throws IOException {
                JSONObject jobj = null;
                ResponseBody responseBody = response.body();
                String mRespStr = new String(responseBody.bytes(), "utf-8");
                LogUtil.d("sendGetUserActivityInfo + respStr = " + mRespStr);

                try {
                    jobj = new JSONObject(mRespStr);
                    // The flag becomes true only when Result is 0 and ResultCode is 0 or 1;
                    // missing keys default to -1. Example: Result 0 with ResultCode 2 leaves the
                    // flag unchanged, while Result 1 sets it false.
                    if (jobj.optLong("Result", -1) == 0) {
                        long resultCode = jobj.optLong("ResultCode", -1);
                        if (resultCode == 0 || resultCode == 1) {
                            isShowGift = true;
                        }
                    } else {
                        isShowGift = false;
                    }
                } catch (Exception e) {
                    isShowGift = false;
                } finally {
                    sendMarketReqFinishMsg();
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                isShowGift = false;
                sendMarketReqFinishMsg();
            }
        });
    }

    /**
     * The preference key is the user id followed by "_isShowGift_". A stored value must also be
     * true for a gift to show; when no value is stored, the in-memory flag alone decides.
     */
    public boolean needShowGift() {
        boolean isNeed = false;
        if(isShowGift) {
            String isShowGiftSP = String.format("%s_isShowGift_", BusinessController.getAttribute(CacheKeyEnum.user_id));
            SharedPreferences _sharedPrefs = CtripBaseApplication.getInstance().getApplicationContext().getSharedPreferences("MARKETINFO_REQ_FINISH", Context.MODE_PRIVATE);
            if(_sharedPrefs.contains(isShowGiftSP)) {
                isNeed = isShowGift && _sharedPrefs.getBoolean(isShowGiftSP, false);
            } else {
                isNeed = isShowGift;
            }
        }

        return isNeed;
    }

    /**
     * Despite its name, this records a click: it clears the flag and writes false for the current
     * user with commit, which writes synchronously.
     */
    public void isPromocodeClicked() {
        if(isShowGift) {
            isShowGift = false;
            String isShowGiftSP = String.format("%s_isShowGift_", BusinessController.getAttribute(CacheKeyEnum.user_id));
            SharedPreferences _sharedPrefs = CtripBaseApplication.getInstance().getApplicationContext().getSharedPreferences("MARKETINFO_REQ_FINISH", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = _sharedPrefs.edit();
            editor.putBoolean(isShowGiftSP, false);
            editor.commit();
        }
    }

    /**
     * The broadcast carries no extras and is skipped when no Application is available.
     */
    private void sendMarketReqFinishMsg() {
        Intent intent = new Intent("MARKETINFO_REQ_FINISH");
        Application application = BusinessController.getApplication();
        if(application != null) {
            application.sendBroadcast(intent);
        }
    }
}
