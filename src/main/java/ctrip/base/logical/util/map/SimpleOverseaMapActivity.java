/*
 * Shows the map points passed in the launching Intent on a map page that is rendered in a WebView
 * and driven through JavaScript calls. onCreate keeps only the items with valid coordinates and
 * finishes with RESULT_NO_DATA if none remain. onResume then registers two JavaScript bridge
 * objects and loads the map HTML once. When the page reports that it has loaded, the bridge adds
 * the markers, fits the view to the items and clicks the first marker, while the page reads each
 * item's label, coordinates and icon back through the same bridge. The items list is the state
 * shared by the native and page code.
 */
package ctrip.base.logical.util.map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.location.CTLocationUtil;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.component.widget.CtripWebView;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.business.R;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;

/**
 * 
 * @Description: 国际地图，仅支持直接刷新主标点的位置，通过js刷新地图
 * @Notes: "javascript:performClickMarker(0)" 点击第一个点，此动作会刷新泡泡的名称
 */
public class SimpleOverseaMapActivity extends CtripBaseActivityV2 implements View.OnClickListener {
	/**
	 * Intent extra key whose value must be a Parcelable array, because loadItems reads it with
	 * getParcelableArrayExtra.
	 */
	public static final String PARAM_ITEMS_LIST = "PARAM_ITEMS_LIST";

	/**
	 * Result code returned to the caller when the extra is missing, is empty, or holds no item
	 * with valid coordinates; in each of these cases the activity finishes.
	 */
	public static final int RESULT_NO_DATA = 2;

