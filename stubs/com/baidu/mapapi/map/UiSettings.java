// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.UiSettings): the map's gesture and compass switches.
package com.baidu.mapapi.map;

public final class UiSettings {
    boolean zoomGestures = true, scrollGestures = true, rotateGestures = true, overlookingGestures = true, compass = true;

    public void setZoomGesturesEnabled(boolean enabled) { zoomGestures = enabled; }
    public void setScrollGesturesEnabled(boolean enabled) { scrollGestures = enabled; }
    public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }
    public void setOverlookingGesturesEnabled(boolean enabled) { overlookingGestures = enabled; }
    public void setCompassEnabled(boolean enabled) { compass = enabled; }
}
