/*
 * Plain serializable holder for one position: longitude and latitude in degrees, an accuracy value
 * and the provider that produced it, filled and cached by CTLocationUtil.
 */
package ctrip.android.location;

import java.io.Serializable;

/**
 * 坐标：经度在前，纬度在后
 */
public class CTCoordinate2D implements Serializable {
    public double longitude;
    public double latitude;
    public double accuracy;
    public String provider;

    public CTCoordinate2D() {
    }

    /**
     * Arguments run longitude first, then latitude; nothing here catches a swapped pair.
     */
    public CTCoordinate2D(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public CTCoordinate2D(double longitude, double latitude, double accuracy) {
        this(longitude, latitude);
        this.accuracy = accuracy;
    }

    @Override
    public String toString() {
        return "latitude:" + latitude + " longitude:" + longitude + " accuracy:" + accuracy + " provider:" + provider;
    }
}
