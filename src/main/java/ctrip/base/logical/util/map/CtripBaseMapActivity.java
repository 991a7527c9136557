/*
 * Base activity for AMap 2D map screens, which subclasses finish by filling in three abstract
 * setup hooks. onCreate calls initObjects, initView and setupChildViews in that order, then
 * configures the map's UI settings and load listener, but only if a hook has assigned mAMap. The
 * camera helpers, marker and circle helpers and zoom buttons all act on that single mAMap and on
 * the shared mMyLocMarker, mCenterMarker and mCenterCircle fields, and each new marker or circle
 * replaces the one stored before it. The class also supplies an options menu that depends on login
 * state, handles the back key, builds dialogs through CtripDialogManager, and cancels tracked
 * thread tags in onDestroy.
 */
package ctrip.base.logical.util.map;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.VisibleRegion;

import ctrip.android.activity.CtripServerActivity;
import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.core.util.CallUtil;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel.CtripDialogExchangeModelBuilder;
import ctrip.base.logical.util.ChannelManageUtil;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.bus.Bus;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.cache.ApplicationCache.LoginStatusEnum;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.business.util.ThreadPool;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class CtripBaseMapActivity extends CtripServerActivity implements
        CtripExcuteDialogFragmentCallBack, CtripSingleDialogFragmentCallBack {

	private boolean excuteShowing = false;

	public AMap mAMap;

	protected SupportMapFragment mMapFragment;

	protected Marker mMyLocMarker, mCenterMarker;

	protected Circle mCenterCircle;
	/**
	 * 地图上缩放按钮
	 */
	protected View mZoomInBtn, mZoomOutBtn;

	/**
	 * Menu item ids run consecutively from MENU_CALL; onPrepareOptionsMenu adds only MENU_ORDER or
	 * MENU_LOGIN, and onOptionsMenuClosed removes both.
	 */
	protected static final int MENU_CALL = 4097;
	protected static final int MENU_HOME = 4097 + 1;
	protected static final int MENU_LOGIN = 4097 + 2;
	protected static final int MENU_FAQ = 4097 + 3;
	protected static final int MENU_FEEDBACK = 4097 + 4;
	protected static final int MENU_EXIT = 4097 + 5;
	protected static final int MENU_ORDER = 4097 + 6;

	public static final String ENABLE_LOCATION_DIALOG = "enable_location_dialog";
	public static final String NET_NOT_CONNECTED_DIALOG = "net_connected_dialog"; // 网络未连接对话框
	protected static final String EXIT_APP = "EXIT_APP";

	/**
	 * 是否显示菜单，true显示
	 */
	protected boolean bShowMenu;

	/**
	 * 延时加载，点击取消时，调用的回调
	 */
	protected View.OnClickListener mDelayCancelAddationClickListener;

	/**
	 * Only the values are used: in onDestroy each one is cancelled in ThreadPool and marked cancel
	 * in ThreadStateManager.
	 */
	private HashMap<String, String> threadTags = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this comes ahead of
		// super.onCreate and the view hooks.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		Intent data = getIntent();
		if (data != null) {
			bShowMenu = data.getBooleanExtra("showMenu", false);
		}

		// The three hooks run in this order, and a subclass must assign mAMap in one of them;
		// otherwise the map UI setup below is skipped.
		initObjects();
		initView();
		setupChildViews();

		if (mAMap != null) {
			mAMap.getUiSettings().setCompassEnabled(false);

			mAMap.getUiSettings().setMyLocationButtonEnabled(false);
			// On API 10 or lower the map shows its own zoom controls and pinch zoom is turned off;
			// on newer versions it is the other way round.
			if (DeviceInfoUtil.getSDKVersionInt() <= Build.VERSION_CODES.GINGERBREAD_MR1) {
				mAMap.getUiSettings().setZoomControlsEnabled(true);
				mAMap.getUiSettings().setZoomGesturesEnabled(false);
			} else {
				mAMap.getUiSettings().setZoomControlsEnabled(false);
				mAMap.getUiSettings().setZoomGesturesEnabled(true);
			}
			// The listener only forwards to onAMapLoaded, which subclasses override to react once
			// the map has loaded.
			mAMap.setOnMapLoadedListener(mOnMapLoadedListener);// 设置amap加载成功事件监听器
		}
	}

	/**
	 * 刷新放大/缩小地图按钮
	 */
	protected void refreshZoomBtn() {
		// Expects mAMap and both zoom views to be non-null. Each button is disabled once the
		// current zoom reaches that end of the map's zoom range.
		mZoomInBtn.setEnabled(getMapZoomLevel() < mAMap.getMaxZoomLevel());
		mZoomOutBtn.setEnabled(getMapZoomLevel() > mAMap.getMinZoomLevel());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;

		// Back closes the top fragment if the back stack has one; otherwise it finishes the
		// activity. In both cases the key is consumed.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			getWindow().getDecorView().clearAnimation();
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				finishCurrentActivity();
			} else {
				// A failing pop is ignored, and the key still counts as handled.
				try {
					getSupportFragmentManager().popBackStackImmediate();
				} catch (Exception e) {
				}
			}
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;
	}
	
	@Override
	protected void onDestroy() {
		/*
		 * 防止异步操作不会被cancel的情况，强制cancel所有线程
		 */
		ArrayList<String> tags = new ArrayList<String>();
		// The values are copied into a list first, so the loop walks a fixed snapshot.
		tags.addAll(threadTags.values());
		int size = tags.size();
		for (int i = 0; i < size; i++) {
			ThreadPool.getInstance().cancleResponseModel(tags.get(i));
			ThreadStateManager.setThreadState(tags.get(i),
					ThreadStateEnum.cancel);
		}
		// The subclass hook runs before the map is cleared, so it can still reach map objects.
		recycelData();
		if (mAMap != null)
			mAMap.clear();
		super.onDestroy();
	}

	public abstract void initObjects();

	public abstract void initView();

	public abstract void setupChildViews();

	@Override
	public void finishCurrentActivity() {
		finish();
	}

	public void setDelayCancelAddationClickListener(
			View.OnClickListener addationClickListener) {
		mDelayCancelAddationClickListener = addationClickListener;
	}

	public void setExcuteShowing(boolean excuteShowing) {
		this.excuteShowing = excuteShowing;
	}

	public void goFeedBack() {

	}

	public String getMainUnit() {
		return "";
	}

	/**
	 * 延时加载成功回调
	 */
	public void delayLoadSuccess(String processName) {

	}

	/**
	 * 延时加载失败回调
	 */
	public void delayLoadFail(String processName) {

	}

	public void recycelData() {

	}

	public void setUpPartLayout(String processName) {

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (bShowMenu) {
			// A member login shows the order entry and any other status shows the login entry,
			// both at order 2.
			if (ApplicationCache.getInstance().getLoginStatus() == LoginStatusEnum.MemberLogin) {
				menu.add(0, MENU_ORDER, 2, R.string.menu_order).setIcon(
						R.drawable.common_nenu_iconadministration);
			} else {
				menu.add(0, MENU_LOGIN, 2, R.string.menu_login).setIcon(
						R.drawable.common_nenu_iconlogin);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
		// Both ids are removed after each close because onPrepareOptionsMenu adds an item on every
		// preparation, and without the removal the items would build up.
		if (bShowMenu) {
			try {
				menu.removeItem(MENU_ORDER);
				menu.removeItem(MENU_LOGIN);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void goNativeCall() {
		// Opens the dialer with the channel hotline filled in, but does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ ChannelManageUtil.getTelNumberStr()));
		// The dial is started only if some activity can handle the intent; otherwise nothing
		// happens.
		if (DeviceInfoUtil.isIntentAvailable(this, intent)) {
			startActivity(intent);
		}
	}

	/**** map start ****/

	/**
	 * 地图加载成功回调
	 */
	public void onAMapLoaded() {
	}


	public void autoZoomToSpan(LatLng sw, LatLng ne) {
		autoZoomToSpan(new LatLng[] { sw, ne });
	}

	/**
	 * 自动缩放到包含所有点的范围
	 * 
	 * @param latLngs
	 */
	public void autoZoomToSpan(LatLng... latLngs) {
		// SW_* tracks the minimum and NE_* the maximum. So pos1 is the
		// south-west corner and pos2 the north-east. Example: (31,121) and (30,122) give (30,121)
		// and (31,122). At least one point is expected; with none, the sentinels stay at
		// ±Double.MAX_VALUE.
		double SW_LAT = Double.MAX_VALUE;
		double SW_LON = Double.MAX_VALUE;
		double NE_LAT = -Double.MAX_VALUE;
		double NE_LON = -Double.MAX_VALUE;
		for (int i = 0; i < latLngs.length; i++) {
			double lat = latLngs[i].latitude;
			double lon = latLngs[i].longitude;

			if (lat > NE_LAT) {
				NE_LAT = lat;
			}
			if (lat < SW_LAT) {
				SW_LAT = lat;
			}
			if (lon > NE_LON) {
				NE_LON = lon;
			}
			if (lon < SW_LON) {
				SW_LON = lon;
			}
		}
		if (mAMap != null) {
			LatLng pos1 = new LatLng(SW_LAT, SW_LON);
			LatLng pos2 = new LatLng(NE_LAT, NE_LON);
			autoZoomToSpan(new LatLngBounds(pos1, pos2));
		}
	}

	/**
	 * 根据LatLngBounds自动缩放
	 * 
	 * @param bounds
	 */
	public void autoZoomToSpan(LatLngBounds bounds) {
		if (mAMap != null) {
			// amap
			// Fits the bounds with 5 px padding on each side.
			CameraUpdate update = CameraUpdateFactory.newLatLngBounds(
					bounds, 5);
			if (update != null) {
				mAMap.moveCamera(update);
			}
		}
	}

	/**
	 * 以地图中心点，按半径生成最小边框
	 * 
	 * @param radiumKilo
	 */
	public void autoZoomByRadium(float radiumKilo) {
		if (mAMap != null) {
			// The current camera target is taken as the center.
			LatLng center = mAMap.getCameraPosition().target;

			if (center == null) {
				return;
			}
			// The half-span is 0.0064 degrees of latitude and 0.00784 degrees of longitude per
			// unit of radius; for example, a radius of 2 gives ±0.0128 latitude and ±0.01568
			// longitude.
			double lat1 = center.latitude - 0.0064 * radiumKilo;
			double lat2 = center.latitude + 0.0064 * radiumKilo;
			double lng1 = center.longitude - 0.00784 * radiumKilo;
			double lng2 = center.longitude + 0.00784 * radiumKilo;

			LatLng pos1 = new LatLng(lat1, lng1);
			LatLng pos2 = new LatLng(lat2, lng2);
			LatLngBounds.Builder builder = LatLngBounds.builder();
			builder.include(pos1).include(pos2);
			LatLngBounds bounds = builder.build();
			mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5));
		}
	}

	/**
	 * 以中心点，按半径生成最小边框
	 * 
	 * @param radiumKilo
	 */
	public void autoZoomByRadium(LatLng center, float radiumKilo) {
		if (mAMap != null) {
			// A null center or a non-positive radius leaves the camera unchanged.
			if (center == null || radiumKilo <= 0) {
				return;
			}
			double lat1 = center.latitude - 0.0064 * radiumKilo;
			double lat2 = center.latitude + 0.0064 * radiumKilo;
			double lng1 = center.longitude - 0.00784 * radiumKilo;
			double lng2 = center.longitude + 0.00784 * radiumKilo;

			LatLng pos1 = new LatLng(lat1, lng1);
			LatLng pos2 = new LatLng(lat2, lng2);
			LatLngBounds.Builder builder = LatLngBounds.builder();
			builder.include(pos1).include(pos2);
			LatLngBounds bounds = builder.build();
			mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5));
		}
	}

	public void setMapCenter(LatLng pos) {
		if (mAMap != null && pos != null) {
			// Recenters on pos and keeps the current zoom level.
			mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pos,
					mAMap.getCameraPosition().zoom));
		}
	}

	public void setMapCenter(LatLng pos, float scale) {
		if (mAMap != null && pos != null) {
			CameraUpdate update = CameraUpdateFactory.newLatLngZoom(pos, scale);
			if (update != null) {
				mAMap.moveCamera(update);
			}
		}
	}

	/**
	 * 获得地图当前缩放比例
	 */
	public float getMapZoomLevel() {
		// Returns 0 when there is no map.
		float scale = 0;
		if (mAMap != null) {
			scale = mAMap.getCameraPosition().zoom;
		}
		return scale;
	}

	/**
	 * 设置地图当前缩放比例
	 */
	public void setMapZoom(float scale) {
		if (mAMap != null)
			mAMap.moveCamera(CameraUpdateFactory.zoomTo(scale));
	}

	public void zoomIn() {
		if (mAMap != null) {
			mAMap.moveCamera(CameraUpdateFactory.zoomIn());
		}
	}

	public void zoomOut() {
		if (mAMap != null) {
			mAMap.moveCamera(CameraUpdateFactory.zoomOut());
		}
	}

	public void addMyLocMarker(LatLng pos) {
		addMyLocMarker(pos, null);
		return;
	}

	/**
	 * 添加我的位置Makrer
	 * 
	 * @param pos
	 * @param title
	 */
	public void addMyLocMarker(LatLng pos, String title) {
		if (mAMap != null && pos != null) {
			// Only one location marker is kept, because any earlier one is removed first.
			if (mMyLocMarker != null)
				mMyLocMarker.remove();
			MarkerOptions options = new MarkerOptions().position(pos).icon(
					BitmapDescriptorFactory
							.fromResource(R.drawable.common_icon_round))
					.anchor(0.5f, 0.5f);
			// A null or empty title leaves the marker without a title.
			if (!StringUtil.emptyOrNull(title)) {
				options.title(title);
			}
			mMyLocMarker = mAMap.addMarker(options);
		}
	}

	public void addCenterMarker(LatLng pos) {
		addCenterMarker(pos, null);
		return;
	}

	/**
	 * 添加地图中心Makrer
	 * 
	 * @param pos
	 * @param title
	 */
	public void addCenterMarker(LatLng pos, String title) {
		if (mAMap != null && pos != null) {
			if (mCenterMarker != null)
				mCenterMarker.remove();
			MarkerOptions options = new MarkerOptions().position(pos).icon(
					BitmapDescriptorFactory
							.fromResource(R.drawable.common_icon_round))
					.anchor(0.5f, 0.5f);
			if (!StringUtil.emptyOrNull(title)) {
				options.title(title);
			}
			mCenterMarker = mAMap.addMarker(options);
		}
	}

	public void addCenterCircle(double radiumKilo) {
		// Uses a fixed default fill color, stroke color and a stroke width of 2.
		addCenterCircle(radiumKilo, 0x1467b1ff, 0xff0088ff, 2);
	}

	public void addCenterCircle(double radiumKilo, int fillColor,
			int strokeColor, float strokeWidth) {
		if (mAMap != null) {
			if (mCenterCircle != null)
				mCenterCircle.remove();
			// Precondition: mCenterMarker must already exist, because the circle is centered on
			// its position. radiumKilo is passed to CircleOptions.radius unchanged.
			CircleOptions options = new CircleOptions()
					.center(mCenterMarker.getPosition()).radius(radiumKilo)
					.fillColor(fillColor).strokeColor(strokeColor)
					.strokeWidth(strokeWidth);
			mCenterCircle = mAMap.addCircle(options);
		}
	}

	/**
	 * These are the latitude and longitude limits used to clamp the bounds in
	 * setCenterAndAddCircle.
	 */
	private static final double LATITUDE_MAX = 90;
	private static final double LATITUDE_MIN = -LATITUDE_MAX;
	private static final double LONGITUDE_MAX = 180;
	private static final double LONGITUDE_MIN = -LONGITUDE_MAX;
	/** 赤道半周长米 = pi * R */
	private static final double HALF_EQUATOR_CIRCUMFERENCE_METERS = 20037508.342789244;

	/**
	 * 米转换为纬度差
	 */
	private static double metersToDegrees(double lat, double meters) {
		// The result depends only on meters: 180·meters / 20037508.34, so 1000 m gives about
		// 0.008983 degrees.
		return 180 * meters / HALF_EQUATOR_CIRCUMFERENCE_METERS;
	}

	/**
	 * 米转换为该纬度上的经度差
	 */
	private static double metersToLongitudeDegrees(double lat, double meters) {
		// Dividing by sin(90 − |lat|), which is cos(lat), widens the span away from the equator.
		// At latitude 60, 1000 m gives about 0.01797 degrees. At |lat| = 90 the divisor is 0 and
		// the result is infinite.
		return 180 * meters
				/ (HALF_EQUATOR_CIRCUMFERENCE_METERS * Math
						.sin(toRadians(90.0 - Math.abs(lat))));
	}

	private static double toRadians(double angdeg) {
		return Math.PI * angdeg / 180.0;
	}

	public void setCenterAndAddCircle(LatLng pos, double radiumMeters) {
		if (mAMap != null && pos != null) {

			// radlat and radlng are scratch values, reused for the south-west corner and then the
			// north-east corner.
			double lat = pos.latitude, lon = pos.longitude, radlat = lat, radlng = lon;

			double latExpandDegrees = metersToDegrees(lon, radiumMeters);
			double lngExpandDegrees = metersToLongitudeDegrees(lat, radiumMeters);

			// The south-west corner is clamped to −90 and −180, which also limits an infinite
			// longitude span near the poles.
			radlat = Math.max(radlat - latExpandDegrees, LATITUDE_MIN);
			radlng = Math.max(radlng - lngExpandDegrees, LONGITUDE_MIN);
			LatLng pos1 = new LatLng(radlat, radlng);

			radlat = lat + latExpandDegrees;
			radlng = lon + lngExpandDegrees;
			// The north-east corner is clamped to 90 and 180.
			radlat = Math.min(radlat, LATITUDE_MAX);
			radlng = Math.min(radlng, LONGITUDE_MAX);
			LatLng pos2 = new LatLng(radlat, radlng);

			LatLngBounds bounds = new LatLngBounds(pos1, pos2);
			// The camera is fitted to the square around pos first, and then the circle is drawn.
			mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5));
			LogUtil.d("tom,setCenterAndAddCircle(), moveCamera");
			// Replaces the stored center circle, so only one exists at a time.
			if (mCenterCircle != null)
				mCenterCircle.remove();
			// radiumMeters is passed unchanged as the circle radius, so the circle matches the
			// bounds computed above.
			CircleOptions options = new CircleOptions().center(pos)
					.radius(radiumMeters).fillColor(0x4d67b1ff)
					.strokeColor(0xff789fd3).strokeWidth(5);
			mCenterCircle = mAMap.addCircle(options);
			LogUtil.d("tom,setCenterAndAddCircle(), addCircle");
		}
	}

	/**
	 * 获取地图中心点
	 */
	public LatLng getMapCenter() {
		// Returns null when there is no map.
		LatLng pos = null;
		if (mAMap != null) {
			pos = mAMap.getCameraPosition().target;
		}
		return pos;
	}

	/**
	 * 获取地图中心点到顶部距离
	 */
	public float getMapScreenRadius() {
		float ret = 0;
		if (mAMap != null) {
			LatLng pos = mAMap.getCameraPosition().target;
			// The screen width comes from the display metrics, not from the map view's own size.
			DisplayMetrics m = this.getResources().getDisplayMetrics();
			int w = m.widthPixels;
			try {
				// Gives the straight-line distance, in meters, from the camera target to the point
				// at the top middle of the screen. It returns 0 if there is no map or the
				// projection fails.
				ret = AMapUtils.calculateLineDistance(pos, mAMap
						.getProjection().fromScreenLocation(
								new Point(w / 2, 0)));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return ret;
	}

	/**** map end ****/

	/**
	 * 根据符合百度Mark的包
	 * 
	 * @param list
	 */
	public void autoZoomToSpan(Object list) {
		// Hands the map and the list to the "hotel/autoZoomToSpan" bus handler, which does the
		// work.
		Bus.callData(CtripBaseMapActivity.this, "hotel/autoZoomToSpan", mAMap,
				list);
	}

	/**
	 * 查询在地图可视区域内有多少个Marker
	 * 
	 * @param list
	 */
	public int countMarkerOnMap(Object list) {
		// The bus result is turned into an int through its string form.
		Object gps = Bus.callData(CtripBaseMapActivity.this,
				"hotel/countMarkerOnMap", mAMap, list);
		return Integer.valueOf(gps.toString());
	}

	/**
	 * 查询在地图可视区域内有多少个Marker
	 */
	public int countMarkerOnMap(List<LatLng> list) {
		int count = 0;
		if (mAMap != null) {
			// A null or empty list gives 0.
			if (list == null || list.size() == 0) {
				return count;
			}
			try {
				Projection projection = mAMap.getProjection();
				VisibleRegion visibleRegion = projection.getVisibleRegion();
				// A point is counted when it lies inside the bounding box of the visible region.
				// For example, with 3 points and 2 of them inside the box, the result is 2.
				LatLngBounds latLngBounds = visibleRegion.latLngBounds;
				for (LatLng latLng : list) {
					if (latLngBounds.contains(latLng)) {
						count++;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return count;
	}

	@Override
	public void onSingleBtnClick(String tag) {
		// For the network-error dialog, the single button and the positive button (handled below)
		// both call the channel hotline; other tags are ignored.
		if (tag.equals(NET_NOT_CONNECTED_DIALOG)) {
			CallUtil.makeCall(CtripBaseMapActivity.this,
					ChannelManageUtil.getTelNumberStr(), null, null);
		}
	}

	@Override
	public void onPositiveBtnClick(String tag) {
		if (tag.equals(NET_NOT_CONNECTED_DIALOG)) {
			CallUtil.makeCall(CtripBaseMapActivity.this,
					ChannelManageUtil.getTelNumberStr(), null, null);
		}
	}

	@Override
	public void onNegtiveBtnClick(String tag) {

	}

	/**
	 * 正在执行的对话框
	 * 
	 * @param title
	 * @param content
	 * @param dialogId
	 */
	protected void showExecuteInfoDialog(String title, String content,
			String dialogId, boolean spaceable, boolean backable,
			String positiveBtn, String negativeBtn) {

		// dialogId is used both as the builder id and as the tag that comes back in the button
		// callbacks.
		CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
				CtripDialogType.EXCUTE, dialogId);
		builder.setTag(dialogId);
		builder.setDialogContext(content);
		builder.setDialogTitle(title);
		builder.setBackable(backable);
		builder.setSpaceable(spaceable);

		// A button text is set only when it is non-empty; otherwise the builder's default is kept.
		if (!TextUtils.isEmpty(positiveBtn)) {
			builder.setPostiveText(positiveBtn);
		}
		if (!TextUtils.isEmpty(negativeBtn)) {
			builder.setNegativeText(negativeBtn);
		}
		CtripDialogExchangeModel model = builder.creat();

		CtripDialogManager.showDialogFragment(getSupportFragmentManager(),
				model, null, CtripBaseMapActivity.this);
	}

	protected void showProcessDialog(String title, String content,
			String dialogId, boolean backable, boolean cancelable,
			boolean spaceable) {
		// A progress dialog gets no title, only content; cancelable becomes the business-cancel
		// flag.
		CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
				CtripDialogType.PROGRESS, dialogId);

		builder.setTag(dialogId);

		builder.setDialogContext(content);

		builder.setBackable(backable);

		builder.setSpaceable(spaceable);

		builder.setBussinessCancleable(cancelable);

		CtripDialogExchangeModel model = builder.creat();

		CtripDialogManager.showDialogFragment(getSupportFragmentManager(),
				model, null, CtripBaseMapActivity.this);
	}

	/**
	 * 
	 * @param dialogId
	 * @param title
	 * @param content
	 * @param btnText
	 * @param spaceable
	 * @param backable
	 */
	protected void showErrorInfo(String dialogId, String title, String content,
			String btnText, boolean spaceable, boolean backable) {
		// A single-button dialog; its click comes back through onSingleBtnClick with dialogId as
		// the tag.
		CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
				CtripDialogType.SINGLE, dialogId);
		builder.setDialogContext(content);
		builder.setTag(dialogId);
		builder.setDialogTitle(title);
		builder.setBackable(backable);
		builder.setSpaceable(spaceable);
		builder.setSingleText(btnText);
		CtripDialogExchangeModel model = builder.creat();

		CtripDialogManager.showDialogFragment(getSupportFragmentManager(),
				model, null, CtripBaseMapActivity.this);
	}

	protected AMap.OnMapLoadedListener mOnMapLoadedListener = new AMap.OnMapLoadedListener() {

		@Override
		public void onMapLoaded() {
			onAMapLoaded();
		}
	};

	protected View.OnClickListener mRemoveTopChildAndGoBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finishCurrentActivity();
		}
	};

	/**
	 * Views are matched by identity against the two zoom buttons. Each click logs an action code
	 * and then moves the zoom one step; nothing happens until the map and both buttons are set.
	 */
	protected View.OnClickListener mZoomChangeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mAMap != null && mZoomInBtn != null && mZoomOutBtn != null) {
				if (mZoomInBtn == v) {
					CtripActionLogUtil.logCode("c_map_bigger");
					zoomIn();
				} else if (mZoomOutBtn == v) {
					CtripActionLogUtil.logCode("c_map_smaller");
					zoomOut();
				}
			}
		}
	};
}
