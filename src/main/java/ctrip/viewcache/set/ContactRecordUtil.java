/*
 * Single shared in-memory list of selected international flight passengers and contacts; reset
 * swaps in a new empty list rather than clearing the old one.
 */
package ctrip.viewcache.set;

import java.util.ArrayList;

/**
 * 国际机票乘机人、联系人及联系电话的选择记录 (本次登录内, 在内存里)
 */
public class ContactRecordUtil {

    private static ContactRecordUtil instance;
    private ArrayList<String> records = new ArrayList<String>();

    public static synchronized ContactRecordUtil getInstance() {
        if (instance == null) {
            instance = new ContactRecordUtil();
        }
        return instance;
    }

    /** 清空记录(登出时) */
    public void reset() {
        records = new ArrayList<String>();
    }
}
