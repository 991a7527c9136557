/*
 * Module bus: each module registers one BusObject under its host name. A call with a key
 * "host/action" goes to the object for the host part, matched case-insensitively. Registering the
 * same host again replaces the earlier object, and registration and lookup share one lock on the
 * map.
 */
package ctrip.business.bus;

import java.util.HashMap;

import android.content.Context;

import ctrip.foundation.util.LogUtil;

/**
 * 模块总线: 各模块以 host 注册一个 BusObject, 调用方用 "host/action" 调用; 没有注册的 host 返回 null
 */
public class Bus {

    private static final HashMap<String, BusObject> busObjects = new HashMap<String, BusObject>();

    public static void register(BusObject busObject) {
        synchronized (busObjects) {
            busObjects.put(busObject.getHost().toLowerCase(), busObject);
        }
    }

    private static BusObject findBusObject(String key) {
        if (key == null) {
            return null;
        }
        // Without a slash the whole key is the host, so "Search" and "search/getSearchTip" both
        // find host "search".
        int index = key.indexOf('/');
        String host = (index >= 0 ? key.substring(0, index) : key).toLowerCase();
        synchronized (busObjects) {
            BusObject busObject = busObjects.get(host);
            if (busObject == null) {
                LogUtil.d("Bus", "no bus object for " + key);
            }
            return busObject;
        }
    }

    public static Object callData(Context context, String key, Object... params) {
        BusObject busObject = findBusObject(key);
        // The full key, action included, is passed through so the BusObject can pick the action; a
        // missing host returns null.
        return busObject == null ? null : busObject.doDataJob(context, key, params);
    }

    public static void asyncCallData(Context context, String key, BusObject.AsyncCallResultListener callBack, Object... params) {
        BusObject busObject = findBusObject(key);
        if (busObject != null) {
            busObject.doAsyncDataJob(context, key, callBack, params);
        }
    }
}
