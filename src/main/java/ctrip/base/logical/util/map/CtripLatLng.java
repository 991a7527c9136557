/*
 * Plain latitude/longitude holder with a flag that stays false unless the three-argument
 * constructor sets it.
 */
package ctrip.base.logical.util.map;

public class CtripLatLng {

	public double latitude;
	public double longitude;
	public boolean isBaiduLatLng = false;

	public CtripLatLng(double latitude, double longitude) {
		this(latitude, longitude, false) ;
	}
	
	public CtripLatLng(double latitude, double longitude, boolean isBaiduLatLng){
		this.latitude = latitude ;
		this.longitude = longitude ;
		this.isBaiduLatLng = isBaiduLatLng ;
	}
}
