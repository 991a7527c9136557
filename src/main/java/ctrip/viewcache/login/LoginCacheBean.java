/*
 * Single shared holder of the last login error code, which is 0 both initially and after clean.
 */
package ctrip.viewcache.login;

import ctrip.viewdata.PageCacheBean;

/**
 * 登录数据: 上次登录失败的错误码
 */
public class LoginCacheBean extends PageCacheBean {

    private static LoginCacheBean instance;

    public int errorCode = 0;

    public static synchronized LoginCacheBean getInstance() {
        if (instance == null) {
            instance = new LoginCacheBean();
        }
        return instance;
    }

    @Override
    public void clean() {
        errorCode = 0;
    }
}
