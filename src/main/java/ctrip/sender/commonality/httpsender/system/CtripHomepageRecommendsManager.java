/*
 * Builds a paged personalized-recommendation request from device, user, location, paging and
 * filter data, posts it asynchronously, and parses the JSON reply into a RecommendsResponse
 * holding product, destination-city and business-type lists. Results travel through
 * CtripHomepageRecommendsCallBack, a Handler bound to the main Looper: the network thread calls
 * success or failure, and handleMessage then invokes recommendsCallback and logs the end of the
 * request. The singleton keeps shared state between calls: the filter lists cached from first-page
 * unfiltered replies, and the client and tag of the latest first-page request with requestFrom 1
 * so that cancleService can cancel it. startfakeNextPageData builds a canned response locally
 * after a delay instead of calling the network.
 */
package ctrip.sender.commonality.httpsender.system;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.location.CTLocationUtil;
import ctrip.android.view.home.CtripHomePageActionLogHelper;
import ctrip.base.logical.component.controler.CtripAppController;
import ctrip.base.logical.component.widget.CtripHomeFragmentScrollView;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.business.controller.BusinessCommonParameter;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.business.util.AppInfoUtil;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CtripHomepageRecommendsManager {
    /**
     * Timeout value passed to asyncPostWithTimeout for every recommendations request.
     */
    private static final int DEFAULT_TIMEOUT = 5000;

    private static CtripHomepageRecommendsManager mCtripHomepageRecommendsManager = null;
    /**
     * Tag returned by the last page-0, requestFrom 1 post; it is used only together with
     * mCtripHTTPClient in cancleService.
     */
    private static String SERVICETAG = "";
    private CtripHTTPClient mCtripHTTPClient;
    public int pageNumber = 0;
    public boolean isIn60Seconds = false;
    public String ABTest;
    /**
     * Replaced with a new object each time the startfakeNextPageData Runnable runs.
     */
    public CtripHomepageRecommendsManager.RecommendsResponse firstResponse = new CtripHomepageRecommendsManager.RecommendsResponse();
    /**
     * Set only by onResponse, for page-0 replies to requests that sent no filter in that
     * dimension: the city list and this list for requestFrom 1, the Detail list for requestFrom 2.
     */
    public ArrayList<CtripHomepageRecommendsManager.selectBusinessTypeModel> mCacheFilterBizTypeList;
    public ArrayList<CtripHomepageRecommendsManager.selectBusinessTypeModel> mCacheFilterBizTypeListDetail;
    public ArrayList<CtripHomepageRecommendsManager.selectDesCityModel> mCacheFilterDesCityList;

    public static CtripHomepageRecommendsManager getInstance() {
        // The second null check inside the class lock stops two threads that both passed the first
        // check from each creating an instance.
        if(mCtripHomepageRecommendsManager == null) {
            synchronized(CtripHomepageRecommendsManager.class) {
                if(mCtripHomepageRecommendsManager == null) {
                    mCtripHomepageRecommendsManager = new CtripHomepageRecommendsManager();
                }
            }
        }

        return mCtripHomepageRecommendsManager;
    }

    /**
     * Keeps list order and skips null entries, so the result can be shorter than the input; the
     * list argument itself must not be null.
     */
    public ArrayList<String> getDesCityListForSelect(ArrayList<CtripHomepageRecommendsManager.selectDesCityModel> selectDesCityModels) {
        ArrayList<String> nameList = new ArrayList<>();

        for(int i = 0; i < selectDesCityModels.size(); ++i) {
            if(selectDesCityModels.get(i) != null) {
                nameList.add(selectDesCityModels.get(i).selectDesName);
            }
        }

        return nameList;
    }

    /**
     * Same mapping as getDesCityListForSelect, but it takes each model's businessType.
     */
    public ArrayList<String> getBizTypeListForSelect(ArrayList<CtripHomepageRecommendsManager.selectBusinessTypeModel> selectBizTypeModels) {
        ArrayList<String> typeList = new ArrayList<>();

        for(int i = 0; i < selectBizTypeModels.size(); ++i) {
            if(selectBizTypeModels.get(i) != null) {
                typeList.add(selectBizTypeModels.get(i).businessType);
            }
        }

        return typeList;
    }

    /**
     * The outcome reaches callBack through success or failure on the main thread; requestFrom is
     * logged both at the start and at the end of the request. An entriesPerPage of 0, or a null or
     * empty filter list, leaves that field out of the request body.
     */
    public void sendGetPersonalRecommends(int entriesPerPage, int pageNum, byte requestFrom, List<String> desCityID, List<String> bizType, String aggregateStrategy, final CtripHomepageRecommendsManager.CtripHomepageRecommendsCallBack callBack) {
        // Paired with onRequestEndActionLog in handleMessage, which receives the same requestFrom
        // through msg.arg1.
        CtripHomePageActionLogHelper.onRequestStart(requestFrom);
        JSONObject reqJson = new JSONObject();

        try {
            reqJson.put("head", CtripHTTPClient.buildRequestHead(null));
            reqJson.put("SystemInfo", 4);
            reqJson.put("ClientID", BusinessController.getAttribute(CacheKeyEnum.client_id));
            reqJson.put("ClientVersion", BusinessCommonParameter.VERSION);
            reqJson.put("UID", BusinessController.getAttribute(CacheKeyEnum.user_id));
            reqJson.put("IP", AppInfoUtil.getIpAddress());
            JSONObject coordinateJson = new JSONObject();
            // The Coordinate key is added only when a cached coordinate exists; otherwise it is
            // absent from the request, not null.
            if(CTLocationUtil.getCachedCoordinate() != null) {
                coordinateJson.put("Longitude", CTLocationUtil.getCachedCoordinate().longitude);
                coordinateJson.put("Latitude", CTLocationUtil.getCachedCoordinate().latitude);
                reqJson.put("Coordinate", coordinateJson);
            }

            // City fields come from the first entry of the cached city's CityEntities, and only
            // when every link in that chain is non-null and the list is non-empty.
            if(CTLocationUtil.getCachedCtripCity() != null && CTLocationUtil.getCachedCtripCity().CityEntities != null && CTLocationUtil.getCachedCtripCity().CityEntities.size() != 0 && CTLocationUtil.getCachedCtripCity().CityEntities.get(0) != null) {
                reqJson.put("CityID", CTLocationUtil.getCachedCtripCity().CityEntities.get(0).CityID);
                reqJson.put("CityName", CTLocationUtil.getCachedCtripCity().CityEntities.get(0).CityName);
            }

            JSONObject pagingJson = new JSONObject();
            pagingJson.put("PageNumber", pageNum);
            if(entriesPerPage != 0) {
                pagingJson.put("EntriesPerPage", entriesPerPage);
            }

            reqJson.put("Paging", pagingJson);
            reqJson.put("RequestFrom", requestFrom);
            if(desCityID != null && desCityID.size() != 0) {
                reqJson.put("DestinationCityID", new JSONArray(desCityID));
            }

            if(bizType != null && bizType.size() != 0) {
                reqJson.put("BusinessType", new JSONArray(bizType));
            }

            JSONObject point = new JSONObject();
            point.put("Width", CtripAppController.getWindowWidth());
            point.put("Height", CtripAppController.getWindowHeight());
            reqJson.put("Resolution", point);
            reqJson.put("AggregateStrategy", aggregateStrategy);
        } catch (JSONException e) {
            e.printStackTrace();
            if(callBack != null) {
                callBack.recommendsCallback(false, null);
            }
        }

        CtripHTTPClient tmpCtripHTTPClient = CtripHTTPClient.getNewClient();
        // The returned service tag identifies this request for cancellation.
        String service_tag = tmpCtripHTTPClient.asyncPostWithTimeout("https://m.tripservice.example/restapi/" + "soa2/10748/GetPersonalTripInfo.json", reqJson.toString(), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Gives the callback thread a Looper if it lacks one; results still reach the main
                // thread because the callback Handler is bound to the main Looper.
                if(Looper.myLooper() == null) {
                    Looper.prepare();
                }

                if(callBack != null) {
                    callBack.failure(requestFrom);
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if(Looper.myLooper() == null) {
                    Looper.prepare();
                }
                // A fresh response starts with hasNextPage true and result 4; result keeps 4 when
                // the reply has no Result key.
                CtripHomepageRecommendsManager.RecommendsResponse tmpRecommendsResponse = CtripHomepageRecommendsManager.this.new RecommendsResponse();
                ResponseBody responseBody = response.body();
                // The whole body is read into memory and decoded as UTF-8 before parsing.
                String mRespStr = new String(responseBody.bytes(), "utf-8");
                LogUtil.e("JORDAN---Response:" + mRespStr);
                JSONObject jobj = null;

                try {
                    jobj = new JSONObject(mRespStr);
                    if(jobj == null) {
                        if(callBack != null) {
                            callBack.failure(requestFrom);
                        }

                        return;
                    }

                    // org.json defaults apply: a missing HasNextPage gives false, and missing
                    // strings give an empty string.
                    tmpRecommendsResponse.hasNextPage = jobj.optBoolean("HasNextPage");
                    tmpRecommendsResponse.lastRefreshTime = jobj.optString("RefreshTime");
                    tmpRecommendsResponse.responseFor = jobj.optString("ResponseFor");
                    if(jobj.has("Result")) {
                        tmpRecommendsResponse.result = jobj.optInt("Result");
                    }

                    // The list is always created, even when the reply has no city array, so the
                    // isEmpty checks further down never see null.
                    tmpRecommendsResponse.desCityModelList = new ArrayList<>();
                    JSONArray desCityArray = jobj.optJSONArray("DestinationCityList");
                    if(desCityArray != null && desCityArray.length() != 0) {
                        for (int i = 0; i < desCityArray.length(); ++i) {
                            // getJSONObject throws when an element is not an object; the outer
                            // catch turns that into failure for the whole reply.
                            JSONObject desCityJson = desCityArray.getJSONObject(i);
                            if (desCityJson != null) {
                                CtripHomepageRecommendsManager.selectDesCityModel desCityModel = CtripHomepageRecommendsManager.this.new selectDesCityModel();
                                desCityModel.selectDesID = desCityJson.optString("CityID");
                                desCityModel.selectDesName = desCityJson.optString("CityName");
                                tmpRecommendsResponse.desCityModelList.add(desCityModel);
                            }
                        }
                    }

                    JSONArray bizTypeArray = jobj.optJSONArray("BusinessTypeList");
                    tmpRecommendsResponse.bizTypeModelList = new ArrayList<>();
                    if(bizTypeArray != null && bizTypeArray.length() != 0) {
                        for(int i = 0; i < bizTypeArray.length(); ++i) {
                            JSONObject bizTypeJson = bizTypeArray.getJSONObject(i);
                            if(bizTypeJson != null) {
                                CtripHomepageRecommendsManager.selectBusinessTypeModel bizTypeModel = CtripHomepageRecommendsManager.this.new selectBusinessTypeModel();
                                bizTypeModel.businessType = bizTypeJson.optString("BusinessTypeEN");
                                bizTypeModel.BusinessTypeZH = bizTypeJson.optString("BusinessTypeZH");
                                tmpRecommendsResponse.bizTypeModelList.add(bizTypeModel);
                            }
                        }
                    }

                    // Caches cities only when the request had no city filter, asked for page 0,
                    // and the reply listed at least one city. Example: requestFrom 1, pageNum 0,
                    // desCityID empty, and a reply with 3 cities stores those 3; the same reply
                    // for pageNum 1 leaves the cache unchanged. For requestFrom 2 the city branch
                    // stores nothing.
                    if((desCityID == null || desCityID.isEmpty()) && pageNum == 0 && !tmpRecommendsResponse.desCityModelList.isEmpty()) {
                        if(requestFrom == 1) {
                            mCacheFilterDesCityList = tmpRecommendsResponse.desCityModelList;
                        } else if(requestFrom == 2) {
                        }
                    }

                    // Same conditions as the city cache; requestFrom 1 fills
                    // mCacheFilterBizTypeList and requestFrom 2 fills
                    // mCacheFilterBizTypeListDetail.
                    if((bizType == null || bizType.isEmpty()) && pageNum == 0 && !tmpRecommendsResponse.bizTypeModelList.isEmpty()) {
                        if(requestFrom == 1) {
                            mCacheFilterBizTypeList = tmpRecommendsResponse.bizTypeModelList;
                        } else if(requestFrom == 2) {
                            mCacheFilterBizTypeListDetail = tmpRecommendsResponse.bizTypeModelList;
                        }
                    }

                    // recProductModelList stays null when the array is missing or empty, so
                    // consumers must check it for null, not only for emptiness.
                    JSONArray productArray = jobj.optJSONArray("ProductsInfoList");
                    if(productArray != null && productArray.length() != 0) {
                        tmpRecommendsResponse.recProductModelList = new ArrayList<>();

                        for(int i = 0; i < productArray.length(); ++i) {
                            // A non-object element makes this cast throw ClassCastException, which
                            // the Exception catch reports as failure.
                            JSONObject productJson = (JSONObject)productArray.get(i);
                            if(productJson != null) {
                                RecommendProductModel productModel = new RecommendProductModel();
                                productModel.enType = productJson.optString("EnType");
                                productModel.cnType = productJson.optString("CnType");
                                productModel.productID = productJson.optString("ID");
                                productModel.albumType = productJson.optString("AlbumType");
                                productModel.imageUrl = productJson.optString("Image");
                                productModel.name = productJson.optString("Name");
                                productModel.price = productJson.optString("Price");
                                productModel.reason = productJson.optString("Reason");
                                productModel.stars = productJson.optString("Stars");
                                productModel.business = productJson.optString("Business");
                                productModel.desTitle = productJson.optString("Title");
                                productModel.desSubTitle = productJson.optString("SubTitle");
                                productModel.hotelScore = productJson.optString("Score");
                                productModel.scanTime = productJson.optString("Time");
                                productModel.linkedUrl = productJson.optString("URL");
                                productModel.startID = productJson.optString("StartID");
                                productModel.startName = productJson.optString("StartName");
                                productModel.desID = productJson.optString("DestinationID");
                                productModel.desName = productJson.optString("DestinationName");
                                productModel.flightTime = productJson.optString("FlightTime");
                                productModel.isSoldOut = productJson.optBoolean("IsSoldout");
                                productModel.saleCityID = productJson.optString("SaleCityID");
                                productModel.saleCityName = productJson.optString("SaleCityName");
                                productModel.starsName = productJson.optString("StarsName");
                                tmpRecommendsResponse.recProductModelList.add(productModel);
                            }
                        }
                    }

                    // The success message carries requestFrom in arg1 for the end log.
                    if(callBack != null && tmpRecommendsResponse != null) {
                        callBack.success(tmpRecommendsResponse, requestFrom);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(callBack != null) {
                        callBack.failure(requestFrom);
                    }
                }

            }
        }, DEFAULT_TIMEOUT);
        // Only the first page of requestFrom 1 is recorded, overwriting any earlier tag, so later
        // pages and other sources cannot be cancelled through cancleService.
        if(requestFrom == 1 && pageNum == 0) {
            SERVICETAG = service_tag;
            mCtripHTTPClient = tmpCtripHTTPClient;
        }

    }

    /**
     * Sample data for startfakeNextPageData; index i refers to the same type in cnType, name and
     * enType, from 0 to 8.
     */
    int page = 0;
    String[] cnType = new String[]{"国内酒店", "国际酒店", "国内机票", "跟团友", "自由行", "门票", "玩乐", "目的地推荐", "当季推荐"};
    String[] name = new String[]{"上海如家快捷酒店", "Hilton HOTEL PD.SH ", "国内机票", "跟团友标题团友标题友标题标题题", "自由行标题由行标题行标题标题题", "门票票", "玩乐玩乐玩乐", "目的地推荐的地推荐的地推荐的地推荐", "当季推荐季推荐季推荐季推荐季推荐"};
    String[] enType = new String[]{"DomHotel", "IntHotel", "DomFlight", "GroupTravel", "FreedomTravel", "Ticket", "LocalTour", "City", "WeekendTour"};
    Random random = new Random();

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a Looper
     * thread. After 3000 ms it builds a response, stores it in firstResponse and passes it to
     * recommendsCallback(true). Example: pager 0 gives hasNextPage true and 20 products, then page
     * becomes 1; pager 6 gives hasNextPage false.
     */
    private void startfakeNextPageData(int pager, final CtripHomepageRecommendsManager.CtripHomepageRecommendsCallBack callBack) {
        this.page = pager;
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                CtripHomepageRecommendsManager.RecommendsResponse response = CtripHomepageRecommendsManager.this.new RecommendsResponse();
                CtripHomepageRecommendsManager.this.firstResponse = response;
                ArrayList<RecommendProductModel> productList = new ArrayList<>();
                CtripHomepageRecommendsManager.this.firstResponse.recProductModelList = productList;
                // Evaluated before the increment at the end, so page values 0 to 5 report more
                // pages.
                CtripHomepageRecommendsManager.this.firstResponse.hasNextPage = CtripHomepageRecommendsManager.this.page <= 5;
                ArrayList<CtripHomepageRecommendsManager.selectDesCityModel> desCityList = new ArrayList<>();

                int i;
                CtripHomepageRecommendsManager.selectDesCityModel desCityModel;
                for(i = 0; i < 5; ++i) {
                    desCityModel = CtripHomepageRecommendsManager.this.new selectDesCityModel();
                    desCityModel.selectDesID = String.valueOf(i);
                    desCityModel.selectDesName = CtripHomepageRecommendsManager.this.cnType[0];
                    desCityList.add(desCityModel);
                }

                CtripHomepageRecommendsManager.this.firstResponse.desCityModelList = desCityList;
                ArrayList<CtripHomepageRecommendsManager.selectBusinessTypeModel> bizTypeList = new ArrayList<>();

                for(i = 0; i < 5; ++i) {
                    CtripHomepageRecommendsManager.selectBusinessTypeModel bizTypeModel = CtripHomepageRecommendsManager.this.new selectBusinessTypeModel();
                    bizTypeModel.businessType = String.valueOf(i);
                    bizTypeModel.BusinessTypeZH = CtripHomepageRecommendsManager.this.enType[0];
                    bizTypeList.add(bizTypeModel);
                }

                CtripHomepageRecommendsManager.this.firstResponse.bizTypeModelList = bizTypeList;

                for(i = 0; i < 10; ++i) {
                    // nextInt(7) returns 0 to 6, so this loop draws only from the first seven
                    // types; indexes 7 and 8 appear only in the page-0 block below.
                    int typeIndex = CtripHomepageRecommendsManager.this.random.nextInt(7);
                    RecommendProductModel productModel = new RecommendProductModel();
                    productModel.price = String.valueOf(1021);
                    productModel.cnType = CtripHomepageRecommendsManager.this.cnType[typeIndex];
                    productModel.enType = CtripHomepageRecommendsManager.this.enType[typeIndex];
                    productModel.name = CtripHomepageRecommendsManager.this.name[typeIndex];
                    productModel.imageUrl = "http://img.hb.aicdn.com/5a25944c5940b572401f022183f43507ed1f482324ccf-HKyuU2_fw658";
                    // Index 2 is the DomFlight entry, the only type here given start and
                    // destination names.
                    if(typeIndex == 2) {
                        productModel.startName = "上海";
                        productModel.desName = "成都";
                    }

                    if(CtripHomepageRecommendsManager.this.random.nextBoolean()) {
                        productModel.hotelScore = String.valueOf(4.8D);
                        productModel.reason = "本周上升最快";
                    } else {
                        productModel.hotelScore = String.valueOf(3.2D);
                        productModel.reason = "按您浏览过的";
                    }

                    productList.add(productModel);
                }

                // Page 0 gets 10 extra items, split at random between the City and WeekendTour
                // entries.
                if(CtripHomepageRecommendsManager.this.page == 0) {
                    for(i = 0; i < 10; ++i) {
                        RecommendProductModel productModel = new RecommendProductModel();
                        productModel.price = String.valueOf(1021);
                        if(CtripHomepageRecommendsManager.this.random.nextBoolean()) {
                            productModel.cnType = CtripHomepageRecommendsManager.this.cnType[7];
                            productModel.enType = CtripHomepageRecommendsManager.this.enType[7];
                            productModel.name = CtripHomepageRecommendsManager.this.name[7];
                        } else {
                            productModel.cnType = CtripHomepageRecommendsManager.this.cnType[8];
                            productModel.enType = CtripHomepageRecommendsManager.this.enType[8];
                            productModel.name = CtripHomepageRecommendsManager.this.name[8];
                        }

                        productModel.imageUrl = "http://www.zcool.com.cn/img.html#src=/img3/21/39/1329370078333.jpg";
                        if(CtripHomepageRecommendsManager.this.random.nextBoolean()) {
                            productModel.hotelScore = String.valueOf(4.8D);
                            productModel.reason = "本周上升最快";
                        } else {
                            productModel.hotelScore = String.valueOf(3.2D);
                            productModel.reason = "按您浏览过的";
                        }

                        productList.add(productModel);
                    }
                }

                ++CtripHomepageRecommendsManager.this.page;
                // Called directly on the Handler's thread, bypassing handleMessage, so no
                // end-of-request log is written.
                callBack.recommendsCallback(true, response);
            }
        }, 3000L);
    }

    /**
     * Does nothing at all, not even the cancellation, when mView is null. The cancel targets only
     * the request recorded at the end of sendGetPersonalRecommends, and the view's refresh state
     * is reset afterwards.
     */
    public void cancleService(CtripHomeFragmentScrollView mView) {
        if(mView != null) {
            if(mCtripHTTPClient != null) {
                mCtripHTTPClient.cancelRequest(SERVICETAG);
            }

            mView.shouldChangeerrorTip = true;
            mView.isRefreshing = false;
            mView.resetSearchLayout();
        }
    }

    public static class RecommendProductModel {
        public String business;
        public String albumType;
        public String enType;
        public String cnType;
        public String productID;
        public String imageUrl;
        public String name;
        public String price;
        public String reason;
        public String stars;
        public String desTitle;
        public String desSubTitle;
        public String hotelScore;
        public String scanTime;
        public String linkedUrl;
        public String startID;
        public String startName;
        public String desID;
        public String desName;
        public String flightTime;
        public boolean isSoldOut;
        public String saleCityID;
        public String saleCityName;
        public String starsName;
        public String favoriteID;

        public RecommendProductModel() {
        }

        @Override
        public int hashCode() {
            // City and WeekendTour items keep the identity hash; every other item hashes as
            // hash(enType) * 31 + hash(productID), with null counting as 0. Example: enType
            // "DomHotel" with a null productID gives "DomHotel".hashCode() * 31.
            return !"City".equals(this.enType) && !"WeekendTour".equals(this.enType)?(this.enType != null?this.enType.hashCode():0) * 31 + (this.productID != null?this.productID.hashCode():0):super.hashCode();
        }
    }

    /**
     * Inner class, so instances need an outer manager, as in
     * CtripHomepageRecommendsManager.this.new RecommendsResponse().
     */
    public class RecommendsResponse {
        public boolean hasNextPage = true;
        public int result = 4;
        public String lastRefreshTime = null;
        public String responseFor = null;
        public ArrayList<RecommendProductModel> recProductModelList = null;
        public ArrayList<CtripHomepageRecommendsManager.selectDesCityModel> desCityModelList = null;
        public ArrayList<CtripHomepageRecommendsManager.selectBusinessTypeModel> bizTypeModelList = null;

        public RecommendsResponse() {
        }
    }

    /**
     * Because the Handler is bound to the main Looper, success and failure may be called from any
     * thread while recommendsCallback always runs on the main thread. Subclasses implement only
     * recommendsCallback.
     */
    public static abstract class CtripHomepageRecommendsCallBack extends Handler {
        private static final int MSG_SUCCESS = 1;
        private static final int MSG_FAILURE = 2;

        public CtripHomepageRecommendsCallBack() {
            super(Looper.getMainLooper());
        }

        public abstract void recommendsCallback(boolean isSuccessd, CtripHomepageRecommendsManager.RecommendsResponse recResponse);

        @Override
        public void handleMessage(Message msg) {
            // msg.what selects the outcome and msg.arg1 carries requestFrom for the end log; any
            // other what value reaches only the superclass.
            if(msg.what == MSG_SUCCESS) {
                this.recommendsCallback(true, (CtripHomepageRecommendsManager.RecommendsResponse)msg.obj);
                CtripHomePageActionLogHelper.onRequestEndActionLog(msg.arg1, true);
            } else if(msg.what == MSG_FAILURE) {
                this.recommendsCallback(false, null);
                CtripHomePageActionLogHelper.onRequestEndActionLog(msg.arg1, false);
            }

            super.handleMessage(msg);
        }

        /**
         * Private, yet the outer class's HTTP callback can call it, because Java lets code
         * anywhere in the top-level class use a nested class's private members.
         */
        private void success(CtripHomepageRecommendsManager.RecommendsResponse recResponse, int requestFrom) {
            Message msg = this.obtainMessage(MSG_SUCCESS);
            msg.obj = recResponse;
            msg.arg1 = requestFrom;
            this.sendMessage(msg);
        }

        private void failure(int requestFrom) {
            Message msg = this.obtainMessage(MSG_FAILURE);
            msg.arg1 = requestFrom;
            this.sendMessage(msg);
        }
    }

    /**
     * Filled from BusinessTypeEN into businessType and from BusinessTypeZH into BusinessTypeZH;
     * getBizTypeListForSelect reads businessType.
     */
    public class selectBusinessTypeModel {
        public String businessType;
        public String BusinessTypeZH;

        public selectBusinessTypeModel() {
        }
    }

    /**
     * Filled from a reply's CityID and CityName; getDesCityListForSelect reads selectDesName.
     */
    public class selectDesCityModel {
        public String selectDesID;
        public String selectDesName;

        public selectDesCityModel() {
        }
    }
}
