/*
 * Fetches two home-screen extension feeds over HTTP, hot events and limited-time sale products,
 * and parses the JSON replies into model lists kept in static fields. Each request is posted
 * asynchronously, and the outcome is reported through CtripHomeExtensionCallback.extCallback. The
 * sale path also writes the last two sale products and the last non-zero coordinate to files in
 * the app's files directory with Java serialization. It reads them back when a request fails or no
 * live location is cached. A lazily created singleton owns the file paths, and every file read or
 * write is synchronized on that instance.
 */
package ctrip.sender.commonality.httpsender.system;

import android.content.Context;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.location.CTLocationUtil;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.controler.CtripAppController;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.business.controller.BusinessCommonParameter;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页扩展入口接口封装 （热点和限时抢购）
 */
public class CtripHomeExtensionManager {
    /**
     * Set only by a hot-event reply whose ResultCode is 0. It is cleared to null before parsing
     * starts and stays null when that reply has no Items.
     */
    public static ArrayList<HotEventModel> hotEventList;
    /**
     * Holds the products from the last good sale reply when exactly two were parsed, or the list
     * loaded from the cache file on fallback. It is null when neither source produced products.
     */
    public static ArrayList<SaleModel> saleList;
    /**
     * Set to 2 after a reply with at least two items, to the cached list size after a fallback,
     * and to 0 otherwise.
     */
    public static int saleProductCount = 0;
    public static final int saleProductCountPerPage = 2;

    /**
     * 接口回调
     */
    public static interface CtripHomeExtensionCallback {
        /**
         * 检查是否仍需处理对应标志的刷新结果
         */
        boolean checkRefreshFlag(int productType);

        /**
         * @param isOK true接口执行成功 ,false接口执行失败
         */
        void extCallback(boolean isOK);
    }

    /**
     * 热点事件模型
     */
    public class HotEventModel {
        public int position = -1;

        public String subject = "";

        public String subtitle = "";

        public String imageUrl = "";
        /**
         * 链接类型
         */
        public int linkType = -1;

        /**
         * 对应链接类型，链接跳转
         */
        public String linkedUrl = "";

        public String eventsID = "";
    }

    /**
     * 限时抢购产品模型
     */
    public static class SaleModel implements Serializable {
        /**
         * Instances are written to the sale cache file inside an ArrayList. Changing this class's
         * fields can make an existing cache file unreadable, and deSerialize then deletes that
         * file.
         */
        public long productId = 0;

        public String productType = "";

        public String productName = "";

        public String discount = "";

        public String imageUrl = "";

        public String linkedUrl = "";

        public String stock = "";

        /**
         * Parsed with optDouble and then cast to int, so 99.9 becomes 99. A missing value gives
         * NaN, which casts to 0.
         */
        public int originalPrice = 0;

        public int salesPrice = 0;

        public String savedPrice = "";

        public String preDescription = "";

        public String saleCity = "";

        /**
         * 是否已抢光
         */
        public boolean isSoldOut = false;

        /**
         * 索引
         */
        public int index = 0;
    }

    /**
     * 位置记录模型
     */
    public static class LocationCacheModel implements Serializable {
        /**
         * 经度
         */
        public double longitude = 0;
        /**
         * 纬度
         */
        public double latitude = 0;

    }

    /**
     * Full path of the serialized last-known coordinate file, built from the application's files
     * directory.
     */
    private final String SALE_LOCATION;
    /**
     * Full path of the serialized sale list file, which holds a two-element list written by
     * saveSale.
     */
    private final String SALE_LOCAL;

    private static CtripHomeExtensionManager mCtripHomeExtensionManager = null;

    /**
     * Timeout value passed to both asyncPostWithTimeout calls.
     */
    private final int DEFAULTTIOMOUT = 3000;

    /**
     * The application instance must already exist, because both cache paths are built from its
     * files directory.
     */
    public CtripHomeExtensionManager() {
        SALE_LOCATION = CtripBaseApplication.getInstance().getFilesDir() + "/homesalelocation.serl";

        SALE_LOCAL = CtripBaseApplication.getInstance().getFilesDir() + "/homesaleV2.serl";
    }

    /**
     * 获取实例化对象
     *
     * @return CtripHomeExtensionManager
     */
    public static CtripHomeExtensionManager getInstance() {
        // The outer check avoids locking once the instance exists. The inner check stops two
        // callers that both saw null from each building an instance.
        if (mCtripHomeExtensionManager == null) {
            synchronized (CtripHomeExtensionManager.class) {
                if (mCtripHomeExtensionManager == null) {
                    mCtripHomeExtensionManager = new CtripHomeExtensionManager();
                }
            }
        }
        return mCtripHomeExtensionManager;
    }

