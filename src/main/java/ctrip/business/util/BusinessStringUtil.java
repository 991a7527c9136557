/*
 * Builds request identity strings: a pipe-joined client fingerprint and a city id rendered as text
 * with "0" as the fallback.
 */
package ctrip.business.util;

import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.business.viewmodel.CityModel;
import ctrip.foundation.util.NetworkStateUtil;

public class BusinessStringUtil {
	
	public static String getRequestUUID() {
		// Six fields joined by "|" in a fixed order: uuid, mac, device model, brand, OS release,
		// network type.
		StringBuffer mUUID = new StringBuffer();

		mUUID.append(BusinessController.getAttribute(CacheKeyEnum.uuid));
		mUUID.append("|");
		mUUID.append(BusinessController.getAttribute(CacheKeyEnum.mac));
		mUUID.append("|");
		mUUID.append(android.os.Build.MODEL);
		mUUID.append("|");
		mUUID.append(android.os.Build.BRAND);
		mUUID.append("|");
		mUUID.append(android.os.Build.VERSION.RELEASE);
		mUUID.append("|");
		mUUID.append(NetworkStateUtil.getNetType());

		return mUUID.toString();
	}

	public static String cityIDToString(CityModel cityModel) {
		// A null model or a negative cityID yields "0"; 0 itself is returned as "0" as well.
		if (cityModel != null && cityModel.cityID >= 0) {
			return String.valueOf(cityModel.cityID);
		} else {
			return "0";
		}
	}
}
