/*
 * Process-wide singleton, created on first use, that holds a list of strings in memory; reset
 * swaps in a new empty list.
 */
package ctrip.viewcache.widget;

import java.util.ArrayList;

/**
 * 国际机票发票抬头的选择记录 (本次登录内, 在内存里)
 */
public class InvoiceRecordUtil {

    private static InvoiceRecordUtil instance;
    private ArrayList<String> records = new ArrayList<String>();

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized InvoiceRecordUtil getInstance() {
        if (instance == null) {
            instance = new InvoiceRecordUtil();
        }
        return instance;
    }

    /** 清空记录(登出时) */
    public void reset() {
        records = new ArrayList<String>();
    }
}
