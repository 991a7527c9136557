/*
 * Opens the business and user-info databases, then replaces the test server, payment and baffle
 * addresses in CtripConfig with values saved as system parameters. Each value keeps its current
 * default when the saved one is empty or, for the two integer ports, not an integer. Any exception
 * is logged and the method returns false; values assigned before the exception stay in place.
 */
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
            // Both databases are opened before any parameter is read.
            DbManage.getInstance(DbManage.DBType.ctripBusiness).getDatabase();
            DbManage.getInstance(DbManage.DBType.ctripUserInfo).getDatabase();
            CtripConfig.SERVER_IP_TEST = getParam(OtherDBUtil.SERVERIPPARAMNAME, CtripConfig.SERVER_IP_TEST);
            CtripConfig.PORT_TEST = getPortParam(OtherDBUtil.SERVERPORTPARAMNAME, CtripConfig.PORT_TEST);
            CtripConfig.PAYMENT_IP_TEST = getParam(OtherDBUtil.SYSTEM_PARAM_IPHONE_PAYMENT_SERVER_IP, CtripConfig.PAYMENT_IP_TEST);
            CtripConfig.PAYMENT_PORT_TEST = getPortParam(OtherDBUtil.SYSTEM_PARAM_IPHONE_PAYMENT_SERVER_PORT, CtripConfig.PAYMENT_PORT_TEST);
            CtripConfig.Baffle_IP_TEST = getParam(OtherDBUtil.SYSTEM_PARAM_PHONE_BAFFLE_SERVER_IP, CtripConfig.Baffle_IP_TEST);
            // The baffle port goes through getParam, so it is taken as text and keeps its default
            // only when the saved value is empty.
            CtripConfig.Baffle_PORT_TEST = getParam(OtherDBUtil.SYSTEM_PARAM_PHONE_BAFFLE_SERVER_PORT, CtripConfig.Baffle_PORT_TEST);
            return true;
        } catch (Exception e) {
            LogUtil.e("InitDBUtil", e);
            return false;
        }
    }

    /** 保存的系统参数, 为空时保留 current */
    private static String getParam(String name, String current) {
        String value = OtherDBUtil.getSystemParamValueByName(name);
        return StringUtil.emptyOrNull(value) ? current : value;
    }

    /** 保存的端口, 不是整数时保留 current */
    private static int getPortParam(String name, int current) {
        String value = OtherDBUtil.getSystemParamValueByName(name);
        return StringUtil.isIntegerString(value) ? Integer.parseInt(value) : current;
    }
}
