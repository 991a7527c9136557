/*
 * Holds static network settings and decides, per service code, the read and connect timeouts, the
 * text charset, whether the payload is encrypted, whether a trace ID is logged and which port list
 * to use. Code lists are matched by exact string equality. The payment list is loaded from the
 * CommConfig source on first use and cached in a static field. ProcoltolHandle and ShortConnection
 * read these values when building frames and opening sockets.
 */
package ctrip.business.comm;

import ctrip.business.BusinessRequestEntity;
import ctrip.foundation.util.NetworkStateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class NetworkConfig {
    public static int unusedKeepAliveTime = 30 * 1000; // 连接空闲多少时间（单位：毫秒），系统会将其回收

    public static int keepAliveRequestCount = 100;

    public static int scanTimeInterval = 15; // 多长时间扫描一次连接池（单位：秒）

    /**
     * Connect timeouts in milliseconds; getConnectTimeOut picks 8000 on 2G networks and 5000
     * otherwise.
     */
    public static int connectTimeoutForSlow = 8 * 1000;
    public static int connectTimeoutForNormal = 5 * 1000;

    /**
     * Fixed size handed to the ConnectionPool that KeepAliveManager builds.
     */
    public static final int poolSize = 2;// 连接池大小

    public static final int overtimeFor10001102 = 40000;
    public static final int overtimeFor10001402 = 40000;
    public static final int overtimeFor22004801 = 60000;
    public static final int overtimeFor30200101 = 10000;
    public static final int overtimeFor31000301 = 20000;
    public static final int overtimeFor31000401 = 50000;
    public static final int overtimeFor10401001 = 20000;
    public static final int overtimeForFlightSearch = 30000;
    /**
     * Default read timeout in milliseconds for any service code missing from serviceTimeoutMap.
     */
    public static final int readTimeout = 15000;

    /**
     * ShortConnection tries these ports in order when it falls back from a failed port; payment
     * services use paymentPorts instead, which adds 80 and 443.
     */
    public static ArrayList<Integer> mainPorts = new ArrayList<Integer>
            (Arrays.asList(8080, 995, 28749));
    public static ArrayList<Integer> paymentPorts = new ArrayList<Integer>
            (Arrays.asList(80, 443, 995, 28749));

    /**
     * Codes matched exactly for UTF-8, in addition to the prefix rules in isNeedUtf8Encode.
     */
    public static ArrayList<String> utf8EncodeBusinessCodeArr = new ArrayList<String>(
            Arrays.asList("17000701", "15100201", "17000101", "15102001",
                    "15100001", "15101301", "15101801", "15002701", "90300101",
                    "90100101", "15101401", "15101301", "15100102", "15100202",
                    "30300101", "30300201", "30300302", "30300401", "30300402",
                    "30300403", "22004701", "30301501", "30300601", "17100101",
                    "17100201", "15002101", "15002103", "17100202"));

    /**
     * Together with the payment list, these codes make ProcoltolHandle run the gzip payload
     * through EncodeUtil.Encode (data handle type 2).
     */
    public static ArrayList<String> ctripEncArr = new ArrayList<String>(
            Arrays.asList("11000102", "11000801", "10400102", "10400202",
                    "15100102", "15100202", "15002902", "17000101", "24000101",
                    "24000301", "24000501", "23000502", "30100301", "31000301",
                    "90101102", "31000701",
                    "95007701", "17100101", "17100201", "15002101", "95007801",
                    "95007901", "95009201", "95008101", "95008201", "95008301",
                    "95008401", "95008501", "95008601", "95008901", "95009101",
                    "95009501", "95009601", "17000301", "15020102", "15101401",
                    "15101701", "15002103", "17100202"));

    // 机票交易走UTF
    public static ArrayList<String> utf8_flightServices = new ArrayList<String>(
            Arrays.asList("10001002", "10001102", "10001202", "10001402",
                    "10001501", "10001601", "10001701", "10001801", "10001901",
                    "10200101", "10200201", "10200301", "10200401", "10200501",
                    "10200601", "10200602", "10200701", "10200801", "10399701",
                    "10399801", "10399901", "10400001", "10400101", "10400201",
                    "10400202", "10400501", "10400702", "10400801", "10400902",
                    "10401001", "10401002", "10401101", "11000102", "11000301",
                    "11000302", "11000502", "11000102", "11000501", "11000601",
                    "11000701", "11000801", "11000802", "11000901", "11000902",
                    "11001101", "12200101", "13001201", "13001301", "13001401",
                    "13001502", "13001601", "13001701", "10002001", "13001901",
                    "10002102", "10400102"));

    /**
     * Stays null until getPaymentServiceList first fills it from the config source.
     */
    public static ArrayList<String> wpg_paymentServices = null;
    public static ArrayList<String> needTraceIDBusinessCodeArr = new ArrayList<String>(
            Arrays.asList("15100102", "15002101", "17000101", "17000301",
                    "15102102", "17100101", "17100201", "15002103", "17100202"));

    /**
     * Double-brace initialization creates an anonymous HashMap subclass, which is why the serial
     * warning is suppressed.
     */
    @SuppressWarnings("serial")
    public static HashMap<String, Integer> serviceTimeoutMap = new HashMap<String, Integer>() {
        {
            put("11000102", 30000);
            put("11001301", 30000);
            put("22004801", overtimeFor22004801);
            put("30200101", overtimeFor30200101);
            put("31000301", overtimeFor31000301);
            put("31000401", overtimeFor31000401);
            put("10001102", overtimeFor10001102);
            put("10401001", overtimeFor10401001);
            put("10001402", overtimeFor10001402);
        }
    };

    public static int getReadTimeOut(BusinessRequestEntity requestEntity) {
        String serviceCode = requestEntity.getRequestBean().getRealServiceCode();

        // Example outside the test environment: code 22004801 maps to 60000 ms, while an unlisted
        // code keeps the 15000 ms default.
        int readTimeout = NetworkConfig.readTimeout;

        if (serviceTimeoutMap.containsKey(serviceCode)) {
            readTimeout = serviceTimeoutMap.get(serviceCode);
        }

        CommConfig.EnvTypeEnum envType =
                CommConfig.getInstance().getCommConfigSource().getCurrentEnvType();

        // In the test environment every code is overwritten, including those in serviceTimeoutMap:
        // 31000101, 31000301 and 30300101 get 180000 ms, and everything else gets 120000 ms.
        if (envType == CommConfig.EnvTypeEnum.ENV_TYPE_TEST) {
            if ("31000101".equals(serviceCode)) {
                readTimeout = 3 * 60 * 1000;
            } else if ("31000301".equals(serviceCode)) {
                readTimeout = 3 * 60 * 1000;
            } else if ("30300101".equals(serviceCode)) {
                readTimeout = 3 * 60 * 1000;
            } else if ("11000501".equals(serviceCode)) {
                readTimeout = 2 * 60 * 1000;
            } else if ("11000302".equals(serviceCode)) {
                readTimeout = 2 * 60 * 1000;
            } else {
                readTimeout = 2 * 60 * 1000;
            }
        }

        return readTimeout;
    }

    public static int getConnectTimeOut() {
        int connectTimeOut = connectTimeoutForNormal;

        // The network type is compared case-insensitively, so "2g" also selects the slow timeout.
        if (NetworkStateUtil.getNetworkTypeForHybrid()
                .equalsIgnoreCase("2G")) {
            connectTimeOut = connectTimeoutForSlow;
        }

        return connectTimeOut;
    }

    public static String getCharsetByRequestEntity(BusinessRequestEntity requestEntity) {
        // GBK unless isNeedUtf8Encode accepts the real service code; ProcoltolHandle uses the
        // result both for the request bean and for the head's encoding flag.
        String charsetName = "GBK";

        String serviceCode = requestEntity.getRequestBean().getRealServiceCode();

        if (isNeedUtf8Encode(serviceCode)) {
            charsetName = "UTF-8";
        }

        return charsetName;
    }

    private static ArrayList<String> getPaymentServiceList() {
        // Lazy load: the first call asks the config source and later calls reuse the cached list.
        // If the source returns null, the field stays null and the next call asks again.
        if (wpg_paymentServices == null) wpg_paymentServices = CommConfig.getInstance().getCommConfigSource().getPaymentServiceList();
        return wpg_paymentServices;
    }

    public static ArrayList<Integer> getMainPorts() {
        return mainPorts;
    }

    public static ArrayList<Integer> getPaymentPorts() {
        return paymentPorts;
    }

    public static boolean isNeedUtf8Encode(String businessCode) {
        // The prefix rules are checked first, so 22004801 is UTF-8 through "22" and any code
        // starting with "3030" qualifies without being listed. A null code throws
        // NullPointerException.
        return businessCode.startsWith("21") || businessCode.startsWith("22")
                || businessCode.startsWith("3030")
                || utf8EncodeBusinessCodeArr.contains(businessCode)
                || utf8_flightServices.contains(businessCode);
    }

    public static boolean isNeedCtripEnc(String businessCode) {
        // Calling this can trigger the one-time load of the payment list.
        return ctripEncArr.contains(businessCode) || getPaymentServiceList()
                .contains(businessCode);
    }

    public static boolean isPaymentServices(String businessCode) {
        return getPaymentServiceList().contains(businessCode);
    }

    public static boolean isNeedLogTraceID(String businessCode) {
        return needTraceIDBusinessCodeArr.contains(businessCode);
    }
}
