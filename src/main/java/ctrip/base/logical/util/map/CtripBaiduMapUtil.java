/*
 * Bridges CtripLatLng and CtripMarker values to the Baidu map SDK: it converts coordinates in both
 * directions, parses them from strings, turns metre distances into degree spans, and places
 * markers or recentres a BaiduMap. Both marker-adding methods convert the position through
 * convertAmapToBaidu, add the overlay, and record the Marker in one static list shared across all
 * callers. That list is created on the first add and discarded by clearAddMarkers, so
 * getAddedMarkers returns null until a marker has been added since the last clear.
 */
package ctrip.base.logical.util.map;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;

/**
 * 百度地图工具类
 * 
 */
public class CtripBaiduMapUtil {

	/**
	 * 将高德地图中的 LatLng 转成 百度地图中的 LatLng
	 */
	public static com.baidu.mapapi.model.LatLng convertAmapToBaidu(
			CtripLatLng aMap) {

		if (null == aMap) {
			return null;
		}

		// Points already flagged as Baidu coordinates are copied unchanged, and all others go
		// through the SDK converter with COMMON as the source type.
		if (aMap.isBaiduLatLng) {
			return new com.baidu.mapapi.model.LatLng(aMap.latitude,
					aMap.longitude);
		}
		com.baidu.mapapi.model.LatLng sourceLatLng = new com.baidu.mapapi.model.LatLng(
				aMap.latitude, aMap.longitude);
		com.baidu.mapapi.utils.CoordinateConverter converter = new com.baidu.mapapi.utils.CoordinateConverter();
		converter.from(com.baidu.mapapi.utils.CoordinateConverter.CoordType.COMMON);
		converter.coord(sourceLatLng);
		return converter.convert();
	}