    /**
     * 获取热点信息
     *
     * @param context
     * @param callback
     * @param refresh
     */
    public void sendGetHotEvent(final Context context, final CtripHomeExtensionCallback callback, final boolean refresh) {
        // Request body for the hot-event query. Device identity, client version and screen metrics
        // are added below.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("head", CtripHTTPClient.buildRequestHead(null));

            jsonObject.put("UID", BusinessController.getAttribute(CacheKeyEnum.user_id));

            jsonObject.put("ClientID", BusinessController.getAttribute(CacheKeyEnum.client_id));

            jsonObject.put("Business", "Basic");

            jsonObject.put("ClientVersion", BusinessCommonParameter.VERSION);

            jsonObject.put("BusinessType", 1);

            jsonObject.put("ScreenWidth", CtripAppController.getWindowWidth());

            jsonObject.put("ScreenHeight", CtripAppController.getWindowHeight());

            float density = context.getResources().getDisplayMetrics().density;

            // Android's baseline density is 160 dpi, so a density of 2.0 sends a PPI of 320.0.
            jsonObject.put("PPI", 160f * density);

        } catch (JSONException e) {
            e.printStackTrace();

            if (callback != null) {
                callback.extCallback(false);
            }
        }
        // 获取活动接口，接口地址
        String strUrl = "http://api.example/restapi/soa2/11129/json/GetExtensionItems";


