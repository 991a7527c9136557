/*
 * Connects location and map requests from H5 pages to native code. Each JavaScript-facing method
 * builds an H5URLCommand from the JSON string, posts its work to mHandler and answers through
 * callBackToH5 with the command's callback tag. locate only requests the fine-location permission
 * and keeps the command. startLocate runs a request through CTLocationManager, and its listener
 * sends coordinate, address, Ctrip city or failure results into locateCallBack. Location tokens
 * are kept in locationHistoryMap under the H5 sequenceId, so stopLocate can cancel one request and
 * clear can cancel all of them. The map methods turn POI JSON into SimpleMapItemInfo items and
 * open a domestic or overseas map activity, and mapNavigation passes start and end points to
 * MapNavigationUtil.
 */
package ctrip.android.view.h5.plugin;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.base.core.util.MapNavigationUtil;
import ctrip.base.logical.util.map.SimpleMapActivity;
import ctrip.base.logical.util.map.SimpleMapItemInfo;
import ctrip.base.logical.util.map.SimpleOverseaMapActivity;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位与地图相关的Plugin，负责用户定位、地图显示及地图导航
 *
 */

public class H5LocatePlugin extends H5Plugin {

    public static String TAG = "Locate_a";

    // 用户定位唯一标识缓存map
    public HashMap<String, Object> locationHistoryMap = new HashMap<>();

    public H5LocatePlugin() {
    }

    public H5LocatePlugin (H5Fragment fragment) {
        super(fragment);
    }

    public H5LocatePlugin (H5WebView webView) {
        super(webView);
    }

