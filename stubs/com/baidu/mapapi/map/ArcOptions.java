// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.ArcOptions).
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class ArcOptions extends OverlayOptions {
    LatLng start, middle, end;
    int color = 0xFF000000, width = 5;

    /**
     * Null points are accepted here; the Baidu SDK's points throws IllegalArgumentException for
     * them.
     */
    public ArcOptions points(LatLng start, LatLng middle, LatLng end) {
        this.start = start;
        this.middle = middle;
        this.end = end;
        return this;
    }

    public ArcOptions color(int color) { this.color = color; return this; }
    public ArcOptions width(int width) { this.width = width; return this; }
    public ArcOptions extraInfo(Bundle extraInfo) { this.extraInfo = extraInfo; return this; }

    Overlay createOverlay() {
        Arc a = new Arc();
        a.start = start;
        a.middle = middle;
        a.end = end;
        a.color = color;
        a.width = width;
        return a;
    }
}
