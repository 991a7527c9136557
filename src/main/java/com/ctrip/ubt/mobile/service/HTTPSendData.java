/*
 * Posts a JSON string to the /ubt/json path of the currently chosen collection server.
 */
package com.ctrip.ubt.mobile.service;

import com.ctrip.ubt.mobile.util.ConnectionIPByPing;
import com.ctrip.ubt.mobile.util.HttpDownUtil;

/**
 * 以 HTTP JSON 发送 UBT 数据
 */
public class HTTPSendData {
    public boolean realTimeSendUBTData(String ubtData) {
        String server = ConnectionIPByPing.getInstance().getServerIP();
        // Nothing is sent when no server is chosen or the data is null; true means an HTTP 200
        // reply.
        if (server == null || ubtData == null) {
            return false;
        }
        return HttpDownUtil.sendPost("http://" + server + "/ubt/json", ubtData) != null;
    }
}
