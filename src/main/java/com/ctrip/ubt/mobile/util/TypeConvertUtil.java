/*
 * Converts arbitrary values to strings and flattens objects into string key/value maps, using
 * fastjson for anything that is not a plain scalar.
 */
package com.ctrip.ubt.mobile.util;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class TypeConvertUtil {
    public static String objectToString(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        // Collections and beans become JSON text; for example, a list of 1 and 2 becomes [1,2].
        return JSON.toJSONString(value);
    }

    /**
     * trace 的 value 转为 key/value：Map 或 JSON 对象按字段展开，其它放在 data 下
     */
    public static Map<String, String> objectConvertToJson(Object value) {
        Map<String, String> result = new HashMap<String, String>();
        Object obj = value;
        if (value instanceof String) {
            try {
                obj = JSON.parse((String) value);
            } catch (Exception e) {
                obj = value;
            }
        }
        if (obj != null && !(obj instanceof Map) && !(obj instanceof CharSequence)) {
            // Beans become JSON objects, which are Maps, and are expanded below. Lists and numbers
            // are not Maps and fall through to data.
            obj = JSON.toJSON(obj);
        }
        // For example, the text {"page":"home","n":3} yields page=home and n=3, and nested values
        // become JSON text.
        if (obj instanceof Map) {
            for (Object entry : ((Map) obj).entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                result.put(String.valueOf(e.getKey()), objectToString(e.getValue()));
            }
        } else {
            // Uses the original value, so text that fails to parse is kept as given under data.
            result.put("data", objectToString(value));
        }
        return result;
    }
}
