// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.model.VisibleRegion).
package com.amap.api.maps2d.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
