/*
 * Runs the runtime-permission flow around a PermissionListener. checkPermissions, or its Fragment
 * form, reports at once when everything is granted. It asks the listener to show a rationale when
 * the system requests one for any denied permission. Otherwise it asks the system only for the
 * denied permissions. The caller must pass the system's answer, with the same listener, to
 * onRequestPermissionsResult, which splits it into granted and denied callbacks. All methods are
 * static and keep no state, and requestCode is passed unchanged to every callback.
 */
package ctrip.base.core.util.permission;

import java.util.ArrayList;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限: 检查, 请求, 分发结果给PermissionListener
 */
public class PermissionsDispatcher {

	/**
	 * 全部已授权时直接回调onPermissionsGranted; 曾被拒绝过时回调onShowRequestPermissionRationale; 否则向系统请求未授权的
	 */
	public static void checkPermissions(Activity activity, int requestCode, PermissionListener listener, String... permissions) {
		// With no listener there is nowhere to report, so the method returns silently.
		if (listener == null) {
			return;
		}
		if (activity == null || permissions == null || permissions.length == 0) {
			listener.onPermissionsError(requestCode, new int[0], "activity or permissions is empty", permissions);
			return;
		}
		String[] denied = getDeniedPermissions(activity, permissions);
		if (denied.length == 0) {
			// No system result exists on this path, so grantedResults builds one GRANTED entry for
			// each requested permission.
			listener.onPermissionsGranted(requestCode, grantedResults(permissions.length), permissions);
			return;
		}
		for (String permission : denied) {
			// If any single denied permission needs a rationale, nothing is requested here, and
			// the listener receives the whole denied set.
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
				listener.onShowRequestPermissionRationale(requestCode, true, denied);
				return;
			}
		}
		// An exception from the request is reported through onPermissionsError with its message.
		try {
			ActivityCompat.requestPermissions(activity, denied, requestCode);
		} catch (Exception e) {
			listener.onPermissionsError(requestCode, new int[0], e.getMessage(), denied);
		}
	}

	/**
	 * 同checkPermissions, 结果回到fragment的onRequestPermissionsResult
	 */
	public static void checkPermissionsByFragment(Fragment fragment, int requestCode, PermissionListener listener, String... permissions) {
		if (listener == null) {
			return;
		}
		// A fragment without an activity cannot supply the Context that checkSelfPermission needs,
		// so this case is reported as an error.
		if (fragment == null || fragment.getActivity() == null || permissions == null || permissions.length == 0) {
			listener.onPermissionsError(requestCode, new int[0], "fragment or permissions is empty", permissions);
			return;
		}
		String[] denied = getDeniedPermissions(fragment.getActivity(), permissions);
		if (denied.length == 0) {
			listener.onPermissionsGranted(requestCode, grantedResults(permissions.length), permissions);
			return;
		}
		for (String permission : denied) {
			if (fragment.shouldShowRequestPermissionRationale(permission)) {
				listener.onShowRequestPermissionRationale(requestCode, true, denied);
				return;
			}
		}
		// The request goes through the fragment, so the system result is delivered to the
		// fragment's onRequestPermissionsResult.
		requestPermissionsByFragment(fragment, requestCode, denied);
	}

	/**
	 * Null or empty input is ignored silently, because no listener is available to tell.
	 */
	public static void requestPermissionsByFragment(Fragment fragment, int requestCode, String... permissions) {
		if (fragment == null || permissions == null || permissions.length == 0) {
			return;
		}
		fragment.requestPermissions(permissions, requestCode);
	}

	/**
	 * 系统回调的结果: 授权的回调onPermissionsGranted, 未授权的回调onPermissionsDenied; 结果为空(请求被打断)时onPermissionsError
	 */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionListener listener) {
		if (listener == null) {
			return;
		}
		// An empty result, as when the request is interrupted, or arrays of different lengths are
		// reported as an error rather than being split.
		if (permissions == null || grantResults == null || permissions.length == 0 || permissions.length != grantResults.length) {
			listener.onPermissionsError(requestCode, grantResults, "request interrupted", permissions);
			return;
		}
		ArrayList<String> granted = new ArrayList<String>();
		ArrayList<String> denied = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				granted.add(permissions[i]);
			} else {
				denied.add(permissions[i]);
			}
		}
		// Both callbacks can fire for one result, granted first. Each receives the full
		// grantResults array but only its own names. For example, [CAMERA, LOCATION] with
		// [GRANTED, DENIED] gives granted [CAMERA] and denied [LOCATION].
		if (!granted.isEmpty()) {
			listener.onPermissionsGranted(requestCode, grantResults, granted.toArray(new String[granted.size()]));
		}
		if (!denied.isEmpty()) {
			listener.onPermissionsDenied(requestCode, grantResults, denied.toArray(new String[denied.size()]));
		}
	}

	/**
	 * Keeps the request order and returns an empty array when everything is already granted.
	 */
	private static String[] getDeniedPermissions(Context context, String[] permissions) {
		ArrayList<String> denied = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		return denied.toArray(new String[denied.size()]);
	}

	private static int[] grantedResults(int n) {
		int[] results = new int[n];
		for (int i = 0; i < n; i++) {
			results[i] = PackageManager.PERMISSION_GRANTED;
		}
		return results;
	}
}
