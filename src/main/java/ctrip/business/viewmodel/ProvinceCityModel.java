/*
 * Serializable holder of a city's id and name; toString returns the name, so anything that renders
 * it as text shows the city name.
 */
package ctrip.business.viewmodel;

import java.io.Serializable;

/**
 * 省下的市 (地址选择用), 由 OtherDBUtil.getCitiesByProvinceId 读出.
 */
public class ProvinceCityModel implements Serializable {
	private String cityId = "";
	private String cityName = "";

	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	@Override
	public String toString() {
		return this.cityName;
	}
}
