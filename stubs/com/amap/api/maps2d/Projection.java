// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.Projection): Web Mercator between screen pixels and coordinates for the
// map's current camera and size.
package com.amap.api.maps2d;

import android.graphics.Point;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    static double[] toWorld(LatLng latLng, float zoom) {
        double size = 256 * Math.pow(2, zoom);
        double x = (latLng.longitude + 180) / 360 * size;
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latLng.latitude))));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }

    static LatLng fromWorld(double x, double y, float zoom) {
        double size = 256 * Math.pow(2, zoom);
        double lng = x / size * 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    public LatLng fromScreenLocation(Point point) {
        double[] center = toWorld(camera.target, camera.zoom);
        return fromWorld(center[0] + point.x - width / 2.0, center[1] + point.y - height / 2.0, camera.zoom);
    }

    public Point toScreenLocation(LatLng latLng) {
        double[] center = toWorld(camera.target, camera.zoom);
        double[] p = toWorld(latLng, camera.zoom);
        return new Point((int) Math.round(p[0] - center[0] + width / 2.0), (int) Math.round(p[1] - center[1] + height / 2.0));
    }

    /**
     * Fills only the bounds, from the screen's bottom-left and top-right pixels; the SDK's
     * VisibleRegion also carries its four corner points.
     */
    public VisibleRegion getVisibleRegion() {
        LatLng sw = fromScreenLocation(new Point(0, height));
        LatLng ne = fromScreenLocation(new Point(width, 0));
        return new VisibleRegion(new LatLngBounds(sw, ne));
    }
}
