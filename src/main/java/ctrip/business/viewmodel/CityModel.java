/*
 * City record used for flight and train lookups, holding city, station and airport ids and names.
 * The constructor gives the core fields non-null defaults: Domestic country, empty strings and
 * zeros. Equality compares cityID, cityName and cityCode. clone copies via super.clone and yields
 * null if that fails, and build turns URL parameters into a value.
 */
package ctrip.business.viewmodel;

import ctrip.business.CtripBusinessBean;
import ctrip.business.bus.Bus;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;

public class CityModel extends CtripBusinessBean implements BuildInterface {
	private static final long serialVersionUID = 7440900820943832057L;

	public int cityDataID;

	public int cityID;

	public String cityName;

	public String cityName_Combine;
	public String cityNameEn;

	public CountryEnum countryEnum;

	public String cityCode;

	public int districtID;

	public int stationID;
	public int stationProperty;

	public String airportCode;

	public String airportName;

	public String airportNameEn;

	public String displayNameForFlight = "";

	public String firstNearAirportCityCode = "";
	public long flag = 0L;

	public String firstNearAirportCityName = "";
	public CityModel() {
		super();
		this.cityDataID = 0;
		this.cityID = 0;
		this.cityName = "";
		this.cityName_Combine = "";
		this.countryEnum = CountryEnum.Domestic;
		this.cityCode = "";
		this.districtID = 0;
		this.cityNameEn = "";

		this.stationID = 0;
		this.stationProperty = 0;

		this.airportCode = "";
		this.airportName = "";
		this.airportNameEn = "";
	}

	/**
	 * Names longer than 5 characters are cut to their first 5, so a 7-character name returns
	 * characters 0 to 4. Null or shorter names come back unchanged.
	 */
	public String getNameForDisplay() {
		if (cityName != null && cityName.length() > 5) {
			return cityName.substring(0, 5);
		}

		return cityName;
	}

	/**
	 * Airport, station and district fields are ignored, so two models differing only there are
	 * equal.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof CityModel) {
			CityModel t = (CityModel) obj;
			return (t.cityID == this.cityID) && t.cityName.equals(this.cityName)
					&& t.cityCode.equals(this.cityCode);
		}
		return false;
	}

	@Override
	public CityModel clone() {
		CityModel cloneModel = null;
		try {
			cloneModel = (CityModel) super.clone();
		} catch (CloneNotSupportedException e) {
			LogUtil.d("Exception", e);
		}
		return cloneModel;
	}

	/**
	 * Keys are checked in a fixed order: depart city, arrive city, depart station, arrive station.
	 * City ids are returned as the raw String, while station ids are resolved to a CityModel
	 * through the train/get_railway_city bus call. A map with none of the keys gives null.
	 */
	@Override
	public Object build(HashMap<String, Object> h) {
		
		if (h.containsKey("url_departCityId")) {
			return (String) h.get("url_departCityId");
		} else if (h.containsKey("url_arriveCityId")) {
			return (String) h.get("url_arriveCityId");
		} else if (h.containsKey("url_departStationId")) {
			String stationName = (String) h.get("url_departStationId");
			return (CityModel)Bus.callData(null,"train/get_railway_city", stationName);
		}
		else if (h.containsKey("url_arriveStationId")) {
			String stationName = (String) h.get("url_arriveStationId");
			return (CityModel)Bus.callData(null,"train/get_railway_city", stationName);
		}
		return null;
	}
	
    public enum CountryEnum
    {
        SpecialRegion,
        Domestic,
        Global
    }

}
