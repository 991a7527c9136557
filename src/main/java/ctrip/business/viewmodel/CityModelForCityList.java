/*
 * Wraps a CityModel with city-list state: whether the city came from location positioning and
 * which tab was selected.
 */
package ctrip.business.viewmodel;

import ctrip.business.CtripBusinessBean;
import ctrip.business.bus.Bus;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;

public class CityModelForCityList extends CtripBusinessBean implements BuildInterface,Cloneable {

	private static final long serialVersionUID = 1L;

	public CityModel cityModel = new CityModel();

	public boolean isFromPositionLocation = false;

	public int selectTab = 0;

	/**
	 * cityModel is cloned separately so the copy does not share it with the original, and a null
	 * cityModel becomes a fresh default CityModel. If cloning fails, the exception is logged and
	 * null is returned.
	 */
	@Override
	public CityModelForCityList clone() {
		CityModelForCityList mCityModelForCityList = null;
		try {
			mCityModelForCityList = (CityModelForCityList) super.clone();
			if (this.cityModel != null) {
				mCityModelForCityList.cityModel = this.cityModel.clone();
			} else {
				mCityModelForCityList.cityModel = new CityModel();
			}

		} catch (CloneNotSupportedException e) {
			LogUtil.d("Exception", e);
		}
		return mCityModelForCityList;
	}

	/**
	 * Uses the same key order as CityModel.build. City ids come back as raw Strings, while station
	 * ids produce a new wrapper whose cityModel is the bus lookup result. No matching key gives
	 * null.
	 */
	@Override
	public Object build(HashMap<String, Object> h) {
		CityModelForCityList cityModelForCityList = new CityModelForCityList();
		if (h.containsKey("url_departCityId")) {
			return (String) h.get("url_departCityId");
		} else if (h.containsKey("url_arriveCityId")) {
			return (String) h.get("url_arriveCityId");
		} else if (h.containsKey("url_departStationId")) {
			String stationName = (String) h.get("url_departStationId");
			cityModelForCityList.cityModel= (CityModel)Bus.callData(null,"train/get_railway_city", stationName);
			return cityModelForCityList;
		}
		else if (h.containsKey("url_arriveStationId")) {
			String stationName = (String) h.get("url_arriveStationId");
			cityModelForCityList.cityModel= (CityModel)Bus.callData(null,"train/get_railway_city", stationName);
			return cityModelForCityList;
		}
		return null;
	}

}
