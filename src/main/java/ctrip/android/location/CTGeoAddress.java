/*
 * Holds one reverse-geocoded address with its coordinate, which starts as an empty CTCoordinate2D
 * so callers can set its fields directly; completeFields normalizes the text fields once they are
 * filled.
 */
package ctrip.android.location;

import java.io.Serializable;

/**
 * 逆地理地址；coordinate 不为空
 */
public class CTGeoAddress implements Serializable {
    public CTCoordinate2D coordinate = new CTCoordinate2D();
    public String country;
    public String countryShortName;
    public String province;
    public String city;
    public String district;
    public String formattedAddress;
    public String detailAddress;

    /** 空字段补为 ""，没有格式化地址时由各级名称拼出 */
    public void completeFields() {
        country = country == null ? "" : country;
        countryShortName = countryShortName == null ? "" : countryShortName;
        province = province == null ? "" : province;
        city = city == null ? "" : city;
        district = district == null ? "" : district;
        // Builds the address from the names: province "P", city "P", district "D" gives "PD",
        // since equal province and city are written once; province "P1", city "C", district "D"
        // gives "P1CD".
        if (formattedAddress == null || formattedAddress.length() == 0) {
            formattedAddress = province.equalsIgnoreCase(city) ? city + district : province + city + district;
        }
        if (detailAddress == null || detailAddress.length() == 0) {
            detailAddress = formattedAddress;
        }
    }

    @Override
    public String toString() {
        return "country:" + country + " province:" + province + " city:" + city + " district:" + district
                + " address:" + formattedAddress + " " + coordinate;
    }
}
