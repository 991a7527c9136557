/*
 * Callback base class whose methods do nothing by default, so callers override only the
 * coordinate, address, city or failure events they need.
 */
package ctrip.android.location;

public class CTLocationListener {

    public void onCoordinateSuccess(CTCoordinate2D coordinate) {

    }

    public void onGeoAddressSuccess(CTGeoAddress addressLocation) {

    }

    public void onLocationCtripCity(CTCtripCity ctripCity){

    }

    public void onLocationFail(CTLocation.CTLocationFailType failedType){

    }
}
