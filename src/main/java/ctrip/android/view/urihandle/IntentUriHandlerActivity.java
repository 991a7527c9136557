/*
 * Takes the data URI of the launching intent, logs marketing parameters from it, then routes it
 * and finishes in every branch. Links with scheme ctrip and host wireless go to Bus when they
 * start with the destination prefix, and to IntentHandlerUtil.handleUri otherwise. URLs accepted
 * by StringUtil.isCtripURL open in an H5 container. Anything else is handed to a plain ACTION_VIEW
 * intent. The static recordMarketDataFromURLParams runs once with the jump trace name, and runs
 * again with the failure trace name when scheme or host is empty or the URI falls to the external
 * branch.
 */
package ctrip.android.view.urihandle;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import ctrip.Runtime.CtripAppStatusManager;
import ctrip.android.activity.CtripServerActivity;
import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.bus.Bus;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.util.WeChatUtil;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class IntentUriHandlerActivity extends CtripServerActivity {
    /**
     * Trace tag logged when the URI can't be handled inside the app: when its scheme or host is
     * empty, or just before it is passed to an external viewer.
     */
    public static final String kOutsideJumpFailedTraceName = "o_outside_url_jump_failed";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate runs; the check only skips rewriting a flag that
        // is already true.
        if (!CtripBaseApplication.getInstance().isHomeAlive) {
            CtripBaseApplication.getInstance().isHomeAlive = true;
        }
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no intent or no data URI there is nothing to route, so the activity closes at once
        // and logs nothing.
        if (intent == null) {
            finish();
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            finish();
            return;
        }
        LogUtil.d("robin,IntentUriHandlerActivity catched url = " + uri.toString());

        // The full URI is stored under "adUrl" so that recordMarketDataFromURLParams can read it
        // back as the "url" field of the trace.
        HashMap<String, String> valueMap = CtripURLUtil.getValueMap(uri);
        valueMap.put("adUrl", uri.toString());
        // The uatype value is compared case-insensitively, so uatype=WeChat also marks the WeChat
        // source.
        if (valueMap.containsKey("uatype") && "wechat".equalsIgnoreCase(valueMap.get("uatype"))) {
            WeChatUtil.setWeChatParam();
            CtripActionLogUtil.logCode("c_wechat_marked");
        }
        // This runs before any validation, so every URI that has data is traced, including ones
        // rejected just below.
        recordMarketDataFromURLParams(valueMap, "o_outside_url_jump");   
        
        String originUrl = uri.toString();
        String scheme = uri.getScheme();
        String validHost = uri.getHost();
        // finish() does not end the method, so the failure trace after it still runs before the
        // return.
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(validHost)) {
            finish();
            recordMarketDataFromURLParams(valueMap, kOutsideJumpFailedTraceName);
            return;
        }
        // Registers this activity as the current one before any branch opens another screen.
        CtripBaseApplication.getInstance().setCurrentActivity(this);

        // The scheme and host must match exactly and in lower case; for example, a scheme of
        // "CTRIP" falls through to the later branches.
        if("ctrip".equals(scheme) && "wireless".equals(validHost)){
            String destinationPrefix = "ctrip://wireless/destination";
            if(!StringUtil.emptyOrNull(originUrl) && originUrl.startsWith(destinationPrefix)){
                Bus.callData(this, "destination/h5_to_native_action", originUrl);
                finish();
            }else{
                IntentHandlerUtil.handleUri(this, intent, true);
                finish();
            }
        } else if (StringUtil.isCtripURL(originUrl)) {
            //自家url 内部打开
            CtripH5Manager.goToH5AdvContainer(this, uri.toString());
            finish();
        } else {
            // The failure trace is logged before the handoff, so every URI that leaves the app is
            // counted as a failed in-app jump.
            recordMarketDataFromURLParams(valueMap, kOutsideJumpFailedTraceName);
            Intent intentOut = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intentOut);
            finish();
        }
    }

    /**
     * Reads five keys from the map, matching case-insensitively: allianceid, ouid, sid,
     * extendsourceid and guid. It puts them into the map from getMarketingInfo together with the
     * url, a logtime in yyyy-MM-dd HH:mm:ss format and the platform, then logs that map under
     * traceTagName. Keys missing from the URI are written as null.
     */
    public static void recordMarketDataFromURLParams(HashMap<String, String> valueMap,
            String traceTagName) {
        String url = valueMap.get("adUrl");
        String alliance = null;
        String ouid = null;
        String sid = null;
        String ext = null;
        String guid = null;
        // If the map holds the same key in two cases, such as "SID" and "sid", the one the HashMap
        // iterates last wins.
        for (Map.Entry<String, String> entry : valueMap.entrySet()) {
            if ("allianceid".equalsIgnoreCase(entry.getKey())) {
                alliance = entry.getValue();
            }
            if ("ouid".equalsIgnoreCase(entry.getKey())) {
                ouid = entry.getValue();
            }
            if ("sid".equalsIgnoreCase(entry.getKey())) {
                sid = entry.getValue();
            }
            if ("extendsourceid".equalsIgnoreCase(entry.getKey())) {
                ext = entry.getValue();
            }
            if ("guid".equalsIgnoreCase(entry.getKey())) {
                guid = entry.getValue();
            }
        }
        // Only a non-empty extendsourceid updates the cached value; a missing or empty one leaves
        // the earlier value in place.
        if (!StringUtil.emptyOrNull(ext)) {
            ApplicationCache.getInstance().updateExtSourceID(ext);
        }
        HashMap<String, Object> marketingInfo = CtripAppStatusManager.getMarketingInfo();
        marketingInfo.put("logtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(DateUtil.getCurrentCalendar().getTimeInMillis())));
        marketingInfo.put("url", url);
        marketingInfo.put("allianceid", alliance);
        marketingInfo.put("ouid", ouid);
        marketingInfo.put("sid", sid);
        marketingInfo.put("guid", guid);
        marketingInfo.put("platform", "Android");
        marketingInfo.put("extendsourceid", ext);
        CtripActionLogUtil.logTrace(traceTagName, marketingInfo);
    }
}
