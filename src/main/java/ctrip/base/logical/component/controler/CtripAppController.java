/*
 * Holds app-wide static state: a registry of page CacheBeans, screen and banner size, startup
 * progress flags, version data, "updating" flags, and one-shot listener lists for auto-login,
 * order info and notices. For the listener lists, callers register listeners, then a send method
 * calls each one and clears the list, so each registration fires once. It also wraps Android
 * system services to build a device identifier from the Wi-Fi MAC and telephony ID, check Wi-Fi,
 * toggle the speakerphone, read the don't-keep-activities setting and check free storage. For
 * screen size, reGetScreenWH reads the display, stores width and height, then calculateBannerWH
 * derives nBannerWidth and nBannerHeight. Listener registration, removal and the order and notice
 * send methods are synchronized on the class; every other field is read and written without
 * locking.
 */
package ctrip.base.logical.component.controler;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.model.JumpFirstModel;
import ctrip.business.cache.CacheBean;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.business.util.AppInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class CtripAppController {
	/**
	 * One-shot listener lists: after a send method calls the listeners it clears the list, so a
	 * listener must register again to hear the next message.
	 */
	private static ArrayList<AutoLoginChangeListener> autoLoginListeners = new ArrayList<AutoLoginChangeListener>();
	private static ArrayList<OrderInfoChangeListener> orderInfoListeners = new ArrayList<OrderInfoChangeListener>();
	private static ArrayList<GetNoticeListener> noticeListeners = new ArrayList<GetNoticeListener>();
	public static int nBannerWidth;
	public static int nBannerHeight;
	/**
	 * Banner design size in pixels; only the ratio 272/720 matters, since calculateBannerWH uses
	 * it to derive banner height from screen width.
	 */
	private static int designWidth = 720;
	private static int designHeight = 272;
	/**
	 * Set while order-info listeners are being called; a register or send arriving then, including
	 * one from inside a listener on the same thread (the class lock is reentrant), is skipped.
	 */
	private static boolean orderInfoSending = false;
	private static boolean noticeSending = false;
	private static boolean newVersion = false;
	private static boolean forceUpdate = false;
	private static boolean haveClickNewVersion = false;
	private static String connectType = "";
	private static boolean updatingFlightCity = false;
	private static boolean updatingHotelCity = false;
	private static boolean updatingTrainCity = false;
	private static boolean updatingAirLine = false;
	private static boolean updatingFlightType = false;
	private static boolean updatingCanton = false;
	private static boolean updatingNation = false;
	private static boolean updatingDestCity = false;
	private static boolean updatingDepositCard = false;
	private static boolean updatingAirportStrategy = false;
	private static boolean updatingAdActivity = false;

	/**
	 * Keyed by the string hashCode#class name that addPageCacheBean and removePageCacheBean build,
	 * which callers of getPageCacheBean must also pass.
	 */
	private static HashMap<String, CacheBean> pageCacheBeans = new HashMap<String, CacheBean>();
	private static HashMap<String, JumpFirstModel> jumpFirstModels = new HashMap<String, JumpFirstModel>();

	private static String versionInfo = "";

	private static String version = "";

	private static String startUpResponseUrl = "";

	/**
	 * Startup progress flags, written directly or through setters; they are plain static fields
	 * with no locking.
	 */
	public static boolean LOADING_FINISH = false;
	public static boolean LOAD_AD_FINISH = false;
	public static boolean BOOT_LOCATION_FINISH = false;
	public static boolean ORDER_INFO_FINISH = false;
	public static boolean AUTO_LOGIN_FINISH = false;
	public static boolean LOGINSTATUS_CHECK_FINISH = false;
	public static boolean NOTICE_GET_FINISH = false;

	/**
	 * Screen size in pixels; calculateBannerWH overwrites windowWidth with the shorter of the two
	 * sides.
	 */
	private static int windowWidth = 0;
	private static int windowHeight = 0;
	private static boolean defaultFlag = true;

	/**
	 * 缓存页面的CacheBean，key 为 hashCode#类名
	 * 
	 * @param cacheBean
	 */
	public static void addPageCacheBean(CacheBean cacheBean) {
		if (cacheBean != null) {
			// Example: a bean with hashCode 12345 of class a.B is stored under "12345#a.B"; a
			// later bean with the same key replaces it.
			String key = cacheBean.hashCode() + "#"
					+ cacheBean.getClass().getName();
			pageCacheBeans.put(key, cacheBean);
		}
	}

	public static void removePageCacheBean(CacheBean cacheBean) {
		if (cacheBean != null) {
			String key = cacheBean.hashCode() + "#"
					+ cacheBean.getClass().getName();
			pageCacheBeans.remove(key);
		}
	}

	/**
	 * Returns null when nothing is stored under the key.
	 */
	public static CacheBean getPageCacheBean(String key) {
		return pageCacheBeans.get(key);
	}

	public static int getWindowWidth() {
		return windowWidth;
	}

	public static void setWindowWidth(int windowWidth) {
		CtripAppController.windowWidth = windowWidth;
	}

	public static int getWindowHeight() {
		return windowHeight;
	}

	public static void setWindowHeight(int windowHeight) {
		CtripAppController.windowHeight = windowHeight;
	}

	public static String getVersion() {
		return version;
	}

	public static void setVersion(String version) {
		CtripAppController.version = version;
	}

	public static String getStartUpResponseUrl() {
		return startUpResponseUrl;
	}

	public static void setStartUpResponseUrl(String startUpResponseUrl) {
		CtripAppController.startUpResponseUrl = startUpResponseUrl;
	}

	public static String getVersionInfo() {
		return versionInfo;
	}

	public static void setVersionInfo(String versionInfo) {
		CtripAppController.versionInfo = versionInfo;
	}

	public static boolean isHaveClickNewVersion() {
		return haveClickNewVersion;
	}

	public static void setHaveClickNewVersion(boolean isHaveClickNewVersion) {
		CtripAppController.haveClickNewVersion = isHaveClickNewVersion;
	}

	/**
	 * 由 MAC 地址和设备ID 组成的设备标识，最长64位
	 * 
	 * @return
	 */
	public static String getMobileUUID() {
		// Starts empty so that a missing Wi-Fi service or MAC leaves only the device ID in the
		// result.
		String uuid = "";
		try {
			WifiManager wifiManger = (WifiManager) FoundationContextHolder.context
					.getSystemService(Context.WIFI_SERVICE);
			if (null != wifiManger) {
				WifiInfo wifiInfo = wifiManger.getConnectionInfo();
				if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
					String macAddress = wifiInfo.getMacAddress();
					// With the colons removed, a six-byte MAC contributes 12 characters.
					macAddress = macAddress.replace(":", "");
					uuid = macAddress;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only SecurityException is caught here; if getDeviceId returns null, Java string
		// concatenation appends the text "null".
		try {
			TelephonyManager tm = (TelephonyManager) FoundationContextHolder.context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceID = tm.getDeviceId();
			uuid += deviceID;
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		// Keeps the first 64 characters; for example, 12 MAC characters plus a 15-digit ID give 27
		// and pass unchanged.
		if (uuid != null && uuid.length() > 64)
			uuid = uuid.substring(0, 64);
		return uuid;
	}

	public static void sendAutoLoginChangeMessage(boolean success) {
		// Iterates over a copy so a listener may register or unregister during its callback
		// without disturbing this loop; afterwards every listener, including any added during the
		// loop, is removed.
		ArrayList<AutoLoginChangeListener> listeners = new ArrayList<AutoLoginChangeListener>();
		listeners.addAll(autoLoginListeners);
		for (AutoLoginChangeListener listener : listeners) {
			listener.autoLoginFinish(success);
		}

		unregisterAutoLoginChangeListener();
	}

	public static synchronized void sendOrderInfoChangeMessage(boolean success) {
		// The flag skips a nested send made by a listener on the same thread; listeners are
		// cleared after one round.
		if (!orderInfoSending) {
			orderInfoSending = true;
			for (OrderInfoChangeListener listener : orderInfoListeners) {
				listener.getOrderInfo(success);
			}
			unregisterOrderInfoChangeListener();
			orderInfoSending = false;
		}
	}

	public static synchronized void sendCtripNoticeMessage(boolean success) {
		if (!noticeSending) {
			noticeSending = true;
			for (GetNoticeListener listener : noticeListeners) {
				listener.getNotice(success);
			}
			unregisterCtripNoticeListener();
			noticeSending = false;
		}
	}

	public static synchronized void registerOrderInfoChangeListener(
			OrderInfoChangeListener orderInfoChangeListener) {
		if (!orderInfoSending) {
			orderInfoSending = true;
			// Duplicates are ignored, and nothing is added while a send is running.
			if (!orderInfoListeners.contains(orderInfoChangeListener))
				orderInfoListeners.add(orderInfoChangeListener);
			orderInfoSending = false;
		}
	}

	public static synchronized void unregisterOrderInfoChangeListener() {
		orderInfoListeners.clear();
	}

	public static synchronized void registerAutoLoginChangeListener(
			AutoLoginChangeListener autoLoginChangeListener) {
		// No duplicate check, so a listener added twice is called twice per message.
		autoLoginListeners.add(autoLoginChangeListener);
	}

	public static synchronized void unregisterAutoLoginChangeListener() {
		autoLoginListeners.clear();
	}

	public static synchronized void unregisterAutoLoginChangeListener(
			AutoLoginChangeListener autoLoginChangeListener) {
		autoLoginListeners.remove(autoLoginChangeListener);
	}

	public static synchronized void unregisterCtripNoticeListener() {
		noticeListeners.clear();
	}

	public static boolean isBOOT_LOCATION_FINISH() {
		return BOOT_LOCATION_FINISH;
	}

	public static void setBOOT_LOCATION_FINISH(boolean bOOT_LOCATION_FINISH) {
		BOOT_LOCATION_FINISH = bOOT_LOCATION_FINISH;
	}

	public static boolean isLOADING_FINISH() {
		return LOADING_FINISH;
	}

	public static void setLOADING_FINISH(boolean lOADING_FINISH) {
		LOADING_FINISH = lOADING_FINISH;
	}

	public static boolean isLOAD_AD_FINISH() {
		return LOAD_AD_FINISH;
	}

	public static void setLOAD_AD_FINISH(boolean lOAD_AD_FINISH) {
		LOAD_AD_FINISH = lOAD_AD_FINISH;
	}

	public static void setORDER_INFO_FINISH(boolean oRDER_INFO_FINISH) {
		ORDER_INFO_FINISH = oRDER_INFO_FINISH;
	}

	public static boolean isAUTO_LOGIN_FINISH() {
		return AUTO_LOGIN_FINISH;
	}

	public static void setAUTO_LOGIN_FINISH(boolean aUTO_LOGIN_FINISH) {
		AUTO_LOGIN_FINISH = aUTO_LOGIN_FINISH;
	}

	public static void setNOTICE_GET_FINISH(boolean nOTICE_GET_FINISH) {
		NOTICE_GET_FINISH = nOTICE_GET_FINISH;
	}

	public static String getConnectType() {
		return connectType;
	}

	public static void setConnectType(String connectType) {
		CtripAppController.connectType = connectType;
		// Mirrors the value into BusinessController under CacheKeyEnum.netType so code reading
		// that attribute sees the same type.
		BusinessController.setAttribute(
				CacheKeyEnum.netType, connectType);
	}

	public static void setNewVersion(boolean isNewVersion) {
		newVersion = isNewVersion;
	}

	public static void setForceUpdate(boolean force) {
		forceUpdate = force;
	}

	public static boolean isUpdatingFlightCity() {
		return updatingFlightCity;
	}

	public static void setUpdatingFlightCity(boolean updatingFlightCity) {
		CtripAppController.updatingFlightCity = updatingFlightCity;
	}

	public static boolean isUpdatingDepositCard() {
		return updatingDepositCard;
	}

	public static void setUpdatingDepositCard(boolean updatingDepositCard) {
		CtripAppController.updatingDepositCard = updatingDepositCard;
	}

	public static boolean isUpdatingHotelCity() {
		return updatingHotelCity;
	}

	public static boolean isUpdatingTrainCity() {
		return updatingTrainCity;
	}

	public static void setUpdatingTrainCity(boolean updatingTrainCity) {
		CtripAppController.updatingTrainCity = updatingTrainCity;
	}

	public static boolean isUpdatingAirLine() {
		return updatingAirLine;
	}

	public static void setUpdatingAirLine(boolean updatingAirLine) {
		CtripAppController.updatingAirLine = updatingAirLine;
	}

	public static boolean isUpdatingFlightType() {
		return updatingFlightType;
	}

	public static void setUpdatingFlightType(boolean updatingFlightType) {
		CtripAppController.updatingFlightType = updatingFlightType;
	}

	public static boolean isUpdatingCanton() {
		return updatingCanton;
	}

	public static void setUpdatingCanton(boolean updatingCanton) {
		CtripAppController.updatingCanton = updatingCanton;
	}

	public static boolean isUpdatingNation() {
		return updatingNation;
	}

	public static void setUpdatingNation(boolean updatingNation) {
		CtripAppController.updatingNation = updatingNation;
	}

	public static boolean isUpdatingDestCity() {
		return updatingDestCity;
	}

	public static void setUpdatingDestCity(boolean updatingDestCity) {
		CtripAppController.updatingDestCity = updatingDestCity;
	}

	public static boolean isUpdatingAirportStrategy() {
		return updatingAirportStrategy;
	}

	public static void setUpdatingAirportStrategy(
			boolean updatingAirportStrategy) {
		CtripAppController.updatingAirportStrategy = updatingAirportStrategy;
	}

	public static boolean isUpdatingAdActivity() {
		return updatingAdActivity;
	}

	public static void setUpdatingAdActivity(boolean updatingAdActivity) {
		CtripAppController.updatingAdActivity = updatingAdActivity;
	}

	/**
	 * 判断是否不保留活动
	 * 
	 * return true:不保留活动
	 */
	public static boolean isAlwaysBedestroy() {
		// Reads the developer option that finishes activities as soon as they are left; 0 is used
		// when the setting is absent.
		return Settings.System.getInt(
				FoundationContextHolder.context.getContentResolver(),
				Settings.System.ALWAYS_FINISH_ACTIVITIES, 0) == 1;
	}

	/**
	 * 判断 wifi 是否连接
	 * 
	 * @return
	 */
	public static boolean isWifiConnect() {
		ConnectivityManager connManager = (ConnectivityManager) FoundationContextHolder.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo returns null when no network is active, which gives false; an
		// active mobile network also gives false.
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		if (networkInfo != null
				&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		} else
			return false;
	}

	/**
	 * Voice-call volume captured when toggleSpeaker turns the speaker on, and restored when it
	 * turns it off.
	 */
	private static int savedVolume;

	public static boolean isSpeakerOn() {
		AudioManager audioManager = (AudioManager) FoundationContextHolder.context
				.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null)
			return audioManager.isSpeakerphoneOn();
		else
			return false;
	}

	/**
	 * 切换外放和听筒
	 */
	@SuppressWarnings("deprecation")
	public static void toggleSpeaker() {
		try {
			AudioManager audioManager = (AudioManager) FoundationContextHolder.context
					.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager != null) {
				boolean isOn;
				// The state before the toggle, used below to decide whether to raise or restore
				// the volume.
				boolean wasOn = audioManager.isSpeakerphoneOn();
				// Build.VERSION.SDK is a string; API 5 and later flip the speakerphone directly,
				// while older releases switch the audio mode between normal and in-call instead.
				if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
					isOn = !audioManager.isSpeakerphoneOn();
					audioManager.setSpeakerphoneOn(!audioManager
							.isSpeakerphoneOn());
				} else {
					isOn = audioManager.getMode() == AudioManager.MODE_NORMAL;
					audioManager
							.setMode(isOn ? AudioManager.MODE_IN_CALL
									: AudioManager.MODE_NORMAL);
				}
				// Example: with the speaker off, isOn is true, so the current volume is saved, the
				// speaker is forced on and the volume is set to maximum; on the next call with the
				// speaker on, isOn is false, so the speaker goes off and the saved volume is put
				// back.
				if (isOn) {
					savedVolume = audioManager
							.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
					if (!wasOn) {
						audioManager.setSpeakerphoneOn(true);
						audioManager
								.setStreamVolume(
										AudioManager.STREAM_VOICE_CALL,
										audioManager
												.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
										0);
					}
				} else {
					if (wasOn) {
						audioManager.setSpeakerphoneOn(false);
						audioManager.setStreamVolume(
								AudioManager.STREAM_VOICE_CALL, savedVolume, 0);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs windowWidth and windowHeight set first, as reGetScreenWH does; while both are still 0,
	 * the banner width is 0.
	 */
	public static void calculateBannerWH() {
		// Keeps the shorter side so the banner size does not depend on orientation; later calls to
		// getWindowWidth return this side.
		windowWidth = windowWidth > windowHeight ? windowHeight : windowWidth;
		// Equals windowWidth, because designWidth cancels out.
		nBannerWidth = designWidth * windowWidth / designWidth;
		// Scales by 272/720 with integer division; for example, width 1080 gives 1080*272/720 =
		// 408 before the status bar height is subtracted.
		nBannerHeight = windowWidth * designHeight / designWidth;
		nBannerHeight -= AppInfoUtil
				.getStatusBarHeight(CtripBaseApplication.getInstance());
		LogUtil.e("nBannerWidth::" + nBannerWidth + "::nBannerHeight::"
				+ nBannerHeight + "屏幕宽：" + windowWidth + "屏幕高" + windowHeight);
	}

	/**
	 * 是否不保留活动
	 */
	public static boolean isDontKeepActivities(Application sAppInstance) {
		// Same check as isAlwaysBedestroy, but through the given Application's content resolver
		// instead of the shared context.
		return Settings.System.getInt(sAppInstance.getContentResolver(),
				Settings.System.ALWAYS_FINISH_ACTIVITIES, 0) == 1;
	}

	public static boolean isMemorySizeAvailable() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Computed in long so large partitions do not overflow; the threshold 30*1024*1024 is
		// 31,457,280 bytes, so 8,000 free blocks of 4,096 bytes (32,768,000) give true.
		long result = blockSize * availableBlocks;
		return result > 30 * 1024 * 1024;
	}

	/**
	 * SD卡是否有空间 default 30m
	 * 
	 * @return
	 */
	public static boolean isSDCardAvailaleSize() {
		// Stays false when storage is not mounted or when StatFs throws, because any exception is
		// swallowed.
		boolean flag = false;
		try {
			// 判断SD卡是否存在
			boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(
					Environment.getExternalStorageState());
			if (sdCardExist) {
				File file = Environment.getExternalStorageDirectory();
				StatFs sf = new StatFs(file.getPath());
				long blockSize = sf.getBlockSize();
				long availCount = sf.getAvailableBlocks();
				long availableSpare = availCount * blockSize;
				if (availableSpare > 30 * 1024 * 1024) {
					// 确保SD卡空间还有30M以上的冗余数据
					flag = true;
				}
			}
		} catch (Exception e) {
		}
		return flag;
	}

	public static void reGetScreenWH() {
		WindowManager wm = (WindowManager) FoundationContextHolder.context
				.getSystemService(Context.WINDOW_SERVICE);

		Display display = wm.getDefaultDisplay();
		// Both sides are stored before calculateBannerWH runs, since it compares them.
		setWindowHeight(display.getHeight());
		setWindowWidth(display.getWidth());
		calculateBannerWH();
	}

}
