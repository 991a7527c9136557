/*
 * Process-wide entry point that picks a location client for each request and returns it as an
 * opaque handle for cancelLocating. startLocating first checks that location is enabled. It then
 * prefers a system mock coordinate, then an internal mock coordinate, and otherwise uses a BD
 * network client, starting whichever it picks with the caller's timeout, cache and city options.
 * Each request gets a new client, and the manager keeps no reference to it.
 */
package ctrip.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class CTLocationManager {

    /**
     * 15000 ms is above the 10000 ms floor in CTBaseLocationClient, so it is used as given.
     */
    public static final int DEFAULT_TIMEOUT = 15 * 1000; //基地定位15s超时

    private static volatile CTLocationManager instance = null;

    private Context appContext;

    private ArrayList<CTBaseLocationClient> clients;
    private Handler mainHandler;

    /**
     * A lazy singleton: the first caller's context is turned into the application context, and
     * later contexts are ignored.
     */
    public static CTLocationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    instance = new CTLocationManager(context);
                }
            }
        }
        return instance;
    }

    private CTLocationManager(Context context) {
        appContext = context.getApplicationContext();
        clients = new ArrayList<CTBaseLocationClient>();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**************************   startLocating  ***********************************/

    public Object startLocating(){
        // With no listener, results are not delivered anywhere. This overload disables caching and
        // requests a city model.
        return startLocating(DEFAULT_TIMEOUT, false, null, true);
    }
    
    public Object startLocating(CTLocationListener locationListener){
        return startLocating(DEFAULT_TIMEOUT, locationListener);
    }
    
    public Object startLocating(int timeout, CTLocationListener locationListener){
        // Overloads without a cache flag allow caching; this one does not request a city model.
        return startLocating(timeout, true, locationListener, false);
    }
    
    public Object startLocating(int timeout, CTLocationListener locationListener, boolean needCityModel){
        return startLocating(timeout, true, locationListener, needCityModel);
    }

    /**
     * 基地的定位，可能有ctrip city
     */
    public Object startLocating(int timeout, boolean canUseCache, CTLocationListener locationListener, boolean needCityModel) {
        LocationLogger.log("CTLocationManager startLocating timeout:");
        LocationLogger.reportMonitor("o_location_request", 0, null);
        // A disabled feature is reported directly, without creating a client. No failure metric is
        // sent, and the null handle makes cancelLocating a no-op.
        if (!CTLocationUtil.isLocationFeatureEnabled(appContext)) {
            if (locationListener != null) {
                locationListener.onLocationFail(CTLocation.CTLocationFailType.CTLocationFailTypeNotEnabled);
            }
            return null;
        } else if (isSysMockAvailable()) {
            return startSysMockLocating(timeout, canUseCache, locationListener, needCityModel);
        } else if (CTLocationUtil.getMockCoordinate() != null) {
            return startInternalMockLocating(timeout, canUseCache, locationListener, needCityModel);
        } else {
            return startBdNetLocating(timeout, canUseCache, locationListener, needCityModel);
        }
    }

    /**
     * CTLocationManager#startLocating
     * 系统mock定位，直接尝试GPS定位
     */
    private boolean isSysMockAvailable() {
        // System mock is used only when its flag is on and the GPS provider has a last known fix.
        return CTLocationUtil.getSysMockEnable() && getSysMockCoordinate() != null;
    }

    private CTCoordinate2D getSysMockCoordinate() {
        CTCoordinate2D coordinate = null;
        try {
            LocationManager locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
            // getLastKnownLocation returns an existing fix without requesting a new one. A missing
            // permission throws SecurityException, which leaves the coordinate null and makes
            // system mock unavailable.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                // The constructor receives longitude before latitude.
                coordinate = new CTCoordinate2D(location.getLongitude(), location.getLatitude());
                coordinate.provider = CTBaseLocationClient.MOCK_SYS_PROVIDER;
            }
        } catch (SecurityException e) {
            //用户没有给予GPS定位的权限
        } catch (Throwable e){
        }
        return coordinate;
    }

    /**
     * CTLocationManager#startLocating
     */
    private Object startSysMockLocating(int timeout, boolean canUseCache, CTLocationListener locationListener, boolean needCityModel) {
        LocationLogger.log("CTLocationManager startSysMockLocating timeout:"+timeout+" canUseCache:"+canUseCache+" needCityModel:"+needCityModel);
        // The last known fix is read again here instead of reusing the one checked in
        // isSysMockAvailable.
        CTCoordinate2D location = getSysMockCoordinate();
        MockLocationClient mockLocationClient = new MockLocationClient(appContext, location);
        mockLocationClient.startLocating(timeout, canUseCache, locationListener, needCityModel);
        return mockLocationClient;
    }

    /**
     * CTLocationManager#startLocating
     */
    private Object startInternalMockLocating(int timeout, boolean canUseCache, CTLocationListener locationListener, boolean needCityModel) {
        LocationLogger.log("CTLocationManager startInternalMockLocating timeout:"+timeout+" needCityModel:"+needCityModel);
        CTCoordinate2D location = CTLocationUtil.getMockCoordinate();
        MockLocationClient mockLocationClient = new MockLocationClient(appContext, location);
        mockLocationClient.startLocating(timeout, canUseCache, locationListener, needCityModel);
        return mockLocationClient;
    }

    /**
     * CTLocationManager#startLocating
     */
    private Object startBdNetLocating(int timeout, boolean canUseCache, CTLocationListener locationListener, boolean needCityModel) {
        CTBDNetLocationClient bdNetLocationClient = new CTBDNetLocationClient(appContext);
        bdNetLocationClient.startLocating(timeout, canUseCache, locationListener, needCityModel);
        return bdNetLocationClient;
    }

    /**************************   cancelLocating  ***********************************/

    public void cancelLocating(Object locationRequest) {
        LocationLogger.log("CTLocationManager cancelLocating locationRequest:"+locationRequest);
        // Any handle that is not a CTBaseLocationClient, including the null returned for a
        // disabled feature, is ignored. stopLocating is called directly, leaving the client's
        // locationStatus and its queued timeout messages untouched.
        if (locationRequest != null && (locationRequest instanceof CTBaseLocationClient)) {
            CTBaseLocationClient locationClient = (CTBaseLocationClient) locationRequest;
            locationClient.stopLocating();
        }
    }
}
