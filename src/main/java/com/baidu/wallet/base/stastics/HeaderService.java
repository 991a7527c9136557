/*
 * Supplies device and app header values and writes them into a payload through
 * HeaderInfo.addHeaders. Values are cached in one static HeaderInfo. Each getter looks first at
 * that field, then at the value persisted by BasicStoreTools, and only then asks CommonUtils or
 * the system, persisting any fresh value. The singleton is created on the first getInstance call.
 */
package com.baidu.wallet.base.stastics;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import com.baidu.wallet.utils.CommonUtils;

public class HeaderService {

	private static HeaderService instance;
	private static HeaderInfo info = new HeaderInfo();

	static HeaderService getInstance() {
		if (instance == null) {
			instance = new HeaderService();
		}
		return instance;
	}

	public void installHeader(Context context, JSONObject sendContent) {
		info.addHeaders(context, sendContent);
	}

	public String getCUID(Context context) {
		// Only null triggers a lookup, so once cuid is set, even to an empty string, it is
		// returned as is.
		if (info.cuid == null) {
			info.cuid = BasicStoreTools.getInstance().getCUID(context);
			if (TextUtils.isEmpty(info.cuid)) {
				try {
					info.cuid = CommonUtils.getCUID(context);
					// \s* matches any run of whitespace, so replaceAll strips all whitespace; for
					// example, "AB 12\n" becomes "AB12".
					Matcher mat = Pattern.compile("\\s*|\t|\r|\n").matcher(
							info.cuid);
					info.cuid = mat.replaceAll("");
					BasicStoreTools.getInstance()
							.setCUID(context, info.cuid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return info.cuid;

	}

	public String getAppUa(Context context) {
		try {
			// Unlike the other getters, this one has no fresh lookup; an empty value is re-read
			// from the store on every call.
			if (TextUtils.isEmpty(info.appUa)) {
				info.appUa = BasicStoreTools.getInstance().getAppUa(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info.appUa;
	}

	public String getOperator(Context context) {
		if (info.operator == null) {
			info.operator = BasicStoreTools.getInstance().getOperator(context);
			if (TextUtils.isEmpty(info.operator)) {
				try {
					TelephonyManager telephonyManager = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					// getNetworkOperator returns the numeric MCC+MNC of the registered network,
					// which can be empty.
					info.operator = telephonyManager.getNetworkOperator();
					BasicStoreTools.getInstance().setOperator(context,
							info.operator);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return info.operator;
	}

	public String getLinkedWay(Context context) {
		if (info.linkedWay == null) {
			info.linkedWay = BasicStoreTools.getInstance().getLinkedWay(context);
			if (TextUtils.isEmpty(info.linkedWay)) {
				try {
					info.linkedWay = CommonUtils.getLinkedWay(context);
					BasicStoreTools.getInstance().setLinkedWay(context,
							info.linkedWay);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return info.linkedWay;
	}

	public String getMacID(Context context) {
		// The MAC is looked up again when it is null or empty; a null raw MAC leaves info.mac
		// untouched.
		if (info.mac == null || "".equals(info.mac)) {
			String mac = BasicStoreTools.getInstance().getAppDeviceMac(context);
			if (TextUtils.isEmpty(mac)) {
				mac = getRawMac(context);
				if (mac != null) {
					info.mac = mac;
					if (info.mac != "") {
						BasicStoreTools.getInstance().setAppDeviceMac(context,
								info.mac);
					}
				}
			} else
				info.mac = mac;
		} 
		return info.mac;
	}

	/**
	 * Strips colons, so AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF; null passes through.
	 */
	private static String getRawMac(Context context) {
		String mac = CommonUtils.getMacAddress(context);
		if (mac != null) {
			mac = mac.replaceAll(":", "");
		}
		return mac;
	}

}
