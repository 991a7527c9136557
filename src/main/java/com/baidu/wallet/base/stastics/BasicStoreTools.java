/*
 * Singleton that reads and writes statistics settings in one preferences store through
 * PreferenceStore.get and put. Each getter has a matching setter on the same key. A getter casts
 * the stored value to the type of its default, so a key must always be written with that type or
 * the cast fails. Absent keys give the defaults: empty strings, false, 0L for the last send time
 * and 1 for the send interval.
 */
package com.baidu.wallet.base.stastics;

import android.content.Context;

import com.baidu.wallet.core.PreferenceStore;

public class BasicStoreTools {
    /**
     * Keys inside the store, exposed publicly so other classes can name the same entries.
     */
    public static final String APP_ANALYSIS_EXCEPTION = "wallet_mobile_exceptionanalysisflag";
    public static final String APP_LAST_SENDDATA = "wallet_mobile_lastdata";
    public static final String APP_MAC_ADDRESS = "wallet_mobile_mtjsdkmacss";
    public static final String APP_SET_APPKEY = "wallet_mobile_mjsetappkey";
    public static final String APP_SET_UA = "wallet_mobile_setua";
    public static final String DEVICE_CUID = "wallet_mobile_cuidsec";
    public static final String DEVICE_ID = "wallet_mobile_device_id";
    /**
     * EXPERIMENT_ID, INTERNAL_ID and ORDER_ID are repeated as string literals in their accessors.
     * Changing one of these constants alone would not move the key those accessors use.
     */
    public static final String EXPERIMENT_ID = "experiment_id";
    public static final String INTERNAL_ID = "internal_id";
    public static final String LAST_SEND_TIME = "wallet_mobile_lastsendtime";
    public static final String ONLY_WIFI = "wallet_mobile_onlywifi";
    public static final String ORDER_ID = "order_id";
    public static final String SEND_LOG_TYPE = "wallet_mobile_sendLogtype";
    public static final String TIME_INTERVAL = "wallet_mobile_timeinterval";
    public static final String WALLET_CRASH_FLAG = "wallet_mobile_walletcrashfalg";
    public static final String WALLET_LINKED_WAY = "wallet_mobile_linkedway";
    public static final String WALLET_OPERATOR = "wallet_mobile_operator";
    /**
     * Created eagerly when the class loads. The field is neither final nor private, so code in
     * this package can replace it.
     */
    static BasicStoreTools instance = new BasicStoreTools();
    /**
     * Every accessor passes the store name as a literal instead of this field, so the two must be
     * changed together.
     */
    private final String storeName;

    public static BasicStoreTools getInstance() {
        return instance;
    }

    private BasicStoreTools() {
        this.storeName = "__Baidu_Wallet_Stat_SDK_SendRem";
    }

    protected String getAppDeviceMac(Context ctx) {
        return (String) PreferenceStore.get(ctx, "__Baidu_Wallet_Stat_SDK_SendRem", APP_MAC_ADDRESS, "");
    }

    protected String getAppUa(Context ctx) {
        return (String) PreferenceStore.get(ctx, "__Baidu_Wallet_Stat_SDK_SendRem", APP_SET_UA, "");
    }

    protected String getCUID(Context ctx) {
        return (String) PreferenceStore.get(ctx, "__Baidu_Wallet_Stat_SDK_SendRem", DEVICE_CUID, "");
    }

    /**
     * The stored Boolean is unboxed into the primitive result, and false is returned when the key
     * is absent.
     */
    protected boolean getExceptionTurn(Context ctx) {
        return (Boolean) PreferenceStore.get(ctx, "__Baidu_Wallet_Stat_SDK_SendRem", APP_ANALYSIS_EXCEPTION, false);
    }

    protected String getExperimentID(Context ctx) {
        return (String) PreferenceStore.get(ctx, "__Baidu_Wallet_Stat_SDK_SendRem", "experiment_id", "");
    }

    protected String getInternalID(Context ctx) {
        return (String) PreferenceStore.get(ctx, "__Baidu_Wallet_Stat_SDK_SendRem", "internal_id", "");
    }

    protected String getLastData(Context ctx) {
        return (String) PreferenceStore.get(ctx, "__Baidu_Wallet_Stat_SDK_SendRem", APP_LAST_SENDDATA, "");
    }

