/*
 * Base activity for Baidu map screens, with helpers to draw on the map, move the camera and show
 * dialogs. A subclass supplies the MapView in initView; onCreate then takes its BaiduMap and
 * UiSettings and attaches the SDK listener fields, which forward to no-op hooks that subclasses
 * override. Callers pass CtripLatLng points, which go through CtripBaiduMapUtil.convertAmapToBaidu
 * before reaching the map, and points read from the map come back through convertBaiduToAmap. The
 * shared state is mapBounds, refreshed when the map loads and after each status change, and the
 * marker record fed by addMarkerToList; getCurrentBounds and removeMarkersOutScreen read them. The
 * options menu gains a login or order item, and the dialog helpers pass this activity as the
 * callback for their buttons.
 */
package ctrip.base.logical.util.map;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import com.baidu.mapapi.map.ArcOptions;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapFragment;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import ctrip.android.activity.CtripServerActivity;
import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.core.util.CallUtil;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.util.ChannelManageUtil;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;
import ctrip.business.cache.ApplicationCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图页面基类
 *
 */
public abstract class CtripBaiduMapBaseActivity extends CtripServerActivity implements
                                                                           CtripExcuteDialogFragmentCallBack,
                                                                           CtripSingleDialogFragmentCallBack {
    /**
     * Dialog tag checked by onSingleBtnClick and onPositiveBtnClick; a dialog shown with this tag
     * makes either button place a call to the number from ChannelManageUtil.getTelNumberStr.
     */
    public static final String NET_NOT_CONNECTED_DIALOG = "net_connected_dialog";
	/**
	 * 登录按钮
	 */
	protected static final int MENU_LOGIN = 4099;
	/**
	 * 订单按钮
	 */
	protected static final int MENU_ORDER = 4103;
	protected MapFragment mMapFragment;
	/**
	 * Must be assigned by the subclass in initView, because onCreate reads it right after; if it
	 * stays null, mBaiduMap stays null and nearly every map method here returns early, null or 0.
	 */
	protected MapView mMapView;
	/**
	 * Taken from mMapView in onCreate; most public methods check it for null first and do nothing
	 * without it.
	 */
	protected BaiduMap mBaiduMap;
	/**
	 * Fetched once in onCreate, together with mBaiduMap; the gesture and compass setters below do
	 * nothing while it is null.
	 */
	private UiSettings uiSettings;
	/**
	 * Read by setAllProperties, which creates a default CtripBaiduMapParamModel here when the
	 * subclass left it null.
	 */
	protected CtripBaiduMapParamModel mMapProperties;
	/**
	 * 是否显示菜单
	 */
	protected boolean mShowMenu;
	/**
	 * Assigned by the subclass, which attaches mZoomChangeListener to them; the listener tells the
	 * two buttons apart by comparing the clicked view with these fields.
	 */
	protected View mZoomInBtn;
	protected View mZoomOutBtn;
	/**
	 * Held so addCenterMarker can remove the previous one; it is never recorded with
	 * addMarkerToList, so removeMarkersOutScreen leaves it alone.
	 */
	protected Marker mCenterMarker; //屏幕中心位置点
	/**
	 * Replaced, not duplicated: addCenterCircle and setCenterAndAddCircle each remove the previous
	 * circle before adding a new one.
	 */
	protected Circle mCenterCircle; //屏幕中心圈
	/**
	 * Like mCenterMarker, kept only so addMyLocMarker can drop the previous one, and never
	 * recorded with addMarkerToList.
	 */
	protected Marker mMyLocMarker; //当前GPS点
	/**
	 * The only state isInfoWindowShown looks at: set by addInfoWindow and set back to null by
	 * hideInfoWindow and clearAllOverlaysAndInfoWindow.
	 */
	protected InfoWindow mInfoWindow; //InfoWindow
	
	/**
	 * Bounds of the visible area in the map's own coordinates. Null until the map reports loaded,
	 * then refreshed on load and after each status change finishes.
	 */
	private LatLngBounds mapBounds;//地图边界
	
	/**
	 * 地图缩放按钮的监听事件
	 */
	protected View.OnClickListener mZoomChangeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both buttons and the map must exist. Buttons are refreshed after every zoom, so at
			// the top or bottom zoom the matching button is disabled.
			if(mBaiduMap == null || mZoomInBtn == null || mZoomOutBtn == null){
				return;
			}
			// Buttons are matched by reference, so a click from any view other than these two does
			// nothing.
			if (mZoomInBtn == v) {
				CtripActionLogUtil.logCode("c_map_bigger");
				zoomIn();
				refreshZoomBtn();
			} else if (mZoomOutBtn == v) {
				CtripActionLogUtil.logCode("c_map_smaller");
				zoomOut();
				refreshZoomBtn();
			}
		}
	};
	
	//-----Listeners-----
	BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener(){

		@Override
		public void onMapStatusChangeStart(MapStatus status) {
			// The MapStatus argument is dropped; the start and in-progress hooks take no
			// arguments, so subclasses query getMapCenter or getMapZoomLevel themselves.
			CtripBaiduMapBaseActivity.this.onMapStatusChangeStart();
		}

		@Override
		public void onMapStatusChange(MapStatus status) {
			CtripBaiduMapBaseActivity.this.onMapStatusChange();
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus status) {
			// Bounds are stored before the hook runs, so a subclass that calls getCurrentBounds or
			// removeMarkersOutScreen inside onMapStatusChangeFinish sees the area the map just
			// settled on.
			mapBounds = status.bound;
			CtripBaiduMapBaseActivity.this.onMapStatusChangeFinish();
		}
	};

	BaiduMap.OnMapLoadedCallback mapLoadedListener = new BaiduMap.OnMapLoadedCallback(){

		@Override
		public void onMapLoaded() {
			// Seeds mapBounds from the current status so the bounds-based methods work before the
			// user has moved the map, then runs the onMapLoaded hook.
			mapBounds = mBaiduMap.getMapStatus().bound;
			CtripBaiduMapBaseActivity.this.onMapLoaded();
		}
		
	};
	
	BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {

		@Override
		public boolean onMapPoiClick(MapPoi poi) {
			// POI taps return true here and never reach a subclass hook.
			return true;
		}

		@Override
		public void onMapClick(LatLng point) {
			if(point != null){
				// The tapped point is converted with convertBaiduToAmap, so hooks receive the same
				// CtripLatLng form that the drawing methods accept; a null point is dropped.
				CtripLatLng pointAmap = CtripBaiduMapUtil.convertBaiduToAmap(point);
				CtripBaiduMapBaseActivity.this.onMapClick(pointAmap);
			}
		}
	};

	BaiduMap.OnMapDoubleClickListener mapDoubleClickListener = new BaiduMap.OnMapDoubleClickListener() {

		@Override
		public void onMapDoubleClick(LatLng point) {
			if(point != null){
				CtripLatLng pointAmap = CtripBaiduMapUtil.convertBaiduToAmap(point);
				CtripBaiduMapBaseActivity.this.onMapDoubleClick(pointAmap);
			}
		}
	};
	
	BaiduMap.OnMapLongClickListener mapLongClickListener = new BaiduMap.OnMapLongClickListener() {

		@Override
		public void onMapLongClick(LatLng point) {
			if(point != null){
				CtripLatLng pointAmap = CtripBaiduMapUtil.convertBaiduToAmap(point);
				CtripBaiduMapBaseActivity.this.onMapLongClick(pointAmap);
			}
		}
	};

	BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {

		@Override
		public boolean onMarkerClick(Marker marker) {
			// Each tap wraps the SDK marker in a new CtripMarker, so wrappers from separate clicks
			// are different objects even for the same marker.
			CtripMarker ctripMarker = new CtripMarker(marker);
			CtripBaiduMapBaseActivity.this.onMarkerClick(ctripMarker);
			return true;
		}
	};
	BaiduMap.OnMyLocationClickListener myLocationClickListener = new BaiduMap.OnMyLocationClickListener() {

		@Override
		public boolean onMyLocationClick() {
			CtripBaiduMapBaseActivity.this.onMyLocationClick();
			return true;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this runs ahead of
		// super.onCreate and the subclass's initView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		if (intent != null) {
			// The "showMenu" extra decides whether onPrepareOptionsMenu adds the login or order
			// item. It defaults to false when absent, and without an intent mShowMenu stays false.
			mShowMenu=intent.getBooleanExtra("showMenu", false);
		}
		// Order matters: initObjects, then initView, which must set mMapView, and only then are
		// the map, its settings and the listeners taken below.
		initObjects();
		initView();
		
		if(this.mMapView != null){
		    this.mBaiduMap = mMapView.getMap(); //默认获取百度地图
		    // Cached here; every gesture and compass setter further down uses this object, not a
		    // fresh getUiSettings call.
		    uiSettings = mBaiduMap.getUiSettings();
		    registerMapListeners(); //默认注册地图监听事件
		    
		    //清除百度地图Marker缓存对应的Location
            CtripBaiduMapUtil.clearAddMarkers();
		}
	}
	
	/**
	 * onCreate calls these hooks in this order, before it fetches the map. initView must leave
	 * mMapView set, because it is read immediately afterwards.
	 */
	abstract public void initObjects();
	abstract public void initView();
	
	/**
	 * 地图所有的监听事件
	 * 
	 * @return true,mapview存在可成功注册监听器
	 */
	private boolean registerMapListeners() {
		// Returning false leaves every hook silent, since no SDK listener gets attached.
		if(mBaiduMap == null){
			return false;
		}
		// Every SDK callback is routed to one of the listener fields above, which forward to the
		// overridable hooks at the end of the class.
		mBaiduMap.setOnMapLoadedCallback(mapLoadedListener);
		mBaiduMap.setOnMapClickListener(mapClickListener);
		mBaiduMap.setOnMapDoubleClickListener(mapDoubleClickListener);
		mBaiduMap.setOnMapLongClickListener(mapLongClickListener);
		mBaiduMap.setOnMarkerClickListener(markerClickListener);
		mBaiduMap.setOnMyLocationClickListener(myLocationClickListener);
		mBaiduMap.setOnMapStatusChangeListener(mapStatusChangeListener);

		return true;
	}
	
	/**
	 * 添加InfoWindow
	 * @param v view
	 * @param amapPoint 在openMap坐标系上的经纬度
	 * @param yOffset y方向偏移量
	 * @param listener 点击事件监听器
	 */
	public void addInfoWindow(View v, CtripLatLng amapPoint, int yOffset, InfoWindow.OnInfoWindowClickListener listener) {
		
		// A null point or a missing map shows nothing and leaves any current window and
		// mInfoWindow as they were.
		if(amapPoint == null || mBaiduMap == null){
			return;
		}
		
		LatLng point = CtripBaiduMapUtil.convertAmapToBaidu(amapPoint);
		
		//无点击监听时直接使用View
		if(listener == null){
			mInfoWindow = new InfoWindow(v, point, yOffset);
		}else{
			//有点击监听时将View转为Bitmap
			BitmapDescriptor bd = BitmapDescriptorFactory.fromView(v);
			// This constructor takes a BitmapDescriptor, so v is drawn once by fromView; changes
			// made to v afterwards do not appear in this window.
			mInfoWindow = new InfoWindow(bd, point, yOffset, listener);
		}
		// mInfoWindow is replaced before the window is shown, so isInfoWindowShown reports the
		// newest window.
		mBaiduMap.showInfoWindow(mInfoWindow);
	}
	
	/**
	 * 隐藏InfoWindow
	 */
	public void hideInfoWindow(){
		if(mBaiduMap != null){
		    mBaiduMap.hideInfoWindow();
		    mInfoWindow = null; 
		}
	}
	
	/**
	 * 指定InfoWindow是否显示
	 * @return true，显示；fasle，未显示
	 */
	public boolean isInfoWindowShown(){
		// Reflects only the mInfoWindow field, not what the map is actually drawing.
		return mInfoWindow != null;
	}
	
	
	/**
	 * 添加默认位置的mark
	 * @param amapLatLng 坐标
	 * @param infoWindow
	 * @return
	 */
	public CtripMarker addDefaultLocateMarker(CtripLatLng amapLatLng, Bundle infoWindow){
		// Anchor (0.5, 0.5) centres the icon on the point, unlike addNormalMarker's (0.5, 1),
		// which puts the bottom-centre of the image there.
		return addNormalMarkerByAnchor(amapLatLng, R.drawable.common_base_map_default_locate, 0.5f, 0.5f, infoWindow);
	}

	/**
	 * 添加酒店位置的mark
	 * @param amapLatLng 坐标
	 * @return
	 */
	public CtripMarker addDefaultHotelLocateMarker(CtripLatLng amapLatLng, Bundle infoWindow){
		// Uses addNormalMarker's bottom-centre anchor, so the icon's lower edge sits on the
		// coordinate.
		return addNormalMarker(amapLatLng, R.drawable.common_base_map_default_hotel_locate, infoWindow);
	}

	/**
	 * 添加普通的Marker，使用任意图片
	 * @param amapPoint 在openMap坐标系上的经纬度
	 * @param drawableId 图片,默认居中且图片下边缘位置为图坐标点
	 * @return
	 */
	public CtripMarker addNormalMarker(CtripLatLng amapPoint, int drawableId, Bundle infoWindow) {
		return addNormalMarkerByAnchor(amapPoint, drawableId, 0.5f, 1, infoWindow);
	}
	
	/**
	 * 添加普通的Marker，使用任意图片
	 * @param amapPoint 在openMap坐标系上的经纬度
	 * @param drawableId 图片
	 * @param anchorX 锚点在图片的水平方向位置
	 * @param anchorY 锚点在图片的垂直方向位置
	 * @param infoWindow
	 * @return
	 */
	public CtripMarker addNormalMarkerByAnchor(CtripLatLng amapPoint, int drawableId, float anchorX, float anchorY, Bundle infoWindow){
		
		// Returns null instead of a CtripMarker when there is no point or no map, so callers must
		// check the result.
		if(amapPoint == null || mBaiduMap == null){
			return null;
		}
		LatLng point = CtripBaiduMapUtil.convertAmapToBaidu(amapPoint);
		// Anchor values are fractions of the image size: (0.5, 1) means half the width across and
		// the full height down, so the bottom-centre pixel lands on the coordinate.
		BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(drawableId);
		
		MarkerOptions mo = new MarkerOptions().position(point).icon(bd).anchor(anchorX, anchorY);
		// The optional Bundle rides on the SDK marker as extra info; a null Bundle adds none.
		if(infoWindow != null){
			mo.extraInfo(infoWindow);
		}
		Marker marker = (Marker)mBaiduMap.addOverlay(mo);
		// Recorded so that removeMarkersOutScreen can remove it once it leaves mapBounds, and so
		// that clearAllOverlaysAndInfoWindow can reset the record.
		CtripBaiduMapUtil.addMarkerToList(marker);
		return new CtripMarker(marker);
	}

	/**
	 * 添加特殊的mark，用于添加含有文字的marker
	 * @param amapPoint 在openMap坐标系上的经纬度
	 * @param v 图片,默认居中且View最下方为图片坐标点
	 * @param infoWindow
	 * @return
	 */
	public CtripMarker addSpecialMarker(CtripLatLng amapPoint, View v, Bundle infoWindow) {
		// Same bottom-centre anchor as addNormalMarker, but the icon is rendered from a View
		// rather than a drawable.
		return addSpecialMarkerByAnchor(amapPoint, v, 0.5f, 1, infoWindow);
	}
	
	/**
	 * 添加特殊的mark，用于添加含有文字的marker
	 * @param amapPoint 在openMap坐标系上的经纬度
	 * @param v 图片
	 * @param anchorX 锚点在图片的水平方向位置
	 * @param anchorY 锚点在图片的垂直方向位置
	 * @param infoWindow
	 * @return
	 */
	public CtripMarker addSpecialMarkerByAnchor(CtripLatLng amapPoint, View v, float anchorX, float anchorY, Bundle infoWindow){
		
		if(amapPoint == null || mBaiduMap == null){
			return null;
		}
		LatLng point = CtripBaiduMapUtil.convertAmapToBaidu(amapPoint);
		// The View is turned into a bitmap at this call, so later text or layout changes to v do
		// not update the marker; a new marker has to be added.
		BitmapDescriptor bd = BitmapDescriptorFactory.fromView(v);
		
		MarkerOptions mo = new MarkerOptions().position(point).icon(bd).anchor(anchorX, anchorY);
		if(infoWindow != null){
			mo.extraInfo(infoWindow);
		}
		Marker marker = (Marker)mBaiduMap.addOverlay(mo);
		CtripBaiduMapUtil.addMarkerToList(marker);
		return new CtripMarker(marker);
	}
	
	/**
	 * 添加文字
	 * @param amapPoint
	 * @param text
	 * @param fontSize
	 * @param fontColor
	 * @param bgColor
	 * @param extraInfo
	 */
	public void addTextOverlay(CtripLatLng amapPoint, String text, int fontSize, int fontColor, int bgColor, Bundle extraInfo) {
		// Text overlays, like the polylines, polygons, arcs and dots below, are kept in no field
		// and not in the marker record, so only clearAllOverlaysAndInfoWindow removes them.
		if(amapPoint == null || mBaiduMap == null){
			return;
		}
		LatLng point = CtripBaiduMapUtil.convertAmapToBaidu(amapPoint);
		TextOptions textOps = new TextOptions().position(point).text(text).fontSize(fontSize)
						.fontColor(fontColor).bgColor(bgColor);
		if(extraInfo != null){
			textOps.extraInfo(extraInfo);
		}
		mBaiduMap.addOverlay(textOps);
	}

	/**
	 * 添加Polyline
	 * @param amapPoints
	 * @param lineColor
	 * @param dottedLines 是否虚线
	 * @param width
	 * @param extraInfo
	 */
	public void addPolyLineOverlay(ArrayList<CtripLatLng> amapPoints, int lineColor, boolean dottedLines, int width, Bundle extraInfo) {
		// A null or empty list, or a missing map, draws nothing; each point is converted in list
		// order, so the line follows the order given.
		if(amapPoints != null && amapPoints.size() > 0 && mBaiduMap != null){

			ArrayList<LatLng> points = new ArrayList<LatLng>();
			for(CtripLatLng amapPoint : amapPoints){
				LatLng point = CtripBaiduMapUtil.convertAmapToBaidu(amapPoint);
				points.add(point);
			}
			PolylineOptions plineOptions = new PolylineOptions().points(points).color(lineColor).dottedLine(dottedLines).width(width);
			if(extraInfo != null){
				plineOptions.extraInfo(extraInfo);
			}
			mBaiduMap.addOverlay(plineOptions);
		}
	}

	/**
	 * 添加Polygon
	 * @param amapPoints
	 * @param fillColor
	 * @param lineColor
	 * @param width
	 * @param extraInfo
	 */
	public void addPolygonOverlay(ArrayList<CtripLatLng> amapPoints, int fillColor, int lineColor, int width, Bundle extraInfo) {
		if(amapPoints != null && amapPoints.size() > 0 && mBaiduMap != null){

			ArrayList<LatLng> points = new ArrayList<LatLng>();
			for(CtripLatLng amapPoint : amapPoints){
				LatLng point = CtripBaiduMapUtil.convertAmapToBaidu(amapPoint);
				points.add(point);
			}
			// The outline width and colour go into a Stroke, while fillColor paints the interior.
			Stroke stroke = new Stroke(width, lineColor);
			PolygonOptions pOptions = new PolygonOptions()
											.points(points)
											.fillColor(fillColor)
											.stroke(stroke);
			
			if(extraInfo != null){
				pOptions.extraInfo(extraInfo);
			}
			mBaiduMap.addOverlay(pOptions);
		}
	}

	/**
	 * 添加圆弧
	 * @param start
	 * @param middle
	 * @param end
	 * @param lineColor
	 * @param width
	 * @param extraInfo
	 */
	public void addArcOverlay(CtripLatLng start, CtripLatLng middle, CtripLatLng end, 
					int lineColor, int width, Bundle extraInfo) {
		// If any of the three points is null, nothing is drawn; the arc runs through start, middle
		// and end in that order.
		if(start != null && middle != null && end != null && mBaiduMap != null){
			LatLng startLatlng = CtripBaiduMapUtil.convertAmapToBaidu(start);
			LatLng middleLatlng = CtripBaiduMapUtil.convertAmapToBaidu(middle);
			LatLng endLatlng = CtripBaiduMapUtil.convertAmapToBaidu(end);

			ArcOptions aOptions = new ArcOptions()
											.points(startLatlng, middleLatlng, endLatlng)
											.color(lineColor)
											.width(width);

			if(extraInfo != null){
				aOptions.extraInfo(extraInfo);
			}
			mBaiduMap.addOverlay(aOptions);
		}
	}

	/**
	 * 添加dot
	 * @param dotCenter
	 * @param dotColor
	 * @param radius
	 * @param extraInfo
	 */
	public void addDotOverlay(CtripLatLng dotCenter, int dotColor, int radius, Bundle extraInfo) {
		// Draws nothing when the centre point or the map is missing; radius and colour are passed
		// on as given.
		if(dotCenter != null && mBaiduMap != null){
			LatLng dotPoint = CtripBaiduMapUtil.convertAmapToBaidu(dotCenter);

			DotOptions dOptions = new DotOptions()
										.color(dotColor)
										.center(dotPoint)
										.radius(radius);

			if(extraInfo != null){
				dOptions.extraInfo(extraInfo);
			}
			mBaiduMap.addOverlay(dOptions);
		}
	}
	
	/**
	 * 获取当前地图移动的中心点
	 * @return 返回地图中心点的地图坐标
	 */
	public CtripLatLng getMapCenter(){
		if(mBaiduMap != null){
			// The SDK's target is in map coordinates and is converted back, so callers get the
			// same form they pass to setMapCenter; without a map the result is null.
			LatLng point = mBaiduMap.getMapStatus().target;
			return CtripBaiduMapUtil.convertBaiduToAmap(point);
		}
		return null;
	}
	
	/**
	 * 设置地图中心点
	 * @param latLng
	 */
	public void setMapCenter(CtripLatLng latLng){
		if(mBaiduMap != null && latLng != null){
			LatLng point = CtripBaiduMapUtil.convertAmapToBaidu(latLng);
			// Keeps the current zoom level, so only the centre moves; the two-argument overload
			// sets both.
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, mBaiduMap.getMapStatus().zoom));
		}
	}
	
	/**
	 * 设置地图中心的点和放大的zoom级别
	 * @param latLng
	 * @param zoomLevel
	 */
	public void setMapCenter(CtripLatLng latLng, float zoomLevel) {
		if(mBaiduMap != null && latLng != null){
			LatLng point = CtripBaiduMapUtil.convertAmapToBaidu(latLng);

			MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(point, zoomLevel);
			if(update != null){
				mBaiduMap.setMapStatus(update);
			}
		}
	}

	/**
	 * 在中心点画一个图标
	 * @param latLng  地图上的中心位置
	 */
	public void addCenterMarker(CtripLatLng latLng){
		addCenterMarker(latLng,null);
	}
	
	public void addCenterMarker(CtripLatLng latLng, String title){
        if (mBaiduMap != null && latLng != null) {
            // Only one centre marker exists, because the previous one is removed before adding;
            // the title is applied only when it is non-empty.
            if (mCenterMarker != null) {
                mCenterMarker.remove();
            }
            LatLng point = CtripBaiduMapUtil.convertAmapToBaidu(latLng);
            MarkerOptions option=new MarkerOptions().position(point)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.common_icon_round))
                    .anchor(0.5f, 0.5f);
            if(!TextUtils.isEmpty(title)){
                option.title(title);
            }
            // Not recorded with addMarkerToList, so removeMarkersOutScreen never removes it.
            mCenterMarker=(Marker)mBaiduMap.addOverlay(option);
        }
    }
	
	

	/**
	 * 地图的中心位置画一个宽度和半径radium的圆，顿率为fillColor，外边界颜色为strokeColor
	 * @param radium 
	 * @param fillColor 内填充色
	 * @param strokeColor 外边线颜色
	 * @param strokeWidth 外边线宽度
	 */
	public void addCenterCircle(int radium, int fillColor, int strokeColor, int strokeWidth) {
		if (mBaiduMap != null) {

			if(mCenterCircle != null){
				mCenterCircle.remove();
			}
			// Centred on the map's target at call time; when the map moves later, the circle stays
			// on that coordinate rather than following the screen centre.
			LatLng center = mBaiduMap.getMapStatus().target; //中心位置
			Stroke stroke = new Stroke(strokeWidth, strokeColor);
			CircleOptions cOptions=new CircleOptions().center(center).radius(radium).fillColor(fillColor).stroke(stroke);
			mCenterCircle = (Circle)mBaiduMap.addOverlay(cOptions);
		}

	}
	
	/**
	 * 地图的中心位置画一个半径为radium的圆
	 * @param radium
	 */
	public void addCenterCircle(int radium) {
		// Supplies default fill and stroke colours and a 2-pixel outline.
		addCenterCircle(radium, 0x1467B1FF, 0xFF0088FF, 2);
	}
	
	/**
	 * 设置中心点，并且画一个带边框的透明圆
	 * @param latLngAmap
	 * @param radium
	 */
	public void setCenterAndAddCircle(CtripLatLng latLngAmap, int radium){

		if(mBaiduMap == null || latLngAmap == null){
			return;
		}

		LatLng latlng = CtripBaiduMapUtil.convertAmapToBaidu(latLngAmap);
		
		//设置中心点，获取边界经纬度
		double latGap = CtripBaiduMapUtil.calcLatitudeAtLongituide(latLngAmap.longitude, radium);
		// Both gaps come from the caller's coordinates before conversion and are then applied
		// around the converted point latlng.
		double lngGap = CtripBaiduMapUtil.calcLongitudeAtLatitude(latLngAmap.latitude, radium);
		
		//计算左下角和右上角的点，构造mapbound
		LatLng southwest = new LatLng(Math.max(latlng.latitude - latGap, -90), Math.max(latlng.longitude - lngGap, -180));
		// The box is clamped to latitude -90..90 and longitude -180..180. For example, latitude
		// 89.99 with a latGap of 0.05 gives a north edge of 90, not 90.04.
		LatLng northeast = new LatLng(Math.min(latlng.latitude + latGap, 90), Math.min(latlng.longitude + lngGap, 180));
		LatLngBounds bound = new LatLngBounds.Builder().include(northeast).include(southwest).build();
		// The view is fitted to the box first; then a circle of the same radius is drawn around
		// the point.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bound));
		
		//围绕，画一个带边框的透明圆
		CircleOptions cOptions = new CircleOptions().center(latlng).radius(radium).fillColor(0x4D67B1FF)
		        .stroke(new Stroke(5, 0xFF789FD3));
		// The old circle is removed, so mCenterCircle always holds only the latest one.
		if(mCenterCircle != null){
			mCenterCircle.remove();
		}
		mCenterCircle = (Circle)mBaiduMap.addOverlay(cOptions);
	}

	/**
	 * 在当前GPS点添加location mark
	 * @param latLng  当前位置
	 */
	public void addMyLocMarker(CtripLatLng latLng){
		addMyLocMarker(latLng, null);
	}
	
	public void addMyLocMarker(CtripLatLng latLng, String title){
		if(mBaiduMap != null && latLng != null){

			// Same icon and centred anchor as addCenterMarker; only the field it is stored in
			// tells the two apart.
			if(mMyLocMarker != null){
				mMyLocMarker.remove();
			}
			LatLng point = CtripBaiduMapUtil.convertAmapToBaidu(latLng);
			MarkerOptions option = new MarkerOptions().position(point)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.common_icon_round)).anchor(0.5f, 0.5f);
			if(!TextUtils.isEmpty(title)){
			    option.title(title);
			}
			mMyLocMarker=(Marker)mBaiduMap.addOverlay(option);
		}
	}
	
	/**
	 * 设置屏幕显示范围的两个经纬度
	 * @param sw
	 * @param ne
	 */
	public void autoZoomToSpan(CtripLatLng sw, CtripLatLng ne) {
		// Packs both corners into the varargs overload, which sorts out minimum and maximum
		// itself, so swapped corners still give the same box.
		autoZoomToSpan(new CtripLatLng[]{sw, ne});
	}
	/**
	 * 设置一定数目的经纬度到地图中
	 * @param latLngs
	 */
	public void autoZoomToSpan(CtripLatLng... latLngs) {
		// Expects at least one non-null point. Max starts at -Double.MAX_VALUE and min at Double.MAX_VALUE, so
		// points (31.2, 121.4) and (31.3, 121.5) give sw (31.2, 121.4) and ne (31.3, 121.5).
		double minLat = Double.MAX_VALUE;
		double maxLat = -Double.MAX_VALUE;
		double maxLng = -Double.MAX_VALUE;
		double minLng = Double.MAX_VALUE;
		for (int i = 0; i < latLngs.length; i++) {
			double lat = latLngs[i].latitude;
			double lng = latLngs[i].longitude;
			if (lat > maxLat) {
				maxLat = lat;
			}
			if (lat < minLat) {
				minLat = lat;
			}
			if (lng > maxLng) {
				maxLng = lng;
			}
			if (lng < minLng) {
				minLng = lng;
			}
		}

		// The extremes are computed first, so with no map the loop still runs but nothing is
		// applied.
		if(mBaiduMap != null){
			LatLng sw = new LatLng(minLat, minLng);
			LatLng ne = new LatLng(maxLat, maxLng);
			// This bound still holds caller coordinates; the LatLngBounds overload below does the
			// conversion.
			LatLngBounds bound = new LatLngBounds.Builder().include(ne).include(sw).build();
			autoZoomToSpan(bound);
		}
	}
	
	/**
	 * 根据两个点显示地图范围
	 */
	public void autoZoomToSpan(LatLngBounds bound) {
		if(mBaiduMap != null){
			// The corners are rebuilt as CtripLatLng so each can pass through convertAmapToBaidu;
			// callers therefore pass bounds in the same coordinates they use for CtripLatLng.
			CtripLatLng northeast = new CtripLatLng(bound.northeast.latitude, bound.northeast.longitude);
			CtripLatLng southwest = new CtripLatLng(bound.southwest.latitude, bound.southwest.longitude);
			
			LatLng sw = CtripBaiduMapUtil.convertAmapToBaidu(southwest);
			LatLng ne = CtripBaiduMapUtil.convertAmapToBaidu(northeast);
			
			LatLngBounds bound_baidu = new LatLngBounds.Builder().include(ne).include(sw).build();
			
			MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(bound_baidu);
			// A null update is skipped and leaves the camera unchanged.
			if(update != null){
				mBaiduMap.setMapStatus(update);
			}
		}
	}
	
	
	/**
	 * 根据约略半径计算出zoom的级别显示到地图中
	 * 在zoom级别为18的情况下，纬度大约相差0.0032，经度为0.00392；
	 * zoom级别为17的情况下，两个都是zoom18的两倍
	 * @param approximateRadium
	 */
	public void autoZoomByRadium(float approximateRadium) {
		if(mBaiduMap == null || approximateRadium <= 0){
			return;
		}
		
		//计算中心点的经纬度
		LatLng latLng = mBaiduMap.getMapStatus().target;
		if(latLng != null){
			// Per unit of radius the gaps are twice the zoom-18 spans in the Javadoc. For example,
			// radius 2 around (31.2, 121.4) gives latGap 0.0128 and lngGap 0.01568, so sw is
			// (31.1872, 121.38432) and ne is (31.2128, 121.41568).
			double latGap = 0.0064 * approximateRadium;
			double lngGap = 0.00784 * approximateRadium;
			LatLng sw = new LatLng(latLng.latitude - latGap, latLng.longitude - lngGap);
			LatLng ne = new LatLng(latLng.latitude + latGap, latLng.longitude + lngGap);
			
			LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder().include(sw).include(ne);
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(boundBuilder.build()));
		}
	}
	/**
	 * 根据约略半径计算出zoom的级别显示到地图中
	 * 在zoom级别为18的情况下，纬度大约相差0.0032，经度为0.00392；
	 * zoom级别为17的情况下，两个都是zoom18的两倍
	 * @param approximateRadium
	 */
	public void autoZoomByRadium(CtripLatLng latLng, float approximateRadium) {
		if(mBaiduMap == null || latLng == null|| approximateRadium <= 0){
			return;
		}
			// Unlike the one-argument form, the centre comes from the caller and is converted
			// first; the gap arithmetic is the same.
			LatLng point = CtripBaiduMapUtil.convertAmapToBaidu(latLng);
			double latGap = 0.0064 * approximateRadium;
			double lngGap = 0.00784 * approximateRadium;
			LatLng sw = new LatLng(point.latitude - latGap, point.longitude - lngGap);
			LatLng ne = new LatLng(point.latitude + latGap, point.longitude + lngGap);
			
			LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder().include(sw).include(ne);
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(boundBuilder.build()));
	}
	
	/**
	 * 获取地图的缩放级别
	 * @return 缩放级别
	 */
	public float getMapZoomLevel(){
		// Without a map, all three zoom getters return 0; refreshZoomBtn would then disable both
		// buttons, because 0 < 0 and 0 > 0 are both false.
		return mBaiduMap != null ? mBaiduMap.getMapStatus().zoom : 0;
	}
	/**
	 * 获取地图的最大的缩放级别
	 * @return getMaxZoomLevel
	 */
	public float getMapMaxZoomLevel() {
		return mBaiduMap != null ? mBaiduMap.getMaxZoomLevel() : 0;
	}
	/**
	 * 获取地图的最小的缩放级别
	 * @return getMinZoomLevel
	 */
	public float getMapMinZoomLevel() {
		return mBaiduMap != null ? mBaiduMap.getMinZoomLevel() : 0;
	}
	/**
	 * 设置地图zoom级别
	 * @param zoomLevel
	 */
	public void setMapZoom(float zoomLevel){
		if(mBaiduMap != null){
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoomLevel));
		}
	}
	
	/**
	 * 计算地图中地图坐标markerPos在地图可视范围中总共有多少个
	 * @param markerPos 经纬度坐标的列表
	 * @return 在地图可视范围中的数量
	 */
	public int countMarkerOnMap(List<CtripLatLng> markerPos) {
		int count = 0;
		
		if(mBaiduMap != null && markerPos != null && markerPos.size() != 0){
			try{
				//获取地图的Projection
				Projection projection = mBaiduMap.getProjection();
				// The visible box is built by projecting the MapView's right/top and left/bottom
				// edge values into map coordinates.
				LatLng ne = projection.fromScreenLocation(new Point(mMapView.getRight(), mMapView.getTop()));
				LatLng sw = projection.fromScreenLocation(new Point(mMapView.getLeft(), mMapView.getBottom()));
				
				//计算地图的可视范围
				LatLngBounds bounds = new LatLngBounds.Builder().include(ne).include(sw).build();
				
				for(CtripLatLng poi : markerPos){
					// Each position is converted before the containment test, because bounds are
					// in map coordinates.
					LatLng latlng = CtripBaiduMapUtil.convertAmapToBaidu(poi);
					if(bounds.contains(latlng)){
						count++;
					}
				}
			}catch(Exception e){
				// The exception is printed and the count reached so far is returned; with no map,
				// or a null or empty list, the result is 0.
				e.printStackTrace();
			}
		}
		
		return count;
	}
	
	/**
	 * 获得当前地图的范围
	 * @return mapBounds
	 */
	public LatLngBounds getCurrentBounds() {
		// Null before the map has loaded. Otherwise both corners are converted back with
		// convertBaiduToAmap, so the returned bounds hold caller coordinates.
		if (mapBounds != null) {
			CtripLatLng ctripSouthWest = CtripBaiduMapUtil.convertBaiduToAmap(mapBounds.southwest);
			CtripLatLng ctripNorthEast = CtripBaiduMapUtil.convertBaiduToAmap(mapBounds.northeast);
			//获取ctrip点的边界
			return new LatLngBounds.Builder().include(new LatLng(ctripSouthWest.latitude,ctripSouthWest.longitude))
			.include(new LatLng(ctripNorthEast.latitude, ctripNorthEast.longitude)).build();
		}
		return null;
	}
	
	
	/**
	 * 根据展示的PoIItem数量
	 * @param poiItems
	 */
	public LatLngBounds getLatLngBounds(List<CtripLatLng> poiItems){
		// Null entries are skipped, and coordinates are used as given, without convertAmapToBaidu.
		LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
		if(poiItems != null && poiItems.size() > 0){
			for(int i = 0; i < poiItems.size(); i++){
				CtripLatLng info  = poiItems.get(i);
				if(info != null){
					boundsBuilder.include(new LatLng(info.latitude, info.longitude));
				}
			}
		}
		return boundsBuilder.build();
	}

	/**
	 * 获取当前地图的屏幕半径
	 * @return  当前地图屏幕半径
	 */
	public float getMapScreenRadius(){
		float rad = 0;
		if(mBaiduMap != null){
			
			//计算中心点
			CtripLatLng ctripMapCenterPoint = CtripBaiduMapUtil.convertBaiduToAmap(mBaiduMap.getMapStatus().target);
			// Uses the display width, not the MapView's width, and projects the top row of the
			// screen at its horizontal middle.
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels;

			//计算地图中心点和屏幕宽度中心点上的距离
			try{
				CtripLatLng ctripMapCenterBorder = 
								CtripBaiduMapUtil.convertBaiduToAmap(mBaiduMap.getProjection().fromScreenLocation(new Point(screenWidth /2, 0)));
				// Distance between the map centre and that top-middle point, both converted back
				// first; rad stays 0 with no map or if the projection throws.
				rad = (float)CtripBaiduMapUtil.getDistance(ctripMapCenterPoint, ctripMapCenterBorder);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return rad;
	}

	/**
	 * 移除不在屏幕显示的Marker
	 */
	public void removeMarkersOutScreen(){
		// The markers recorded through addMarkerToList by the two marker-adding methods.
		ArrayList<Marker> markers = CtripBaiduMapUtil.getAddedMarkers();
		//地图上添加了Marker并且当前边界值存在则进行移除操作
		if(markers != null && markers.size() > 0){
			// Removed markers are collected in list and dropped from markers after the loop, since
			// removing from an ArrayList inside its for-each loop throws
			// ConcurrentModificationException.
			List<Marker> list = new ArrayList<Marker>();
			// Without mapBounds, that is before the map has loaded, nothing is removed.
			if(mapBounds != null){
				//移除不在屏幕显示的Marker
				for(Marker marker : markers){
					// mapBounds and marker positions are both in map coordinates, so no conversion
					// is needed here.
					if(!mapBounds.contains(marker.getPosition())){
						marker.remove();
						list.add(marker);
					}
				}
				markers.removeAll(list);
			}
		}
	}
	
	/**
	 * 清除地图上添加的所有Overlays
	 */
	public void clearAllOverlaysAndInfoWindow(){
		if(mBaiduMap != null){
			//同时清除地图上的InfoWindow
			mBaiduMap.clear();
			// Cleared along with the map, so isInfoWindowShown turns false; the marker record is
			// reset next, so removeMarkersOutScreen starts from empty.
			mInfoWindow = null; 
			//清除百度地图Marker缓存对应的Location
			CtripBaiduMapUtil.clearAddMarkers();
		}
	}
	
	
	/*MapView的setting function*/
	

	  /**
     * 设置是否允许手势缩放
     * @param enabled
     */
    protected void setZoomGestureEnable(boolean enabled){
        // Does nothing until onCreate has fetched uiSettings; the other gesture and compass
        // setters follow the same rule.
        if(uiSettings != null){
            uiSettings.setZoomGesturesEnabled(enabled);
        }
    }
	
	
	/**
	 * 刷新缩放按钮的状态
	 */
	protected void refreshZoomBtn(){
		// Requires both buttons to be non-null. Zoom-in stays enabled while the level is below the
		// maximum, and zoom-out while it is above the minimum; at level 21 with a maximum of 21,
		// zoom-in is disabled.
		mZoomInBtn.setEnabled(getMapZoomLevel() < getMapMaxZoomLevel());
		mZoomOutBtn.setEnabled(getMapZoomLevel() > getMapMinZoomLevel());
	}
	
	/**
	 * 地图放大一级
	 */
	public void zoomIn(){
		if(mBaiduMap != null){
			// Steps one level through the SDK's zoomIn update; zoomOut below does the reverse.
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
		}
	}
	/**
	 * 地图缩小
	 */
	public void zoomOut() {
		if (mBaiduMap != null) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
		}
	}
	/**
	 * 设置地图可缩放范围
	 * @param max 最大级别
	 * @param min 最小级别
	 */
	protected void setMaxAndMinZoomLevel(float max, float min){
		// Unlike the other map setters this has no null check, so it must only run after onCreate
		// has set mBaiduMap.
		mBaiduMap.setMaxAndMinZoomLevel(max, min);
	}
	
	protected void showZoomControls(boolean needShowZoom){
		if(mMapView != null){
			mMapView.showZoomControls(needShowZoom);
		}
	}
	
	protected void showScaleControl(boolean showScale){
		if(mMapView != null){
			mMapView.showScaleControl(showScale);
		}
	}
	
	 /**
     * 设置是否允许拖拽手势
     * @param enabled
     */
    protected void setScrollGesturesEnable(boolean enabled){
        if(uiSettings != null){
            uiSettings.setScrollGesturesEnabled(enabled);
        }
    }
    
    /**
     * 设置是否允许旋转手势
     * @param enabled
     */
    protected void setRotateGesturesEnable(boolean enabled){
        if(uiSettings != null){
            uiSettings.setRotateGesturesEnabled(enabled);
        }
    }
    
    /**
     * 设置是否允许俯视手势
     * @param enabled
     */
    protected void setOverlookGesturesEnable(boolean enabled){
        if(uiSettings != null){
            uiSettings.setOverlookingGesturesEnabled(enabled);
        }
    }
    
    /**
     * 设置是否显示指南针
     * @param enabled
     */
    protected void setCompassEnable(boolean enabled){
        if(uiSettings != null){
            uiSettings.setCompassEnabled(enabled);
        }
    }
    
    /**
     * 设置是否在地图上显示POI
     * @param enabled
     */
    protected void setMapPoiEnable(boolean enabled){
        if(uiSettings != null){
            // Guarded by uiSettings, which onCreate sets together with mBaiduMap.
            mBaiduMap.showMapPoi(enabled);
        }
    }
    
    /**
     * 设置所有的地图属性
     */
    protected void setAllProperties(){
        // Missing properties fall back to a fresh default model, which is kept in mMapProperties
        // for later calls.
        if(mMapProperties == null){
            mMapProperties = new CtripBaiduMapParamModel();
        }
        // The gesture, compass and POI settings need the map and uiSettings from onCreate; scale
        // and zoom controls go through mMapView instead.
        setZoomGestureEnable(mMapProperties.mNeedZoomGestures);
        setScrollGesturesEnable(mMapProperties.mNeedScrollGestures);
        setCompassEnable(mMapProperties.mNeedCompass);
        setOverlookGesturesEnable(mMapProperties.mNeedOverlookGestures);
        setRotateGesturesEnable(mMapProperties.mNeedRotateGestures);
        setMapPoiEnable(mMapProperties.mNeedMapPoi);
        
        showScaleControl(mMapProperties.mShowScale);
        showZoomControls(mMapProperties.mShowZoomControls);
    }
    
    /*-----地图的监听事件，需要时可以重写------*/
    
    /**
     * 地图开始移动到新的状态之前 Called before the map starts animating to a new position.
     */
    public void onMapStatusChangeStart(){
        
    }
    
    /**
     * 地图状态发生变化时调用 Called repeatedly while the map is animating.
     */
    public void onMapStatusChange(){
        
    }
    
    /**
     * 地图状态改变完成时调用 Called when the map is at rest after animating.
     */
    public void onMapStatusChangeFinish(){
        
    }
    
    /**
     * 百度地图初始化完成后的回调
     */
    public void onMapLoaded(){
        
    }
    
    /**
     * 地图的单击事件回调
     * @param point 单击点的地图坐标
     */
    public void onMapClick(CtripLatLng point){
        
    }
    
    /**
     * 地图的双击事件回调
     * @param point 双击点的地图坐标
     */
    public void onMapDoubleClick(CtripLatLng point){
        
    }
    
    /**
     * 地图的长按事件回调
     * @param point 长按点的地图坐标
     */
    public void onMapLongClick(CtripLatLng point){
        
    }
    
    /**
     * 单击到Marker的回调事件 Called when a marker is clicked/tapped.
     * @param marker 被单击的Marker
     */
    public void onMarkerClick(CtripMarker marker){
        
    }
    
    /**
     * 点击自己位置对话框
     */
    public void onMyLocationClick(){
        
    }
    
    /**
     * 慧客电话对话框点击按钮
     */
    @Override
    public void onSingleBtnClick(String tag) {
        // tag must be non-null, because equals is called on it; only the no-network tag triggers a
        // call.
        if (tag.equals(NET_NOT_CONNECTED_DIALOG)) {
            CallUtil.makeCall(this, ChannelManageUtil.getTelNumberStr(), null, null);
        }
    }

    /**
     * 慧客电话对话框双按钮点击
     */
    @Override
    public void onPositiveBtnClick(String tag) {
        // Same action as the single-button case, so a two-button dialog with this tag also dials.
        if (tag.equals(NET_NOT_CONNECTED_DIALOG)) {
            CallUtil.makeCall(this, ChannelManageUtil.getTelNumberStr(), null, null);
        }
    }

    /**
     * The negative button has no action for any tag.
     */
    @Override
    public void onNegtiveBtnClick(String tag) {
        
    }
	
    /**
     * onPrepareOptionsMenu中添加登录或订单按钮
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Items are added on every prepare, which is why onOptionsMenuClosed removes them again;
        // members who are logged in get the order item, everyone else the login item.
        if (mShowMenu) {
            if (ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.MemberLogin) {
                menu.add(0, MENU_ORDER, 2, R.string.menu_order).setIcon(R.drawable.common_nenu_iconadministration);
            } else {
                menu.add(0, MENU_LOGIN, 2, R.string.menu_login).setIcon(R.drawable.common_nenu_iconlogin);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }
    
    /**
     * 关闭菜单后，去掉添加的登录或订单菜单
     */
    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
        if (mShowMenu) {
            try {
                // Both ids are removed whichever one was added, so the next prepare starts without
                // either.
                menu.removeItem(MENU_ORDER);
                menu.removeItem(MENU_LOGIN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Show execute information in dialog.
     * @param titel
     * @param content
     * @param tag
     * @param isSpaceable
     * @param isBackRemoveable
     * @param postiveText
     * @param negativeText
     */
    protected void showExecuteInfoDialog(String titel, String content, String tag, boolean isSpaceable, boolean isBackRemoveable, String postiveText, String negativeText) {
        // The tag goes to both the builder constructor and setTag; this activity, which implements
        // the dialog callbacks, is passed as the listener, so button taps come back with that tag.
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, tag);
        builder.setTag(tag);
        builder.setDialogContext(content);
        builder.setBackable(isBackRemoveable);
        // Button texts are set only when non-empty; otherwise the builder keeps its own.
        if (!TextUtils.isEmpty(postiveText)) {
            builder.setPostiveText(postiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeText(negativeText);
        }
        CtripDialogExchangeModel exchangeModel = builder.creat();
        CtripDialogManager.showDialogFragment(this.getSupportFragmentManager(), exchangeModel, null, this);
    }

    /**
     * Show progress dialog.
     * 
     * @param title
     * @param content
     * @param tag
     * @param isBackRemoveable
     * @param isCancelable
     * @param isSpaceable
     */
    protected void showProcessDialog(String title, String content, String tag, boolean isBackRemoveable, boolean isCancelable,boolean isSpaceable) {
        // PROGRESS dialog: isCancelable goes to setBussinessCancleable and isSpaceable to
        // setSpaceable.
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, tag);
        builder.setTag(tag);
        builder.setDialogContext(content);
        builder.setBackable(isBackRemoveable);
        builder.setSpaceable(isSpaceable);
        builder.setBussinessCancleable(isCancelable);
        CtripDialogExchangeModel progressDialog = builder.creat();
        CtripDialogManager.showDialogFragment(this.getSupportFragmentManager(), progressDialog, null, this);
    }

    /**
     * Show Error dialog.
     * 
     * @param tag
     * @param title
     * @param content
     * @param buttonText
     * @param isSpaceable
     * @param isBackable
     */
    protected void showErrorInfo(String tag, String title, String content, String buttonText, boolean isSpaceable,
            boolean isBackable) {
        // SINGLE dialog type, matching the single-button callback implemented here; with
        // NET_NOT_CONNECTED_DIALOG as the tag, its button dials the service number.
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, tag);
        builder.setDialogContext(content);
        builder.setTag(tag);
        builder.setDialogTitle(title);
        builder.setBackable(isBackable);
        builder.setSpaceable(isSpaceable);
        builder.setSingleText(buttonText);
        CtripDialogExchangeModel errorInfo = builder.creat();
        CtripDialogManager.showDialogFragment(this.getSupportFragmentManager(), errorInfo, null, this);
    }
}
