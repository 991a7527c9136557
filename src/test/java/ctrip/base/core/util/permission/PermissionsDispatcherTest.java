package ctrip.base.core.util.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限: 已授权直接回调, 未授权向系统请求, 系统结果分成已授权和被拒绝两组回调
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionsDispatcherTest {

    private Activity activity;
    private final List<String> calls = new ArrayList<String>();
    private String[] granted;
    private String[] denied;

    private final PermissionListener listener = new PermissionListener() {
        @Override
        public void onPermissionsError(int requestCode, int[] grantResults, String anyError, String... deniedPermissions) {
            calls.add("error");
        }

        @Override
        public void onPermissionsGranted(int requestCode, int[] grantResults, String... grantedPermissions) {
            calls.add("granted" + requestCode);
            granted = grantedPermissions;
        }

        @Override
        public void onPermissionsDenied(int requestCode, int[] grantResults, String... deniedPermissions) {
            calls.add("denied" + requestCode);
            denied = deniedPermissions;
        }

        @Override
        public void onShowRequestPermissionRationale(int requestCode, boolean tip, String... deniedPermissions) {
            calls.add("rationale");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void grantedPermissionIsReportedWithCallersStrings() {
        String location = "android.permission.ACCESS_FINE_LOCATION";
        shadowOf(activity.getApplication()).grantPermissions(location);
        PermissionsDispatcher.checkPermissions(activity, 1, listener, location);
        assertEquals("[granted1]", calls.toString());
        assertSame(location, granted[0]);
    }

    @Test
    public void missingPermissionIsRequested() {
        PermissionsDispatcher.checkPermissions(activity, 6, listener, Manifest.permission.CALL_PHONE);
        assertEquals("[]", calls.toString());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(6, request.requestCode);
        assertArrayEquals(new String[] { Manifest.permission.CALL_PHONE }, request.requestedPermissions);
    }

    @Test
    public void resultIsSplitIntoGrantedAndDenied() {
        PermissionsDispatcher.onRequestPermissionsResult(3,
                new String[] { Manifest.permission.CAMERA, Manifest.permission.READ_SMS },
                new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED }, listener);
        assertEquals("[granted3, denied3]", calls.toString());
        assertArrayEquals(new String[] { Manifest.permission.CAMERA }, granted);
        assertArrayEquals(new String[] { Manifest.permission.READ_SMS }, denied);
    }

    @Test
    public void interruptedRequestIsAnError() {
        PermissionsDispatcher.onRequestPermissionsResult(3, new String[0], new int[0], listener);
        assertEquals("[error]", calls.toString());
        assertNull(granted);
    }
}
