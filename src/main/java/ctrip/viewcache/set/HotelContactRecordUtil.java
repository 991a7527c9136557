/*
 * Single shared in-memory list of selected hotel contacts; reset swaps in a new empty list rather
 * than clearing the old one.
 */
package ctrip.viewcache.set;

import java.util.ArrayList;

/**
 * 酒店联系人的选择记录 (本次登录内, 在内存里)
 */
public class HotelContactRecordUtil {

    private static HotelContactRecordUtil instance;
    private ArrayList<String> records = new ArrayList<String>();

    public static synchronized HotelContactRecordUtil getInstance() {
        if (instance == null) {
            instance = new HotelContactRecordUtil();
        }
        return instance;
    }

    /** 清空记录(登出时) */
    public void reset() {
        records = new ArrayList<String>();
    }
}
