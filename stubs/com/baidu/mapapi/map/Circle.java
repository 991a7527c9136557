// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Circle).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Circle extends Overlay {
    LatLng center;
    int radius, fillColor;
    Stroke stroke;

    public LatLng getCenter() { return center; }
    public int getRadius() { return radius; }
}