	private CtripWebView webView;
	private ArrayList<SimpleMapItemInfo> items;
	private GoogleJSMapHelper mapHelper;
	/**
	 * Set after the first onResume loads the page, so later resumes do not register the bridges
	 * again or reload the map.
	 */
	private boolean htmlLoaded = false;
	JsConsole jsConsole;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_simple_oversea_map_layout);

		webView = (CtripWebView) findViewById(R.id.simple_oversea_map_container);
		// 初始化“返回”按钮
		findViewById(R.id.btn_map_back).setOnClickListener(this);

		mapHelper = GoogleJSMapHelper.getInstance();

		jsConsole = JsConsole.getInstance();

		// Runs before onResume, so items is filled before the page can call back into MapDataDAO.
		loadItems();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (webView != null && !htmlLoaded) {
			// 读取本地化的地图HTML
			webView.addJavascriptInterface(JsConsole.getInstance(), "console");
			webView.addJavascriptInterface(new MapDataDAO(), "mapDAO");
			// The map page is passed as an HTML string from the helper rather than loaded from a
			// URL, with an empty base URL and UTF-8 text.
			webView.loadDataWithBaseURL("", mapHelper.getMapHTML(), "text/html", "utf-8", "");

			htmlLoaded = true;
		}
	}

	/**
	 * 加载地图标点
	 */
	private void loadItems() {
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra(PARAM_ITEMS_LIST)) {
			Parcelable[] list = intent.getParcelableArrayExtra(PARAM_ITEMS_LIST);

			// An empty array and an array whose elements are all filtered out end the same way,
			// with RESULT_NO_DATA and finish().
			if (list.length > 0) {
				items = new ArrayList<SimpleMapItemInfo>(list.length);
				for (Parcelable parcelable : list) {
					// Elements of another Parcelable type, or with coordinates that CTLocationUtil
					// rejects, are dropped, so the positions the page sees count only the kept
					// items.
					if (parcelable instanceof SimpleMapItemInfo) {
						SimpleMapItemInfo itemInfo = (SimpleMapItemInfo) parcelable;
						if (CTLocationUtil.isValidLocation(itemInfo.latitude, itemInfo.longitude)) {
							items.add(itemInfo);// 加载有效的地图标点
						}
					}
				}
				if (items.size() <= 0) {
					// 没有有效的地图标点数据
					setResult(RESULT_NO_DATA);
					finish();
				}
			} else {
				setResult(RESULT_NO_DATA);
				finish();
			}
		} else {
			setResult(RESULT_NO_DATA);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (webView != null) {
			webView.destroy();
		}
	}

	/**
	 * 地图点击事件的OnClick
	 */
	@Override
	public void onClick(View view) {
		// Taps that CheckDoubleClick reports as coming too soon after the previous one are
		// ignored.
		if (!CheckDoubleClick.isFastDoubleClick()) {
			switch (view.getId()) {
			case R.id.btn_map_back:
				pressBack();
				break;
			}
		}

	}

	/**
	 * Map模仿点击“BACK”
	 */
	private void pressBack() {
		// Sends a back key-down through onKeyDown so the on-screen back button takes the same path
		// as the hardware back key.
		onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private void zoomToSpan2(double dLatSouth, double dLngWest, double dLatNorth, double dLngEast) {
		if (webView != null) {
			// Builds a call of the form javascript:zoomToSpan(south,west,north,east), with the
			// doubles written in Java's default formatting, so the page fits its view to that box.
			StringBuilder sb = new StringBuilder().append("javascript:zoomToSpan(");
			sb.append(dLatSouth).append(",").append(dLngWest).append(",");
			sb.append(dLatNorth).append(",").append(dLngEast);
			sb.append(")");
			webView.loadUrl(sb.toString());
		}
	}

	private void setCenterAndZoom(double dLat, double dLng, int viewLevel) {
		if (webView != null) {
			StringBuilder sb = new StringBuilder().append("javascript:setMapCenterAndZoom(");
			sb.append(dLat).append(",").append(dLng).append(",");
			sb.append(viewLevel).append(")");
			webView.loadUrl(sb.toString());
		}
	}

	private void clickFirstMarker() {
		if (webView != null) {
			StringBuilder sb = new StringBuilder().append("javascript:performClickMarker(");
			sb.append(0).append(")");
			webView.loadUrl(sb.toString());
			LogUtil.d("tag", "popHotelName:");
		}
	}

	/**
	 * 通过给定的标点，处理地图
	 */
	private void zoomToItems() {
		// These start values lie outside any valid latitude or longitude, so the first item
		// replaces all four bounds.
		double maxLatitude = -1024;
		double minLatitude = 1024;
		double maxLongitude = -1024;
		double minLongitude = 1024;
		if (webView != null) {
			// A single point has no span to fit, so it is centred at the fixed zoom level 13
			// instead.
			if (items.size() == 1) {
				// zoom to 13
				setCenterAndZoom(items.get(0).latitude, items.get(0).longitude, 13);
			} else {
				// Example: items at (10, 20) and (30, 5) give south 10, west 5, north 30 and east
				// 20, sent as zoomToSpan(10.0,5.0,30.0,20.0).
				for (SimpleMapItemInfo item : items) {
					double latitude = item.latitude;
					double longitude = item.longitude;
					if (latitude > maxLatitude) {
						maxLatitude = latitude;
					}
					if (latitude < minLatitude) {
						minLatitude = latitude;
					}
					if (longitude > maxLongitude) {
						maxLongitude = longitude;
					}
					if (longitude < minLongitude) {
						minLongitude = longitude;
					}
				}
				// 多于1个点时，缩放到包含所有点的范围
				zoomToSpan2(minLatitude, minLongitude, maxLatitude, maxLongitude);
			}

		}
	}

	/**
	 * 供地图JS调用的接口：地图加载完成时添加marker并设置zoom
	 */
	public final class MapDataDAO {
		/**
		 * 地图基本加载完成
		 */
		@JavascriptInterface
		public void onMapLoaded() {
			// JavascriptInterface methods are called on a WebView background thread, so the
			// WebView calls are posted to the UI thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (webView != null) {
						// Markers are added first, then the view is fitted, then the first marker
						// is clicked, so the click has a marker to act on.
						webView.loadUrl("javascript:addMarker()");
						// 通过给定的标点，刷新地图
						zoomToItems();
						// 默认点击第一个点
						clickFirstMarker();
					}
				}
			});
		}

		/**
		 * 地图加载失败，弹出框提示
		 */
		@JavascriptInterface
		public void onMapLoadFailed() {

			LogUtil.d("map_log", "onMapLoadFailed");
			// The dialog fragment is shown from the UI thread, with no callback passed.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE,
							"dialog_no_network");
					builder.setDialogTitle(getString(R.string.commom_error_net_unconnect_title));
					builder.setDialogContext(getString(R.string.commom_error_net_unconnect_title));
					builder.setPostiveText(getString(R.string.yes_i_konw));
					builder.setSpaceable(false);
					builder.setBackable(false);
					CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null,
							SimpleOverseaMapActivity.this);
				}
			});
		}

		/**
		 * 地图JS提供的接口：获取数据源的总个数
		 */
		@JavascriptInterface
		public int getDataSize() {
			// Returns 0 when items was never set.
			return items == null ? 0 : items.size();
		}

		/**
		 * 地图JS提供的接口：根据编号，获取数据源的名称
		 */
		@JavascriptInterface
		public String getItemName(int position) {
			StringBuffer name = new StringBuffer();
			// An out-of-range position returns an empty string. Otherwise a missing title or
			// subtitle leaves its span empty; for example, title A with no subtitle gives
			// <div><span>A</span><br/><span></span><br/></div>.
			if (position >= 0 && position < items.size()) {
				SimpleMapItemInfo item = items.get(position);
				name.append("<div>");
				name.append("<span>");
				if (!TextUtils.isEmpty(item.title)) {
					name.append(item.title);
				}
				name.append("</span>");
				name.append("<br/>");
				name.append("<span>");
				if (!TextUtils.isEmpty(item.subTitle)) {
					name.append(item.subTitle);
				}
				name.append("</span>");
				name.append("<br/>");
				name.append("</div>");

			}
			return name.toString();
		}

		/**
		 * 地图JS提供的接口：根据编号，获取数据源的纬度
		 */
		@JavascriptInterface
		public double getItemLat(int position) {
			// Out-of-range positions return 0 instead of failing, and getItemLon does the same.
			if (position >= 0 && position < items.size()) {
				SimpleMapItemInfo item = items.get(position);
				return item.latitude;
			}
			return 0;
		}

		/**
		 * 地图JS提供的接口：根据编号，获取数据源的经度
		 */
		@JavascriptInterface
		public double getItemLon(int position) {
			if (position >= 0 && position < items.size()) {
				SimpleMapItemInfo item = items.get(position);
				return item.longitude;
			}
			return 0;
		}

		/**
		 * 地图JS提供的接口：获取标点的图片资源路径：file:///android_asset/
		 * 路径
		 */
		@JavascriptInterface
		public String getMarkerIcon(int position) {
			// The position is ignored, so every marker gets the same bundled asset image.
			return "file:///android_asset/map_smal_normal.png";
		}

		/**
		 * 地图JS提供的接口：当点击某个Marker时，就会触发此函数
		 */
		@JavascriptInterface
		public void onMarkerClicked(int position) {
			if (webView == null) {
				return;
			}
		}

		// 以下接口不改动不做处理
		@JavascriptInterface
		public void onMapCenterChanged(double latitude, double longitude) {

		}

		@JavascriptInterface
		public void onMapZoomChanged(int newZoomLevel) {

		}

		@JavascriptInterface
		public void searchOnScreenMapBy(double nelatitude, double nelongitude, double swlongitude) {

		}
	}

	/**
	 * JS和native相通，JS中调用console.log()方法，native会打印JS检测的LOG
	 */
	public static final class JsConsole {
		/**
		 * Created eagerly when the class loads, and the private constructor makes it the only
		 * instance.
		 */
		private static final JsConsole INSTANCE = new JsConsole();

		public static JsConsole getInstance() {

			return INSTANCE;
		}

		private JsConsole() {

		}

		@JavascriptInterface
		public void log(String log) {

			// Writes each message the page logs through LogUtil.d, prefixed with
			// js_console_detail=.
			LogUtil.d("js_console_detail=" + log);
		}
	}
}
