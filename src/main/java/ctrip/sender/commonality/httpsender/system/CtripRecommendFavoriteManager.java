/*
 * Sends add-favorite and delete-favorite requests to a remote service as JSON POSTs and reports
 * each outcome through a callback that is also a main-thread Handler. Each send method builds a
 * body holding a common request head and the cached user id. It posts the body asynchronously with
 * the 2000 ms timeout and parses the reply inside the HTTP callback. The parsed success flag and
 * optional id go to response(), which posts a message so that favoriteCallback runs on the main
 * looper. The singleton holds no per-request state, so the two send methods can be called in any
 * order.
 */
package ctrip.sender.commonality.httpsender.system;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CtripRecommendFavoriteManager {
    /**
     * Lazily created shared instance guarded by double-checked locking in getInstance; the
     * constructor is public, so other instances can still be made.
     */
    private static CtripRecommendFavoriteManager mCtripRecommendFavoriteManager = null;
    /**
     * Timeout in milliseconds, passed to both posts.
     */
    private static final int DEFAULT_TIMEOUT = 2000;

    public CtripRecommendFavoriteManager() {
        super();
    }

    public static CtripRecommendFavoriteManager getInstance() {
        if (mCtripRecommendFavoriteManager == null){
            synchronized (CtripRecommendFavoriteManager.class) {
                if (mCtripRecommendFavoriteManager == null) {
                    mCtripRecommendFavoriteManager = new CtripRecommendFavoriteManager();
                }
            }         
        }
        return mCtripRecommendFavoriteManager;
    }

    // 添加收藏
    public void sendAddRecommendFavorite(String bizType, String prodType, String productID, String startID, String saleID, final CtripRecommendFavoriteCallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Any exception thrown while building the body is only printed, and the body built so
            // far is still sent.
            jsonObject.put("head", CtripHTTPClient.buildRequestHead(null));
            jsonObject.put("UID", BusinessController.getAttribute(CacheKeyEnum.user_id));
            JSONArray jsonArray = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("BizType", bizType);
            object.put("ProductType", prodType);
            object.put("ProductID", productID);
            // City ids are sent as integers and only when non-empty; a non-numeric value makes
            // parseInt throw, so FavoriteList and Channel are left out of the body.
            if (!StringUtil.emptyOrNull(startID))
            	object.put("FromCityID", Integer.parseInt(startID));
            if (!StringUtil.emptyOrNull(saleID))
            	object.put("SaleCityID", Integer.parseInt(saleID));
            // The request always carries a one-element FavoriteList describing the single product.
            jsonArray.put(object);
            jsonObject.put("FavoriteList", jsonArray);
            jsonObject.put("Channel", 3);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The HTTP callbacks run off the main thread, so every result goes through
        // callBack.response, which reposts it to the main looper.
        CtripHTTPClient.getNewClient().asyncPostWithTimeout("https://m.app.example/restapi/soa2/10108/json/MyFavoritesAdd",
                jsonObject.toString(), new CtripHTTPCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        if (callBack != null) {
                            // A network error or timeout reports false with no id.
                            callBack.response(false, null);
                        }
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        ResponseBody body = response.body();
                        String respStr = new String(body.bytes(), "utf-8");
                        try {
                            if (respStr == null) {
                                if (callBack != null) {
                                    callBack.response(false, null);
                                }
                                return;
                            }
                            JSONObject obj = new JSONObject(respStr);
                            int result = obj.optInt("ResultCode");
                            // getJSONArray throws when FavoriteIdList is absent, so that reply
                            // reaches the catch below and is reported as a failure.
                            JSONArray favoriteIDArr = obj.getJSONArray("FavoriteIdList");
                            // Success needs ResultCode 0 and a non-empty id list; optInt also
                            // gives 0 when ResultCode is missing. Only the first id is returned,
                            // turned into text by concatenation, so [12345] gives "12345".
                            if (result == 0 && favoriteIDArr != null && favoriteIDArr.length() > 0) {
                                if (callBack != null) {
                                    callBack.response(true, favoriteIDArr.get(0) + "");
                                }

                            } else {
                                if (callBack != null) {
                                    callBack.response(false, null);
                                }
                            }
                        } catch (Exception e) {
                            // Malformed JSON or a non-array id list is reported as a plain
                            // failure.
                            e.printStackTrace();
                            if (callBack != null) {
                                callBack.response(false, null);
                            }
                        }
                    }
                }, DEFAULT_TIMEOUT);

    }

    // 删除收藏
    public void sendDeleteRecommendFavorite(List<String> favoriteIDList, final CtripRecommendFavoriteCallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("head", CtripHTTPClient.buildRequestHead(null));
            jsonObject.put("UID", BusinessController.getAttribute(CacheKeyEnum.user_id));
            // For a null or empty list, FavoriteIdList is left out entirely and the request is
            // still sent.
            if (favoriteIDList != null && favoriteIDList.size() != 0) {
                // Each string id becomes one element of the JSON array.
                JSONArray favoriteIDArr = new JSONArray(favoriteIDList);
                jsonObject.put("FavoriteIdList", favoriteIDArr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        CtripHTTPClient.getNewClient().asyncPostWithTimeout("https://m.app.example/restapi/soa2/10108/json/MyFavoritesDelete",
                jsonObject.toString(), new CtripHTTPCallback() {
                    @Override

                    public void onFailure(Request request, IOException e) {
                        if (callBack != null) {
                            callBack.response(false, null);
                        }
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        ResponseBody body = response.body();
                        String respStr = new String(body.bytes(), "utf-8");
                        try {
                            if (respStr == null) {
                                if (callBack != null) {
                                    callBack.response(false, null);
                                }
                            } else {
                                JSONObject respObj = new JSONObject(respStr);
                                int result = respObj.optInt("ResultCode");
                                if (callBack != null) {
                                    // No id is returned on delete; the flag alone tells whether
                                    // ResultCode was 0.
                                    if (result == 0) {
                                        callBack.response(true, null);
                                    } else {
                                        callBack.response(false, null);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callBack != null) {
                                callBack.response(false, null);
                            }
                        }
                    }
                }, DEFAULT_TIMEOUT);
    }

    // Delivers the result on the main thread
    public static abstract class CtripRecommendFavoriteCallBack extends Handler {

        /**
         * Binding to the main looper makes handleMessage run on the UI thread, whichever thread
         * created the callback.
         */
        public CtripRecommendFavoriteCallBack() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // A message without a payload is ignored. Otherwise the payload is the two-element
            // array built in response(): the flag first, then the id.
            if (msg.obj != null) {
                Object[] objArr = (Object[]) msg.obj;
                favoriteCallback((Boolean) objArr[0], (String) objArr[1]);
            }
        }


        /**
         * hasLiked is true when the add or delete succeeded; mCollectId holds the new favorite id
         * after a successful add and is null in every other case.
         */
        public abstract void favoriteCallback(boolean hasLiked, String mCollectId);

        /**
         * The outer class's anonymous HTTP callbacks can reach this private method because the
         * class is nested. It packs the result into a message with what 0.
         */
        private void response(boolean hasLiked, String mCollectId) {
            Message msg = this.obtainMessage(0);
            msg.obj = new Object[] { hasLiked, mCollectId };
            sendMessage(msg);
        }
    }
}
