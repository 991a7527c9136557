/*
 * Fetches a user's browsing history page by page from a REST endpoint, turns each returned product
 * into a model tagged with a day bucket such as 今天 or 昨天, and can ask the server to clear that
 * history. One shared instance holds the parsed page, the first page's items and per-bucket
 * counters. sendGetHistory rewrites these from the HTTP callback thread before calling the
 * caller's callback, so callers should read the public fields only after historyCallback(true).
 * Page 0 resets the counters and the first-page list, while later pages only replace
 * historyProductModelList, so bucket counts add up across pages. cancleService cancels the last
 * history request by the tag saved when it was sent.
 */
package ctrip.sender.commonality.httpsender.system;

import android.os.Looper;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.location.CTLocationUtil;
import ctrip.base.logical.component.controler.CtripAppController;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.business.controller.BusinessCommonParameter;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.business.util.AppInfoUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浏览历史
 */
public class CtripHomeHistoryManager {

  /**
   * volatile so the double-checked lock in getInstance hands other threads a fully built instance.
   */
  private static volatile CtripHomeHistoryManager mCtripHomeHistoryManager = null;
  /**
   * Passed as the timeout to both asyncPostWithTimeout calls in this class.
   */
  private final int DEFAULT_TIMEOUT = 5000;
  /**
   * Client of the latest history request, kept with serviceTag so cancleService can cancel it;
   * sendClearHistory uses its own client, which is not stored.
   */
  public CtripHTTPClient httpClient;
  public String serviceTag = "";

  public boolean hasNextPage = true;//是否有下一页
  public String lastRefreshTime = "";//最后加载的时间
  /**
   * Bucket counters are incremented by setUpTimeTag for each parsed item and zeroed only when page
   * 0 is loaded.
   */
  public int today = 0;//今天
  public int yestoday = 0;//昨天
  public int beforYestoday = 0;//前天
  public int week = 0;//近1周
  public int beforeWeek = 0;//1周前
  public int month = 0;//1月前
  /**
   * Holds only the most recently loaded page; it is cleared on every successful response.
   */
  public ArrayList<HistoryProductModel> historyProductModelList = new ArrayList<HistoryProductModel>();
  /**
   * Keeps page 0's items while later pages replace historyProductModelList.
   */
  public ArrayList<HistoryProductModel> firstResModelList = new ArrayList<HistoryProductModel>();//首页的数据
  public int currentPage = 0;

  //初始化
  public static CtripHomeHistoryManager getInstance() {

    // The unlocked check avoids taking the lock once the instance exists; the second check inside
    // the lock stops two threads from both creating one.
    if (mCtripHomeHistoryManager == null) {
      synchronized (CtripHomeHistoryManager.class) {
        if (mCtripHomeHistoryManager == null) {
          mCtripHomeHistoryManager = new CtripHomeHistoryManager();
        }
      }
    }
    return mCtripHomeHistoryManager;
  }

