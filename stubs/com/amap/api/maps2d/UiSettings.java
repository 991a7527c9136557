// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.UiSettings): the map's control switches.
package com.amap.api.maps2d;

public final class UiSettings {
    boolean compassEnabled, myLocationButtonEnabled, zoomControlsEnabled = true, zoomGesturesEnabled = true;

    public void setCompassEnabled(boolean enabled) { compassEnabled = enabled; }
    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButtonEnabled = enabled; }
    public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }
    public void setZoomGesturesEnabled(boolean enabled) { zoomGesturesEnabled = enabled; }
}
