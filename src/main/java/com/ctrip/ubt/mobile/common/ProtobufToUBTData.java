/*
 * Turns a decoded SubPack into the JSON text that is sent over HTTP, keyed by section, plus the
 * given data type.
 */
package com.ctrip.ubt.mobile.common;

import com.alibaba.fastjson.JSON;
import com.ctrip.ubt.protobuf.Package.SubPack;

import java.util.HashMap;
import java.util.Map;

/**
 * protobuf 数据转为 HTTP 上报的 JSON 数据
 */
public class ProtobufToUBTData {
    public static String subpackToUBTData(SubPack subpack, String dataType) {
        // Every section is put in whether it is set or not; fastjson then serializes each value,
        // and the HashMap gives no fixed key order.
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("type", dataType);
        data.put("common", subpack.common);
        data.put("pv", subpack.pv);
        data.put("action", subpack.action);
        data.put("metric", subpack.metric);
        data.put("monitor", subpack.monitor);
        data.put("trace", subpack.trace);
        data.put("hybrid", subpack.hybrid);
        return JSON.toJSONString(data);
    }
}
