// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.CameraUpdateFactory).
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(target, zoom);
            }
        };
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(target, current.zoom);
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(current.target, zoom);
            }
        };
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1);
    }

    public static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(current.target, current.zoom + amount);
            }
        };
    }

    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition current, int width, int height) {
                double[] p = Projection.toWorld(current.target, current.zoom);
                return new CameraPosition(Projection.fromWorld(p[0] + xPixel, p[1] + yPixel, current.zoom), current.zoom);
            }
        };
    }

    /** the largest zoom at which the bounds fit in the map less the padding */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition current, int width, int height) {
                double[] sw = Projection.toWorld(bounds.southwest, 0);
                double[] ne = Projection.toWorld(bounds.northeast, 0);
                double dx = Math.max(Math.abs(ne[0] - sw[0]), 1e-9);
                double dy = Math.max(Math.abs(ne[1] - sw[1]), 1e-9);
                double zx = Math.log(Math.max(width - 2 * padding, 1) / dx) / Math.log(2);
                double zy = Math.log(Math.max(height - 2 * padding, 1) / dy) / Math.log(2);
                return new CameraPosition(bounds.getCenter(), (float) Math.min(zx, zy));
            }
        };
    }
}
