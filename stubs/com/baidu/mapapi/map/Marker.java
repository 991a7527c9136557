// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Marker).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    String title;
    float anchorX = 0.5f, anchorY = 1f;
    int zIndex;

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public BitmapDescriptor getIcon() { return icon; }
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public float getAnchorX() { return anchorX; }
    public float getAnchorY() { return anchorY; }

    public void setAnchor(float x, float y) {
        anchorX = x;
        anchorY = y;
    }

    /** draws the marker above the others */
    public void setToTop() {
        if (map != null) {
            zIndex = map.topZIndex() + 1;
        }
    }
}
