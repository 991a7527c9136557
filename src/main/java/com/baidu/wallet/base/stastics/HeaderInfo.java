/*
 * Collects device and network header values from HeaderService and copies them into a report's
 * JSON object. addHeaders reloads the values on every call that adds them. Both methods lock the
 * same instance, so a load and a copy never interleave.
 */
package com.baidu.wallet.base.stastics;

import android.Manifest;
import android.content.Context;

import com.baidu.wallet.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头部相关信息
 */
class HeaderInfo {
    String operator;
    String cuid = null;
    String macId;
    String mac;
    String linkedWay;
    String appUa = null;

    public synchronized void loadHeaders(Context context) {
    	// The results of these permission checks are not used here, and loading goes ahead after
    	// them.
    	CommonUtils.checkPermission(context, Manifest.permission.READ_PHONE_STATE);
    	CommonUtils.checkPermission(context, Manifest.permission.INTERNET);
    	CommonUtils.checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
    	CommonUtils.checkPermission(context, Manifest.permission.WRITE_SETTINGS);
    	
        macId = HeaderService.getInstance().getMacID(context);
        cuid = HeaderService.getInstance().getCUID(context);
        linkedWay = HeaderService.getInstance().getLinkedWay(context);
        appUa = HeaderService.getInstance().getAppUa(context);
        operator = HeaderService.getInstance().getOperator(context);

    }

    public synchronized void addHeaders(Context context, JSONObject content) {
        // Headers are added only while the object holds at most 10 keys. One holding 5 keys ends
        // with 11, so a second call on it adds nothing; null values are written as empty strings.
        if (content.length() <= 10) {
            loadHeaders(context);

            try {
                content.put("head_ua", appUa == null ? "" : appUa);
                content.put("head_mac", macId == null ? "" : macId);
                content.put("head_cuid", cuid == null ? "" : cuid);
                content.put("head_operator", operator == null ? "" : operator);
                content.put("head_linked_way", linkedWay == null ? "" : linkedWay);
                content.put("head_product_id", "juhecashdesk");
            } catch (JSONException e) {
                throw new RuntimeException("header ini error");
            }
        }
    }
}
