// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Polyline).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
    List<LatLng> points;
    int color, width;
    boolean dottedLine;

    public List<LatLng> getPoints() { return points; }
}
