/*
 * Shows points passed in the intent as markers on an AMap 2D map, keeps at most one marker
 * selected with its info window open, and offers route navigation from the user's position to the
 * selected point. initObjects filters the items into the index-aligned lists mapItems and
 * markerOptions, or finishes with RESULT_NO_DATA. onAMapLoaded turns markerOptions into markers,
 * fits the camera and selects the first one. selectedIndex indexes all three lists. The route
 * button uses the cached coordinate, or starts a location request whose callback navigates.
 */
package ctrip.base.logical.util.map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationUtil;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.core.util.MapNavigationUtil;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.R;

import java.util.ArrayList;

public class SimpleMapActivity extends CtripBaseMapActivity implements View.OnClickListener,
		AMap.InfoWindowAdapter, AMap.OnMarkerClickListener {
	public static final String PARAM_ITEMS_LIST = "PARAM_ITEMS_LIST";
	/**
	 * Offset from RESULT_FIRST_USER, so it differs from the standard result codes.
	 */
	public static final int RESULT_NO_DATA = RESULT_FIRST_USER + 1;
	
	private View routeButton;
	/**
	 * Handle from startLocating, kept so the request can be cancelled from the dialog button or in
	 * onDestroy.
	 */
	private Object locationRequest;
	private ArrayList<SimpleMapItemInfo> mapItems = new ArrayList<SimpleMapItemInfo>();
	private ArrayList<MarkerOptions> markerOptions = new ArrayList<MarkerOptions>();
	private ArrayList<Marker> markers = new ArrayList<Marker>();
	/**
	 * -1 means no marker is selected. The route button is enabled only when this is not -1.
	 */
	private int selectedIndex = -1;

	@Override
	public void initObjects() {
		// Three cases end with RESULT_NO_DATA: a missing intent or extra, an empty array, or no
		// item with a valid location. Entries that are not SimpleMapItemInfo are skipped. Example:
		// three items with the second invalid give two markers, indexes 0 and 1, for the first and
		// third items.
		Intent intent = getIntent();
		if (intent == null || !intent.hasExtra(PARAM_ITEMS_LIST)) {
			setResult(RESULT_NO_DATA);
			finish();
		} else {
			Parcelable[] items = intent.getParcelableArrayExtra(PARAM_ITEMS_LIST);
			if (items.length > 0) {
				for (Parcelable itemObj : items) {
					if (itemObj instanceof SimpleMapItemInfo) {
						SimpleMapItemInfo item = (SimpleMapItemInfo) itemObj;
						if (CTLocationUtil.isValidLocation(item.latitude, item.longitude)) {
							MarkerOptions markerOption = new MarkerOptions()
									.position(new LatLng(item.latitude, item.longitude))
									.title(item.title)
									.snippet(item.subTitle)
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.common_icon_poi_tourist));
							
							// Adding to both lists together keeps mapItems and markerOptions on
							// the same index.
							mapItems.add(item);
							markerOptions.add(markerOption);
						}
					}
				}
				if (markerOptions.size() <= 0) {
					// Marker位置都是不可用的。
					setResult(RESULT_NO_DATA);
					finish();
					return;
				}
			} else {
				setResult(RESULT_NO_DATA);
				finish();
			}
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.common_simple_map_layout);
		findViewById(R.id.btn_map_back).setOnClickListener(this);
		routeButton = findViewById(R.id.btn_map_route);
		routeButton.setOnClickListener(this);
	}

	@Override
	public void setupChildViews() {
		// The fragment is looked up only once, and the map is taken from it only if one is not
		// already set.
		if (mMapFragment == null) {
			mMapFragment = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.simple_map_supportmapfragment);
			if(mAMap == null) {
				mAMap = mMapFragment.getMap();
			}
		}
		if (mMapFragment != null && mAMap != null) {
			
			mAMap.setOnMarkerClickListener(this);
			mAMap.setInfoWindowAdapter(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAMap != null) {
			mAMap.moveCamera(com.amap.api.maps2d.CameraUpdateFactory.scrollBy(0, 0));
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels any outstanding location request before teardown.
		if (locationRequest != null) {
			CTLocationManager.getInstance(getApplication()).cancelLocating(locationRequest);
			locationRequest = null;
		}
		super.onDestroy();
	}

	@Override
	public void onAMapLoaded() {
		super.onAMapLoaded();
		if (mAMap != null) {
			// Markers are added in markerOptions order, so markers.get(i) matches mapItems.get(i).
			for (MarkerOptions markerOption : markerOptions) {
				Marker marker = mAMap.addMarker(markerOption);
				markers.add(marker);
			}
			
			// A single point gives bounds with no span, so it is centred at zoom 13 instead.
			// Several points are fitted inside bounds with 25 px padding.
			if (markers.size() == 1) {
				mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(markers.get(0).getPosition(), 13));
			} else {
				LatLngBounds.Builder builder = LatLngBounds.builder();
		        for (Marker m : markers) {
		        	builder.include(m.getPosition());
		        }
				CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 25);
				if (cu != null) {
					mAMap.moveCamera(cu);
				}
			}
			
			// Opens the first marker's info window and enables the route button.
			showSelectedInfoWindow(0);
		}
	}
	
	/**
	 * A negative index, such as indexOf returning -1 for a marker not in the list, opens nothing
	 * and clears the selection. The button state is set on the UI thread and reads selectedIndex
	 * when the runnable runs.
	 */
	private void showSelectedInfoWindow(int index) {
		if (index >= 0) {
			markers.get(index).showInfoWindow();
		}
		selectedIndex = index;
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The route button only works while a marker is selected
				if (selectedIndex == -1) {
					routeButton.setEnabled(false);
				} else {
					routeButton.setEnabled(true);
				}
			}
		});
	}
	
	/**
	 * Always clears the selection, whatever the index.
	 */
	private void hideSelectedInfoWindow(int index) {
		if (index >= 0) {
			markers.get(index).hideInfoWindow();
		}
		selectedIndex = -1;
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (selectedIndex == -1) {
					routeButton.setEnabled(false);
				} else {
					routeButton.setEnabled(true);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// A fast repeat click is ignored.
		if (CheckDoubleClick.isFastDoubleClick()) {
			return;
		}
		int id = v.getId();
		if (id == R.id.btn_map_back) {
			goBack();
		} else if (id == R.id.btn_map_route) {
			// A cached coordinate whose latitude is -180 is treated like having none, so a fresh
			// fix is requested.
			if (CTLocationUtil.getCachedCoordinate() != null && CTLocationUtil.getCachedCoordinate().latitude != -180) {
				navigateToCoordinate(CTLocationUtil.getCachedCoordinate());
			} else {
				startLocating();
			}
		}
	}
	
	/**
	 * Does nothing without a selection. The destination is passed in the Bundle under both the
	 * plain and the _google keys with the same values. For example, latitude 31.2 is stored as
	 * "31.2" under both keys. The origin is passed longitude first, then latitude.
	 */
	private void navigateToCoordinate(CTCoordinate2D coordinate) {
		if (selectedIndex != -1) {
			SimpleMapItemInfo info = mapItems.get(selectedIndex);
			Bundle extraInfo = new Bundle();
			String latStr = String.valueOf(info.latitude);
			String longStr = String.valueOf(info.longitude);
			extraInfo.putString("mGeoLatStr", latStr);
			extraInfo.putString("mGeoLongStr", longStr);
			extraInfo.putString("mGeoLatStr_google", latStr);
			extraInfo.putString("mGeoLongStr_google", longStr);
			String currentAddrCname = "当前位置";
			MapNavigationUtil mapNaviUtil = MapNavigationUtil.getInstance(this);
			mapNaviUtil.popMapNavigationDialog(String.valueOf(coordinate.longitude), String.valueOf(coordinate.latitude),
					currentAddrCname, extraInfo, info.title);
		}
	}

	private void startLocating() {
		// With location disabled, only a failure toast is shown and no dialog or request is
		// started.
		if (!CTLocationUtil.isLocationFeatureEnabled(getApplicationContext())) {
			CommonUtil.showToast(getString(R.string.hotel_map_get_position_failed));
			return;
		}
        // The dialog tag "location_info_dialog" is the same one removed by the listener callbacks
        // and checked in onSingleBtnClick.
        showProcessDialog("", getString(R.string.location_loading), "location_info_dialog", false, true, false);

        CTLocationManager ctLocationManager = CTLocationManager.getInstance(CtripBaseApplication.getInstance());
        locationRequest = ctLocationManager.startLocating(locationListener);
	}
	
    @Override
    public void onSingleBtnClick(String tag) {
        // Pressing the location dialog's button cancels the pending request.
        if ("location_info_dialog".equals(tag)) {
            CTLocationManager.getInstance(getApplication()).cancelLocating(locationRequest);
        }
        super.onSingleBtnClick(tag);
    }

	/**
	 * Both failure and coordinate success remove the progress dialog. Success then navigates to
	 * the selected item. Geo-address and city results are ignored.
	 */
	private CTLocationListener locationListener = new CTLocationListener() {

		@Override
		public void onLocationFail(CTLocation.CTLocationFailType failType) {
			CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), "location_info_dialog");
			String issue = getString(R.string.hotel_map_get_position_failed);
			CommonUtil.showToast(issue);
		}

		@Override
		public void onGeoAddressSuccess(CTGeoAddress addressLocation) {
		}

		@Override
		public void onLocationCtripCity(CTCtripCity ctripCity) {
		}

		@Override
		public void onCoordinateSuccess(CTCoordinate2D coordinate) {
            CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), "location_info_dialog");
            navigateToCoordinate(coordinate);
		}
	};

	private void goBack() {
		// Sends a synthetic back key through onKeyDown, so the on-screen back button takes the
		// same path as the hardware key.
		onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Returning null from both adapter methods lets AMap draw its default window from each
	 * marker's title and snippet.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker.isInfoWindowShown()) {
			hideSelectedInfoWindow(markers.indexOf(marker));
		} else {
			showSelectedInfoWindow(markers.indexOf(marker));
		}
		return true;
	}
}
