/*
 * Static holders for message-header values (version, channel, system code, gray-release number),
 * plus a shake-device flag that is read and written through its getter and setter.
 */
package ctrip.business.controller;

/**
 * 报文头里的公共参数(版本、渠道号、系统码), 应用启动时设置
 */
public class BusinessCommonParameter {

    /** 报文头版本号 */
    public static String VERSION = "";
    /** 渠道号 */
    public static String SOURCEID = "8888";
    /**
     * Numeric form of SOURCEID; each is a separate static field, so whoever changes the channel
     * must update both.
     */
    public static int SOURCEID_INT = 8888;
    /** 系统码: 32 = Android */
    public static String SYSTEMCODE = "32";
    /** 灰度发布号(versionCode) */
    public static int APP_GRAY_RELEASE_NUM = 0;

    private static boolean shakeDevice = false;

    public static boolean getShakeDevice() {
        return shakeDevice;
    }

    public static void setShakeDevice(boolean shake) {
        shakeDevice = shake;
    }
}
