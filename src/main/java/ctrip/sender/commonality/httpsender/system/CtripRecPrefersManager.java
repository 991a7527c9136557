/*
 * Reads and saves a user's preference tags on a remote service. Each call posts the cached user
 * and client ids and reports through a callback supplied with that call. getPrefers turns the
 * reply's tag list into models, and savePrefers sends models back in the same Tag and TagName
 * shape, so a fetched list can be edited and saved as is. Both requests use a timeout of 2000 and
 * decode a numeric Result code. An absent code is treated as 4, which neither call accepts.
 */
package ctrip.sender.commonality.httpsender.system;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CtripRecPrefersManager {

    private static CtripRecPrefersManager mCtripRecPreferenceManager = null;
    /**
     * Shared by both requests; it is passed to the client as the timeout argument.
     */
    private static final int DEFAULT_TIMEOUT = 2 * 1000;

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private CtripRecPrefersManager() {
    }

    public static CtripRecPrefersManager getInstance() {
        if (mCtripRecPreferenceManager == null) {
            synchronized (CtripRecPrefersManager.class) {
                if (mCtripRecPreferenceManager == null) {
                    mCtripRecPreferenceManager = new CtripRecPrefersManager();
                }
            }
        }
        return mCtripRecPreferenceManager;
    }

    public void getPrefers(final String getType, final CtripPrefersCallBack callBack) {
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("head", CtripHTTPClient.buildRequestHead(null));
            reqJson.put("UID",  BusinessController.getAttribute(CacheKeyEnum.user_id));
            reqJson.put("ClientId", BusinessController.getAttribute(CacheKeyEnum.client_id));
            reqJson.put("GetType", getType);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        CtripHTTPClient ctripHTTPClientOKNative = CtripHTTPClient.getNewClient();
        ctripHTTPClientOKNative.asyncPostWithTimeout("https://m.travel.example/restapi/soa2/" + "10748/GetPreference.json"
                , reqJson.toString(), new CtripHTTPCallback() {
            public void onResponse(Response response) throws IOException {
                ResponseBody responseBody = response.body();
                String respStr = new String(responseBody.bytes(), "utf-8");
                JSONObject resJson;
                try {
                    resJson = new JSONObject(respStr);
                    if (resJson != null) {
                        // 4 stands in for a missing Result key; it matches neither 0 nor 1, so
                        // such replies end in failure.
                        int Result = 4;
                        if (resJson.has("Result")) {
                            // Result is read as text and then parsed, so both 0 and "0" work. A
                            // non-numeric value throws NumberFormatException, which the catch
                            // below turns into a failure callback.
                            Result = Integer.parseInt(resJson.optString("Result"));
                        }
                        if (Result == 1) {
                            // Result 1 counts as success but carries a null list, so callers must
                            // handle success without data.
                            if (callBack != null) callBack.prefersCallback(true, null);
                            return;
                        }
                        // Result 0 succeeds only with a non-empty TagInfoList. For example,
                        // {"Result":0,"TagInfoList":[]} falls through to the failure callback.
                        if (Result == 0) {
                            JSONArray jsonTagInfoArray = resJson.optJSONArray("TagInfoList");
                            if (jsonTagInfoArray != null && jsonTagInfoArray.length() > 0) {
                                ArrayList<PrefersInfoModel> prefersInfoModelList = new ArrayList<>();
                                for (int i = 0; i < jsonTagInfoArray.length(); i++) {
                                    PrefersInfoModel infoModel = new PrefersInfoModel();
                                    JSONObject infoJson = jsonTagInfoArray.getJSONObject(i);
                                    // A missing Tag or TagName becomes an empty string, never
                                    // null.
                                    infoModel.tag = infoJson.optString("Tag");
                                    infoModel.tagName = infoJson.optString("TagName");
                                    prefersInfoModelList.add(infoModel);
                                }
                                if (callBack != null) callBack.prefersCallback(true, prefersInfoModelList);
                                return;
                            }
                        }
                    }
                    // Reached for any code other than 0 or 1, and for code 0 without tags.
                    if (callBack != null) callBack.prefersCallback(false, null);
                } catch (Exception e) {
                    if (callBack != null) callBack.prefersCallback(false, null);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                if (callBack != null) callBack.prefersCallback(false, null);
            }

        }, DEFAULT_TIMEOUT);
    }


    /**
     * Builds the request from the given models. A null or empty list sends no TagInfoList key at
     * all, only the ids.
     */
    public void savePrefers(ArrayList<PrefersInfoModel> preferModelList, final CtripPrefersCallBack callBack) {
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("head", CtripHTTPClient.buildRequestHead(null));
            reqJson.put("UID", BusinessController.getAttribute(CacheKeyEnum.user_id));
            reqJson.put("ClientId", BusinessController.getAttribute(CacheKeyEnum.client_id));
            if (preferModelList != null && preferModelList.size() > 0) {
                JSONArray TagInfoList=new JSONArray();
                for (int i=0;i<preferModelList.size();i++) {
                    JSONObject item=new JSONObject();
                    item.put("Tag",preferModelList.get(i).tag);
                    item.put("TagName",preferModelList.get(i).tagName);
                    // The indexed put keeps the array order equal to the list order.
                    TagInfoList.put(i, item);
                }
                reqJson.put("TagInfoList", TagInfoList);
            }
        }catch (Exception e1){
            e1.printStackTrace();
        }
        CtripHTTPClient ctripHTTPClientOKNative = CtripHTTPClient.getNewClient();
        ctripHTTPClientOKNative.asyncPostWithTimeout("https://m.travel.example/restapi/soa2/" + "10748/SetPreference.json"
                , reqJson.toString(), new CtripHTTPCallback() {
            public void onResponse(Response response) throws IOException {
                ResponseBody responseBody = response.body();
                String respStr = new String(responseBody.bytes(), "utf-8");
                JSONObject resJson;
                try {
                    resJson = new JSONObject(respStr);
                    if(resJson != null) {
                        int Result = 4;
                        if (resJson.has("Result")) {
                            Result = Integer.parseInt(resJson.optString("Result"));
                        }
                        // Both 0 and 1 count as saved. The callback is given a null list on every
                        // outcome of this call.
                        if (Result == 0 || Result == 1) {
                            if (callBack != null) callBack.prefersCallback(true, null);
                            return;
                        }
                    }
                    if(callBack != null) callBack.prefersCallback(false,null);
                } catch (Exception e) {
                    e.printStackTrace();
                    if(callBack != null) callBack.prefersCallback(false,null);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                if(callBack != null) callBack.prefersCallback(false,null);
            }

        }, DEFAULT_TIMEOUT);
    }

    public interface CtripPrefersCallBack{
        /**
         * The list is non-null only for a getPrefers reply with Result 0 and at least one tag.
         */
        public void prefersCallback(boolean isSuccess,ArrayList<PrefersInfoModel> prefersInfoModelList);
    }

    /**
     * Fields built by getPrefers are never null. Fields of a caller-built model may be null and
     * are sent as they are.
     */
    public static class PrefersInfoModel{
        public String tag;
        public String tagName;
    }


}