    /**
     * 启动一次用户定位，根据定位结果回调坐标、地址或Ctrip城市信息给H5
     * 
     * @param command
     */
    public void startLocate(final H5URLCommand command) {

        // The arguments are parsed inside the posted Runnable, so they are read on mHandler's
        // thread and not on the JavaScript bridge thread that called in.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // Any exception, including a null argument dict, is caught here and reported to
                // H5 as an error.
                try {
                    JSONObject argumentsDict = command.getArgumentsDict();
                    // A missing timeout reads as 0 and falls back to the default. For example, 10
                    // becomes 10000 ms, while 0, 1 or 60 all become 15000 ms.
                    int timeout = argumentsDict.optInt("timeout", 0);
                    boolean isForceLocate = argumentsDict.optBoolean("isForceLocate");
                    // With a null fallback, a missing sequenceId stays null, and the request is
                    // then left out of locationHistoryMap below.
                    final String sequenceId = argumentsDict.optString("sequenceId", null);

                    //如果timeout未取到或者timeout值不在2~59之间则使用默认值15秒；而此处传入的timeoout单位为毫秒，与H5默认单位秒不一样所以需timeout * 1000 。
                    timeout = ((timeout > 1 && timeout < 60) ? (timeout * 1000) : 15000);
                    boolean isNeedCtripCity = argumentsDict.optBoolean("isNeedCtripCity", false);

                    // startLocating returns a token that identifies this request and is what
                    // cancelLocating later takes. The listener callbacks capture command and
                    // sequenceId, so they can report and clean up after run() has returned.
                    Object locationToken = CTLocationManager.getInstance(h5Activity).startLocating(timeout, isForceLocate, new CTLocationListener() {
                        @Override
                        public void onCoordinateSuccess(CTCoordinate2D coord) {
                            // A coordinate with no address or city is reported with type "geo" and
                            // only lat and lng in its value.
                            locateCallBack(null, coord, null, null, command.getCallbackTagName());
                        }

                        @Override
                        public void onGeoAddressSuccess(CTGeoAddress address) {

                            // Reported with type "address". locateCallBack takes the coordinate
                            // from the address itself, so lat and lng always match the address.
                            locateCallBack(address, address.coordinate, null, null, command.getCallbackTagName());
                        }

                        @Override
                        public void onLocationCtripCity(CTCtripCity ctripCity) {

                            LogUtil.d("Location", ctripCity.toJSONObject().toString());
                            // Reported with type "CtripCity". Of the callbacks, only this one and
                            // onLocationFail remove the cached token, so after either of them
                            // stopLocate finds nothing to cancel for this sequenceId.
                            locateCallBack(null, null, ctripCity, null, command.getCallbackTagName());
                            // 删除缓存的tag
                            locationHistoryMap.remove(sequenceId);
                        }

                        @Override
                        public void onLocationFail(CTLocation.CTLocationFailType failType) {
                            // A fail type not listed below keeps the empty string as the message.
                            String errorMessage = "";
                            switch (failType) {
                                case CTLocationFailTypeNotEnabled:
                                    errorMessage = "(-201)定位未开启";
                                    break;
                                case CTLocationFailTypeCoordinate:
                                    errorMessage = "(-202)获取经纬度失败";
                                    break;
                                case CTLocationFailTypeTimeout:
                                    errorMessage = "(-203)定位超时";
                                    break;
                                case CTLocationFailTypeGeoAddress:
                                    errorMessage = "(-204)逆地址解析失败";
                                    break;
                                case CTLocationFailTypeCtripCity:
                                    errorMessage = "(-205)获取Ctrip城市信息失败";
                                    break;

                            }
                            // With every data argument null, locateCallBack sends {"value":{}}
                            // with the message, because putting a null type removes the "type"
                            // key.
                            locateCallBack(null, null, null, errorMessage, command.getCallbackTagName());
                            // 删除缓存的tag
                            locationHistoryMap.remove(sequenceId);
                        }
                    }, isNeedCtripCity);
                    // Only requests with a non-empty sequenceId and a non-null token are cached.
                    // Any other request can be stopped only when clear cancels everything else in
                    // the map, and it is not in the map at all.
                    if (!StringUtil.emptyOrNull(sequenceId) && locationToken != null) {
                        locationHistoryMap.put(sequenceId, locationToken);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBackToH5(command.getCallbackTagName(), e.toString(), null);
                }
            }

        });

    }

    @Override
    public void clear() {
        super.clear();
        for (Object obj : locationHistoryMap.values()) {
            CTLocationManager.getInstance(mContext).cancelLocating(obj);
        }
        locationHistoryMap.clear();
    }

    /**
     * 将定位后的数据回调给H5
     * 
     * @param address
     * @param coordinate
     * @param ctripCity
     * @param errorCode
     * @param seqId
     */
    private void locateCallBack(CTGeoAddress address, CTCoordinate2D coordinate, CTCtripCity ctripCity, String errorCode, String seqId) {

        // Exactly one result type is chosen, by priority: a Ctrip city wins over an address, and
        // an address wins over a bare coordinate. Whenever a coordinate is known, lat and lng are
        // added as strings, so 31.2 becomes "31.2". If any JSON step fails, json is nulled and
        // only the error text is sent.
        JSONObject json = null;

        try {
            json = new JSONObject();

            JSONObject dataObj = new JSONObject();
            String type = null;
            if (ctripCity != null) {
                // The city's own JSON replaces the empty object. lat and lng are added to it only
                // if a coordinate was passed too, and the city callback passes none.
                dataObj = ctripCity.toJSONObject();
                type = "CtripCity";
            } else if (address != null) {
                // The address coordinate overrides the argument, so the values written below
                // always come from the address.
                coordinate = address.coordinate;
                dataObj.put("country", address.country);
                dataObj.put("countryShortName", address.countryShortName);
                dataObj.put("province", address.province);
                // The city name is written under both "ctyName" and "city", so H5 code can read
                // either key.
                dataObj.put("ctyName", address.city);
                dataObj.put("city", address.city);
                dataObj.put("district", address.district);
                dataObj.put("addrs", address.formattedAddress);
                type = "address";
            } else if (coordinate != null) {
                type = "geo";
            }
            if (coordinate != null) {
                dataObj.put("lat", coordinate.latitude + "");
                dataObj.put("lng", coordinate.longitude + "");
            }

            // On the error path type is null, and org.json's put with a null value deletes the key
            // instead of storing it.
            json.put("type", type);
            json.put("value", dataObj);
        } catch (JSONException e) {
            // The exception message replaces any error text that was passed in, and no data is
            // sent with it.
            errorCode = e.getMessage();
            e.printStackTrace();
            json = null;
        } catch (Exception e) {
            errorCode = e.getMessage();
            e.printStackTrace();
            json = null;
        }

        // seqId receives the command's callback tag name, not the H5 sequenceId.
        callBackToH5(seqId, errorCode, json);
    }

    /**
     * 申请定位权限，保存当前命令以便授权后启动定位
     * 
     * @param param
     */
    @JavascriptInterface
    public void locate(String param) {
        writeLog(param);
        // urlCommand is plugin state. If locate is called again before the permission result
        // arrives, the newer command replaces the first.
        urlCommand = new H5URLCommand(param);
        // Nothing is located here. The command is kept in urlCommand, and REQUEST_CODE_LOCATE
        // identifies this permission request when its result comes back.
        h5Fragment.checkPermissions(REQUEST_CODE_LOCATE, new String[]{"android.permission.ACCESS_FINE_LOCATION"});
    }

    /**
     * 在地图上显示单个POI，callback-data:null
     * 
     * @param param
     */
    @JavascriptInterface
    public void showMap(String param) {
        writeLog(param);
        final H5URLCommand command = new H5URLCommand(param);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // The whole argument object is treated as a single POI with title, subtitle,
                // latitude and longitude keys, wrapped in a one-element array.
                JSONObject paramDict = command.getArgumentsDict();
                JSONArray poiArray = new JSONArray();
                poiArray.put(paramDict);
                // The callback is sent right after the activity is started. It does not wait for
                // the map, and it reports success even if no activity could be launched.
                startMapActivityWithPOIList(poiArray);
                // 回调H5
                callBackToH5(command.getCallbackTagName(), null);
            }
        });

    }

    /*
     * poiList:数组[{"title":string,"subtitle":string,
     * "latitude":double,"longitude":double}]
     */
    private void startMapActivityWithPOIList(JSONArray poiListArray) {

        // Null or empty input opens nothing, and the caller still reports success.
        if (poiListArray == null || poiListArray.length() == 0) {
            return;
        }

        // These hold the first POI whose coordinate is not (0,0). That POI alone decides between
        // the domestic and the overseas map. For example, POIs (0,0) and then (31.2,121.4) pick
        // 31.2/121.4.
        double currLat = 0;
        double currLong = 0;

        SimpleMapItemInfo[] simpleMapItems = new SimpleMapItemInfo[poiListArray.length()];

        for (int i = 0; i < poiListArray.length(); i++) {
            try {
                // An element that is not a JSONObject throws ClassCastException. It is caught
                // below, its slot in simpleMapItems stays null, and the loop goes on with the next
                // POI.
                JSONObject pointObj = (JSONObject) poiListArray.get(i);

                // A missing latitude or longitude becomes 0. A POI with both missing does not set
                // currLat/currLong, but it is still added to the map items.
                double lat = pointObj.optDouble("latitude", 0);

                double lng = pointObj.optDouble("longitude", 0);

                if (currLat == 0 && currLong == 0) {// 只有未开始值得时候才赋值
                    currLat = lat;
                    currLong = lng;
                }

                String name = pointObj.optString("title", "");

                String subtitle = pointObj.optString("subtitle", "");

                simpleMapItems[i] = new SimpleMapItemInfo();
                simpleMapItems[i].latitude = lat;
                simpleMapItems[i].longitude = lng;
                simpleMapItems[i].title = name;
                simpleMapItems[i].subTitle = subtitle;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        Location currLocation = new Location("AMAP");
        currLocation.setLatitude(currLat);
        currLocation.setLongitude(currLong);

        CTCoordinate2D currCoordinate2d = new CTCoordinate2D(currLong, currLat, 10.0);
        // If no POI had a non-zero coordinate, (0,0) is what gets checked here.
        boolean isInnerLocation = CTLocationUtil.isDemosticLocation(currCoordinate2d);
        // With no activity attached, no map is opened.
        if (h5Activity != null) {
            Intent intent = null;
            if (isInnerLocation) {
                intent = new Intent(h5Activity, SimpleMapActivity.class);
                // Both map activities receive the same PARAM_ITEMS_LIST extra. Only the target
                // class differs.
                intent.putExtra("PARAM_ITEMS_LIST", simpleMapItems);
            } else {
                intent = new Intent(h5Activity, SimpleOverseaMapActivity.class);
                intent.putExtra("PARAM_ITEMS_LIST", simpleMapItems);
            }
            h5Activity.startActivity(intent);
        }
    }

    /**
     * H5显示地图接口，支持多个坐标 poiList (数组[{"title":string,"subtitle":string,
     * "latitude":double,"longitude":double}])
     * 要预览的POI列表，包括，标题，副标题，经纬度
     * callback-data:null
     */
    @JavascriptInterface
    public void showMapWithPOIList(String param) {
        writeLog(param);
        final H5URLCommand command = new H5URLCommand(param);
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                // 获取数组参数
                JSONArray poiListArray = null;
                // An empty or missing argument dict, or a missing or non-array poiList, ends in
                // the "NO POI List" error callback. A JSONException is logged first.
                JSONObject dict = command.getArgumentsDict();
                if (dict != null && dict.length() > 0) {
                    poiListArray = null;
                    try {
                        poiListArray = dict.getJSONArray("poiList");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (poiListArray == null || poiListArray.length() == 0) {
                    // 回调H5
                    callBackToH5(command.getCallbackTagName(), "NO POI List", null);
                    return;
                }
                startMapActivityWithPOIList(poiListArray);
                // 回调H5
                callBackToH5(command.getCallbackTagName(), null);
            }
        });
    }

    /**
     * 获取缓存Ctrip位置信息
     * 
     * @param param
     */
    @JavascriptInterface
    public void getCachedCtripCity(String param) {
        writeLog(param);
        final H5URLCommand command = new H5URLCommand(param);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // Only cached values are read; no new location request is started. Without a
                // cached city, H5 receives null data, and the cached coordinate is added only when
                // a city exists.
                CTCtripCity ctripCity = CTLocationUtil.getCachedCtripCity();
                JSONObject citJSON = null;
                if (ctripCity != null) {
                    citJSON = ctripCity.toJSONObject();
                    try {
                        CTCoordinate2D coord = CTLocationUtil.getCachedCoordinate();
                        if (coord != null) {
                            // CachedLatitude and CachedLongitude are added as numbers, while
                            // locateCallBack sends lat and lng as strings. If a JSONException
                            // occurs, the city JSON is sent with whatever was added before it.
                            citJSON.putOpt("CachedLatitude", coord.latitude);
                            citJSON.putOpt("CachedLongitude", coord.longitude);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // 回调H5
                callBackToH5(command.getCallbackTagName(), citJSON);
            }
        });
    }

    /**
     * 关闭定位
     * 
     * @param param
     */
    @JavascriptInterface
    public void stopLocate(String param) {
        writeLog(param);
        final H5URLCommand command = new H5URLCommand(param);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                JSONObject paramDict = command.getArgumentsDict();
                // Missing arguments or a missing sequenceId look up the empty key, which
                // startLocate never stores, so nothing is cancelled. The token stays in the map
                // until its callback or clear removes it. H5 gets a success callback either way.
                String seq = paramDict != null ? paramDict.optString("sequenceId", "") : "";

                Object token = locationHistoryMap.get(seq);
                if (token != null) {
                    CTLocationManager.getInstance(mContext).cancelLocating(token);
                }
                // 回调H5
                callBackToH5(command.getCallbackTagName(), null);
            }
        });
    }

    /**
     * H5使用地图导航 fromAddressTitle String(起点地址文字描述) fromLatitude
     * Double(起点高德纬度） fromLongitude Double(起点高德经度） mapType(地图类型) toAddressTitle
     * String(终点地址文字描述) toLatitude Double(终点高德纬度） toLongitude Double(终点高德经度）
     * 
     * @param param
     */
    @JavascriptInterface
    public void mapNavigation(String param) {
        writeLog(param);
        final H5URLCommand command = new H5URLCommand(param);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                JSONObject paramDict = command.getArgumentsDict();
                if (paramDict == null) {
                    callBackToH5(command.getCallbackTagName(), "NO Arguments", null);
                    return;
                }
                Bundle bundle = new Bundle();
                // 参数准备
                Double dSlat = paramDict.optDouble("fromLatitude", 0);
                // Missing coordinates default to 0. The start point is passed as strings in
                // longitude, latitude order, while the destination goes in the bundle as
                // mGeoLongStr and mGeoLatStr. For example, a missing toLongitude is sent as "0.0".
                Double dSlon = paramDict.optDouble("fromLongitude", 0);
                String origin = paramDict.optString("fromAddressTitle", "");
                String destination = paramDict.optString("toAddressTitle", "");
                String navigationType = paramDict.optString("mapType", "");

                Double endLon = paramDict.optDouble("toLongitude", 0);
                Double endLat = paramDict.optDouble("toLatitude", 0);
                bundle.putString("mGeoLongStr", endLon.toString());
                bundle.putString("mGeoLatStr", endLat.toString());
                if (h5Activity != null) {
                    MapNavigationUtil.getInstance(h5Activity).openNavigation(navigationType, String.valueOf(dSlon), String.valueOf(dSlat),
                            origin, bundle, destination);
                }

                // 回调H5
                callBackToH5(command.getCallbackTagName(), null);
            }
        });

    }
}
