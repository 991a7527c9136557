/*
 * Holds the in-memory list of remembered login names, where null means not loaded, and clears it
 * alone or together with the rows stored under CACHE_BEAN_NAME in the user-info database.
 */
package ctrip.viewcache;

import java.util.ArrayList;

import ctrip.business.database.OtherDBUtil;

/**
 * 登录弹出页的历史用户名: 存在用户信息库(cacheBeanName = UserRecord), 读过的缓存在内存里
 */
public class UserRecordUtil {

    public static final String CACHE_BEAN_NAME = "UserRecord";
    private static UserRecordUtil instance;
    private ArrayList<String> userNames = null;

    public static synchronized UserRecordUtil getInstance() {
        if (instance == null) {
            instance = new UserRecordUtil();
        }
        return instance;
    }

    /** 清空内存里的记录 */
    public void cleanAllRecord() {
        userNames = null;
    }

    /** 删除保存的全部记录 */
    public void deletAllRecord() {
        cleanAllRecord();
        OtherDBUtil.deleteUserInfoByCacheBeanName(CACHE_BEAN_NAME);
    }
}
