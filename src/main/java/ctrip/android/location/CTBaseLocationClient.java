/*
 * Runs one location request as a small state machine shared with its subclasses. startLocating
 * arms two timeouts on a main-looper Handler, then either replays a cached geo-address or calls
 * the subclass's own startLocating. Subclasses report progress through the onLocationCoordinate
 * overloads, onLocationAddr and asyncReverseAddress, which move the request from coordinate to
 * address and, when mNeedCtripCity is set, on to a CTCtripCity lookup. locationStatus is the
 * shared gate: once it is FINISHED, later coordinate, address and city callbacks and failures are
 * dropped, and entering FINISHED calls stopLocating.
 */
package ctrip.android.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.location.BDLocation;

import java.util.HashMap;

abstract class CTBaseLocationClient {

    protected static final String BD_NET_PROVIDER = "baidu_net";
    protected static final String AMAP_NET_PROVIDER = "amap_net";
    protected static final String CACHE_PROVIDER = "cache";
    protected static final String MOCK_INTERNAL_PROVIDER = "internal_mock";
    protected static final String MOCK_SYS_PROVIDER = "sys_mock";

    /**
     * Last coordinate delivered by any onLocationCoordinate overload; asyncReverseAddress attaches
     * it to the address it resolves.
     */
    protected CTCoordinate2D mCoordinate;
    LocationStatus locationStatus;
    protected Context mContext;
    protected String mProvider;
    protected CTLocationListener mListener;
    /**
     * Both flags are set in startLocating before any cached result is replayed, because that
     * replay reads them synchronously.
     */
    protected boolean mCanUseCache;
    protected boolean mNeedCtripCity;
    /**
     * Both timeout messages are handled on the main thread: what 1 is the whole-request timeout
     * and what 2 is the coordinate timeout. If the request is already FINISHED, onLocateFailed
     * ignores them, so late messages only log.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            LocationLogger.log("BaseLocationClient handleMessage msg.what:"+msg.what);
            switch (msg.what) {
                case 1:
                    onLocateFailed(CTLocation.CTLocationFailType.CTLocationFailTypeTimeout);
                    break;
                case 2:
                    onLocateFailed(CTLocation.CTLocationFailType.CTLocationFailTypeCoordinate);
                    break;
            }
        }
    };

    public CTBaseLocationClient(Context context, String provider) {
        super();
        mContext = context;
        // A null or empty provider falls back to MOCK_INTERNAL_PROVIDER, which is later stamped
        // onto coordinates built from a Location.
        if (TextUtils.isEmpty(provider)) {
            mProvider = MOCK_INTERNAL_PROVIDER;
        } else {
            mProvider = provider;
        }
        // Nothing in the code sets STARTED again, so each client instance serves one request.
        setLocationStatus(LocationStatus.STARTED);
    }

    protected void setStartTimeout(int timeout) {
        // The whole timeout is at least 10000 ms: 5000 becomes 10000, and 15000 stays 15000. The
        // coordinate timeout is a fixed 6000 ms. Unless cleanCoordinateTimeout removes it, it
        // fails a request that is not yet FINISHED 6 s after start, even if a coordinate has
        // already arrived.
        int newTimeout = Math.max(timeout, 10000);
        mHandler.sendEmptyMessageDelayed(1, newTimeout);
        mHandler.sendEmptyMessageDelayed(2, 6000);
    }

    protected void cleanWholeTimeout() {
        LocationLogger.log("BaseLocationClient cleanWholeTimeout");
        mHandler.removeMessages(1);
    }

    protected void cleanCoordinateTimeout() {
        LocationLogger.log("BaseLocationClient cleanCoordinateTimeout");
        mHandler.removeMessages(2);
    }

    protected void cleanAllTimeoutMsg() {
        LocationLogger.log("BaseLocationClient cleanAllTimeoutMsg");
        cleanCoordinateTimeout();
        cleanWholeTimeout();
    }

    /**
     * Runs only for a non-null address when a city model was requested. With caching allowed, a
     * cached city is delivered and nothing is fetched; otherwise CityFetcher resolves the city
     * asynchronously.
     */
    protected void getCtripCity(final CTGeoAddress addr) {
        if (addr != null && mNeedCtripCity) {
            if (mCanUseCache && checkCachedCtripCity() != null) {
                return;
            }
            CityFetcher fetcher = new CityFetcher(addr);
            final double startTime = System.currentTimeMillis();
            fetcher.setCallback(new CityFetcher.CityCallback() {
                @Override
                public void onCityResult(CTCtripCity cityModel) {
                    LocationLogger.log("LocationCallback onFinish cityModel:"+cityModel);
                    if (cityModel != null) {
                        HashMap<String, String> map = new HashMap<>();
                        // Only the first city entity is reported in the metric; an empty or null
                        // list still counts as success.
                        if (cityModel.CityEntities != null && cityModel.CityEntities.size() > 0) {
                            map.put("cityID", cityModel.CityEntities.get(0).CityID);
                            map.put("CityName", cityModel.CityEntities.get(0).CityName);
                        }
                        map.put("latitude", "" + addr.coordinate.latitude);
                        map.put("longitude", "" + addr.coordinate.longitude);
                        CTLocationUtil.reportElapsedMetric("o_ctrip_city_success", startTime, map);
                        // The city is cached before delivery, so a later request with caching
                        // allowed can be answered without a fetch.
                        CTLocationUtil.setCachedCtripCity(cityModel);
                        onLocationCtripCity(cityModel);
                    } else {
                        CTLocationUtil.reportElapsedMetric("o_ctrip_city_fail", startTime, null);
                        onLocateFailed(CTLocation.CTLocationFailType.CTLocationFailTypeCtripCity);
                    }
                }
            });
            fetcher.fetchCityAsync();
        }
    }