  /**
   * 获取History
   * @param pageNumber 如果是要获取首页页数，直接传0即可
   */
  public void sendGetHistory(final int pageNumber, int entriesPerPage, String seq, final CtripHomepageHistoryCallBack callBack) {

    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("head", CtripHTTPClient.buildRequestHead(null));
      jsonObject.put("SystemInfo", 4);
      jsonObject.put("ClientID", BusinessController.getAttribute(CacheKeyEnum.client_id));
      jsonObject.put("ClientVersion", BusinessCommonParameter.VERSION);
      jsonObject.put("UID", BusinessController.getAttribute(CacheKeyEnum.user_id));
      jsonObject.put("IP", AppInfoUtil.getIpAddress());
      JSONObject jsonObjectCor = new JSONObject();

      // Coordinate is added only when a cached location exists; the request is still sent without
      // it.
      if (CTLocationUtil.getCachedCoordinate() != null) {
        jsonObjectCor.put("Longitude", CTLocationUtil.getCachedCoordinate().longitude);
        jsonObjectCor.put("Latitude", CTLocationUtil.getCachedCoordinate().latitude);
        jsonObject.put("Coordinate", jsonObjectCor);
      }
      // City comes from the first entry of the cached city list, and only when that list is
      // present, non-empty and its first entry is non-null.
      if (CTLocationUtil.getCachedCtripCity() != null && CTLocationUtil.getCachedCtripCity().CityEntities != null
          && CTLocationUtil.getCachedCtripCity().CityEntities.size() != 0 && CTLocationUtil.getCachedCtripCity().CityEntities.get(0) != null) {
        jsonObject.put("CityID", CTLocationUtil.getCachedCtripCity().CityEntities.get(0).CityID);
        jsonObject.put("CityName", CTLocationUtil.getCachedCtripCity().CityEntities.get(0).CityName);
      }

      JSONObject jsonObjectPage = new JSONObject();
      jsonObjectPage.put("PageNumber", pageNumber);
      jsonObjectPage.put("EntriesPerPage", entriesPerPage);
      jsonObject.put("Paging", jsonObjectPage);

      JSONObject jsonObjectScreen = new JSONObject();
      jsonObjectScreen.put("Width", CtripAppController.getWindowWidth());
      jsonObjectScreen.put("Height", CtripAppController.getWindowHeight());
      jsonObject.put("Resolution", jsonObjectScreen);
      // seq is passed through unchanged as the server-side aggregation strategy.
      jsonObject.put("AggregateStrategy", seq);//筛选条件

    } catch (JSONException e) {
      e.printStackTrace();
      if (callBack != null) {
        callBack.historyCallback(false);
      }
    }

