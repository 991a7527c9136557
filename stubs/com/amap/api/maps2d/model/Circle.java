// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.model.Circle).
package com.amap.api.maps2d.model;

public final class Circle {
    private final CircleOptions options;
    private final java.util.List<Circle> owner;

    public Circle(CircleOptions options, java.util.List<Circle> owner) {
        this.options = options;
        this.owner = owner;
    }

    public LatLng getCenter() {
        return options.center;
    }

    public double getRadius() {
        return options.radius;
    }

    public void remove() {
        owner.remove(this);
    }
}
