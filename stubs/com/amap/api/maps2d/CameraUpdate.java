// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.CameraUpdate): a change of the camera, applied to the map's current one.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition current, int width, int height);
}