    /**
     * Reports at most once per startLocating. locateStartTime is 0 before any start and is reset
     * to -1 after the first report. The elapsed time is in seconds: 2500 ms gives 2.5.
     */
    private void reportLocateSuccess(CTCoordinate2D coordinate) {
        String provider = coordinate.provider;
        if (locateStartTime > 0) {
            HashMap<String, String> map = new HashMap<>();
            map.put("latitude", String.valueOf(coordinate.latitude));
            map.put("longitude", String.valueOf(coordinate.longitude));
            map.put("provider", provider);
            map.put("accuracy", String.valueOf(coordinate.accuracy));
            double time = (float) (System.currentTimeMillis() - locateStartTime) / (float) 1000;
            LocationLogger.reportMonitor("o_location_success", time, map);
            locateStartTime = -1;
        }
    }

    protected void logLocationInfo(Location location) {
        LocationLogger.log("BaseLocationClient showLocationInfo locationAcc:"+location.getAccuracy()+" latitude:"+location.getLatitude()+" longitude:"+location.getLongitude());
    }

    /**
     * Repeated calls with the same status do nothing, so stopLocating runs once per transition
     * into FINISHED.
     */
    protected void setLocationStatus(LocationStatus status) {
        if (locationStatus != status) {
            locationStatus = status;
            if (status == LocationStatus.FINISHED) {
                stopLocating();
            }
        }
    }

    /**
     * The status is set to FINISHED before the listener hears of the failure, so stopLocating has
     * already run and any later result for this request is dropped.
     */
    protected void onLocateFailed(CTLocation.CTLocationFailType type) {
        if (locationStatus != LocationStatus.FINISHED) {
            setLocationStatus(LocationStatus.FINISHED);
            if (mListener != null) {
                mListener.onLocationFail(type);
            }
            HashMap<String, String> map = new HashMap<>();
            int failCode = 0;
            // Each of the six fail types maps to 1–6 in declaration order; for example, Timeout
            // gives 3.
            switch (type) {
                case CTLocationFailTypeNotEnabled:
                    failCode = 1;
                    break;
                case CTLocationFailTypeCoordinate:
                    failCode = 2;
                    break;
                case CTLocationFailTypeTimeout:
                    failCode = 3;
                    break;
                case CTLocationFailTypeGeoAddress:
                    failCode = 4;
                    break;
                case CTLocationFailTypeCtripCity:
                    failCode = 5;
                    break;
                case CTLocationFailTypeKeyError:
                    failCode = 6;
                    break;
            }
            map.put("failType", String.valueOf(failCode));
            LocationLogger.reportMonitor("o_location_fail", 0, map);
            LocationLogger.log("onLocateFailed" + String.valueOf(failCode));
        }
    }

    /**
     * Coordinates from a Location are stamped with this client's provider and are not written to
     * the coordinate cache. None of the overloads finishes the request; only the address, city or
     * failure paths do.
     */
    protected void onLocationCoordinate(Location location) {
        if (location != null) {
            mCoordinate = CTLocationUtil.getCoordinateFromLocation(location);
            mCoordinate.provider = mProvider;
            reportLocateSuccess(mCoordinate);
            if (mListener != null && locationStatus != LocationStatus.FINISHED) {
                mListener.onCoordinateSuccess(mCoordinate);
            }
        }
    }

    protected void onLocationCoordinate(CTCoordinate2D coordinate) {
        if (coordinate != null) {
            mCoordinate = coordinate;
            // Replayed coordinates are always stamped as cache, and the passed object itself is
            // modified.
            mCoordinate.provider = CACHE_PROVIDER;
            reportLocateSuccess(mCoordinate);
            if (mListener != null && locationStatus != LocationStatus.FINISHED) {
                mListener.onCoordinateSuccess(mCoordinate);
            }
        }
    }

