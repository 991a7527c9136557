/*
 * Fetches per-block promotion settings for the home screen, picks the entry that matches the
 * running app version for each block, and downloads each block's image so the home fragment can be
 * updated. A request starts with sendGetSpecialConfigForHomepage, whose callback posts message 1
 * to a Handler on success or message 0 on failure. Message 1 uses the freshly fetched
 * HomePageBlocks properties, updates the stored new-flag state and caches the whole object in
 * shared preferences, while message 0 replays the cached object. For each block name,
 * findBlockConfig selects a version-matched entry, parseHomepageModel turns it into a model, and
 * loadHomePageSaleIcon loads its image into that block's hidden ImageView. The singleton keeps the
 * last fragment and the request start time as state shared between calls.
 */
package ctrip.base.core.component.imagedownloader;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ctrip.android.view.home.fragment.CtripHomeIndexFragment;
import ctrip.android.view.home.utils.CtripHomeIndexUtil;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.controller.BusinessCommonParameter;
import ctrip.business.util.AppInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.commonality.httpsender.system.CtripMobileConfigManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CtripHomeImageLoader {
    /**
     * Block keys in a fixed order; a block's position here is also its index into imageViews, and
     * each name is the prefix for its config keys and its new-flag preference keys.
     */
    public final static String[] blockNames = {
            "hotels", "flights", "trains", "tuan", "car", "bus", "around", "piao",
            "food", "trip", "you", "lipin", "more", "sales",  "events",
            "oversea","hotelsale","inn","internationalflight","ship","visa","wifi",
            "tabad", "globalshop", "home_tab"
    };
    /**
     * Created lazily by getInstance and then reused for every later call.
     */
    private static CtripHomeImageLoader instance = null;
    /**
     * One ImageView per block, filled by the constructor in blockNames order; they are never
     * attached to a layout and serve only as targets the image loader can deliver into.
     */
    private ArrayList<ImageView> imageViews = new ArrayList<>();
    /**
     * Milliseconds when the latest request was sent; stays zero until the first request, and
     * logConfigResult then reports a duration of 0.
     */
    private long requestStartTime = 0;
    /**
     * Fragment from the most recent request, used by the handler and the image callbacks to push
     * updates into the page.
     */
    private CtripHomeIndexFragment homeFragment = null;
    /**
     * Built with the no-argument constructor, so it runs messages on the looper of the thread that
     * first calls getInstance; the config callback posts here so parsing and page updates happen
     * on that thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int i = 0;
            JSONObject tJSONObject = null;
            switch (msg.what) {
                case 0:
                    // Message 0 falls back to the last config stored by saveConfig; if nothing is
                    // cached or the JSON cannot be parsed, loadConfig returns null and no block is
                    // touched.
                    JSONObject homePageParams = loadConfig();
                    if (homePageParams != null) {
                        for (i = 0; i < blockNames.length; i++) {
                            SpecialConfigModelForHomepage tHomepageModel = parseHomepageModel(findBlockConfig(blockNames[i], homePageParams));
                            if (tHomepageModel != null) {
                                // Only blocks with a version-matched entry get their icon
                                // reloaded; new-flag state is left as it was on this path.
                                loadHomePageSaleIcon(i, blockNames[i], tHomepageModel);
                            }
                        }
                    }
                    break;
                case 1:
                    // Message 1 reads the HomePageBlocks category that the manager has just
                    // fetched.
                    CtripMobileConfigManager.CtripMobileConfigModel mc = CtripMobileConfigManager
                            .getMobileConfigModelByCategory("HomePageBlocks");
                    if (mc != null && mc.properties != null) {
                        JSONObject body = mc.properties;
                        SpecialConfigModelForHomepage tHomepageModel;
                        for (i = 0; i < blockNames.length; i++) {
                            tHomepageModel = parseHomepageModel(findBlockConfig(blockNames[i], body));
                            if (tHomepageModel != null) {
                                loadHomePageSaleIcon(i, blockNames[i], tHomepageModel);
                                // The flag and its time window are written only when at least one
                                // of the three stored values differs, so an unchanged config
                                // causes no preference writes for that block.
                                if (isNewFlagChanged(blockNames[i], tHomepageModel)) {
                                    CtripHomeIndexUtil.setNewFlagStatus(blockNames[i], tHomepageModel.newFlag);
                                    saveNewFlagStatus(blockNames[i], tHomepageModel);
                                }
                            } else {
                                // A block that is missing from the config, or has no entry for
                                // this app version, is reset: its flag is turned off and stored
                                // with equal fixed start and end times, so a later config that
                                // brings the block back is seen as changed.
                                tHomepageModel = new SpecialConfigModelForHomepage();
                                tHomepageModel.newFlag = false;
                                tHomepageModel.startTime = "19700101000000";
                                tHomepageModel.endTime = "19700101000000";
                                CtripHomeIndexUtil.setNewFlagStatus(blockNames[i], false);
                                saveNewFlagStatus(blockNames[i], tHomepageModel);
                            }
                        }
                        // Runs once, after every block's flag is settled; it dereferences
                        // homeFragment, which sendGetSpecialConfigForHomepage set before the
                        // request.
                        CtripHomeIndexUtil.getInstance().updateNewFlags(homeFragment.getView());
                        tJSONObject = body;
                    }
                    if (tJSONObject != null) {
                        // The fresh properties are cached only here, so message 0 later replays
                        // the last config that was fetched successfully.
                        saveConfig(tJSONObject);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds as many ImageViews as there are block names, so every blockNames index is also a
     * valid imageViews index.
     */
    private CtripHomeImageLoader() {
        for (int i = 0; i < blockNames.length; i++) {
            imageViews.add(new ImageView(CtripBaseApplication.getInstance().getApplicationContext()));
        }
    }

    public static CtripHomeImageLoader getInstance() {
        if (instance == null) {
            instance = new CtripHomeImageLoader();
        }
        return instance;
    }

    /**
     * Starts a config fetch. The fragment is kept for later page updates, the start time is kept
     * for logConfigResult, and forceRefresh is passed to the config manager unchanged.
     */
    public void sendGetSpecialConfigForHomepage(CtripHomeIndexFragment f, boolean forceRefresh) {
        homeFragment = f;
        requestStartTime = System.currentTimeMillis();
        CtripMobileConfigManager.getInstance().sendGetMobileConfigs(
                new CtripMobileConfigManager.CtripMobileConfigCallBack() {

                    @Override
                    public void mobileConfigCallback(boolean bSuccess) {
                        if (bSuccess) {
                            logConfigResult("T");
                            messageHandler.sendEmptyMessage(1);
                            LogUtil.d("CtripHomeImageLoader", "Get Config Service Success");
                        } else {
                            logConfigResult("F");
                            messageHandler.sendEmptyMessage(0);
                            LogUtil.d("CtripHomeImageLoader", "Get Config Service Failed");
                        }
                    }

                    @Override
                    public boolean checkRefreshFlag(int f_scrollPosition) {
                        if (homeFragment != null && homeFragment.scrollView != null) {
                            return homeFragment.scrollView
                                    .checkRefreshFlag(f_scrollPosition);
                        }
                        return true;
                    }
                }
                , forceRefresh);
    }

    /**
     * Reports the fetch time in seconds along with the result "T" or "F". Example: sent at 10000
     * ms and answered at 12350 ms gives 2350 / 1000 = 2.35.
     */
    private void logConfigResult(String res) {
        float duration = 0;
        if (requestStartTime != 0) {
            duration = (System.currentTimeMillis() - requestStartTime) / 1000f;
        }
        HashMap<String, String> logTimeMap = new HashMap<>();
        logTimeMap.put("Result", res);
        logTimeMap.put("Duration", Float.toString(duration));
        LogUtil.d("homepage_promotion_service", Float.toString(duration));
        // Only durations strictly between 0 and 6 seconds go to the trace log; a zero start time
        // or a slow answer such as 7.1 reaches only the debug log.
        if (duration > 0 && duration < 6) {
            CtripActionLogUtil.logTrace("o_hp_promotion_config", logTimeMap);
        }
    }

    /**
     * index must be a valid position in imageViews, which lines up with blockNames; viewName is
     * the block name passed on to updateHomePage.
     */
    public void loadHomePageSaleIcon(final int index, final String viewName,
                                     final SpecialConfigModelForHomepage mHomepageModel) {
        LogUtil.d("CtripHomeImageLoader", "Get Model Success and Load Icon");
        if (StringUtil.emptyOrNull(viewName)) {
            LogUtil.d("CtripHomeImageLoader", "Get Model Success and Model is null");
            return;
        }
        // A block with no image URL updates the page at once without a bitmap, provided its start
        // and end times, read as yyyyMMddHHmmss, pass isEffectiveTime.
        if (StringUtil.emptyOrNull(mHomepageModel.viewImageUrl) && CtripHomeIndexUtil.isEffectiveTime(mHomepageModel.startTime, mHomepageModel.endTime, "yyyyMMddHHmmss") && homeFragment != null) {
            CtripHomeIndexUtil.getInstance().updateHomePage(homeFragment, viewName, mHomepageModel, null);
        }
        // Sets up the shared image loader if needed, because displayImage is called on the library
        // singleton.
        AppInfoUtil.checkAndInitImageLoader();
        // The load is requested even when the URL is empty; the target is the block's hidden
        // ImageView, and the page receives the bitmap only in onLoadingComplete.
        ImageLoader.getInstance().displayImage(mHomepageModel.viewImageUrl, imageViews.get(index),
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        LogUtil.d("CtripHomeImageLoader", "Loading Started");
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        LogUtil.d("CtripHomeImageLoader", "Loading Failed");
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        LogUtil.d("CtripHomeImageLoader", "Loading Canceled");
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The time window is checked again on completion, and the page is updated
                        // only when a bitmap arrived and a fragment is known; failure and
                        // cancellation only log.
                        if (CtripHomeIndexUtil.isEffectiveTime(mHomepageModel.startTime,
                                mHomepageModel.endTime, "yyyyMMddHHmmss") && loadedImage != null
                                && homeFragment != null) {
                            CtripHomeIndexUtil.getInstance().updateHomePage(homeFragment, viewName,
                                    mHomepageModel, loadedImage);
                        }
                    }
                });
    }

    /**
     * Stores the whole properties object as one JSON string under "config"; commit writes it
     * synchronously.
     */
    private void saveConfig(JSONObject config) {
        Context tc = CtripBaseApplication.getInstance().getApplicationContext();
        tc.getSharedPreferences("CtripHomepageConfig", Activity.MODE_PRIVATE).edit()
                .putString("config", config.toString()).commit();
    }

    /**
     * Returns null when nothing is stored, when the string is empty, or when parsing fails.
     */
    private JSONObject loadConfig() {
        JSONObject config = null;
        Context tc = CtripBaseApplication.getInstance().getApplicationContext();
        String jsonString = tc.getSharedPreferences("CtripHomepageConfig", Activity.MODE_PRIVATE)
                .getString("config", null);
        if (!StringUtil.emptyOrNull(jsonString)) {
            try {
                config = new JSONObject(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return config;
    }

    /**
     * Uses one commit per key: Server holds the flag, ServerTime the end time and StartTime the
     * start time, each suffixed with the block name.
     */
    private void saveNewFlagStatus(String blockName, SpecialConfigModelForHomepage mModel) {
        Context tc = CtripBaseApplication.getInstance().getApplicationContext();
        SharedPreferences sp = tc.getSharedPreferences("newFlagStatus", Activity.MODE_PRIVATE);
        sp.edit().putBoolean("Server" + blockName, mModel.newFlag).commit();
        sp.edit().putString("ServerTime" + blockName, mModel.endTime).commit();
        sp.edit().putString("StartTime" + blockName, mModel.startTime).commit();
    }

    /**
     * Missing keys compare as false and "0", so a block seen for the first time is reported as
     * changed unless its flag is false and both times are "0".
     */
    private boolean isNewFlagChanged(String blockName, SpecialConfigModelForHomepage mModel) {
        Context tc = CtripBaseApplication.getInstance().getApplicationContext();
        SharedPreferences sp = tc.getSharedPreferences("newFlagStatus", Activity.MODE_PRIVATE);
        boolean serverFlag = sp.getBoolean("Server" + blockName, false);
        String serverTime = sp.getString("ServerTime" + blockName, "0");
        String serverStartTime = sp.getString("StartTime" + blockName, "0");
        return serverFlag != mModel.newFlag || !serverTime.equals(mModel.endTime) ||
                !serverStartTime.equals(mModel.startTime);
    }

    /**
     * Returns null for a null config, for a block with neither key, when no entry matches the
     * version, or on any JSON error.
     */
    private JSONObject findBlockConfig(String blockName, JSONObject config) {

        if (config == null) return null;

        //Source-ID specific key takes precedence
        String mKey = (blockName + "_android");
        // For block hotels the keys are hotels_android followed by _ and SOURCEID, and
        // hotels_android; the source-specific key is tried first.
        String mKeySourceID = (blockName + "_android" + "_" + BusinessCommonParameter.SOURCEID);

        String data = null;
        JSONObject mTmpJo = null;
        if (config.has((mKeySourceID))) {
            // The value is read as a string and parsed again as JSON; it is expected to hold a
            // Configs array whose entries carry ClientVersion.
            data = config.optString(mKeySourceID);
        } else if (config.has(mKey)) {
            data = config.optString(mKey);
        } else {
            return null;
        }

        //Match Version
        JSONArray mConfigs;
        try {
            mTmpJo = new JSONObject(data);
            mConfigs = mTmpJo.getJSONArray("Configs");
            ArrayList<JSONObject> matchConfigs = new ArrayList<>();
            for (int i = 0; i < mConfigs.length(); i++) {
                // An entry that is not a JSON object throws here, and the catch below then makes
                // the whole block return null.
                JSONObject mInfo = (JSONObject) mConfigs.get(i);
                String mVersionTag = mInfo.optString("ClientVersion");
                if (isClientVersionMatched(mVersionTag)) {
                    matchConfigs.add(mInfo);
                }
            }

            // When several entries match, the one with the highest parsed version wins.
            if (matchConfigs == null || matchConfigs.size() <= 0) {
                return null;
            } else if (matchConfigs.size() == 1) {
                return matchConfigs.get(0);
            } else {
                String tmpVersionTags[] = new String[matchConfigs.size()];
                for (int i = 0; i < matchConfigs.size(); i++) {
                    tmpVersionTags[i] = matchConfigs.get(i).optString("ClientVersion");
                }
                return matchConfigs.get(indexOfLatestVersion(tmpVersionTags));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A tag ending in "+" matches the running version or any later one, compared part by part; any
     * other tag must equal the version name exactly. With tag 6.5+: 6.6 matches at the second part
     * (6 > 5), 6.5 matches by reaching the last part while still equal, and 6.4 fails.
     */
    private boolean isClientVersionMatched(String tag) {
        if (tag != null) {
            if (tag.endsWith("+")) {
                String tmpTag = tag.replace("+", "");
                String tmpTags[] = tmpTag.split("\\.");
                String currentVersionName = AppInfoUtil.getVersionName(CtripBaseApplication
                        .getInstance().getApplicationContext());
                String tmpNames[] = currentVersionName.split("\\.");
                // A version with a different number of parts never matches a "+" tag, e.g. 6.5.1
                // against 6.5+; a non-numeric part throws, is caught, and also gives false.
                if (tmpNames.length == tmpTags.length) {
                    try {
                        for (int i = 0; i < tmpNames.length; i++) {
                            if ((Integer.parseInt(tmpNames[i])) < (Integer.parseInt(tmpTags[i]))) {
                                break;
                            } else if ((Integer.parseInt(tmpNames[i])) > (Integer.parseInt(tmpTags[i]))) {
                                return true;
                            }
                            if (i == tmpNames.length - 1) {
                                return true;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                String current = AppInfoUtil.getVersionName(CtripBaseApplication.getInstance()
                        .getApplicationContext());
                if (current.equals(tag)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the index of the largest parsed version; a later tag must be strictly greater to
     * win, so ties keep the earliest entry. Example: 6.4.0+ and 6.5.0 parse to 6040 and 6050,
     * giving index 1.
     */
    private int indexOfLatestVersion(String[] versionTags) {
        int bigIndex = 0;
        int tmpVersions[] = new int[versionTags.length];
        int temLength = 0;
        for (int i = 0; i < versionTags.length; i++) {
            String tag = versionTags[i];
            if (tag.endsWith("+")) {
                tag = tag.replace("+", "");
            }
            tmpVersions[i] = parseVersionCode(tag);
            if (i == 0) {
                temLength = tmpVersions[i];
            } else if (tmpVersions[i] > temLength) {
                temLength = tmpVersions[i];
                bigIndex = i;
            }
        }
        return bigIndex;
    }

    /**
     * Only three-part versions are encoded, as first*1000 + second*10 + third, so 6.5.2 gives 6000
     * + 50 + 2 = 6052; any other shape or a non-numeric part gives 0.
     */
    private int parseVersionCode(String str) {
        int tCode = 0;
        String tmpStr[] = str.split("\\.");
        if (tmpStr.length == 3) {
            try {
                int first = (Integer.parseInt(tmpStr[0]) * 1000);
                int second = (Integer.parseInt(tmpStr[1]) * 10);
                int third = (Integer.parseInt(tmpStr[2]));
                tCode = first + second + third;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return tCode;
    }

    /**
     * optString gives an empty string for a missing key, so the trims cannot fail and absent times
     * become empty; a missing Newflag reads as false. Text is not trimmed.
     */
    private SpecialConfigModelForHomepage parseHomepageModel(JSONObject config) {
        if (config == null) return null;
        SpecialConfigModelForHomepage mTmpModel = new SpecialConfigModelForHomepage();
        mTmpModel.viewImageUrl = config.optString("LImageUrl").trim();
        mTmpModel.viewLinkedUrl = config.optString("LinkedUrl").trim();
        mTmpModel.viewTitle = config.optString("Text");
        mTmpModel.startTime = config.optString("StartTime").trim();
        mTmpModel.endTime = config.optString("EndTime").trim();
        mTmpModel.newFlag = config.optBoolean("Newflag");

        return mTmpModel;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing loader; startTime and endTime
     * are passed to isEffectiveTime with the yyyyMMddHHmmss pattern.
     */
    public class SpecialConfigModelForHomepage {
        public String viewTitle;
        public String viewImageUrl;
        public String viewLinkedUrl;
        public String startTime;
        public String endTime;
        public boolean newFlag;
    }
}
