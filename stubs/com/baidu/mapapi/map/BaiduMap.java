// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BaiduMap): keeps the overlays, camera (map status), info window and
// listeners; the hosting MapView reports when the map is loaded and passes on taps.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapDoubleClickListener {
        void onMapDoubleClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationClickListener {
        boolean onMyLocationClick();
    }

    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(39.915, 116.404);
    private float zoom = 12, maxZoom = 21, minZoom = 3;
    private InfoWindow infoWindow;
    private boolean showPoi = true, loaded;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMapLoadedCallback loadedCallback;
    private OnMapClickListener clickListener;
    private OnMapDoubleClickListener doubleClickListener;
    private OnMapLongClickListener longClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMyLocationClickListener myLocationClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    private int width() {
        return view.getWidth() == 0 ? 480 : view.getWidth();
    }

    private int height() {
        return view.getHeight() == 0 ? 800 : view.getHeight();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.extraInfo = options.extraInfo;
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    int topZIndex() {
        int top = 0;
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                top = Math.max(top, ((Marker) overlay).zIndex);
            }
        }
        return top;
    }

    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        infoWindow = null;
    }

    public MapStatus getMapStatus() {
        MapStatus status = new MapStatus(target, zoom, null);
        Projection projection = new Projection(status, width(), height());
        LatLngBounds bound = new LatLngBounds.Builder()
                .include(projection.fromScreenLocation(new android.graphics.Point(0, height())))
                .include(projection.fromScreenLocation(new android.graphics.Point(width(), 0))).build();
        return new MapStatus(target, zoom, bound);
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(getMapStatus());
        }
        MapStatus next = update.apply(getMapStatus(), width(), height());
        target = next.target;
        zoom = Math.max(minZoom, Math.min(maxZoom, next.zoom));
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(getMapStatus());
            statusChangeListener.onMapStatusChangeFinish(getMapStatus());
        }
    }

    public Projection getProjection() {
        return new Projection(getMapStatus(), width(), height());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public float getMinZoomLevel() {
        return minZoom;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        if (min <= max) {
            maxZoom = max;
            minZoom = min;
            zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
        }
    }

    public void showMapPoi(boolean show) {
        showPoi = show;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) { statusChangeListener = l; }
    public void setOnMapClickListener(OnMapClickListener l) { clickListener = l; }
    public void setOnMapDoubleClickListener(OnMapDoubleClickListener l) { doubleClickListener = l; }
    public void setOnMapLongClickListener(OnMapLongClickListener l) { longClickListener = l; }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }
    /**
     * The listener is only stored: no tap here reaches it, while the Baidu map calls it when the
     * my-location dot is tapped.
     */
    public void setOnMyLocationClickListener(OnMyLocationClickListener l) { myLocationClickListener = l; }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded && callback != null) {
            callback.onMapLoaded();
        }
    }

    void onLoaded() {
        if (!loaded) {
            loaded = true;
            if (loadedCallback != null) {
                loadedCallback.onMapLoaded();
            }
        }
    }

    /** a tap at a screen point: the info window's listener, a marker drawn there, else the map */
    void onTap(int x, int y) {
        if (infoWindow != null && infoWindow.listener != null) {
            android.graphics.Point p = getProjection().toScreenLocation(infoWindow.position);
            // The info window counts as a fixed box, 120 px wide and 120 px tall, around its
            // offset point, not the size of its content as in the Baidu SDK.
            if (Math.abs(p.x - x) < 60 && y <= p.y - infoWindow.yOffset + 20 && y >= p.y - infoWindow.yOffset - 100) {
                infoWindow.listener.onInfoWindowClick();
                return;
            }
        }
        Marker hit = null;
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                android.graphics.Point p = getProjection().toScreenLocation(((Marker) overlay).position);
                // A marker is hit within 48 px of its position, whatever its icon's size, where
                // the Baidu SDK tests the drawn icon; no tap ever reaches a POI, so onMapPoiClick
                // is never called here.
                if (Math.hypot(p.x - x, p.y - y) < 48 && (hit == null || ((Marker) overlay).zIndex >= hit.zIndex)) {
                    hit = (Marker) overlay;
                }
            }
        }
        if (hit != null && markerClickListener != null && markerClickListener.onMarkerClick(hit)) {
            return;
        }
        if (clickListener != null) {
            clickListener.onMapClick(getProjection().fromScreenLocation(new android.graphics.Point(x, y)));
        }
    }

    void onDoubleTap(int x, int y) {
        if (doubleClickListener != null) {
            doubleClickListener.onMapDoubleClick(getProjection().fromScreenLocation(new android.graphics.Point(x, y)));
        }
    }

    void onLongPress(int x, int y) {
        if (longClickListener != null) {
            longClickListener.onMapLongClick(getProjection().fromScreenLocation(new android.graphics.Point(x, y)));
        }
    }
}
