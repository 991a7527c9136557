/*
 * Process-wide holder for the application context, the environment and a string config map. init
 * copies every saved preference into the map as text and marks initialization complete.
 * updateConfig writes to the map and, once a context exists, to the preference file, so values
 * survive restarts. The typed getters parse on each read and fall back to the caller's default
 * when a key is missing or is not a number.
 */
package com.ctrip.ubt.mobile.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.ctrip.ubt.mobile.Environment;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * UBT 上下文与配置（配置保存在 SharedPreferences ubt_dispatcher_config 中）：
 * UBT_SERVER_IPLIST 采集服务器地址列表(ip:port,逗号分隔)、SEND_INTERVAL、PRIORITY_类型、TTL_类型、
 * SWITCH_TCP_TO_HTTP、UBT_DISABLED、UBT_SID/UBT_PVID 等
 */
public class DispatcherContext {
    public static final String PREF_NAME = "ubt_dispatcher_config";
    private static final DispatcherContext instance = new DispatcherContext();
    /**
     * Built-in priorities by message type, such as 99 for m_monitor; types not listed get 5.
     */
    private static final Map<String, Short> defaultPriority = new HashMap<String, Short>();

    static {
        defaultPriority.put("m_pv", (short) 10);
        defaultPriority.put("m_trace", (short) 6);
        defaultPriority.put("m_hybrid", (short) 5);
        defaultPriority.put("m_action", (short) 4);
        defaultPriority.put("m_metric", (short) 3);
        defaultPriority.put("m_monitor", (short) 99);
    }

    /**
     * A concurrent map, because the dispatcher thread reads config while other threads update it.
     */
    private final Map<String, String> config = new ConcurrentHashMap<String, String>();
    private volatile Context context;
    private volatile Environment env;
    private volatile boolean initComplete = false;

    private DispatcherContext() {
    }

    public static DispatcherContext getInstance() {
        return instance;
    }

    public synchronized void init(Context context, Environment env) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.env = env;
        for (Map.Entry<String, ?> entry : getPreferences().getAll().entrySet()) {
            // Null values are skipped because a ConcurrentHashMap cannot hold null; other values
            // are stored as String.valueOf, so a saved int 3 becomes "3" and still parses.
            if (entry.getValue() != null) {
                config.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // Set last, so contextInitHasComplete reports true only after the config is loaded.
        initComplete = true;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean contextInitHasComplete() {
        return initComplete;
    }

    public Context getContext() {
        return context;
    }

    public Environment getEnvironment() {
        return env;
    }

    public boolean addEventDisabled() {
        return isTrue(config.get("UBT_DISABLED"));
    }

    public boolean switchTcpToHttp() {
        return isTrue(config.get("SWITCH_TCP_TO_HTTP"));
    }

    private static boolean isTrue(String value) {
        // Only "1", or "true" in any letter case, counts; null, "0" and "yes" are false.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public String getConfigString(String key, String defaultValue) {
        String value = config.get(key);
        return value == null ? defaultValue : value;
    }

    public int getConfigInt(String key, int defaultValue) {
        try {
            // A missing key passes null to parseInt, which throws, so the default is returned,
            // just as for "abc".
            return Integer.parseInt(config.get(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public long getConfigLong(String key, long defaultValue) {
        try {
            return Long.parseLong(config.get(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void updateConfig(String key, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        updateConfig(map);
    }

    public void updateConfig(Map<String, String> map) {
        config.putAll(map);
        // Before init there is no context, so updates then live only in memory.
        if (context != null) {
            SharedPreferences.Editor editor = getPreferences().edit();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
            // apply writes asynchronously, but the map already holds the new value, so readers see
            // it at once.
            editor.apply();
        }
    }

    public short getPriorByType(String type) {
        Short def = defaultPriority.get(type);
        // "m_pv" without a PRIORITY_m_pv entry gives 10, PRIORITY_m_pv "7" gives 7, and an
        // unlisted type gives 5.
        return getPriorByType(type, def == null ? (short) 5 : def);
    }

    public short getPriorByType(String type, short defaultPriority) {
        return (short) getConfigInt("PRIORITY_" + type, defaultPriority);
    }

    /** 数据有效期(毫秒)，默认 7 天 */
    public long getTTLByType(String type) {
        // The default is 7 × 24 × 3600 × 1000 = 604,800,000 ms.
        return getConfigLong("TTL_" + type, 7L * 24 * 3600 * 1000);
    }

    /** 采样用随机数(0-99)，首次生成后保持不变 */
    public void genUBTRandom() {
        // The value is stored through updateConfig, so it is persisted and reloaded by init, which
        // keeps sampling stable across runs.
        if (config.get("UBT_RANDOM") == null) {
            updateConfig("UBT_RANDOM", String.valueOf(new Random().nextInt(100)));
        }
    }
}
