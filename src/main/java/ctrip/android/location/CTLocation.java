/*
 * Groups two enums: the country category of a location, and the reasons a request can fail, which
 * CTBaseLocationClient maps to codes 1–6.
 */
package ctrip.android.location;

public class CTLocation {
    public enum CTLocationCountryType{
        CTLocationCountryTypeDomestic, //国内
        CTLocationCountryTypeOversea, //国外
        CTLocationCountryTypeUnknown, //未知
    }

    public enum CTLocationFailType {
        CTLocationFailTypeNotEnabled,
        CTLocationFailTypeCoordinate,
        CTLocationFailTypeTimeout,
        CTLocationFailTypeGeoAddress,
        CTLocationFailTypeCtripCity,
        CTLocationFailTypeKeyError,
    }
}
