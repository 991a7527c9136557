/*
 * Launches an installed map app with directions to a destination whose coordinates come from the
 * extra bundle under mGeoLongStr and mGeoLatStr. buildIntent turns a type into a VIEW intent with
 * a URI in that app's scheme. openNavigation starts the intent only if some activity resolves it,
 * and shows a toast otherwise. popMapNavigationDialog runs the same check on all four choices and
 * lists only those that resolve. Each instance holds just the Context used to resolve and start
 * intents.
 */
package ctrip.base.core.util;

import java.util.ArrayList;
import java.util.List;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 调起手机上的地图应用导航: type为baidu/gaode/google, 其它值用系统geo:地址.
 * 目的地经纬度在extra的mGeoLongStr/mGeoLatStr中
 */
public class MapNavigationUtil {

	public static final String TYPE_BAIDU = "baidu";
	public static final String TYPE_GAODE = "gaode";
	public static final String TYPE_GOOGLE = "google";

	private Context context;

	private MapNavigationUtil(Context context) {
		this.context = context;
	}

	/**
	 * Creates a new instance on every call; nothing is cached between calls.
	 */
	public static MapNavigationUtil getInstance(Context context) {
		return new MapNavigationUtil(context);
	}

	public void openNavigation(String type, String fromLon, String fromLat, String origin, Bundle extra, String destination) {
		Intent intent = buildIntent(type, fromLon, fromLat, origin, extra, destination);
		if (intent == null || intent.resolveActivity(context.getPackageManager()) == null) {
			CommonUtil.showToast("未找到可用的地图应用");
			return;
		}
		// NEW_TASK lets startActivity work when the held context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 列出已安装的地图应用, 选一个后导航
	 */
	public void popMapNavigationDialog(final String fromLon, final String fromLat, final String origin, final Bundle extra, final String destination) {
		final List<String> types = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		// The empty type matches no named branch in buildIntent, so "other" is offered whenever
		// any app handles the generic geo: URI.
		String[][] all = { { TYPE_BAIDU, "百度地图" }, { TYPE_GAODE, "高德地图" }, { TYPE_GOOGLE, "谷歌地图" }, { "", "其他地图" } };
		for (String[] item : all) {
			Intent intent = buildIntent(item[0], fromLon, fromLat, origin, extra, destination);
			if (intent != null && intent.resolveActivity(context.getPackageManager()) != null) {
				types.add(item[0]);
				names.add(item[1]);
			}
		}
		if (types.isEmpty()) {
			CommonUtil.showToast("未找到可用的地图应用");
			return;
		}
		// types and names are filled in step, so the clicked index `which` picks the type that was
		// listed at that row.
		new AlertDialog.Builder(context).setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openNavigation(types.get(which), fromLon, fromLat, origin, extra, destination);
			}
		}).show();
	}

	/**
	 * Returns null when extra or either destination coordinate is missing, and callers treat null
	 * as "no app". Start coordinates are joined into the URI as given, and only the names are
	 * URI-encoded.
	 */
	private Intent buildIntent(String type, String fromLon, String fromLat, String origin, Bundle extra, String destination) {
		if (extra == null) {
			return null;
		}
		String toLon = extra.getString("mGeoLongStr");
		String toLat = extra.getString("mGeoLatStr");
		if (toLon == null || toLat == null) {
			return null;
		}
		String uri;
		if (TYPE_BAIDU.equals(type)) {
			uri = "baidumap://map/direction?origin=latlng:" + fromLat + "," + fromLon + "|name:" + Uri.encode(origin)
					+ "&destination=latlng:" + toLat + "," + toLon + "|name:" + Uri.encode(destination) + "&mode=driving";
		} else if (TYPE_GAODE.equals(type)) {
			uri = "amapuri://route/plan/?slat=" + fromLat + "&slon=" + fromLon + "&sname=" + Uri.encode(origin)
					+ "&dlat=" + toLat + "&dlon=" + toLon + "&dname=" + Uri.encode(destination) + "&dev=0&t=0";
		} else if (TYPE_GOOGLE.equals(type)) {
			// Uses the separate Google coordinate keys when present and falls back to the general
			// ones.
			uri = "google.navigation:q=" + extra.getString("mGeoLatStr_google", toLat) + "," + extra.getString("mGeoLongStr_google", toLon);
		} else {
			// For example, lat 31.2, lon 121.4 and destination A give
			// geo:31.2,121.4?q=31.2,121.4(A).
			uri = "geo:" + toLat + "," + toLon + "?q=" + toLat + "," + toLon + "(" + Uri.encode(destination) + ")";
		}
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}
}