        // Runs when the asynchronous POST finishes. Every outcome that is not dropped ends with
        // exactly one extCallback.
        CtripHTTPCallback okCallback = new CtripHTTPCallback() {

            @Override
            public void onFailure(Request request, IOException e) {

                if (callback != null) {
                    callback.extCallback(false);
                }

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // During a refresh, the callback is asked whether results for flag 0x00000010 are
                // still wanted. If not, the reply is dropped without any extCallback.
                if (refresh && callback != null && !callback.checkRefreshFlag(0x00000010)) {
                    return;
                }

                ResponseBody responseBody = response.body();

                // The body is decoded as UTF-8 before JSON parsing. A malformed body throws in the
                // parse below and is reported as false.
                String result = new String(responseBody.bytes(), "utf-8");

                try {
                    JSONObject jsonResult = new JSONObject(result);
                    // A reply without ResultCode counts as -1 and is reported as failure.
                    int resultCode = jsonResult.has("ResultCode") ? jsonResult.optInt("ResultCode") : -1;
                    if (resultCode == 0) {

                        ArrayList<HotEventModel> hotList = null;

                        // The old list is cleared before parsing. A successful reply with empty or
                        // missing Items therefore leaves hotEventList null but still reports true.
                        hotEventList = null;

                        JSONArray jsonArray = jsonResult.optJSONArray("Items");

                        if (jsonArray != null && jsonArray.length() > 0) {
                            hotList = new ArrayList<HotEventModel>();

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObj = jsonArray.optJSONObject(i);

                                HotEventModel hotModel = new HotEventModel();

                                // Null array entries are skipped, so hotList can be shorter than
                                // Items.
                                if (jsonObj != null) {
                                    hotModel.imageUrl = jsonObj.optString("ImageURL");

                                    hotModel.subject = jsonObj.optString("Subject");

                                    hotModel.subtitle = jsonObj.optString("Subtitle");

                                    hotModel.linkedUrl = jsonObj.optString("Navigator");

                                    hotModel.position = jsonObj.optInt("Position");

                                    hotModel.linkType = jsonObj.optInt("LinkType");

                                    hotModel.eventsID = jsonObj.optString("ActivityID");

                                    hotList.add(hotModel);
                                }
                            }
                            // The list is published only after the loop ends, so readers never see
                            // a half-filled list.
                            hotEventList = hotList;
                        }

                        if (callback != null) {
                            callback.extCallback(true);
                        }
                    } else {
                        if (callback != null) {
                            callback.extCallback(false);
                        }
                    }
                } catch (Exception e) {
                    // Reached on a parse error after hotEventList may already have been set to
                    // null. The old list is not restored.
                    e.printStackTrace();

                    if (callback != null) {
                        callback.extCallback(false);
                    }
                }
            }
        };

        // Returns at once; okCallback above receives the result later.
        CtripHTTPClient.getNewClient().asyncPostWithTimeout(strUrl, jsonObject.toString(), okCallback, DEFAULTTIOMOUT);
    }

    /**
     * 获取限时抢购的商品信息
     *
     * @param callback
     * @param refresh
     */
    public void sendGetSale(final CtripHomeExtensionCallback callback, final boolean refresh) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("head", CtripHTTPClient.buildRequestHead(null));

            // A live cached coordinate is sent and saved for later. Without one, the last saved
            // coordinate is sent instead, and if none was saved the request goes out with no
            // position.
            if (CTLocationUtil.getCachedCoordinate() != null) {
                double longitude = CTLocationUtil.getCachedCoordinate().longitude;
                double latitude = CTLocationUtil.getCachedCoordinate().latitude;

                jsonObject.put("Longitude", longitude);

                jsonObject.put("Latitude", latitude);

                LocationCacheModel cacheModel = new LocationCacheModel();
                cacheModel.latitude = latitude;
                cacheModel.longitude = longitude;

                saveCurrentCity(cacheModel);

                // City ID and name are sent only with a live coordinate, and only from the first
                // cached city entity when it exists.
                if (CTLocationUtil.getCachedCtripCity() != null && CTLocationUtil.getCachedCtripCity().CityEntities != null
                        && CTLocationUtil.getCachedCtripCity().CityEntities.size() != 0 && CTLocationUtil.getCachedCtripCity().CityEntities.get(0) != null) {
                    jsonObject.put("CityID", CTLocationUtil.getCachedCtripCity().CityEntities.get(0).CityID);

                    jsonObject.put("CityName", CTLocationUtil.getCachedCtripCity().CityEntities.get(0).CityName);
                }
            } else {
                LocationCacheModel cacheModel = getLastCity();

                if (cacheModel != null) {
                    jsonObject.put("Longitude", cacheModel.longitude);

                    jsonObject.put("Latitude", cacheModel.latitude);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();

            if (callback != null) {
                callback.extCallback(false);
            }
        }

        String strUrl = "http://api.example/restapi/soa2/11133/GetHotSaleProductByCityId";

        CtripHTTPCallback okCallback = new CtripHTTPCallback() {

            @Override
            public void onFailure(Request request, IOException e) {

                // The sale flow uses refresh flag 0x00000100. If the result is still wanted, the
                // cached sale list is loaded before false is reported, so the UI can still show
                // old products.
                if (refresh && callback != null && !callback.checkRefreshFlag(0x00000100)) {
                    return;
                }

                getLastSale();

                if (callback != null) {
                    callback.extCallback(false);
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (refresh && callback != null && !callback.checkRefreshFlag(0x00000100)) {
                    return;
                }

                ResponseBody responseBody = response.body();

                String result = new String(responseBody.bytes(), "utf-8");

                try {
                    JSONObject jsonResult = new JSONObject(result);
                    // The sale service reports status in ReturnCode, not ResultCode. A missing or
                    // non-zero code falls through to the cache fallback after the try block.
                    int resultCode = jsonResult.has("ReturnCode") ? jsonResult.optInt("ReturnCode") : -1;
                    if (resultCode == 0) {

                        JSONArray jsonArray = jsonResult.optJSONArray("HotSaleProductList");

                        if (jsonArray != null && jsonArray.length() > 0) {

                            // Only exactly two products are taken. With 5 items the count is 2.
                            // With 1 item it is 0, the loop does not run and saleList stays empty.
                            saleProductCount = (jsonArray.length() >= 2 ? 2 : 0);

                            // saleList is replaced before the loop, so the previous products are
                            // dropped even if parsing fails below.
                            saleList = new ArrayList<SaleModel>();
                            String cityName = jsonResult.optString("CityName");

                            for (int i = 0; i < saleProductCount; i++) {
                                JSONObject jsonObj = jsonArray.optJSONObject(i);

                                SaleModel saleModel = new SaleModel();

                                // A null entry is skipped, so a reply like [object, null] parses
                                // to a single product.
                                if (jsonObj != null) {
                                    saleModel.productId = jsonObj.optLong("ProductID");

                                    saleModel.productType = jsonObj.optString("ProductType");

                                    saleModel.productName = jsonObj.optString("ProductName");

                                    saleModel.stock = jsonObj.optString("Stock");

                                    saleModel.imageUrl = jsonObj.optString("ImgURL");

                                    saleModel.linkedUrl = jsonObj.optString("DetailURL");

                                    saleModel.originalPrice = (int) jsonObj.optDouble("OriginalPrice");

                                    saleModel.salesPrice = (int) jsonObj.optDouble("SalesPrice");

                                    saleModel.discount = jsonObj.optString("Discount");

                                    saleModel.savedPrice = jsonObj.optString("SavedPrice");

                                    saleModel.preDescription = jsonObj.optString("PreferentialDescription");

                                    saleModel.isSoldOut = jsonObj.optBoolean("IsSoldOut");

                                    saleModel.saleCity = cityName;

                                    saleList.add(saleModel);
                                }
                            }
                        }

                        // The jsonArray checks come first, so saleList.size() is reached only when
                        // the block above created saleList. A list without exactly two products is
                        // discarded and not cached, yet success is still reported.
                        if (jsonArray != null && jsonArray.length() > 0 && saleList.size() == 2) {
                            saveSale(saleList);
                        } else {
                            saleProductCount = 0;
                            saleList = null;
                        }

                        if (callback != null) {
                            callback.extCallback(true);
                        }
                        // Returning here skips the cache fallback below, which is meant for
                        // non-zero codes only.
                        return;

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (callback != null) {
                        callback.extCallback(false);
                    }
                    // A parse error reports false without loading the cache, unlike the
                    // non-zero-code path.
                    return;
                }

                // Non-zero or missing ReturnCode: the previously cached products are shown instead
                // and failure is reported.
                getLastSale();

                if (callback != null) {
                    callback.extCallback(false);
                }
            }
        };

        CtripHTTPClient.getNewClient().asyncPostWithTimeout(strUrl, jsonObject.toString(), okCallback, DEFAULTTIOMOUT);

    }

    /**
     * 缓存限时抢购的商品
     *
     * @param saleList
     */
    private void saveSale(ArrayList<SaleModel> saleList) {
        // A null argument is written as an empty list, so the file always holds a list.
        if (saleList == null) {
            saleList = new ArrayList<SaleModel>();
        }

        // Locks on the singleton so a write cannot interleave with getLastSale reading the same
        // file.
        synchronized (this)
        {
            serialize(saleList, SALE_LOCAL);

        }

    }

    /**
     * 获取最后一次的缓存的商品数据
     */
    public void getLastSale() {
        ArrayList<SaleModel> listSale;
        synchronized (this)
        {
            // A missing, unreadable or incompatible file yields null, which clears saleList.
            listSale = (ArrayList<SaleModel>) deSerialize(SALE_LOCAL);

            saleList = listSale;
        }

        if (listSale != null && listSale.size() > 0) {

            // The count follows the cached size; null or empty gives 0.
            saleProductCount = listSale.size();
        } else {
            saleProductCount = 0;
        }
    }

    /**
     * 记录限时抢购列表最后一次的经度、纬度
     *
     * @param cacheModel
     */
    private void saveCurrentCity(LocationCacheModel cacheModel) {
        // A zero latitude or longitude is treated as no fix and not saved, so a point exactly on
        // the equator or prime meridian is never cached.
        if (cacheModel == null || (cacheModel.latitude == 0d || cacheModel.longitude == 0d)) {
            return;
        }

        synchronized (this) {
            serialize(cacheModel, SALE_LOCATION);
        }
    }

    /**
     * 获取最后一次的经度、纬度
     *
     * @return LocationCacheModel
     */
    private LocationCacheModel getLastCity() {
        synchronized (this) {
            LocationCacheModel cacheModel = (LocationCacheModel) deSerialize(SALE_LOCATION);

            // The same zero check on read means an old zero coordinate is never sent.
            if (cacheModel == null || (cacheModel.latitude == 0d || cacheModel.longitude == 0d)) {
                cacheModel = null;
            }

            return cacheModel;
        }
    }

    /**
     * Returns true only after writeObject and flush succeed. Any exception returns false, and
     * errors while closing are ignored.
     */
    private boolean serialize(Serializable serializable, String filename) {
        ObjectOutput out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(filename));
            out.writeObject(serializable);
            out.flush();
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns the stored object, or null when the file is missing or cannot be read.
     */
    public Serializable deSerialize(String filename) {
        ObjectInput in = null;
        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream(filename);
            in = new ObjectInputStream(fileIn);
            //noinspection UnnecessaryLocalVariable
            Serializable object = (Serializable) in.readObject();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            // An incompatible class version makes the file permanently unreadable, so it is
            // deleted and later reads fail fast with a missing file.
            if (e instanceof InvalidClassException)
            {
                //类版本不兼容，删除旧文件
                new File(filename).delete();
            }
        } finally {
            // Closing the ObjectInputStream also closes the file stream under it. The else branch
            // covers the case where the file opened but the ObjectInputStream constructor threw,
            // for example on a corrupt header.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
