package ctrip.viewcache.util;

import ctrip.business.controller.CtripConfig;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.orm.DbManage;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

/**
 * 启动时准备 ctrip.db 和 ctrip_userinfo.db (第一次打开时由随应用发布的 SQL 建表、写入基础数据),
 * 并读回保存的测试服务器地址(控制台可改; 随应用发布的是本机 127.0.0.1:18080, 即 stubs/ 里的服务端替身).
 */
public class InitDBUtil {

    public static boolean initDB() {
        try {
            DbManage.getInstance(DbManage.DBType.ctripBusiness).getDatabase();
            DbManage.getInstance(DbManage.DBType.ctripUserInfo).getDatabase();
            String ip = OtherDBUtil.getSystemParamValueByName(OtherDBUtil.SERVERIPPARAMNAME);
            String port = OtherDBUtil.getSystemParamValueByName(OtherDBUtil.SERVERPORTPARAMNAME);
            if (!StringUtil.emptyOrNull(ip)) {
                CtripConfig.SERVER_IP_TEST = ip;
            }
            if (StringUtil.isIntegerString(port)) {
                CtripConfig.PORT_TEST = Integer.parseInt(port);
            }
            String paymentIp = OtherDBUtil.getSystemParamValueByName(OtherDBUtil.SYSTEM_PARAM_IPHONE_PAYMENT_SERVER_IP);
            String paymentPort = OtherDBUtil.getSystemParamValueByName(OtherDBUtil.SYSTEM_PARAM_IPHONE_PAYMENT_SERVER_PORT);
            if (!StringUtil.emptyOrNull(paymentIp)) {
                CtripConfig.PAYMENT_IP_TEST = paymentIp;
            }
            if (StringUtil.isIntegerString(paymentPort)) {
                CtripConfig.PAYMENT_PORT_TEST = Integer.parseInt(paymentPort);
            }
            String baffleIp = OtherDBUtil.getSystemParamValueByName(OtherDBUtil.SYSTEM_PARAM_PHONE_BAFFLE_SERVER_IP);
            String bafflePort = OtherDBUtil.getSystemParamValueByName(OtherDBUtil.SYSTEM_PARAM_PHONE_BAFFLE_SERVER_PORT);
            if (!StringUtil.emptyOrNull(baffleIp)) {
                CtripConfig.Baffle_IP_TEST = baffleIp;
            }
            if (!StringUtil.emptyOrNull(bafflePort)) {
                CtripConfig.Baffle_PORT_TEST = bafflePort;
            }
            return true;
        } catch (Exception e) {
            LogUtil.e("InitDBUtil", e);
            return false;
        }
    }
}
