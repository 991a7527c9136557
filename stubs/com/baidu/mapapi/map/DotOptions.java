// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.DotOptions).
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class DotOptions extends OverlayOptions {
    LatLng center;
    int color = 0xFF000000, radius = 5;

    public DotOptions center(LatLng center) { this.center = center; return this; }
    public DotOptions color(int color) { this.color = color; return this; }
    public DotOptions radius(int radius) { this.radius = radius; return this; }
    public DotOptions extraInfo(Bundle extraInfo) { this.extraInfo = extraInfo; return this; }

    Overlay createOverlay() {
        Dot d = new Dot();
        d.center = center;
        d.color = color;
        d.radius = radius;
        return d;
    }
}
