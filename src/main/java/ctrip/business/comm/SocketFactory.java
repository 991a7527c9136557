/*
 * Chooses server addresses and ports for socket connections and opens the sockets. In production,
 * main and payment addresses come from configuration, with a DNS lookup used when a list is empty.
 * Each address carries a weight from 0 to 2000: selection picks the highest weight, pings set
 * weights and failures halve them. In the test and special environments, fixed configured
 * addresses and ports are used instead. The lists and weight maps are shared between caller
 * threads and the background ping and DNS threads.
 */
package ctrip.business.comm;

import ctrip.foundation.util.ExceptionUtil;
import ctrip.foundation.util.NetworkStateUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SocketFactory
{
    /**
     * Volatile so that the double-checked creation in getInstance sees a fully initialised
     * factory.
     */
    private static volatile SocketFactory instance = null;
    /**
     * Time of the last ping round, used to allow at most one round every 120 seconds.
     */
    private long lastPingTime = 0;
    /**
     * Guards the address lists and weight maps; reportIP, both selectors and the DNS thread lock
     * on it.
     */
    private final Object lock = new Object();
    
    /**
     * Address order decides ties: with equal weights the earlier entry is chosen.
     */
    private ArrayList<String> mainIPList; 
    private ArrayList<String> paymentIPList;
    /**
     * Weight per address, kept between 0 and 2000 by reportIP. An address gets a weight only once
     * it is a key here, because reportIP ignores unknown keys.
     */
    private HashMap<String, Integer> mainIPWeights;
    private HashMap<String, Integer> paymentIPWeights;
    
    private SocketFactory() {
        mainIPList = new ArrayList<String>();
        paymentIPList = new ArrayList<String>();
        mainIPWeights = new HashMap<String, Integer>();
        paymentIPWeights = new HashMap<String, Integer>();
    }
    
	/**
     * SocketFactory的唯一实例
     */
    public static SocketFactory getInstance() {
        // The instance is assigned only after initIPLists has run, so a thread taking the unlocked
        // fast path never sees the configured lists unfilled. The lock held while building is the
        // KeepAliveManager class object.
        if (instance == null) {
        	synchronized(KeepAliveManager.class) {
        		if (instance == null) {
        			SocketFactory _instance = new SocketFactory();
        			_instance.initIPLists();
        			instance = _instance;
        		}
        	}
        }
        return instance;
    }
    
    private synchronized void initIPLists() {
        // Null entries are skipped and surrounding whitespace is trimmed from the rest.
        ArrayList<String> _main_list = CommConfig.getInstance().getCommConfigSource().getMainIPList();
        if (_main_list != null) {
            for (String host : _main_list) {
                if (host != null)
                    mainIPList.add(host.trim());
            }
        }
        ArrayList<String> _payment_list = CommConfig.getInstance().getCommConfigSource().getPaymentIPList();
        if (_payment_list != null) {
            for (String host : _payment_list) {
                if (host != null)
                    paymentIPList.add(host.trim());
            }
        }
        
        // Every configured address starts at weight 0, so until a ping reports, selection takes
        // the first address in the list.
        initMainIPWeights();
        initPaymentIPWeights();
        
        //dns fetch
        fetchDnsIPs();
    }
    
    public synchronized void refreshIPWeigthByPing() {
        // 权重只用于生产环境的IP选择；测试环境连设置的服务器，不ping生产IP
        if (CommConfig.getInstance().getCommConfigSource().getCurrentEnvType() != CommConfig.EnvTypeEnum.ENV_TYPE_PRODUCT)
            return;
        // 两分钟内最多ping一次
        if (System.currentTimeMillis() - lastPingTime < 120*1000)
            return;
        // The time is stamped before the thread starts, so any call in the next 120 000 ms returns
        // early, even while this round is still pinging.
        lastPingTime = System.currentTimeMillis();

        new Thread(new Runnable() {

            @Override
            public void run() { 
                // One background pass pings every main and payment address; results arrive through
                // the listener one host at a time.
                ArrayList<String> _list = new ArrayList<String>();
                _list.addAll(mainIPList);
                _list.addAll(paymentIPList);

                for (String ip : _list) {
                    HostPinger pinger = new HostPinger(new HostPinger.HostPingFinishedListener() {
        
                        @Override
                        public void onHostPingFinished(String host, float pingInterval) {
                            // A ping interval of 150 gives weight 1850. An interval of 0 or less
                            // gives 0, and an interval above 2000 gives a negative value that
                            // reportIP clamps to 0.
                            int _w = 0;
                            if (pingInterval > 0)
                                _w = Math.round(2000 - pingInterval);
                            SocketFactory.reportIP(host, _w);
                            
                            CommLogUtil.e("socket_factory", "host: " + host + " weight: " + _w + " ping: " + pingInterval);
                        }
                        
                    });
                    pinger.pingHost(ip);
                }
            }
        }).start();
    }
    
    /**
     * The lookups run on a new thread so getInstance does not block on DNS; the lists may still be
     * empty when it returns.
     */
    private void fetchDnsIPs() {
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                String mainDnsIP = resolveHostAddress(CommConfig.getInstance().getCommConfigSource().getMainServerForDNS());
                String paymentDnsIP = resolveHostAddress(CommConfig.getInstance().getCommConfigSource().getPaymentServerForDNS());
                
                synchronized(lock) {
                	// A DNS address is used only when configuration supplied no address for that
                	// list. An empty result from resolveHostAddress means the lookup failed, so
                	// nothing is added.
                	if (mainIPList.size() == 0) {
                        if (mainDnsIP.length() > 0) {
                            mainIPList.add(mainDnsIP);
                            // The address is first put with weight 0 because reportIP only updates
                            // addresses already in the map; the report then raises it to 2000 so
                            // that it is selected at once.
                            mainIPWeights.put(mainDnsIP, 0);
                            reportIP(mainDnsIP, 2000);
                        }
                    }
                    if (paymentIPList.size() == 0) {
                        if (paymentDnsIP.length() > 0) {
                            paymentIPList.add(paymentDnsIP);
                            paymentIPWeights.put(paymentDnsIP, 0);
                            reportIP(paymentDnsIP, 2000);
                        }
                    }
                }
            }
        }).start();
    }
    
    private void initMainIPWeights() {
    	synchronized(lock) {
    		Iterator<String> it = mainIPList.iterator();
    		while (it.hasNext()) {
    			mainIPWeights.put(it.next(), 0);
    		}
    	}
    }

    private void initPaymentIPWeights() {
    	synchronized(lock) {
    		Iterator<String> it = paymentIPList.iterator();
    		while (it.hasNext()) {
    			paymentIPWeights.put(it.next(), 0);
    		}
    	}
    }
    
    /**
     * Picks the address with the highest weight and stops early at the maximum of 2000. With
     * weights 1500, 1800 and 900 it returns the second address. With every weight at 0 it returns
     * the first, since 0 beats the Integer.MIN_VALUE start and later ties do not replace it.
     */
    private static String selectMainIP() {
        String returnIP = "";
        int previousWeight = Integer.MIN_VALUE;
        SocketFactory _factory = getInstance();
        
        synchronized(_factory.lock) {
            Iterator<String> it = _factory.mainIPList.iterator();
            while (it.hasNext()) {
                String currentIP = it.next();
                int currentWeight = _factory.mainIPWeights.get(currentIP);
                if (currentWeight > previousWeight) {
                    returnIP = currentIP;
                    //如果找到了权重为2000的ip，直接中断遍历并返回
                    if (currentWeight == 2000)
                        break;
                    previousWeight = currentWeight;
                }
            }
        }
        
        // With an empty list, a fixed fallback address is returned and initialisation runs again,
        // which re-reads configuration and starts another DNS lookup. If the list has entries, its
        // first entry is used.
        if (returnIP == null || returnIP.length() == 0) {
            if (_factory.mainIPList.size() == 0) {
                returnIP = "203.0.113.10";
                getInstance().initIPLists();
            }
            else {
                returnIP = _factory.mainIPList.get(0);
            }
        }
        return returnIP;
    }

    /**
     * Same selection as selectMainIP, applied to the payment list and weights, with its own fixed
     * fallback address.
     */
    private static String selectPaymentIP() {
        String returnIP = "";
        int previousWeight = Integer.MIN_VALUE;
        SocketFactory _factory = getInstance();
        
        synchronized(_factory.lock) {
            Iterator<String> it = _factory.paymentIPList.iterator();
            while (it.hasNext()) {
                String currentIP = it.next();
                int currentWeight = _factory.paymentIPWeights.get(currentIP);
                if (currentWeight > previousWeight) {
                    returnIP = currentIP;
                    // 如果找到了权重为2000的ip，直接中断遍历并返回
                    if (currentWeight == 2000)
                        break;
                    previousWeight = currentWeight;
                }
            }
        }
        
        if (returnIP == null || returnIP.length() == 0) {
            if (_factory.paymentIPList.size() == 0) {
                returnIP = "203.0.113.20";
                getInstance().initIPLists();
            }
            else {
                returnIP = _factory.paymentIPList.get(0);
            }
        }
        return returnIP;
    }
    
    /**
     * Returns the empty string when the name cannot be resolved; fetchDnsIPs checks for this by
     * length.
     */
    private static String resolveHostAddress(String host) {
        String ip = "";
        
        try {
            ip = InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            // 解析失败时返回空字符串
            ip = "";
        }
        return ip;
    }
    
    /**
     * Opens a connected socket and reports a monitor event with the network type, address, port,
     * elapsed time and any exception detail. The caller owns the returned socket.
     */
    public static Socket createSocket(String serverip, int port) throws IOException {
        long _startConnectTime = System.currentTimeMillis();
        String _networkType = NetworkStateUtil.getNetworkTypeForHybrid();
        
        HashMap<String, String> _pointData = new HashMap<String, String>();
        _pointData.put("networkInfo", _networkType);
        _pointData.put("serverIP", serverip);
        _pointData.put("serverPort", String.valueOf(port));
        
        Socket socket = null;
        try {
            socket = new Socket();
            InetAddress socketAddress = InetAddress.getByName(serverip);
            
            // The connect uses the configured connect timeout; read timeout, no-delay, linger-off
            // and keep-alive are set only after the connection succeeds.
            socket.connect(new InetSocketAddress(socketAddress, port), NetworkConfig.getConnectTimeOut());
            
            socket.setSoTimeout(NetworkConfig.readTimeout);
            socket.setTcpNoDelay(true);
            socket.setSoLinger(false, 0);
            socket.setKeepAlive(true);   
            
            // Elapsed milliseconds are divided by 1000, so a 350 ms connect is logged as 0.35.
            double _costTime = (System.currentTimeMillis() - _startConnectTime)/(float)1000;
            _pointData.put("exception", "");
            CommLogUtil.logMonitor("o_connection_success", _costTime, _pointData);
            return socket;
        } catch (IOException e) {
            double _costTime = (System.currentTimeMillis() - _startConnectTime)/(float)1000;
            _pointData.put("exception", ExceptionUtil.getExceptionDetailInfor(e));
            CommLogUtil.logMonitor("o_connection_fail", _costTime, _pointData);
            CommLogUtil.e("socket_factory", "获取连接失败：" + e);
            // A socket that failed to connect or be configured is closed before the original
            // exception is rethrown, so no half-open socket is left behind.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ce) {
                    CommLogUtil.e("socket_factory", "关闭连接失败：" + ce);
                }
            }
            throw e;
        }
    }
    
    /**
     * Returns 0 for any environment other than production, test and special. In production,
     * payment services use the payment hot short port whatever isLongConn says; only other
     * services choose between the long port and the main hot short port. The test and special
     * environments ignore isLongConn.
     */
    public static int getPort(boolean isLongConn, String businessCode) {
    	int port = 0;
    	CommConfig.EnvTypeEnum _curEnvType = CommConfig.getInstance().getCommConfigSource().getCurrentEnvType();
    	if (_curEnvType == CommConfig.EnvTypeEnum.ENV_TYPE_PRODUCT) {
			if (NetworkConfig.isPaymentServices(businessCode))
				port = CommConfig.getInstance().getCommConfigSource().getPaymentHotShortPort(); // 支付热短端口
			else {
				if (isLongConn)
					port = CommConfig.getInstance().getCommConfigSource().getLongPort();
				else
					port = CommConfig.getInstance().getCommConfigSource().getMainHotShortPort(); //主站热短端口
			}
		}	
		else if (_curEnvType == CommConfig.EnvTypeEnum.ENV_TYPE_TEST) {
			if (NetworkConfig.isPaymentServices(businessCode))
				port = CommConfig.getInstance().getCommConfigSource().getTestPaymentPort();
			else
				port = CommConfig.getInstance().getCommConfigSource().getTestMainPort();
		}
		else if (_curEnvType == CommConfig.EnvTypeEnum.ENV_TYPE_SPESCIAL) {
			if (NetworkConfig.isPaymentServices(businessCode))
				port = CommConfig.getInstance().getCommConfigSource().getSpecialPaymentPort();
			else
				port = CommConfig.getInstance().getCommConfigSource().getSpecialMainPort();
				
		}
		return port;
    }
    
    /**
     * Production addresses come from weighted selection, test and special use fixed configured
     * addresses, and any other environment gives the empty string.
     */
    public static String getIP(String businessCode) {
    	String ip = "";
    	CommConfig.EnvTypeEnum _curEnvType =  CommConfig.getInstance().getCommConfigSource().getCurrentEnvType();
    	if (_curEnvType == CommConfig.EnvTypeEnum.ENV_TYPE_PRODUCT) {
			if (NetworkConfig.isPaymentServices(businessCode))
				ip = selectPaymentIP();
			else
			    ip = selectMainIP();
		}	
		else if (_curEnvType == CommConfig.EnvTypeEnum.ENV_TYPE_TEST) {
			if (NetworkConfig.isPaymentServices(businessCode))
				ip = CommConfig.getInstance().getCommConfigSource().getTestPaymentIP();
			else
				ip = CommConfig.getInstance().getCommConfigSource().getTestMainIP();
		}
		else if (_curEnvType == CommConfig.EnvTypeEnum.ENV_TYPE_SPESCIAL) {
			if (NetworkConfig.isPaymentServices(businessCode))
				ip = CommConfig.getInstance().getCommConfigSource().getSpecialPaymentIP();
			else
				ip = CommConfig.getInstance().getCommConfigSource().getSpeciallMainIP();
		}
    	
    	return ip;
    }
    
    /**
     * Replaces the weight with the given value clamped to 0..2000, so 2500 is stored as 2000 and
     * -30 as 0. Only addresses already in a map are updated, in both maps if the address is in
     * both; unknown addresses are ignored.
     */
    public static void reportIP(String ip, int adjustedWeight) {
        SocketFactory _factory = getInstance();
        synchronized(_factory.lock) {
            if (_factory.mainIPWeights.containsKey(ip)) {
                adjustedWeight = Math.min(adjustedWeight, 2000);
                adjustedWeight = Math.max(adjustedWeight, 0);
                _factory.mainIPWeights.put(ip, adjustedWeight);
            }
            if (_factory.paymentIPWeights.containsKey(ip)) {
                adjustedWeight = Math.min(adjustedWeight, 2000);
                adjustedWeight = Math.max(adjustedWeight, 0);
                _factory.paymentIPWeights.put(ip, adjustedWeight);
            }
        }
    }
    
    /**
     * Halves the current weight, e.g. 1850 gives 925 and 1 gives 0, so repeated failures drive it
     * toward 0. A null address is ignored, and so is any address before the factory exists.
     */
    public static void downIPWeight(String ip) {
        // Weights exist only once a production selection has built the factory.
        if (ip == null || instance == null)
            return;
        SocketFactory _factory = getInstance();
        if (_factory.mainIPWeights.containsKey(ip)) {
            int w = _factory.mainIPWeights.get(ip);
            // A negative weight is passed through unchanged, and reportIP then clamps it to 0.
            w = (w >= 0) ? w/2 : w;
            reportIP(ip, w);
        }
        if (_factory.paymentIPWeights.containsKey(ip)) {
            int w = _factory.paymentIPWeights.get(ip);
            w = (w >= 0) ? w/2 : w;
            reportIP(ip, w);
        }
    }
}