    protected void onLocationCoordinate(BDLocation bdLocation) {
        if (bdLocation != null) {
            mCoordinate = CTLocationUtil.getCoordinateFromLocation(bdLocation);
            // The Baidu SDK can itself answer from its cache; such fixes are stamped as cache.
            // Every BD fix, cached or not, is written to the shared coordinate cache.
            if (bdLocation.getLocType() == BDLocation.TypeCacheLocation) {
                mCoordinate.provider = CACHE_PROVIDER;
            } else {
                mCoordinate.provider = mProvider;
            }
            CTLocationUtil.setCachedCoordinate(mCoordinate);
            reportLocateSuccess(mCoordinate);
            if (mListener != null && locationStatus != LocationStatus.FINISHED) {
                mListener.onCoordinateSuccess(mCoordinate);
            }
        }
    }

    protected void onLocationAddr(CTGeoAddress addr) {
        if (addr != null && locationStatus != LocationStatus.FINISHED) {
            // Without a city lookup, the address is the final result, so FINISHED is set before
            // the listener call. With a city lookup, the request stays STARTED so the city result
            // can still be delivered.
            if (!mNeedCtripCity) {
                setLocationStatus(LocationStatus.FINISHED);
            }
            if (mListener != null) {
                mListener.onGeoAddressSuccess(addr);
            }
            if (mNeedCtripCity) {
                getCtripCity(addr);
            }
        }
    }

    protected void onLocationCtripCity(CTCtripCity cityModel) {
        // Setting FINISHED first means a second city result for the same request, such as a
        // fetched one after a cached one, is dropped.
        if (mListener != null && locationStatus != LocationStatus.FINISHED) {
            setLocationStatus(LocationStatus.FINISHED);
            mListener.onLocationCtripCity(cityModel);
        }
    }

    /**
     * Replays a cached address as a fresh result: it cancels the coordinate timeout, then delivers
     * the coordinate, then the address. A non-null return tells startLocating to skip real
     * locating; the whole-request timeout stays armed.
     */
    protected CTGeoAddress checkCachedGeoAddress() {
        CTGeoAddress addr = CTLocationUtil.getCachedGeoAddress();
        if (addr != null) {
            cleanCoordinateTimeout();
            onLocationCoordinate(addr.coordinate);
            onLocationAddr(addr);
        }
        return addr;
    }

    /**
     * Returns the cached city even when no city was requested; in that case it delivers nothing.
     */
    protected CTCtripCity checkCachedCtripCity() {
        CTCtripCity city = CTLocationUtil.getCachedCtripCity();
        if (city != null && mNeedCtripCity) {
            onLocationCtripCity(city);
        }
        return city;
    }

    /**
     * The reverse lookup runs on a new thread. Its result is posted to mHandler so that all state
     * changes and listener calls happen on the main thread.
     */
    public void asyncReverseAddress(final double latitude, final double longitude) {
        new Thread(){
            @Override
            public void run() {
                final CTGeoAddress geoAddress = CTLocationUtil.getAddrByCoordinate(latitude, longitude);
                LocationLogger.log("BaseLocationClient asyncReverseAddr geoAddr:"+geoAddress);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (geoAddress != null) {
                            // The resolved address carries mCoordinate, the last coordinate
                            // delivered, not a new object built from the latitude and longitude
                            // arguments.
                            geoAddress.coordinate = mCoordinate;
                            CTLocationUtil.setCachedGeoAddress(geoAddress);
                            onLocationAddr(geoAddress);
                        } else if (mNeedCtripCity) {
                            CTGeoAddress addr = new CTGeoAddress();
                            addr.coordinate.latitude = latitude;
                            addr.coordinate.longitude = longitude;
                            addr.country = "";
                            addr.province = "";
                            addr.city = "";
                            addr.district = "";
                            addr.formattedAddress = "";
                            addr.countryShortName = "";
                            getCtripCity(addr);
                        } else {
                            onLocateFailed(CTLocation.CTLocationFailType.CTLocationFailTypeGeoAddress);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public String toString() {
        return "provider:"+mProvider+" state:"+locationStatus;
    }

    private long locateStartTime;
    /**
     * The start time and timeouts are set first, so even an immediate cached answer or a
     * disabled-feature failure happens inside an armed request.
     */
    public void startLocating(int timeout, boolean canUseCache, CTLocationListener listener, boolean needCtripCity) {
        locateStartTime = System.currentTimeMillis();
        setStartTimeout(timeout);
        mListener = listener;
        mCanUseCache = canUseCache;
        mNeedCtripCity = needCtripCity;
        if (CTLocationUtil.isLocationFeatureEnabled(mContext)) {
            // With caching allowed, the subclass starts real locating only when no cached address
            // exists.
            if (!canUseCache) {
                startLocating();
            } else {
                if (checkCachedGeoAddress() == null) {
                    startLocating();
                }
            }
        } else {
            // Failing here marks the request FINISHED at once, so the timeouts armed above become
            // no-ops.
            onLocateFailed(CTLocation.CTLocationFailType.CTLocationFailTypeNotEnabled);
        }
    }

    public abstract void startLocating();

    public abstract void stopLocating();

    /**
     * Only two states exist; FINISHED is terminal for a client.
     */
    public enum LocationStatus {
        STARTED, FINISHED,
    }
}
