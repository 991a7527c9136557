/*
 * Describes one H5 data package update: path, url, priority, hash, version, and whether an update
 * is needed or forced. The constructor sets priority to 100 and everything else to empty, false or
 * 0, and clone returns null on failure.
 */
package ctrip.business.viewmodel;

import ctrip.business.ViewModel;
import ctrip.foundation.util.LogUtil;

public class H5IncreaseDataModel extends ViewModel implements Cloneable {
	public String path;
	public String url;
	public int dataPrior;
	public String dataHashCode;
	public boolean isNeedUpdate;
	public boolean isForceUpdate;
	public int DataVersion;
	
	public H5IncreaseDataModel() {
		super();
		this.path = "";
		this.url = "";
		this.dataPrior = 100;
		this.dataHashCode = "";
		this.isNeedUpdate = false;
		this.isForceUpdate = false;
		this.DataVersion = 0;
	}

	@Override
	public H5IncreaseDataModel clone() {
		H5IncreaseDataModel cloneModel = null;
		try {
			cloneModel = (H5IncreaseDataModel) super.clone();
		} catch (CloneNotSupportedException e) {
			LogUtil.d("Exception", e);
		}
		return cloneModel;
	}
}
