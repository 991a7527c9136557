/*
 * Works out which build environment the app is running in from a build-stamp string in the
 * package's manifest meta-data. Every public method reads that stamp through getBuildTimestamp and
 * then checks whether it contains "BUILD" or "TEST". getAppEnvType maps those two markers to
 * environment values. getEnvParams adds a formatted time from the stamp to the cached client ID.
 * No state is kept, so the manifest is read again on each call.
 */
package ctrip.business.controller;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.foundation.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppEnvTypeUtil {

    /**
     * getAppEnvType returns only BuildType_DEV_Test, BuildType_MCD_Product and
     * BuildType_DEV_Product; the other three values are never produced here.
     */
    public enum eEnvType{
        BuildType_MCD_Test,
        BuildType_MCD_Baolei,
        BuildType_MCD_Product,
        BuildType_DEV_Test,
        BuildType_DEV_Baolei,
        BuildType_DEV_Product,
    }

    /**
     * Returns "" if the lookup throws, for example when the app has no meta-data bundle. Returns
     * null if the bundle exists but lacks the key, so callers must check for both empty and null.
     */
    private static String getBuildTimestamp(Context context){
        String metaDataKey = "CTRIP_BUILD_TIMESTAMP";
        String buildTimestamp = "";
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            buildTimestamp = metaData.getString(metaDataKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return buildTimestamp;
    }

    public static String getPackageBuildID() {
        String buildTimestamp = getBuildTimestamp(CtripBaseApplication.getInstance());
        String strId = "";
        if(!StringUtil.emptyOrNull(buildTimestamp)){
            // For example, "BUILD123" becomes "123"; a missing stamp gives "".
            strId = buildTimestamp.replace("BUILD", "");
        }
        return strId;

    }

    public static boolean isSITEnv(Context context){
        String buildTimestamp = getBuildTimestamp(context);
        // Uses the same test as the MCD_Product branch of getAppEnvType, so this agrees with
        // isProductEnv for the same context.
        return ctrip.android.bundle.util.StringUtil.isNotEmpty(buildTimestamp) && buildTimestamp.contains("BUILD");
    }

    public static boolean isProductEnv(Context context) {
        return getAppEnvType(context) == eEnvType.BuildType_MCD_Product;

    }

    public static eEnvType getAppEnvType(Context context){

        String buildTimestamp = getBuildTimestamp(context);
        eEnvType appEnvType = eEnvType.BuildType_DEV_Test;
        // "BUILD" is tested before "TEST", so a stamp containing both is treated as MCD_Product; a
        // stamp with neither, or no stamp, keeps the DEV_Test default.
        if (ctrip.android.bundle.util.StringUtil.isNotEmpty(buildTimestamp) && buildTimestamp.contains("BUILD")) {
            appEnvType = eEnvType.BuildType_MCD_Product;
        }else if (ctrip.android.bundle.util.StringUtil.isNotEmpty(buildTimestamp) && buildTimestamp.contains("TEST")){
            appEnvType = eEnvType.BuildType_DEV_Product;
        }
        return appEnvType;
    }

    public static String getEnvParams(Context context) {

        String clientID = BusinessController.getAttribute(CacheKeyEnum.client_id);
        String timeString = "";
        String buildTimestamp = getBuildTimestamp(context);
        if(ctrip.android.bundle.util.StringUtil.isNotEmpty(buildTimestamp) && buildTimestamp.contains("BUILD")) {
            buildTimestamp.substring(5);
        }
        else if (ctrip.android.bundle.util.StringUtil.isNotEmpty(buildTimestamp) && buildTimestamp.contains("TEST")) {
            // The text after the four-character "TEST" prefix is parsed as milliseconds since the
            // epoch and formatted in the device's time zone. A non-numeric suffix throws
            // NumberFormatException, which is not caught here.
            long time = Long.valueOf(buildTimestamp.substring(4));
            timeString = "_DEV_PR_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(time));
        }
        return clientID + timeString;
    }
}
