// Stand-in for the Baidu location SDK's fix (com.baidu.location.BDLocation): a fix taken from Android's
// LocationManager by the stand-in LocationClient, with the address from Android's Geocoder.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private int locType;
    private double latitude;
    private double longitude;
    private float radius;
    private String country;
    private String province;
    private String city;
    private String district;
    private String street;
    private String addrStr;

    public BDLocation() {
    }

    public BDLocation(int locType) {
        this.locType = locType;
    }

    public int getLocType() { return locType; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public float getRadius() { return radius; }
    public void setRadius(float radius) { this.radius = radius; }
    public String getCountry() { return country; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getStreet() { return street; }
    public String getAddrStr() { return addrStr; }

    void setAddress(String country, String province, String city, String district, String street, String addrStr) {
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.addrStr = addrStr;
    }
}
