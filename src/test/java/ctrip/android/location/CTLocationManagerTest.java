package ctrip.android.location;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CTLocationManagerTest {

    static class RecordingListener extends CTLocationListener {
        final List<CTCoordinate2D> coordinates = new ArrayList<CTCoordinate2D>();
        final List<CTLocation.CTLocationFailType> failures = new ArrayList<CTLocation.CTLocationFailType>();
        CTGeoAddress address;
        CTCtripCity city;

        @Override
        public void onGeoAddressSuccess(CTGeoAddress addressLocation) {
            address = addressLocation;
        }

        @Override
        public void onLocationCtripCity(CTCtripCity ctripCity) {
            city = ctripCity;
        }

        @Override
        public void onCoordinateSuccess(CTCoordinate2D coordinate) {
            coordinates.add(coordinate);
        }

        @Override
        public void onLocationFail(CTLocation.CTLocationFailType failedType) {
            failures.add(failedType);
        }
    }

    @Test
    public void noFixTimesOutThenFixOnDeviceReachesListenerAndCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ctrip.foundation.FoundationContextHolder.setContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        // 设备上没有位置：6 秒后坐标超时
        RecordingListener noFix = new RecordingListener();
        CTLocationManager.getInstance(app).startLocating(15000, false, noFix, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(noFix.coordinates.isEmpty());
        assertEquals(1, noFix.failures.size());
        assertEquals(CTLocation.CTLocationFailType.CTLocationFailTypeCoordinate, noFix.failures.get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // 设备上设置了位置
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAccuracy(35);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        RecordingListener withFix = new RecordingListener();
        CTLocationManager.getInstance(app).startLocating(15000, false, withFix, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, withFix.coordinates.size());
        CTCoordinate2D coordinate = withFix.coordinates.get(0);
        assertEquals(31.2304, coordinate.latitude, 1e-6);
        assertEquals(121.4737, coordinate.longitude, 1e-6);
        assertEquals("baidu_net", coordinate.provider);
        assertEquals(31.2304, CTLocationUtil.getCachedLatitude(), 1e-6);
        assertEquals(CTCountryType.Domestic, CTLocationUtil.getCachedCountryType());

        // 要城市时：地址与携程城市来自应用服务器（设置 ctrip_city_url）
        ctrip.appserver.AppServer server = new ctrip.appserver.AppServer(new ctrip.appserver.handler.AppServiceHandler(),
                new ctrip.appserver.handler.AppHttpHandler());
        int port = server.start(0);
        try {
            app.getSharedPreferences(CTLocationUtil.CONFIG, 0).edit().putString("ctrip_city_url",
                    "http://127.0.0.1:" + port + ctrip.appserver.handler.AppHttpHandler.PATH_LOCATE_CITY).commit();
            RecordingListener withCity = new RecordingListener();
            CTLocationManager.getInstance(app).startLocating(15000, false, withCity, true);
            long end = System.currentTimeMillis() + 10000;
            while (withCity.city == null && withCity.failures.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertTrue(withCity.failures.isEmpty());
            assertEquals("上海", withCity.address.city);
            assertEquals("上海", withCity.city.CityEntities.get(0).CityName);
            assertEquals("2", CTLocationUtil.getCachedCtripCity().CityEntities.get(0).CityID);
        } finally {
            server.stop();
        }
    }

    @Test
    public void fixWithPoorAccuracyIsNotUsed() {
        assertTrue(CTLocationUtil.isLocationAccuracyUsable(50, null));
        assertTrue(!CTLocationUtil.isLocationAccuracyUsable(8000, null));
        assertTrue(!CTLocationUtil.isValidLocation(0, 0));
        assertTrue(!CTLocationUtil.isDemosticLocation(new CTCoordinate2D(-122.4, 37.7)));
    }
}
