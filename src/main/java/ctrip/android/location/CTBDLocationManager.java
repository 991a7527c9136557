/*
 * Runs one shared Baidu network location session for any number of clients. startLocating queues a
 * client and, if no session is active, starts or re-requests the Baidu LocationClient on the main
 * thread with a ten-second timeout. onReceiveLocation then either reports failure or, for a fix
 * whose radius passes the accuracy check, caches and broadcasts the coordinate, followed by a
 * China address built locally or a reverse-geocode request to each client. A failure, a usable fix
 * or the timeout calls stopLocating, which resets the status, drops all clients and stops and
 * discards the Baidu client so the next session creates a new one.
 */
package ctrip.android.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;

public class CTBDLocationManager implements BDLocationListener {

    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile CTBDLocationManager instance = null;
    private LocationClient locationClient;
    /**
     * STARTED from the first startLocating until stopLocating; while it is STARTED, new clients
     * just join the running session.
     */
    private BDLocationStatus status;
    private Context context;
    /**
     * Clients waiting on the current session; every stop empties the list.
     */
    private ArrayList<CTBDNetLocationClient> clients;
    private String coordType = "gcj02";

    private CTBDLocationManager(Context context) {
        this.context = context;
        status = BDLocationStatus.FINISHED;
        clients = new ArrayList<CTBDNetLocationClient>();
    }

    public enum BDLocationStatus {
        STARTED,
        FINISHED
    }

