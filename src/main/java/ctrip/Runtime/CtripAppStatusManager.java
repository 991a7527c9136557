/*
 * Gathers device, app, channel, location and user-setting values into maps or JSON for reporting,
 * and answers whether notifications may be shown. getAppStatusInfo starts from the map built by
 * getMarketingInfo and adds app, screen, channel and cached-location fields on top, so every
 * marketing key also appears in the status map. readPreSourceId keeps the preinstall source ID it
 * finds in a static field shared across calls, so later calls skip the file probe.
 * getDeviceProfileInfo builds a separate JSON profile, and isNotificationEnable combines the
 * system notification state with a stored user setting.
 */
package ctrip.Runtime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCountryType;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.business.controller.BusinessCommonParameter;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.util.ChannelUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.sender.widget.LoginUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CtripAppStatusManager {

    //记录预装渠道号
    private static String cachedSourceId = "";

    /**
     * Selects the check isNotificationEnable applies: the system kind needs only the system
     * notification switch, while the promotion kind also needs the stored marketing setting.
     */
    public enum CTNotificationType {
        CTNotificationTypeSystem,//系统通知
        CTNotificationTypePromotion//营销通知
    }

    /**
     * 集团营销需求需要的上送参数
     *
     * @return idfa,mac,imei,clientcode,isWechatWakeUp
     */
    public static HashMap<String, Object> getMarketingInfo() {
        // idfa is never filled and is always sent as an empty string; mac, imei and clientcode are
        // read below, and isWechatWakeUp comes from LoginUtil.
        String idfa = "";
        String imei = "";
        String macAdr = "";
        String clientCode = BusinessController.getAttribute(CacheKeyEnum.client_id);

        WifiManager wifiMan = (WifiManager) FoundationContextHolder.context
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiMan != null) {
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            if (wifiInf != null && wifiInf.getMacAddress() != null) {
                // Colons are stripped, so an address such as 02:00:00:00:00:00 is sent as
                // 020000000000; without the Wi-Fi service or connection info, mac stays empty.
                macAdr = wifiInf.getMacAddress().replace(":", "");
            }
        }

        try {
            // Reading the device ID needs the phone-state permission; without it a
            // SecurityException is thrown, caught here, and imei falls back to an empty string
            // instead of failing the whole map.
            imei = ((TelephonyManager) FoundationContextHolder.context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
            imei = "";
        }

        HashMap<String, Object> extendParams = new HashMap<>();
        extendParams.put("idfa", idfa);
        extendParams.put("mac", macAdr);
        extendParams.put("imei", imei);
        extendParams.put("clientcode", clientCode);
        extendParams.put("isWechatWakeUp", LoginUtil.getInstance().isWechatWakeUp());
        return extendParams;
    }

    /**
     * 获取app信息状态info
     *
     * @param context 为null,不取渠道号
     */
    @SuppressLint("SimpleDateFormat")
    public static HashMap<String, Object> getAppStatusInfo(Context context) {
        // The map is seeded with the marketing fields, so idfa, mac, imei, clientcode and
        // isWechatWakeUp are part of every status map.
        HashMap<String, Object> appInfo = getMarketingInfo();

        if (appInfo == null) {
            appInfo = new HashMap<>();
        }

        // 逻辑时间
        appInfo.put("logtime", (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date(DateUtil.getCurrentCalendar().getTimeInMillis())));
        // 渠道号
        if (context != null) {
            // Channel keys are added only when a context is given; with a null context allianceid,
            // ouid, sid, sourceID and extendsourceid are all absent, and extendsourceid is always
            // empty when present.
            ChannelUtil.ChannelInfo channelInfo = ChannelUtil.getChannelInfo(context);
            appInfo.put("allianceid", channelInfo.alianceId);
            appInfo.put("ouid", channelInfo.ouId);
            appInfo.put("sid", channelInfo.sId);
            appInfo.put("sourceID", channelInfo.sourceId);
            appInfo.put("extendsourceid", "");
        }
        // 业务代码
        appInfo.put("systemCode", BusinessCommonParameter.SYSTEMCODE);
        // 用户id
        appInfo.put("UID", BusinessController.getAttribute(CacheKeyEnum.user_id));
        // 应用版本
        appInfo.put("appVersion", BusinessCommonParameter.VERSION);
        // 系统名称
        appInfo.put("os", "Android");
        // 系统版本
        appInfo.put("osVersion", Build.VERSION.RELEASE);
        // 设备类型
        appInfo.put("deviceType", Build.MODEL);
        // 设备名称
        appInfo.put("deviceName", Build.USER);
        // IMSI
        appInfo.put("imsi", DeviceInfoUtil.getTelePhoneIMSI());
        // 屏幕
        int[] screenSize = DeviceInfoUtil.getScreenSize(BusinessController.getApplication().getResources().getDisplayMetrics());
        // Width and height are added only when the helper returns exactly two values; otherwise
        // both keys are left out.
        if (screenSize != null && screenSize.length == 2) {
            appInfo.put("screenWidth", screenSize[0]);
            appInfo.put("screenHeight", screenSize[1]);
        }
        // 预装渠道号
        appInfo.put("preSourceId", readPreSourceId());
        // 网络类型
        appInfo.put("networkType", NetworkStateUtil.getNetType());
        // 经纬度
        CTCoordinate2D currentLocation = CTLocationUtil.getCachedCoordinate();
        // Coordinates come only from the cached location; without a cached fix, lat and long are
        // left out rather than defaulted.
        if (currentLocation != null) {
            appInfo.put("lat", currentLocation.latitude);
            appInfo.put("long", currentLocation.longitude);
        }
        // 城市
        CTCtripCity city = CTLocationUtil.getCachedCtripCity();
        if (city != null) {
            ArrayList<CTCtripCity.CityEntity> cityEntities = city.CityEntities;
            // Only the first city entity is reported.
            if (cityEntities.size() > 0) {
                appInfo.put("city", cityEntities.get(0).CityName);
            }

            if (city.CountryName != null) {
                appInfo.put("countryName", city.CountryName);
            }
        }
        // city and countryName fall back to Unknown independently, e.g. a cached city with
        // entities but a null CountryName yields a real city and countryName Unknown.
        if (!appInfo.containsKey("city")) {
            appInfo.put("city", "Unknown");
        }
        if (!appInfo.containsKey("countryName")) {
            appInfo.put("countryName", "Unknown");
        }
        // 国内国外
        CTCountryType countryType = CTLocationUtil.getCachedCountryType();
        // Domestic maps to 0, OVERSEA to 1, and every other cached country type to 2.
        switch (countryType) {
            case Domestic:
                appInfo.put("countryType", 0);
                break;
            case OVERSEA:
                appInfo.put("countryType", 1);
                break;
            default:
                appInfo.put("countryType", 2);
                break;
        }
        return appInfo;
    }

    /**
     * 读取预装渠道号
     */
    private static String readPreSourceId() {
        // An empty cache means no source ID has been found yet, so the probe reruns on every call
        // until a file yields a non-empty SourceID.
        if (TextUtils.isEmpty(cachedSourceId)) {
            // Paths are tried in this order, and the first file that parses as JSON wins.
            List<String> prePaths = new ArrayList<String>();
            prePaths.add("/System/delapp/ctripPreInstalledInfo.dat");
            prePaths.add("/system/etc/appchannel/ctripPreInstalledInfo.dat");
            prePaths.add("/system/etc/ctripPreInstalledInfo.dat");
            prePaths.add("/system/lib/libctripPreInstalledInfo.so");

            for (String preFile : prePaths) {
                if (new File(preFile).exists()) {
                    String preInfo = FileUtil.readFile(preFile);
                    // A missing or empty file moves on to the next path, and so does one that
                    // fails to parse, after its exception is logged.
                    if (!TextUtils.isEmpty(preInfo)) {
                        try {
                            JSONObject object = new JSONObject(preInfo);
                            if (null != object) {
                                // A file that parses as JSON ends the search even if it lacks
                                // SourceID, in which case the cache stays empty and an empty
                                // string is returned.
                                cachedSourceId = object.optString("SourceID", "");
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return cachedSourceId;
    }

    /**
     * 设备指纹信息
     *
     * @return 设备指纹信息 json
     * @throws Exception
     */
    public static String getDeviceProfileInfo() throws Exception {
        //openuuid
        JSONObject deviceInfo = new JSONObject();
        // OpenUUID, IDFA and DeviceToken are always sent as empty strings, so those keys exist in
        // the JSON.
        deviceInfo.put("OpenUUID", "");
        //imei
        deviceInfo.put("IMEI", DeviceInfoUtil.getTelePhoneIMEI());
        //imsi
        deviceInfo.put("IMSI", DeviceInfoUtil.getTelePhoneIMSI());
        //mac地址
        deviceInfo.put("MAC", DeviceInfoUtil.getMacAddress());
        //厂商
        deviceInfo.put("Vendor", Build.BRAND);
        //手机品牌
        deviceInfo.put("OS", Build.BRAND);
        //系统版本
        deviceInfo.put("OSVersion", Build.VERSION.RELEASE);
        //手机型号
        deviceInfo.put("DeviceType", Build.MODEL);
        //设备名称
        deviceInfo.put("DeviceName", Build.USER);
        //屏幕分辨率
        JSONObject screenDisplay = new JSONObject();
        int[] screenSize = DeviceInfoUtil.getScreenSize(BusinessController.getApplication().getResources().getDisplayMetrics());
        if (screenSize != null && screenSize.length == 2) {
            screenDisplay.put("ScreenWidth", screenSize[0]);
            screenDisplay.put("ScreenHeight", screenSize[1]);
        }
        // ScreenDisplay is always present; it is an empty object when the screen size is
        // unavailable.
        deviceInfo.put("ScreenDisplay", screenDisplay);
        //idfa
        deviceInfo.put("IDFA", "");
        //网路类型
        deviceInfo.put("NetworkType", NetworkStateUtil.getNetType());
        //运营商
        deviceInfo.put("CarrierName", NetworkStateUtil.getCarrierName());
        //clientID
        deviceInfo.put("ClientID", BusinessController.getAttribute(CacheKeyEnum.client_id));
        //token
        deviceInfo.put("DeviceToken", "");
        //推送信息
        deviceInfo.put("PushSwitch", DeviceInfoUtil.isRemoteNotificationEnable() ? 1 : 0);
        //渠道号
        deviceInfo.put("SourceID", BusinessCommonParameter.SOURCEID);
        //系统
        deviceInfo.put("SystemCode", BusinessCommonParameter.SYSTEMCODE);
        //固件版本
        deviceInfo.put("ClientVersion", BusinessCommonParameter.VERSION);
        //客户端版本
        PackageInfo info = FoundationContextHolder.context.getPackageManager().getPackageInfo(FoundationContextHolder.context.getPackageName(), 0);
        // The version name is looked up for this app's own package; a failed lookup throws out of
        // the method through its throws clause, as does any JSON error.
        deviceInfo.put("AppVersion", info.versionName);
        //是否root
        deviceInfo.put("IsRoot", DeviceInfoUtil.isRoot());
        //rom版本
        deviceInfo.put("RomVersion", DeviceInfoUtil.getRomVersion());
        //AndroidID
        deviceInfo.put("AndroidID",
                Settings.Secure.getString(FoundationContextHolder.context.getContentResolver(),
                        Settings.Secure.ANDROID_ID));
        //设置中用户是否开通了营销推送开关
        deviceInfo.put("marketSwitch", OtherDBUtil.getUserSetting("USER_SETTING_MARKET_IS_OPEN"));

        // The profile goes out as JSON text; its marketSwitch holds the raw stored setting,
        // whereas isNotificationEnable counts only the value T as switched on.
        return deviceInfo.toString();
    }

    /**
     * User notification permissions returned.
     * 用户是否开启通知权限
     * @return true if enabled.
     */
    public static boolean isNotificationEnable(CTNotificationType notifyType) {
        // canNotify starts false, so a type with no matching case returns false.
        boolean canNotify = false;
        switch (notifyType) {
            case CTNotificationTypeSystem:
                if (DeviceInfoUtil.isRemoteNotificationEnable()) {
                    canNotify = true;
                }
                break;
            case CTNotificationTypePromotion:
                //系统推送和设置中的开关都开启，才能接收营销推送
                if (DeviceInfoUtil.isRemoteNotificationEnable()
                        && ("T".equals(OtherDBUtil.getUserSetting("USER_SETTING_MARKET_IS_OPEN")))) {
                    canNotify = true;
                }
                break;
        }

        return canNotify;
    }
}
