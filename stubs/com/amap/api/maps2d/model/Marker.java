// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.model.Marker): a marker the map keeps; one info window shows at a time.
package com.amap.api.maps2d.model;

public final class Marker {
    private final MarkerOptions options;
    private final Owner owner;
    private boolean infoWindowShown;

    /** the map that holds the marker */
    public interface Owner {
        void onRemove(Marker marker);

        void onInfoWindowShown(Marker marker);
    }

    public Marker(MarkerOptions options, Owner owner) {
        this.options = options;
        this.owner = owner;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setPosition(LatLng position) {
        options.position = position;
    }

    public String getTitle() {
        return options.title;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public void showInfoWindow() {
        owner.onInfoWindowShown(this);
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        infoWindowShown = false;
        owner.onRemove(this);
    }
}