	/**
	 * 将百度地图中的 LatLng 转成 高德地图中的 LatLng
	 */
	public static CtripLatLng convertBaiduToAmap(
			com.baidu.mapapi.model.LatLng bMap) {
		// 52.35987755982988 = PI * 3000 / 180
		double x = bMap.longitude - 0.0065, y = bMap.latitude - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * 52.35987755982988);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * 52.35987755982988);
		double google_lng = z * Math.cos(theta);
		double google_lat = z * Math.sin(theta);
		return new CtripLatLng(google_lat, google_lng);
	}

	/**
	 * Both points pass through convertAmapToBaidu first, so points with either flag are measured
	 * in the same coordinate system.
	 */
	public static double getDistance(CtripLatLng L1, CtripLatLng L2) {
		return DistanceUtil.getDistance(convertAmapToBaidu(L1),
				convertAmapToBaidu(L2));
	}

	public static CtripLatLng convertStringToLatLng(String latitudeString,
			String longitudeString) {

		// Returns null when a string fails to parse as a double; the exception is only printed.
		CtripLatLng latLng = null;
		try {
			double latitude = Double.valueOf(latitudeString);
			double longitude = Double.valueOf(longitudeString);
			latLng = new CtripLatLng(latitude, longitude);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return latLng;
	}

	/**
	 * 将 "纬度|经度" 格式的字符串坐标转换成 CtripLatLng
	 */
	public static CtripLatLng convertStringToLatLng(String loc) {
		CtripLatLng mapModel = null;
		if (!TextUtils.isEmpty(loc)) {
			// The pipe is escaped because split takes a regex. "31.2|121.4" gives two parts and a
			// point, while "31.2|121.4|0" or "31.2|" gives null, since split drops trailing empty
			// parts.
			String[] items = loc.split("\\|");
			if (items.length == 2) {
				try {
					mapModel = new CtripLatLng(Double.valueOf(items[0]),
							Double.valueOf(items[1]));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return mapModel;
	}

	/**
	 * 刷新地图
	 */
	public static void refreshMap(BaiduMap mBaiduMap) {
		if (null != mBaiduMap) {
			// A one-step scrollBy changes the map status, which makes the map redraw; a null map
			// is ignored.
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.scrollBy(1, 1));
		}
	}

	/**
	 * 在已知经纬度的条件下，根据实际距离(m)变化范围，计算纬度实际变化范围
	 */
	public static double calcLatitudeAtLongituide(double longitude,
			double distance) {
		// 2.0037508342789244E07 = 地球半径(m) * PI
		double latitude = 180 * distance / 2.0037508342789244E07;
		// Example: 1000 m gives 180 * 1000 / 2.0037508342789244E07, about 0.00898 degrees.
		return latitude;
	}

	/**
	 * 在已知经纬度的条件下，根据实际距离(m)变化范围，计算经度实际变化范围
	 */
	public static double calcLongitudeAtLatitude(double latitude,
			double distance) {
		// Dividing by the sine of the co-latitude widens the span away from the equator. At
		// latitude 60 the sine of 30 degrees is 0.5, which doubles the span for the same distance,
		// and at ±90 the divisor reaches zero.
		return 180
				* distance
				/ (2.0037508342789244E07 * Math.sin(toRadians(90 - Math
						.abs(latitude))));
	}

	private static double toRadians(double degree) {
		return degree * Math.PI / 180.0;
	}

	/**
	 * 修改地图中心点
	 */
	public static void updateMapStatus(BaiduMap mBaiduMap, CtripMarker marker) {
		if (null == mBaiduMap || null == marker) {
			return;
		}
		// The marker's position is converted to Baidu coordinates before it becomes the new
		// centre; a null map or marker leaves the map unchanged.
		MapStatusUpdate u = MapStatusUpdateFactory
				.newLatLng(CtripBaiduMapUtil.convertAmapToBaidu(marker
						.getPosition()));
		mBaiduMap.setMapStatus(u);
	}

	/**
	 * 初始化百度地图SDK
	 */
	public static void initBaiduSDK(Context mContext) {
		SDKInitializer.initialize(mContext);
	}

	/**
	 * 添加普通自定义marker
	 */
	public static CtripMarker addNormalMarkerByAnchor(BaiduMap mBaiduMap, CtripLatLng markerLatLng,
			int markerDrawableId, float xOffset, float yOffset, Bundle bundle) {
		CtripMarker ctripMarker = null;
		// A null map or position returns null without touching the map or the marker list.
		if (null == mBaiduMap || null == markerLatLng || null == mBaiduMap) {
			return ctripMarker;
		}
		com.baidu.mapapi.model.LatLng latLng = CtripBaiduMapUtil.convertAmapToBaidu(markerLatLng);
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(markerDrawableId);
		OverlayOptions option = new MarkerOptions().position(latLng)
				.icon(bitmap).anchor(xOffset, yOffset);
		if (null != bundle) {
			((MarkerOptions) option).extraInfo(bundle);
		}
		// The cast holds because MarkerOptions were passed in, and the Marker is stored in the
		// shared list before it is wrapped.
		Marker poiMarker = (Marker) mBaiduMap.addOverlay(option);
		addMarkerToList(poiMarker);
		ctripMarker = new CtripMarker(poiMarker);

		return ctripMarker;
	}

	/**
	 * 添加特殊的定制marker
	 */
	public static CtripMarker addSpecialMarkerByAnchor(BaiduMap mBaiduMap,
			final CtripLatLng markerLatLng, final View view,
			final float xOffset, final float yOffset, final Bundle bundle) {
		CtripMarker ctripMarker = null;
		if (null == mBaiduMap || null == markerLatLng || null == mBaiduMap) {
			return ctripMarker;
		}
		com.baidu.mapapi.model.LatLng latLng = CtripBaiduMapUtil
				.convertAmapToBaidu(markerLatLng);
		// The icon is rendered from the supplied view instead of a drawable resource.
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
		OverlayOptions option = new MarkerOptions().position(latLng)
				.icon(bitmap).anchor(xOffset, yOffset);
		if (null != bundle) {
			((MarkerOptions) option).extraInfo(bundle);
		}
		Marker poiMarker = (Marker) mBaiduMap.addOverlay(option);
		addMarkerToList(poiMarker);
		ctripMarker = new CtripMarker(poiMarker);
		return ctripMarker;

	}
	
	private static ArrayList<com.baidu.mapapi.map.Marker> addedMarkers;
	public static void  addMarkerToList(com.baidu.mapapi.map.Marker marker){
		if(addedMarkers == null){
			addedMarkers = new ArrayList<com.baidu.mapapi.map.Marker>();
		}
		addedMarkers.add(marker);
	}
	public static ArrayList<com.baidu.mapapi.map.Marker> getAddedMarkers(){
		return addedMarkers;
	}
	
	public static void clearAddMarkers(){
		// Dropping the list instead of emptying it leaves any list already returned by
		// getAddedMarkers holding its markers, and the next add starts a fresh list.
		addedMarkers = null;
	}

}
