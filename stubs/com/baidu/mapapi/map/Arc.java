// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Arc).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Arc extends Overlay {
    LatLng start, middle, end;
    int color, width;
}
