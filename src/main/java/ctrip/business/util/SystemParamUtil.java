/*
 * Names keys of the parameter dictionary and reads the total message timeout from it through
 * OtherDBUtil.
 */
package ctrip.business.util;

import ctrip.business.database.OtherDBUtil;
import ctrip.foundation.util.StringUtil;

/**
 * 参数字典里的系统参数名
 */
public class SystemParamUtil {

    /** 外部渠道数据(JSON), 存在用户设置里 */
    public static final String KEY_PARAMDIC_EXTSOURCEDATAMODEL = "ExtSourceDataModel";
    /** 外部渠道 ID 的有效时长(天) */
    public static final String KEY_PARAMDIC_EXSOURCETIMEOUT = "ExSourceTimeOut";
    /** 请求总超时(秒) */
    public static final String KEY_SYS_PARAM_MSG_TIMEOUT = "MsgTimeOut";

    /** 请求总超时(秒); 没有设置时为 0 */
    public static int getMessageTotalTimeout() {
        String value = OtherDBUtil.getParamDicValueByKey(KEY_SYS_PARAM_MSG_TIMEOUT);
        // A negative parsed value is clamped to 0 as well, so callers never get a negative
        // timeout.
        return StringUtil.emptyOrNull(value) ? 0 : Math.max(StringUtil.toInt(value), 0);
    }
}
