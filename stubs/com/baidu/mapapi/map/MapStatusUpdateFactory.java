// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapStatusUpdateFactory).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    public static MapStatusUpdate newLatLng(final LatLng target) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus s, int w, int h) {
                return new MapStatus(target, s.zoom, null);
            }
        };
    }

    public static MapStatusUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus s, int w, int h) {
                return new MapStatus(target, zoom, null);
            }
        };
    }

    public static MapStatusUpdate zoomTo(final float zoom) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus s, int w, int h) {
                return new MapStatus(s.target, zoom, null);
            }
        };
    }

    public static MapStatusUpdate zoomIn() {
        return zoomBy(1);
    }

    public static MapStatusUpdate zoomOut() {
        return zoomBy(-1);
    }

    private static MapStatusUpdate zoomBy(final float amount) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus s, int w, int h) {
                return new MapStatus(s.target, s.zoom + amount, null);
            }
        };
    }

    public static MapStatusUpdate scrollBy(final int xPixel, final int yPixel) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus s, int w, int h) {
                double[] p = Projection.toWorld(s.target, s.zoom);
                return new MapStatus(Projection.fromWorld(p[0] + xPixel, p[1] + yPixel, s.zoom), s.zoom, null);
            }
        };
    }

    /** the largest zoom at which the bounds fit on screen */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus s, int w, int h) {
                double[] sw = Projection.toWorld(bounds.southwest, 0);
                double[] ne = Projection.toWorld(bounds.northeast, 0);
                double zx = Math.log(w / Math.max(Math.abs(ne[0] - sw[0]), 1e-9)) / Math.log(2);
                double zy = Math.log(h / Math.max(Math.abs(ne[1] - sw[1]), 1e-9)) / Math.log(2);
                return new MapStatus(bounds.getCenter(), (float) Math.min(zx, zy), null);
            }
        };
    }
}
