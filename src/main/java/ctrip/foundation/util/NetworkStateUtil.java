/*
 * Reports the device's connectivity and mobile carrier using the Android context kept in
 * FoundationContextHolder. getNetType reads the active network from a lazily cached
 * ConnectivityManager and passes its type to getNetworkTypeName. That method folds mobile subtypes
 * together with getSwitchedType, then joins a carrier label from the SIM's subscriber id to a 2G,
 * 3G or 4G class. getNetworkTypeForHybrid cuts that label down to a bare generation or WIFI, while
 * carrierName and getCarrierName classify the same subscriber id into an enum and a text label.
 * getIPAddress needs no context and scans the network interfaces directly.
 */
package ctrip.foundation.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import ctrip.foundation.FoundationContextHolder;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class NetworkStateUtil {

	/**
	 * Result of carrierName; CarrierName_None covers a missing context and a missing or too-short
	 * subscriber id.
	 */
	public static enum eCarrierName {
		CarrierName_None, CarrierName_ChinaUnicom, CarrierName_ChinaTelecom, CarrierName_ChinaMobile, CarrierName_Other
	}

	/**
	 * 获取移动运营商名称
	 */
	public static eCarrierName carrierName() {

		Context context = FoundationContextHolder.context;
		if (context == null) {
			return eCarrierName.CarrierName_None;
		}
		eCarrierName cname = eCarrierName.CarrierName_None;
		String imsi = subscriberId(context);
		// No id at all, from a missing telephony service or permission, or an id of five
		// characters or fewer, gives CarrierName_None.
		if (imsi == null || imsi.length() <= 5) {
			return cname;
		}
		// Only the characters at indexes 3 and 4 are compared and the first three are not checked;
		// for the id 99906123 this yields 06.
		String temp = imsi.substring(3, 5);
		// 0,2,7,20 是中国移动
		if ("00".equalsIgnoreCase(temp) || "02".equalsIgnoreCase(temp) || "07".equalsIgnoreCase(temp) || "20".equalsIgnoreCase(temp)) {
			cname = eCarrierName.CarrierName_ChinaMobile;
		}
		// 1，6，是中国联通
		else if ("01".equalsIgnoreCase(temp) || "06".equalsIgnoreCase(temp)) {
			cname = eCarrierName.CarrierName_ChinaUnicom;
		}
		// 3,5,11 是电信
		else if ("03".equalsIgnoreCase(temp) || "05".equalsIgnoreCase(temp) || "11".equalsIgnoreCase(temp)) {
			cname = eCarrierName.CarrierName_ChinaTelecom;
		} else {
			cname = eCarrierName.CarrierName_Other;
		}
		return cname;
	}
	
	/**
	 * Shared by checkNetworkState and getNetType and fetched by the first call that finds a
	 * non-null context; later calls reuse it without reading the context again.
	 */
	private static ConnectivityManager connectivityManager;
	// 检测网络状态是否可连接
	public static boolean checkNetworkState() {
		if (connectivityManager == null) {
			Context ctx = FoundationContextHolder.context;
			if(ctx == null){
				// Without a context the network is reported as usable, whereas getNetType reports
				// an empty type in the same case.
				return true;
			}
			connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo mNetworkInfo = null;
		if(connectivityManager == null ){
			return false;
		}
		mNetworkInfo = connectivityManager.getActiveNetworkInfo();

		// Only availability is tested here, while getNetType also requires isConnected.
		return mNetworkInfo != null && mNetworkInfo.isAvailable();
	}

	/**
	 * 获取hybridInfo的网络数据，2G,3G,4G,WIFI,None
	 */
	public static String getNetworkTypeForHybrid() {
		String type = getNetType();
		// Picks the first generation found in the carrier-prefixed label, so a carrier label
		// followed by 3G gives 3G; UnKnow from an unrecognised mobile class, a network that is
		// neither Wi-Fi nor mobile, and an empty type all give None.
		if (!StringUtil.emptyOrNull(type))
			return type.contains("2G") ? "2G" : type.contains("3G") ? "3G" : type.contains("4G") ? "4G" : type.contains("WIFI") ? "WIFI" : "None";
		else
			return "None";
	}

	/**
	 * 网络类型为2G,3G,4G,WIFI，运营商名称+网络类型名称
	 */
	public static String getNetType() {
		String netType = "";
		try {
			if (connectivityManager == null) {
				Context ctx = FoundationContextHolder.context;
				if (ctx == null) {
					return "";
				}
				connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			}

			NetworkInfo mNetworkInfo = null;
			if(connectivityManager == null ){
				return "";
			}
			mNetworkInfo = connectivityManager.getActiveNetworkInfo();
			// The network must be connected as well as available to get a name; otherwise the
			// empty initial value is returned.
			if (mNetworkInfo != null && mNetworkInfo.isConnected() && mNetworkInfo.isAvailable()) {
				netType = getNetworkTypeName(mNetworkInfo.getType());
			}
			return netType;
		} catch (Exception e) {
			// Any exception while querying is reported as an empty type rather than passed to the
			// caller.
			return "";
		}
		
	}

	/**
	 * 运营商名称
	 */
	public static String getCarrierName() {
		Context ctx = FoundationContextHolder.context;
		if(ctx == null){
			return "";
		}
		// Returns null rather than an empty string when the subscriber id can't be read, because
		// getCarrierFromSubscriberId passes null through.
		return getCarrierFromSubscriberId(subscriberId(ctx));
	}

	/** The SIM's subscriber id, or null without telephony or without the permission to read it */
	private static String subscriberId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			try {
				return telephonyManager.getSubscriberId();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Matches a whole five-character prefix, unlike carrierName, which looks at only two
	 * characters, so the two can classify the same SIM differently; any other non-null id is
	 * labelled 其他.
	 */
	private static String getCarrierFromSubscriberId(String _subscriberId) {
		if (_subscriberId != null) {
			if (_subscriberId.startsWith("46000") || _subscriberId.startsWith("46002") || _subscriberId.startsWith("46007") || _subscriberId.startsWith("46020")) {// 中国移动
				_subscriberId = "移动";
			} else if (_subscriberId.startsWith("46001") || _subscriberId.startsWith("46006")) {// 中国联通
				_subscriberId = "联通";
			} else if (_subscriberId.startsWith("46003") || _subscriberId.startsWith("46005") || _subscriberId.startsWith("46011")) {// 中国电信
				_subscriberId = "电信";
			} else {
				_subscriberId = "其他";
			}
		}

		return _subscriberId;
	}

	/**
	 * 用于埋点的网络类型，移动（2G,3G,4G），联通（2G,3G,4G），电信（2G,3G,4G），WIFI，其他（2G,3G,4G）
	 */
	private static String getNetworkTypeName(int networkSwitchedType) {
		Context ctx = FoundationContextHolder.context;
		if(ctx == null){
			return "";
		}
		String netName = "UnKnow";
		// Mobile subtypes such as MMS or HIPRI are folded into TYPE_MOBILE first, so the
		// generation switch below applies to them too.
		networkSwitchedType = getSwitchedType(networkSwitchedType);
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		int networkType = 0;
		String subscriberId = null;
		if (tm != null) {
			// Both reads share one try, so a SecurityException keeps whatever was read before it;
			// networkType otherwise stays 0, the value of NETWORK_TYPE_UNKNOWN.
			try {
				networkType = tm.getNetworkType();
				subscriberId = tm.getSubscriberId();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		String carrierName = getCarrierFromSubscriberId(subscriberId);
		// Wi-Fi returns WIFI with no carrier; a type that is neither Wi-Fi nor mobile keeps the
		// initial UnKnow, also without a carrier.
		if (networkSwitchedType == ConnectivityManager.TYPE_WIFI) { // wifi
			netName = "WIFI";
		} else if (networkSwitchedType == ConnectivityManager.TYPE_MOBILE) {
			switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_GPRS:// NETWORK_TYPE_GPRS = 1
			case TelephonyManager.NETWORK_TYPE_CDMA:// CDMA cellular // =4
			case TelephonyManager.NETWORK_TYPE_1xRTT:// =7
			case TelephonyManager.NETWORK_TYPE_EDGE:// NETWORK_TYPE_EDGE=2
			case TelephonyManager.NETWORK_TYPE_IDEN:// =11
				netName = "2G";
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:// NETWORK_TYPE_UMTS=3
			case TelephonyManager.NETWORK_TYPE_HSDPA:// NETWORK_TYPE_HSDPA=8
			case TelephonyManager.NETWORK_TYPE_HSPA:// NETWORK_TYPE_HSPA=10
			case TelephonyManager.NETWORK_TYPE_HSUPA:// NETWORK_TYPE_HSUPA=9
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:// =5
			case TelephonyManager.NETWORK_TYPE_EVDO_A:// =6
			case TelephonyManager.NETWORK_TYPE_EVDO_B:// =12
			case TelephonyManager.NETWORK_TYPE_HSPAP:// HSPA+.NETWORK_TYPE_HSPAP =15
				netName = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:// NETWORK_TYPE_LTE=13
				// 4g网络,
				netName = "4G";
				break;
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			default:
				// Unknown network class.
				netName = "UnKnow";
				break;
			}
			netName = carrierName + netName;
		}
		return netName;
	}

	/**
	 * 将各类移动网络类型（0,2,3,4,5）统一为 TYPE_MOBILE，其他类型原样返回
	 */
	public static int getSwitchedType(int type) {
		switch (type) {
		case ConnectivityManager.TYPE_MOBILE:
		case ConnectivityManager.TYPE_MOBILE_MMS:
		case ConnectivityManager.TYPE_MOBILE_SUPL:
		case ConnectivityManager.TYPE_MOBILE_DUN:
		case ConnectivityManager.TYPE_MOBILE_HIPRI:
			return ConnectivityManager.TYPE_MOBILE;
		default:
			return type;
		}

	}

	/**
	 * Returns the first non-loopback address of the requested family in interface enumeration
	 * order, or an empty string if none matches or the enumeration throws.
	 */
	public static String getIPAddress(boolean useIPv4) {
		String addr = "";
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
				for (InetAddress ipaddr : addrs) {
					if (!ipaddr.isLoopbackAddress()) {
						// Upper-casing changes only IPv6 hex letters and any zone suffix, since
						// IPv4 text is digits and dots.
						addr = ipaddr.getHostAddress().toUpperCase();
						boolean isIPv4 = InetAddressUtils.isIPv4Address(addr);
						if (useIPv4) {
							if (isIPv4) {
								return addr;
							}
						} else {
							if (!isIPv4) {
								// The zone index after % is cut off, so FE80::1%WLAN0 becomes
								// FE80::1.
								int delim = addr.indexOf('%');
								return delim < 0 ? addr : addr.substring(0, delim);
							}
						}
					}
				}
			}
			// Cleared because addr still holds the last address examined, which was of the wrong
			// family.
			addr = "";
		} catch (Exception e) {
			addr = "";
		}
		return addr;
	}
}
