// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient): takes fixes from
// Android's LocationManager (GPS when the option opens it, and network), answers at once with the last
// known fix when there is one, then with each update (every scanSpan ms), and fills the address from
// Android's Geocoder when asked. No provider enabled / no permission answers TypeCriteriaException.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(toBDLocation(location, false));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        LocationManager manager = locationManager();
        List<String> providers = providers(manager);
        if (providers.isEmpty()) {
            deliver(new BDLocation(BDLocation.TypeCriteriaException));
            return;
        }
        try {
            for (String provider : providers) {
                // A scanSpan under 1000, including the default 0, still brings updates every
                // second; in the Baidu SDK such a span asks for one fix only.
                manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 1000), 0, systemListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            deliver(new BDLocation(BDLocation.TypeCriteriaException));
            return;
        }
        requestLocation();
    }

    /** answers with the freshest last known fix, if any */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        LocationManager manager = locationManager();
        Location best = null;
        try {
            for (String provider : providers(manager)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // Here 2 means the location permission is missing; in the Baidu SDK this code means no
            // listener is registered.
            return 2;
        }
        if (best != null) {
            deliver(toBDLocation(best, false));
        }
        return 0;
    }

    public void stop() {
        started = false;
        try {
            locationManager().removeUpdates(systemListener);
        } catch (SecurityException ignored) {
        }
    }

    public boolean isStarted() {
        return started;
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private List<String> providers(LocationManager manager) {
        List<String> providers = new ArrayList<String>();
        if (manager == null) {
            return providers;
        }
        // The location mode is not read: GPS joins only when openGps is set, and network joins
        // whenever it is enabled, even in Device_Sensors mode, which in the Baidu SDK means GPS
        // alone.
        if (option.openGps && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    private BDLocation toBDLocation(Location location, boolean cached) {
        BDLocation bdLocation = new BDLocation(cached ? BDLocation.TypeCacheLocation
                : LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? BDLocation.TypeGpsLocation
                : BDLocation.TypeNetWorkLocation);
        // Coordinates pass on as Android gives them, whatever coorType the option names; the Baidu
        // client returns them in the requested coordinate system.
        bdLocation.setLatitude(location.getLatitude());
        bdLocation.setLongitude(location.getLongitude());
        bdLocation.setRadius(location.getAccuracy());
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> list = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address a = list.get(0);
                    bdLocation.setAddress(a.getCountryName(), a.getAdminArea(),
                            a.getLocality() != null ? a.getLocality() : a.getSubAdminArea(), a.getSubLocality(),
                            a.getThoroughfare(), a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
                }
            } catch (Exception ignored) {
            }
        }
        return bdLocation;
    }

    private void deliver(BDLocation location) {
        if (!started) {
            return;
        }
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
