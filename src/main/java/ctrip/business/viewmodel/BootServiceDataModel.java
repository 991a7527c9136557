/*
 * Carries the boot service's update answer: server and display versions, download link, remark,
 * package and patch sizes, MD5 values, and flags for forced, needed, difference and wifi updates.
 * integratedPKGMD5, differencePKGMD5 and remarkTitle start as null while the other strings start
 * empty.
 */
package ctrip.business.viewmodel;

import ctrip.business.ViewModel;
import ctrip.foundation.util.LogUtil;

public class BootServiceDataModel extends ViewModel {
	public String serverVersion = "";
	public String updateURL = "";
	public String updateRemark = "";
	public String integratedPKGMD5;
	public boolean isForceUpdate = false;
	public String localDateTime = "";
	public String utcDateTime = "";
	public int grayReleaseNum = 0;
	public String disPlayVersion = "";
	public String packageSize = "";
	public String patchSize = "";
	public String specialMessage = "";

	public String reserverdFiled1 = "";
	public String reserverdFiled2 = "";
	
	public boolean isNeedUpdate;
	public boolean isDiffUpdate;
	public boolean closeWifiUpdate = false;
	public String differencePKGMD5;
	public String remarkTitle;
	
	

	public String displayImageUrl = ""; 
	
	public String percentOfNewVersion = "";

	/**
	 * Returns null after logging if cloning is not supported.
	 */
	@Override
	public BootServiceDataModel clone() {
		BootServiceDataModel cloneModel = null;
		try {
			cloneModel = (BootServiceDataModel) super.clone();
		} catch (CloneNotSupportedException e) {
			LogUtil.d("Exception", e);
		}
		return cloneModel;
	}
}
