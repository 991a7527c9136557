/*
 * Reads and writes single values in a named private SharedPreferences file, choosing the typed
 * getter or putter from the runtime class of the default or of the value. Booleans, integers,
 * longs and floats keep their type; anything else, including doubles, is stored and read as its
 * String.valueOf text.
 */
package com.baidu.wallet.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，值的类型由默认值/写入值决定
 */
public final class PreferenceStore {
    public static Object get(Context context, String store, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(store, Context.MODE_PRIVATE);
        // The stored value must have the same type as the default, or SharedPreferences throws
        // ClassCastException; a key written as Integer 5 and then read with default 5L fails.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null default returns null for a missing key; a Double default of 1.5 is looked up as
        // the string "1.5".
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static void put(Context context, String store, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(store, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value goes in through putString(key, null), which SharedPreferences treats as
            // removing the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // commit writes synchronously before put returns.
        editor.commit();
    }
}
