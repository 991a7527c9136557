/*
 * Chooses which configured collection server to send to. The list is re-read from
 * UBT_SERVER_IPLIST on each call, and the current choice is kept while it stays listed.
 * refreshIPByPing replaces the choice with the entry that accepts a TCP connection fastest.
 */
package com.ctrip.ubt.mobile.util;

import com.ctrip.ubt.mobile.common.DispatcherContext;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * 采集服务器候选地址（配置 UBT_SERVER_IPLIST：ip:port,ip:port），按连通耗时选择
 */
public class ConnectionIPByPing {
    private static final ConnectionIPByPing instance = new ConnectionIPByPing();
    private final List<String> serverIPList = new ArrayList<String>();
    private volatile String currentIP;

    public static ConnectionIPByPing getInstance() {
        return instance;
    }

    public synchronized List<String> getConfigServerIPList() {
        serverIPList.clear();
        String config = DispatcherContext.getInstance().getConfigString("UBT_SERVER_IPLIST", "");
        for (String ip : config.split(",")) {
            if (ip.trim().length() > 0) {
                serverIPList.add(ip.trim());
            }
        }
        // A choice that was dropped from the config falls back to the first entry, or to null when
        // the list is empty.
        if (currentIP == null || !serverIPList.contains(currentIP)) {
            currentIP = serverIPList.isEmpty() ? null : serverIPList.get(0);
        }
        // A copy is returned so callers can iterate over it while another thread rebuilds the
        // list.
        return new ArrayList<String>(serverIPList);
    }

    public void refreshIPByPing() {
        String best = null;
        long bestTime = Long.MAX_VALUE;
        for (String ip : getConfigServerIPList()) {
            long time = ping(ip);
            // For example, a:80 answering in 120 ms and b:80 in 40 ms picks b. Unreachable entries
            // return -1 and are ignored.
            if (time >= 0 && time < bestTime) {
                bestTime = time;
                best = ip;
            }
        }
        // If no entry answers, the choice made while re-reading the list stays in place.
        if (best != null) {
            currentIP = best;
        }
    }

    private long ping(String ip) {
        int index = ip.lastIndexOf(':');
        // No colon, or a leading colon, leaves no host. A non-numeric port throws and also yields
        // -1.
        if (index <= 0) {
            return -1;
        }
        long start = System.currentTimeMillis();
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip.substring(0, index), Integer.parseInt(ip.substring(index + 1))), 2000);
            return System.currentTimeMillis() - start;
        } catch (Exception e) {
            return -1;
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    public String getServerIP() {
        if (currentIP == null) {
            getConfigServerIPList();
        }
        return currentIP;
    }
}
