/*
 * Measures a host's round trip synchronously with InetAddress.isReachable, bounded by the network
 * connect timeout. It reports the elapsed milliseconds, or -1, to the listener.
 */
package ctrip.business.comm;

import java.net.InetAddress;

/**
 * 测量到主机的往返时间(毫秒, 在调用线程里), 不可达时报 -1
 */
public class HostPinger {

    public interface HostPingFinishedListener {
        public void onHostPingFinished(String host, float pingInterval);
    }

    private HostPingFinishedListener listener;

    public HostPinger(HostPingFinishedListener listener) {
        this.listener = listener;
    }

    public void pingHost(String host) {
        // -1 stays when the host is unreachable, the name does not resolve or any other error
        // occurs; the listener, when set, is called in every case.
        float interval = -1;
        try {
            long start = System.currentTimeMillis();
            if (InetAddress.getByName(host).isReachable(NetworkConfig.getConnectTimeOut())) {
                interval = System.currentTimeMillis() - start;
            }
        } catch (Exception e) {
            CommLogUtil.e("host_pinger", "ping " + host + " 失败：" + e);
        }
        if (listener != null) {
            listener.onHostPingFinished(host, interval);
        }
    }
}
