/*
 * Keeps one lazily created shared instance with a login flag, which callers update through the
 * setter whenever the login state changes.
 */
package ctrip.sender.commonality.httpsender.system;

/**
 * 客服入口状态: 登录态变化后需重新取客服信息.
 */
public class CtripCustomerServiceManager {
    private static CtripCustomerServiceManager instance;
    private boolean loginFlag = false;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized CtripCustomerServiceManager getInstance() {
        if (instance == null) {
            instance = new CtripCustomerServiceManager();
        }
        return instance;
    }

    public void setLoginFlag(boolean loginFlag) {
        this.loginFlag = loginFlag;
    }
}
