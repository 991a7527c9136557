/*
 * Fetches remote configuration for three fixed categories in one request and caches the returned
 * entries application-wide. Later lookups by category then read the cache instead of the network.
 * sendGetMobileConfigs parses the reply's Result array into models, replaces the cached list and
 * reports success or failure to the caller's callback. getMobileConfigModelByCategory scans
 * whatever list was last stored there. A caller asking for a refresh can veto a reply through
 * checkRefreshFlag.
 */
package ctrip.sender.commonality.httpsender.system;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.business.cache.ApplicationCache;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CtripMobileConfigManager {
    private static CtripMobileConfigManager __mobileConfigManager = null;
    /**
     * Timeout value of 5000, passed to the client with the config request.
     */
    private int mTimeOut = 5 * 1000;

    public static CtripMobileConfigManager getInstance() {
        if (__mobileConfigManager == null) {
            synchronized (CtripMobileConfigManager.class) {
                if (__mobileConfigManager == null) {
                    __mobileConfigManager = new CtripMobileConfigManager();
                }
            }
        }
        return __mobileConfigManager;
    }

    public void sendGetMobileConfigs(final CtripMobileConfigCallBack callBack, final boolean refresh) {
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("head", CtripHTTPClient.buildRequestHead(null));
            // The categories are requested together as one comma-separated string; each returned
            // entry names its own category, which is what the lookup later matches on.
            reqJson.put("category", "FlightWireless,HomePageBlocks,MyCtripPageBlocks");
            reqJson.put("ver", "1.0");
            reqJson.put("rev", "0");
        } catch (JSONException e1) {
            e1.printStackTrace();
            if (callBack != null) callBack.mobileConfigCallback(false);
        }

        CtripHTTPClient ctripHTTPClientOKNative = CtripHTTPClient.getNewClient();
        ctripHTTPClientOKNative.asyncPostWithTimeout("https://m.travel.example/restapi/soa2/" + "10290/json/GetMultiConfig.json", reqJson.toString(), new CtripHTTPCallback() {

            public void onResponse(Response response) throws IOException {
                // The callback is consulted only when refresh is true. If checkRefreshFlag(1)
                // returns false, the reply is dropped with no mobileConfigCallback at all and the
                // cache is left untouched.
                if (refresh && callBack != null) if (!callBack.checkRefreshFlag(1)) return;
                ResponseBody responseBody = response.body();
                String respStr = new String(responseBody.bytes(), "utf-8");
                LogUtil.d("sendGetMobileConfigs & respStr = " + respStr);
                try {
                    JSONObject resJson = new JSONObject(respStr);
                    List<CtripMobileConfigModel> mobileConfigModelList = new ArrayList<>();
                    Object json = resJson.optString("Result");
                    JSONArray resArray = null;
                    if (json instanceof String) {
                        resArray = new JSONArray((String) json);
                    } else {
                        resArray = (JSONArray) json;
                    }
                    // An empty array leaves the previously cached list in place yet still reports
                    // success. A missing Result yields an empty string, which the JSONArray parser
                    // rejects, ending in the failure callback.
                    if (resArray != null && resArray.length() > 0) {
                        List<CtripMobileConfigModel> categoryConfigList = null;
                        for (int i = 0; i < resArray.length(); i++) {
                            // getJSONObject throws for a non-object element. That sends the whole
                            // reply down the failure path, so one bad entry means nothing is
                            // stored.
                            JSONObject itemJson = resArray.getJSONObject(i);
                            CtripMobileConfigModel itemModel = new CtripMobileConfigModel();
                            itemModel.category = itemJson.optString("category");
                            itemModel.rev = itemJson.optString("rev");
                            itemModel.ver = itemJson.optString("ver");
                            itemModel.properties = itemJson.optJSONObject("properties");
                            if (null == categoryConfigList) {
                                categoryConfigList = new ArrayList<>();
                            }
                            categoryConfigList.add(itemModel);
                        }
                        // Replaces the whole cached list rather than merging with entries from
                        // earlier fetches.
                        ApplicationCache.getInstance().put(ApplicationCache.ApplicationCacheEnum.cachedMobileConfigModel,
                                categoryConfigList);
                    }
                    if (callBack != null) callBack.mobileConfigCallback(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBack != null) callBack.mobileConfigCallback(false);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // The same refresh veto applies on failure, so a vetoed request reports nothing
                // either way.
                if (refresh && callBack != null)
                    if (!callBack.checkRefreshFlag(1))
                        return;
                if (callBack != null) callBack.mobileConfigCallback(false);
            }
        }, mTimeOut);
    }

    /**
     * A linear scan where the first exact, case-sensitive category match wins. It returns null for
     * a null or empty category, an uncached list or no match; for example, with HomePageBlocks
     * cached, "homepageblocks" returns null.
     */
    public static CtripMobileConfigModel getMobileConfigModelByCategory(String category) {
        CtripMobileConfigModel mobileConfigModel = null;
        if (StringUtil.emptyOrNull(category)) return mobileConfigModel;
        ArrayList<CtripMobileConfigModel> mobileConfigModelList = (ArrayList<CtripMobileConfigModel>) ApplicationCache.getInstance().get(ApplicationCache.ApplicationCacheEnum.cachedMobileConfigModel);
        if (mobileConfigModelList != null) {
            for (CtripMobileConfigModel configModel : mobileConfigModelList) {
                if (configModel.category.equals(category)) {
                    mobileConfigModel = configModel;
                    return mobileConfigModel;
                }
            }
        }
        return mobileConfigModel;
    }

    public interface CtripMobileConfigCallBack {
        /**
         * Called only for refresh requests, always with flag 1; returning true lets the reply
         * proceed.
         */
        public boolean checkRefreshFlag(int flag);

        public void mobileConfigCallback(boolean isSuccess);
    }

    public static class CtripMobileConfigModel {
        public String category = "";
        public String ver = "";
        public String rev = "";
        /**
         * The raw properties object; it is null when the entry has no such key or its value is not
         * an object.
         */
        public JSONObject properties = null;
    }
}
