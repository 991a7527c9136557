/*
 * Serializable holder of a province id and name; toString returns the name, so text rendering
 * shows it.
 */
package ctrip.business.viewmodel;

import java.io.Serializable;

/**
 * 省 (地址选择用), 由 OtherDBUtil 从省市区表读出.
 */
public class ProvinceModel implements Serializable {
	private String id = "";
	private String name = "";

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return this.name;
	}
}