    /**
     * The default is written as 0L so that it boxes to a Long, the same type setLastSendTime
     * stores, and the cast holds either way.
     */
    protected long getLastSendTime(Context ctx) {
        return (Long) PreferenceStore.get(ctx, "__Baidu_Wallet_Stat_SDK_SendRem", LAST_SEND_TIME, 0L);
    }

    protected String getLinkedWay(Context ctx) {
        return (String) PreferenceStore.get(ctx, "__Baidu_Wallet_Stat_SDK_SendRem", WALLET_LINKED_WAY, "");
    }

    /**
     * Defaults to false, so a key that was never set behaves as if the wifi-only option were off.
     */
    protected boolean getOnlyWifi(Context ctx) {
        return (Boolean) PreferenceStore.get(ctx, "__Baidu_Wallet_Stat_SDK_SendRem", ONLY_WIFI, false);
    }

    protected String getOperator(Context ctx) {
        return (String) PreferenceStore.get(ctx, "__Baidu_Wallet_Stat_SDK_SendRem", WALLET_OPERATOR, "");
    }

    protected String getOrderID(Context ctx) {
        return (String) PreferenceStore.get(ctx, "__Baidu_Wallet_Stat_SDK_SendRem", "order_id", "");
    }

    /**
     * Defaults to 1 rather than 0 when no interval has been stored. The value stays an Integer,
     * matching the int that setSendStrategyTime writes.
     */
    protected int getSendStrategyTime(Context ctx) {
        return (Integer) PreferenceStore.get(ctx, "__Baidu_Wallet_Stat_SDK_SendRem", TIME_INTERVAL, 1);
    }

    protected void setAppDeviceMac(Context ctx, String appDeviceMac) {
        PreferenceStore.put(ctx, "__Baidu_Wallet_Stat_SDK_SendRem", APP_MAC_ADDRESS, appDeviceMac);
    }

    protected void setAppUa(Context ctx, String appUa) {
        PreferenceStore.put(ctx, "__Baidu_Wallet_Stat_SDK_SendRem", APP_SET_UA, appUa);
    }

    protected void setCUID(Context ctx, String cuid) {
        PreferenceStore.put(ctx, "__Baidu_Wallet_Stat_SDK_SendRem", DEVICE_CUID, cuid);
    }

    protected void setExceptionTurn(Context ctx, boolean turn) {
        PreferenceStore.put(ctx, "__Baidu_Wallet_Stat_SDK_SendRem", APP_ANALYSIS_EXCEPTION, turn);
    }

    protected void setExperimentID(Context ctx, String experimentID) {
        PreferenceStore.put(ctx, "__Baidu_Wallet_Stat_SDK_SendRem", "experiment_id", experimentID);
    }

    protected void setInternalID(Context ctx, String internalID) {
        PreferenceStore.put(ctx, "__Baidu_Wallet_Stat_SDK_SendRem", "internal_id", internalID);
    }

    /**
     * The only public accessor. AdUtil.postToRcv calls it with the data it just sent, after
     * clearing the cache for that storage key.
     */
    public void setLastData(Context ctx, String data) {
        PreferenceStore.put(ctx, "__Baidu_Wallet_Stat_SDK_SendRem", APP_LAST_SENDDATA, data);
    }

    protected void setLastSendTime(Context ctx, long timeStamp) {
        PreferenceStore.put(ctx, "__Baidu_Wallet_Stat_SDK_SendRem", LAST_SEND_TIME, timeStamp);
    }

    protected void setLinkedWay(Context ctx, String linkedWay) {
        PreferenceStore.put(ctx, "__Baidu_Wallet_Stat_SDK_SendRem", WALLET_LINKED_WAY, linkedWay);
    }

    protected void setOnlyWifi(Context ctx, boolean isOnly) {
        PreferenceStore.put(ctx, "__Baidu_Wallet_Stat_SDK_SendRem", ONLY_WIFI, isOnly);
    }

    protected void setOperator(Context ctx, String operator) {
        PreferenceStore.put(ctx, "__Baidu_Wallet_Stat_SDK_SendRem", WALLET_OPERATOR, operator);
    }

    protected void setOrderID(Context ctx, String orderID) {
        PreferenceStore.put(ctx, "__Baidu_Wallet_Stat_SDK_SendRem", "order_id", orderID);
    }

    protected void setSendStrategyTime(Context ctx, int second) {
        PreferenceStore.put(ctx, "__Baidu_Wallet_Stat_SDK_SendRem", TIME_INTERVAL, second);
    }
}
