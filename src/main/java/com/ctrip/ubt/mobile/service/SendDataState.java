/*
 * Wraps SubPacks in one Package stamped with the current time and posts its protobuf bytes to the
 * collection server. Both entry points, a single pack or a list of stored messages, end in the
 * same send.
 */
package com.ctrip.ubt.mobile.service;

import com.ctrip.ubt.mobile.common.Message;
import com.ctrip.ubt.mobile.util.ConnectionIPByPing;
import com.ctrip.ubt.mobile.util.HttpDownUtil;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.protobuf.Package;
import com.ctrip.ubt.protobuf.Package.SubPack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 以 protobuf 包(Package)发送 UBT 数据到采集服务器
 */
public class SendDataState {
    private static final String LogTag = "SendDataState";

    public boolean realTimeSendSubPackData(SubPack subpack) {
        return sendSubPacks(Collections.singletonList(subpack));
    }

    public boolean sendMessages(List<Message> messages) {
        List<SubPack> subPacks = new ArrayList<SubPack>();
        for (Message message : messages) {
            try {
                subPacks.add(message.getSubPack());
            } catch (Exception e) {
                LogCatUtil.e(LogTag, "drop broken ubt data:" + e.getMessage());
            }
        }
        // With nothing left to send it returns true without any network call, so an empty or
        // all-broken batch counts as sent.
        return subPacks.isEmpty() || sendSubPacks(subPacks);
    }

    private boolean sendSubPacks(List<SubPack> subPacks) {
        String server = ConnectionIPByPing.getInstance().getServerIP();
        if (server == null) {
            return false;
        }
        byte[] body = new Package.Builder()
                .ts(System.currentTimeMillis())
                .subpack(subPacks)
                .build()
                .toByteArray();
        // True only for an HTTP 200 reply. When no server is chosen, it returns false without
        // making a request.
        return HttpDownUtil.post("http://" + server + "/ubt/protobuf", body, "application/x-protobuf") != null;
    }
}