    // A new client per call replaces the stored one, so cancleService reaches only the most recent
    // request.
    httpClient = CtripHTTPClient.getNewClient();
    String url = "https://m.service.example/restapi/soa2/10748/GetPersonalHistoryInfo.json";//浏览历史
    serviceTag = httpClient.asyncPostWithTimeout(url, jsonObject.toString(), new CtripHTTPCallback() {

      @Override
      public void onFailure(Request request, IOException e) {

        // The callback may run on a thread without a Looper; preparing one lets code on this
        // thread that needs a Looper run.
        if (Looper.myLooper() == null) {
          Looper.prepare();
        }

        if (callBack != null) {

          callBack.historyCallback(false);
        }
      }

      @Override
      public void onResponse(Response httpres) throws IOException {
        if (Looper.myLooper() == null) {
          Looper.prepare();
        }
        ResponseBody body = httpres.body();
        String string = new String(body.bytes(), "utf-8");
        try {
          JSONObject resjson = new JSONObject(string);
          if (resjson == null) {
            if (callBack != null) {
              callBack.historyCallback(false);
            }
          } else {

            // The default of 4 means a response without Result counts as failure; only 0 and 1 are
            // treated as success.
            int result = 4;
            if (resjson.has("Result")) {

              result = resjson.optInt("Result");
            }

            if (result == 0 || result == 1) {

              historyProductModelList.clear();
              // Page 0 starts a new listing, so the first-page items and the bucket counters
              // restart from zero before this page is tagged.
              if (pageNumber == 0) {
                firstResModelList.clear();
                initParams();
              }

              hasNextPage = resjson.optBoolean("HasNextPage");
              lastRefreshTime = resjson.optString("RefreshTime");

              JSONArray array = resjson.optJSONArray("ProductsInfoList");
              // A missing or empty product array still reports success, with an empty page.
              if (array != null && array.length() != 0) {
                //解析
                String curTime = DateUtil.getCurrentTime();
                for (int i = 0; i < array.length(); i++) {

                  // A non-object element throws ClassCastException, which the catch below reports
                  // as failure after earlier items were already added.
                  JSONObject object = (JSONObject) array.get(i);
                  if (object != null) {

                    HistoryProductModel productModel = new HistoryProductModel();
                    productModel.reason = object.optString("Reason");
                    productModel.stars = object.optString("Stars");
                    productModel.business = object.optString("Business");
                    productModel.hotelScore = object.optString("Score");
                    productModel.albumType = object.optString("AlbumType");
                    productModel.startID = object.optString("StartID");
                    productModel.desID = object.optString("DestinationID");

                    productModel.flightTime = object.optString("FlightTime");
                    productModel.enType = object.optString("EnType");
                    productModel.cnType = object.optString("CnType");

                    productModel.productID = object.optString("ID");
                    productModel.imageUrl = object.optString("Image");
                    productModel.name = object.optString("Name");
                    productModel.price = object.optString("Price");
                    productModel.scanTime = object.optString("Time");//yyyy-MM-dd HH:mm:ss
                    productModel.linkedUrl = object.optString("URL");
                    productModel.startName = object.optString("StartName");
                    productModel.desName = object.optString("DestinationName");

                    // curTime is read once before the loop, so every item on the page is bucketed
                    // against the same reference time.
                    productModel.timeTag = setUpTimeTag(curTime, productModel.scanTime);

                    // Both branches add to historyProductModelList; page 0 also fills
                    // firstResModelList.
                    if (pageNumber == 0) {
                      //第一页数据
                      historyProductModelList.add(productModel);
                      firstResModelList.add(productModel);
                    } else {
                      //翻阅
                      historyProductModelList.add(productModel);
                    }
                  }
                }
              }

              if (callBack != null) {

                callBack.historyCallback(true);
              }
            } else {
              if (callBack != null) {
                callBack.historyCallback(false);
              }
            }
          }
        } catch (Exception e) {
          // A failure partway through leaves the lists and counters partly updated before
          // reporting false.
          e.printStackTrace();
          if (callBack != null) {
            callBack.historyCallback(false);
          }
        }

      }
    }, DEFAULT_TIMEOUT);
  }

  //手动删除
  public void sendClearHistory(final CtripHomepageHistoryCallBack callBack) {

    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("head", CtripHTTPClient.buildRequestHead(null));
      // The user id and the client id (sent as VID) identify whose history is cleared.
      jsonObject.put("UID", BusinessController.getAttribute(CacheKeyEnum.user_id));
      jsonObject.put("VID", BusinessController.getAttribute(CacheKeyEnum.client_id));
      jsonObject.put("Channel", "App");
    } catch (JSONException e) {
      e.printStackTrace();
      if (callBack != null) {
        callBack.historyCallback(false);
      }
    }

    CtripHTTPClient client = CtripHTTPClient.getNewClient();
    String url = "https://m.service.example/restapi/soa2/10991/ModifyUserHistory.json";//浏览历史
    client.asyncPostWithTimeout(url, jsonObject.toString(), new CtripHTTPCallback() {

      @Override
      public void onFailure(Request request, IOException e) {

        if (callBack != null) {
          callBack.historyCallback(false);
        }
      }

      @Override
      public void onResponse(Response httpres) throws IOException {

        ResponseBody body = httpres.body();
        String string = new String(body.bytes(), "utf-8");
        try {
          if (string == null) {

            if (callBack != null) {
              callBack.historyCallback(false);
            }
          } else {

            JSONObject resjson = new JSONObject(string);
            // Unlike the history response, Result here is an object whose ResultCode must be 0; a
            // missing object or code keeps the default 4 and fails.
            JSONObject result = resjson.optJSONObject("Result");

            int code = 4;
            if (result != null && result.has("ResultCode")) {
              code = result.optInt("ResultCode");
            }

            // With a null callBack nothing happens, including the cancel below.
            if (callBack != null) {
              if (code == 0) {

                // On success, any pending request from sendGetHistory is cancelled before success
                // is reported.
                cancleService();
                callBack.historyCallback(true);
              } else {

                callBack.historyCallback(false);
              }
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
          if (callBack != null) {
            callBack.historyCallback(false);
          }
        }

      }
    }, DEFAULT_TIMEOUT);
  }

  //设置前几天
  private String setUpTimeTag(String curTime, String scanTime) {

    String timeTag = "";

    // Each call increments exactly one counter and returns its label; missing, unparsable,
    // epoch-zero or future times all count as 今天.
    if (StringUtil.emptyOrNull(scanTime)) {
      //今天
      today++;
      timeTag = "今天";
    } else {
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      // curTime is parsed in the compact yyyyMMddHHmmss form and scanTime in the separated form,
      // so two parsers are needed.
      SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmmss");
      try {
        long currTime = format1.parse(curTime).getTime();
        long clickLongTime = format.parse(scanTime).getTime();
        if (currTime == 0 || clickLongTime == 0) {
          today++;
          timeTag = "今天";
        } else if (clickLongTime > currTime) {
          //今天
          today++;
          timeTag = "今天";
        } else {
          // Milliseconds elapsed since local midnight, because the time is shifted by the default
          // time zone offset and reduced modulo whole days. Example: a local time of 1.5 days gives
          // 43,200,000 (12 h).
          long localTime = currTime + TimeZone.getDefault().getOffset(currTime);
          long elapsedToday = localTime - (localTime / (24 * 60 * 60 * 1000)) * (24 * 60 * 60 * 1000);//当前时间在一天之内已过去的毫秒数
          // timePod is how many milliseconds ago the item was viewed; it is non-negative here
          // because future times were handled above.
          long timePod = (currTime - clickLongTime);
          // Buckets follow day boundaries, not rolling 24 h spans. Example: with elapsedToday of 10
          // h, an item viewed 15 h ago exceeds 10 h but is within 34 h, so it is tagged 昨天.
          if (timePod <= elapsedToday) {
            //今天
            today++;
            timeTag = "今天";
          } else if (timePod <= elapsedToday + 24 * 60 * 60 * 1000) {
            //昨天
            yestoday++;
            timeTag = "昨天";
          } else if (timePod <= elapsedToday + 2 * 24 * 60 * 60 * 1000) {
            //前天
            beforYestoday++;
            timeTag = "前天";
          } else if (timePod <= elapsedToday + 7 * 24 * 60 * 60 * 1000) {
            week++;
            timeTag = "近1周";
          } else if (timePod <= elapsedToday + 30L * 24 * 60 * 60 * 1000) {
            beforeWeek++;
            timeTag = "1周前";
          } else {
            //一个月
            month++;
            timeTag = "1月前";
          }
        }
      } catch (Exception e) {
        e.printStackTrace();

        //这里解析错误今天处理
        today++;
        timeTag = "今天";
      }
    }
    return timeTag;
  }

  private void initParams() {
    // Called only for page 0, before that page's items add to the fresh counts.
    hasNextPage = true;
    today = 0;
    yestoday = 0;
    beforYestoday = 0;
    week = 0;
    beforeWeek = 0;
    month = 0;
  }

  public void cancleService() {

    // Does nothing until a history request has been sent; it targets only the tag of the last one.
    if (httpClient != null) {
      httpClient.cancelRequest(serviceTag);
    }
  }

  /*******************
   * 历史浏览model
   *******************
   */
  public class HistoryProductModel {

    /**
     * Non-static inner class, so each model is tied to a manager instance. Fields are filled as
     * strings through optString, which gives an empty string for absent keys.
     */
    public String productID;
    public String name;
    public String price;
    public String imageUrl;
    public String albumType;
    public String business;
    public String stars;
    public String hotelScore;
    public String scanTime;//浏览的时间戳
    public String linkedUrl;//对应的链接
    public String reason;//浏览历史推荐原因
    //-----特定进来
    public String startID;
    public String desID;
    public String flightTime;
    public String enType;
    public String cnType;
    public String startName;
    public String desName;
    //----
    public String timeTag;//历史时间间隔对应的文字
  }

  /**
   * Invoked on whatever thread the HTTP client uses for its callbacks, so UI work must switch
   * threads itself.
   */
  public interface CtripHomepageHistoryCallBack {

    /**
     * 回调函数
     * @param success
     */
    public void historyCallback(boolean success);
  }

}
