/*
 * Checks two behaviours of the location code under Robolectric. The first grants fine-location
 * permission, enables only the network provider and never feeds a location in. It then advances
 * the main looper past the coordinate timeout and expects exactly one coordinate failure and no
 * coordinate. The second checks the accuracy, validity and domestic-region helpers in
 * CTLocationUtil with fixed inputs.
 */
package ctrip.android.location;

import android.Manifest;
import android.app.Application;
import android.content.Context;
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

    /**
     * Stores every success and failure callback in order, so the test can count how often each one
     * fired, not just whether it fired.
     */
    static class RecordingListener extends CTLocationListener {
        final List<CTCoordinate2D> coordinates = new ArrayList<CTCoordinate2D>();
        final List<CTLocation.CTLocationFailType> failures = new ArrayList<CTLocation.CTLocationFailType>();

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
    public void noFixOnTheDeviceTimesOutTheCoordinate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ctrip.foundation.FoundationContextHolder.setContext(app);
        // Permission and an enabled network provider are set up, but the shadow LocationManager is
        // never given a location, so the request can only end by timing out.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        // 设备上没有位置：6 秒后坐标超时
        RecordingListener noFix = new RecordingListener();
        // Only the main looper is advanced below, so the timeout must be scheduled on it to fire
        // in this test.
        CTLocationManager.getInstance(app).startLocating(15000, false, noFix, false);
        // Seven seconds is one past the six-second coordinate timeout, leaving a margin without
        // reaching the 15000 value passed above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(noFix.coordinates.isEmpty());
        // Exactly one failure is expected, so a timeout that reported twice would fail here.
        assertEquals(1, noFix.failures.size());
        assertEquals(CTLocation.CTLocationFailType.CTLocationFailTypeCoordinate, noFix.failures.get(0));
    }

    @Test
    public void fixWithPoorAccuracyIsNotUsed() {
        // With a null second argument, an accuracy of 50 passes and 8000 does not, so the cutoff
        // lies somewhere between these two values.
        assertTrue(CTLocationUtil.isLocationAccuracyUsable(50, null));
        assertTrue(!CTLocationUtil.isLocationAccuracyUsable(8000, null));
        // The point (0, 0) is rejected as a location.
        assertTrue(!CTLocationUtil.isValidLocation(0, 0));
        // The arguments are passed in the order the CTCoordinate2D constructor takes them, and
        // this point must fall outside the domestic region.
        assertTrue(!CTLocationUtil.isDemosticLocation(new CTCoordinate2D(-122.4, 37.7)));
    }
}
