/*
 * Converts objects to JSON text and back through fastjson's static JSON methods, adding no
 * settings of its own.
 */
package ctrip.sender.system.help.json;

import com.alibaba.fastjson.JSON;

/**
 * 对象与 JSON 字符串互转 (公有字段按字段名).
 */
public class JsonUtil {

    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T toObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
