/*
 * Row holding a list name, local and server version strings, a version key and an int update flag.
 * All fields default to empty or 0, and no comparison is done here.
 */
package ctrip.business.viewmodel;

public class CitylistVersionTableModel {
	private String listname = "";

	private String version = "";

	private String serverVersion = "";

	private String versionKey = "";

	private int isNeedUpdate = 0;

	public String getListname() {
		return listname;
	}

	public void setListname(String listname) {
		this.listname = listname;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getServerVersion() {
		return serverVersion;
	}

	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}

	public String getVersionKey() {
		return versionKey;
	}

	public void setVersionKey(String versionKey) {
		this.versionKey = versionKey;
	}

	public int getIsNeedUpdate() {
		return isNeedUpdate;
	}

	public void setIsNeedUpdate(int isNeedUpdate) {
		this.isNeedUpdate = isNeedUpdate;
	}

}
