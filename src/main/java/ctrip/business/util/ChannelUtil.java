/*
 * Resolves the app's channel data (source id, phone, voip channel, alliance, OU and S ids). It
 * layers three sources: a JSON string saved in SharedPreferences, a JSON file inside the APK under
 * META-INF, and built-in defaults. For each app version code the APK file is read once. Its data
 * replaces the saved data only when no source id was saved or both source ids match, and the check
 * is then flagged done in the preferences. The merged result is cached in a static field for the
 * rest of the process. getSourceId puts a user setting from OtherDBUtil ahead of this chain.
 * getAppVersionCode reads a separate META-INF file and caches its "VC" value.
 */
package ctrip.business.util;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.business.controller.BusinessCommonParameter;
import ctrip.business.database.OtherDBUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUtil {

    private static final String FILE_NAME = "META-INF/channel";
    private static final String FILE_NAME_VERSIONCODE = "META-INF/channelEx";
    /**
     * Shared by every readTextFileFromZip call and reassigned on each one.
     */
    private static ZipFile zipFile;
    /**
     * Process-wide cache. Once set, getChannelInfoFromChannelFile returns it without reading
     * preferences or the APK again.
     */
    private static ChannelInfo channelInfo;
    /**
     * Cache for getAppVersionCode. It is only consulted when non-empty, so an empty result is
     * recomputed on the next call.
     */
    private static String grayVersionCode = "";

    public static class ChannelInfo {
        public String sourceId;
        public String telephone;
        public String voipChannel;
        public String alianceId;
        public String ouId;
        public String sId;

        public ChannelInfo() {

            sourceId = "";
            telephone = "";
            voipChannel = "";
            alianceId = "";
            ouId = "";
            sId = "";
        }

        @Override
        public String toString() {
            // Only sourceId and telephone appear in the string form.
            return "sourceId:" + sourceId + ",telephone:" + telephone;
        }

        /**
         * Fills the default source id, phone and voip channel and leaves the other ids empty.
         * getChannelInfo returns this when the resolved source id equals the default.
         */
        public static ChannelInfo getDefaultChannelInfo() {
            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.sourceId = kDefaultSourceId;
            channelInfo.telephone = kDefaultPhone;
            channelInfo.voipChannel = kDefaultVoipChannel;
            channelInfo.alianceId = "";
            channelInfo.ouId = "";
            channelInfo.sId = "";

            return channelInfo;
        }
    }

    // 默认sourceId
    private static final String kDefaultSourceId = "4508";

    private static final String kDefaultVoipChannel = "";

    // 默认电话
    private static final String kDefaultPhone = "4001234567";

    private static final String kChannelKey = "kChannelKey";

    private static final String kChannelInfoStringKey = "kChannelInfoStringKey";

    private static ChannelInfo getChannelInfoFromChannelFile(Context ctx) {
        long startTick = System.currentTimeMillis();
        LogUtil.e("Channel>>getChannelInfoFromChannelFile invoked");
        // The cache makes every later call return the same object, even if preferences change
        // afterwards.
        if (channelInfo != null) {
            return channelInfo;
        }

        ChannelInfo info = null;
        String savedSourceId = null;
        // 取保存的
        if (ctx != null) {
            SharedPreferences sharedPref = ctx.getSharedPreferences(kChannelKey,
                    Context.MODE_PRIVATE);
            if (sharedPref != null) {
                // A blank or unparsable saved string leaves info null and savedSourceId null, so
                // the APK data will be accepted below.
                String channelInfoString = sharedPref.getString(kChannelInfoStringKey, "");
                LogUtil.e("Channel>> channel info from sharedPreference" + channelInfoString);
                if (!StringUtil.emptyOrNull(channelInfoString)) {
                    JSONObject jsonObject = jsonObjectFromString(channelInfoString);
                    if (jsonObject != null) {
                        info = new ChannelInfo();
                        convertJSONObjectToChannelInfo(jsonObject, info);
                        savedSourceId = info.sourceId;
                    }
                }
            
                // The flag key includes the version code, so a new build with a different code
                // re-reads the APK once.
                String checkedChannelVersionKey = getCheckedChannelVersionKey(ctx);
                boolean isCheckedAPkChannelInfo = sharedPref.getBoolean(
                        checkedChannelVersionKey, false);
                if (!isCheckedAPkChannelInfo) {
                    String apkChannelInfoString = readChannelInfoFromPackage(ctx);
                    LogUtil.e("Channel>> channel info from apk package" + apkChannelInfoString);
                    if (!StringUtil.emptyOrNull(apkChannelInfoString)) {
                        JSONObject apkChannelJsonObject = jsonObjectFromString(apkChannelInfoString);
                        ChannelInfo apkInfo = new ChannelInfo();
                        if (apkChannelJsonObject != null) {
                            convertJSONObjectToChannelInfo(apkChannelJsonObject, apkInfo);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            // Keeps a different saved source id rather than overwriting it. For
                            // example, saved "A" and APK "B" keeps A's data, while saved "A" and
                            // APK "a" accepts the APK data because the match ignores case.
                            if (StringUtil.emptyOrNull(savedSourceId)
                                    || savedSourceId.equalsIgnoreCase(apkInfo.sourceId)) {
                                editor.putString(kChannelInfoStringKey, apkChannelInfoString);
                                LogUtil.e("Channel>> 没有sourceId或者sourceId相同, 设置apkChannelInfoString:"
                                        + apkChannelInfoString);
                                info = apkInfo;
                            }
                            // The flag is written only when the APK JSON parsed. A missing or
                            // broken file means the check is retried on the next cold read.
                            editor.putBoolean(checkedChannelVersionKey, true);
                            editor.commit();
                        }
                    }
                }
            }
        }

        // A null context or no usable data still yields a cached object with defaults for any
        // blank phone, voip channel or source id.
        if (info == null) {
            info = new ChannelInfo();
        }

        if (emptyOrNull(info.telephone)) {
            info.telephone = kDefaultPhone;
        }

        if (emptyOrNull(info.voipChannel)) {
            info.voipChannel = kDefaultVoipChannel;
        }

        if (emptyOrNull(info.sourceId)) {
            info.sourceId = kDefaultSourceId;
        }

        channelInfo = info;

        if (LogUtil.xlgEnabled()) {
            
            long usedTick = System.currentTimeMillis() - startTick;
            StringBuilder logContent = new StringBuilder("Channel>>Read channelInfo use time:[");
            logContent.append(usedTick);
            logContent.append("],sourceId:[");
            logContent.append(info.sourceId);
            logContent.append("],sid:[");
            logContent.append(info.sId);
            logContent.append("],telephone:[");
            logContent.append(info.telephone);
            logContent.append("],ouId:[");
            logContent.append(info.ouId);
            logContent.append("],alianceId:[");
            logContent.append(info.alianceId);
            logContent.append("],voipChannel:[");
            logContent.append(info.voipChannel);
            logContent.append("]");
            LogUtil.e(logContent.toString());
        }

        return channelInfo;

    }

    private static String getCheckedChannelVersionKey(Context ctx) {
        // The key depends on getAppVersionCode, which may come from the APK's channelEx file
        // rather than the platform version code.
        String appVersion = getAppVersionCode(ctx);
        return "Channel_Checked_" + appVersion;
    }

    private static String readChannelInfoFromPackage(Context ctx) {
        String packageFile = ctx.getApplicationInfo().sourceDir;
        // Reads the channel JSON from inside the installed APK file.
        return readTextFileFromZip(packageFile, FILE_NAME);
    }

    private static void convertJSONObjectToChannelInfo(JSONObject jsonObject, ChannelInfo info) {
        if (jsonObject != null && info != null) {
            LogUtil.e("Channel>> convertJSONObjectToChannelInfo ==:" + jsonObject.toString());

            // "TelePhone" may hold "phone,voip". For "A,B" the phone is A and the voip channel is
            // B. Without a comma the voip channel falls back to the default.
            String telephone = jsonObject.optString("TelePhone", kDefaultPhone);
            String[] phone = telephone.split(",");
            info.telephone = phone[0];
            if (phone.length > 1) {
                info.voipChannel = phone[1];
            } else {
                info.voipChannel = kDefaultVoipChannel;
            }
            info.sourceId = jsonObject.optString("SourceID", kDefaultSourceId);
            info.alianceId = jsonObject.optString("AllianceID", "");
            info.ouId = jsonObject.optString("OUID", "");
            info.sId = jsonObject.optString("SID", "");
        }
    }

    /**
     * Returns null for null, empty or malformed JSON; parse errors are dropped silently.
     */
    private static JSONObject jsonObjectFromString(String jsonString) {
        JSONObject jsonObject = null;
        if (!emptyOrNull(jsonString)) {
            try {
                jsonObject = new JSONObject(jsonString);
            } catch (JSONException e) {

            }
        }

        return jsonObject;
    }

    public static boolean emptyOrNull(String inStr) {
        if (null == inStr) {
            return true;
        }

        if (inStr.length() == 0) {
            return true;
        }

        return false;
    }

    /**
     * write Channel config string into shared preference.
     */
    public static boolean writeChannelInfoToSharedPreference(Context ctx, String channelInfoString) {
        // Returns false for a null context, an empty string or missing preferences. Otherwise it
        // returns the commit result.
        if (ctx == null || emptyOrNull(channelInfoString)) {
            return false;
        }

        SharedPreferences sharedPref = ctx.getSharedPreferences(kChannelKey, Context.MODE_PRIVATE);
        if (sharedPref == null) {
            return false;
        }

        SharedPreferences.Editor editor = sharedPref.edit();
        // Only the preferences change here. The static cache is left as it is, so a process that
        // has already resolved its channel info keeps the old values.
        return editor.putString(kChannelInfoStringKey, channelInfoString).commit();
    }

    /**
     * fileName is the archive path and channelFile is the entry name. Lines are joined without
     * their line breaks. The result is null when an argument is empty, the entry is absent or any
     * I/O step throws.
     */
    private static String readTextFileFromZip(String fileName, String channelFile) {
        String info = null;

        if (channelFile == null || channelFile.length() == 0 || fileName == null
                || fileName.length() == 0) {
            return info;
        }

        LogUtil.e("channelInfo", "Start readTextFileFromZip " + fileName);
        try {
            zipFile = new ZipFile(fileName);
            if (zipFile != null) {
                ZipEntry entry = zipFile.getEntry(channelFile);

                if (entry != null) {
                    InputStream zipionputStream = zipFile.getInputStream(entry);

                    InputStreamReader zipinputStreamReader = new InputStreamReader(zipionputStream);

                    StringBuilder stringBuilder = new StringBuilder();

                    BufferedReader zipreader = new BufferedReader(zipinputStreamReader);

                    String line = zipreader.readLine();

                    while (line != null) {
                        stringBuilder.append(line);
                        line = zipreader.readLine();
                    }

                    info = stringBuilder.toString();

                    zipionputStream.close();
                    zipinputStreamReader.close();
                    zipreader.close();
                }

                zipFile.close();
            }
        } catch (Exception e) {
        }

        LogUtil.e("channelInfo", "Read From channel file:" + info);

        return info;
    }

    /**
     * 获取SourceID
     */
    public static String getSourceId(Context ctx) {
        // A stored user setting wins unless it is empty or equals the default source id. In those
        // cases the channel chain decides.
        String sourceIdString = OtherDBUtil.getUserSetting(OtherDBUtil.OPTION_MSG_CHANNEL);

        if (StringUtil.emptyOrNull(sourceIdString) || sourceIdString.equalsIgnoreCase(kDefaultSourceId)) {
            LogUtil.e("Channel>>getSourceId From DB file faild, read from Channel file");
            sourceIdString = getChannelInfoFromChannelFile(ctx).sourceId;
        } else {
            LogUtil.e("Channel>>getSourceId From DB file:" + sourceIdString);
        }

        return sourceIdString;
    }

    public static String getChannelTelephone(Context ctx) {
        return getChannelInfoFromChannelFile(ctx).telephone;
    }

    public static String getVoipChannel(Context ctx) {
        return getChannelInfoFromChannelFile(ctx).voipChannel;
    }

    public static ChannelInfo getChannelInfo(Context ctx) {

        String sourceId = getSourceId(ctx);
        ChannelInfo info = null;
        // The default source id returns a fresh default object, even if the cached info carries
        // other ids.
        if (kDefaultSourceId.equalsIgnoreCase(sourceId)) {
            info = ChannelInfo.getDefaultChannelInfo();
        } else {
            String defaultPhone = getChannelTelephone(ctx);
            String voipChannel = getVoipChannel(ctx);

            // This is the cached instance itself, so these assignments also change what every
            // later caller gets.
            info = getChannelInfoFromChannelFile(ctx);
            info.sourceId = sourceId;
            info.voipChannel = voipChannel;
            info.telephone = defaultPhone;
        }

        return info;
    }

    // 从apk中读取的新的灰度发布号
    public static String getAppVersionCode(Context ctx) {
        // A null context returns the compiled release number without caching it.
        String finalVersionNumber;
        if (ctx == null) {
            return Integer.toString(BusinessCommonParameter.APP_GRAY_RELEASE_NUM);
        }

        if (!StringUtil.emptyOrNull(grayVersionCode)) {
            return grayVersionCode;
        }

        // 从package中获取新的gray release num

        String packageFile = ctx.getApplicationInfo().sourceDir;
        String channelFileContent = readTextFileFromZip(packageFile, FILE_NAME_VERSIONCODE);
        if (StringUtil.emptyOrNull(channelFileContent)) {
            finalVersionNumber = Integer.toString(BusinessCommonParameter.APP_GRAY_RELEASE_NUM);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(channelFileContent);
                // If "VC" is missing, optString gives "", which is returned. Because the cache
                // ignores empty values, the next call reads the file again.
                finalVersionNumber = jsonObject.optString("VC");
            } catch (Exception e) {
                e.printStackTrace();
                finalVersionNumber = Integer.toString(BusinessCommonParameter.APP_GRAY_RELEASE_NUM);
            }
        }

        // 存入内存
        grayVersionCode = finalVersionNumber;

        return finalVersionNumber;
    }
}