    /**
     * Only the context passed on the first call is kept; contexts from later calls are ignored.
     */
    public static CTBDLocationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CTBDLocationManager.class) {
                // double check
                if (instance == null) {
                    instance = new CTBDLocationManager(context);
                }
            }
        }
        return instance;
    }

    public synchronized void startLocating(CTBDNetLocationClient client) {
        if (client == null) return;
        LocationLogger.log("CTBDLocationManager startLocating");
        clients.add(client);
        if (status == BDLocationStatus.FINISHED) {
            status = BDLocationStatus.STARTED;
            // Creating or re-requesting the Baidu client and arming the timeout are posted to the
            // main-thread handler; when no LocationClient exists, a new one is built, registered,
            // configured and started, otherwise requestLocation is used.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (locationClient == null) {
                        locationClient = new LocationClient(context);
                        locationClient.registerLocationListener(instance);
                        configureLocationOption();
                        locationClient.start();
                    } else {
                        locationClient.requestLocation();
                    }
                    // Ten-second timeout: if no failure or usable fix arrives by then, the handler
                    // stops the session.
                    mHandler.sendEmptyMessageDelayed(MsgBDLocationTimeout, 10000);
                }
            });
        }
    }

    /**
     * Ends the session: later callbacks reach no client because the list is empty, and the Baidu
     * client is stopped and nulled so the next start builds and configures a fresh one.
     */
    private synchronized void stopLocating() {
        LocationLogger.log("CTBDLocationManager stopLocating");
        status = BDLocationStatus.FINISHED;
        mHandler.removeMessages(MsgBDLocationTimeout);
        clearClients();
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }
    }

    /**
     * Address lookup is turned on so that results carry the province, city, district and street
     * that getGeoAddressFromLocation reads.
     */
    private void configureLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setCoorType(coordType);
        option.setScanSpan(1000);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(true);
        locationClient.setLocOption(option);
    }

    private synchronized void clearClients() {
        if (clients == null || clients.size() <= 0) {
            return;
        }
        clients.clear();
    }

    /**
     * The coordinate is cached before clients hear of it, and each client's own coordinate timeout
     * is cancelled through stopLocationManager before its callback.
     */
    private void notifyCoordinate(BDLocation location) {
        CTLocationUtil.setCachedCoordinate(CTLocationUtil.getCoordinateFromLocation(location));
        for (CTBDNetLocationClient client : clients) {
            client.stopLocationManager();
            client.onLocationCoordinate(location);
        }
    }

    private void notifyAddress(CTGeoAddress addr) {
        CTLocationUtil.setCachedGeoAddress(addr);
        for (CTBDNetLocationClient client : clients) {
            client.onLocationAddr(addr);
        }
    }

    /**
     * Used when no address could be built locally, leaving each client to reverse-geocode the
     * latitude and longitude itself.
     */
    private void requestReverseAddress(BDLocation location) {
        for (CTBDNetLocationClient client : clients) {
            client.asyncReverseAddress(location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * Baidu error codes 502 to 699 are reported as a key error and any other code as a coordinate
     * failure, so 505 gives the key type and 167 the coordinate type.
     */
    private void notifyLocateFailed(int errorCode) {
        for (CTBDNetLocationClient client : clients) {
            client.stopLocationManager();
            if (errorCode > 501 && errorCode < 700) {
                client.onLocateFailed(CTLocation.CTLocationFailType.CTLocationFailTypeKeyError);
                continue;
            }
            client.onLocateFailed(CTLocation.CTLocationFailType.CTLocationFailTypeCoordinate);
        }
    }

    /**
     * Builds an address only when Baidu reports the country as China, otherwise returns null so
     * the caller falls back to reverse geocoding. Null parts become empty strings, and when
     * province equals city the province is not repeated, so province and city "A", district "B"
     * and street "C" give "ABC" rather than "AABC".
     */
    public CTGeoAddress getGeoAddressFromLocation(BDLocation bdlocation) {
        CTGeoAddress geoAddr = null;
        if ("中国".equalsIgnoreCase(bdlocation.getCountry())) {
            geoAddr = new CTGeoAddress();
            geoAddr.coordinate.latitude = bdlocation.getLatitude();
            geoAddr.coordinate.longitude = bdlocation.getLongitude();
            geoAddr.country = "中国";
            String province = bdlocation.getProvince() == null ? "" : bdlocation.getProvince();
            String city = bdlocation.getCity() == null ? "" : bdlocation.getCity();
            String district = bdlocation.getDistrict() == null ? "" : bdlocation.getDistrict();
            String streetNumber = bdlocation.getStreet() == null ? "" : bdlocation.getStreet();
            geoAddr.province = province;
            geoAddr.city = city;
            geoAddr.district = district;
            if (province.equalsIgnoreCase(city)) {
                geoAddr.formattedAddress = city + district + streetNumber;
            } else {
                geoAddr.formattedAddress = province + city + district + streetNumber;
            }
            geoAddr.detailAddress = bdlocation.getAddrStr();
            geoAddr.countryShortName = "CN";
            geoAddr.completeFields();
        }
        return geoAddr;
    }

	@Override
	public synchronized void onReceiveLocation(BDLocation bdlocation) {
	    LocationLogger.log("CTBDLocationManager receiveLocation");
        if (bdlocation != null) {
            LocationLogger.log("BDNetLocate onReceive, errorCode : " + bdlocation.getLocType() + ", radius : " + bdlocation.getRadius());
            // Only network, GPS, cached and offline results count as fixes; any other type ends
            // the session as a failure.
            if (bdlocation.getLocType() != BDLocation.TypeNetWorkLocation && bdlocation.getLocType() != BDLocation.TypeGpsLocation
                    && bdlocation.getLocType() != BDLocation.TypeCacheLocation && bdlocation.getLocType() != BDLocation.TypeOffLineLocation) {
                notifyLocateFailed(bdlocation.getLocType());
                stopLocating();
            } else if (CTLocationUtil.isLocationAccuracyUsable(bdlocation.getRadius(), context)) {
                notifyCoordinate(bdlocation);
                CTGeoAddress geoAddr = getGeoAddressFromLocation(bdlocation);
                if (geoAddr != null) {
                    LocationLogger.log("BDMapLocationListenerImpl onReceiveLocation geoAddr:" + geoAddr);
                    notifyAddress(geoAddr);
                } else {
                    requestReverseAddress(bdlocation);
                }
                stopLocating();
            }
        }

	}

    /**
     * Message code for the session timeout that startLocating schedules.
     */
    private static final int MsgBDLocationTimeout = 1;
    /**
     * Bound to the main looper, so the start runnable and the timeout stop both run on the main
     * thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            LocationLogger.log("CTBDLocationManager handleMessage msg.what:" + msg.what);
            switch (msg.what) {
                case MsgBDLocationTimeout: {
                    stopLocating();
                }
                break;

            }
        }

    };

}
