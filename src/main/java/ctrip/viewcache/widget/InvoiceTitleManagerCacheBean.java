/*
 * Page data for managing invoice titles: the fetched list of CustomerUserInvoiceModel entries, the
 * chosen title, the last request and an operation result. Static helpers read the default title
 * from user settings and validate a candidate title, while the instance methods edit the list in
 * place, matching entries by inforID.
 */
package ctrip.viewcache.widget;

import java.util.ArrayList;

import ctrip.business.CtripBusinessBean;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.other.model.CustomerUserInvoiceModel;
import ctrip.foundation.util.StringUtil;
import ctrip.viewdata.PageCacheBean;

/**
 * 发票抬头管理: 列表、选中的抬头、上次请求和操作结果
 */
public class InvoiceTitleManagerCacheBean extends PageCacheBean {

    /** 用户设置里保存的默认发票抬头 */
    public static final String KEY_DEFAULT_INVOICE_TITLE = "DefaultInvoiceTitle";
    /** 发票抬头最长字数(全角按 2 计) */
    private static final int MAX_TITLE_LENGTH = 100;

    public ArrayList<CustomerUserInvoiceModel> invoiceTitleList = new ArrayList<CustomerUserInvoiceModel>();
    public int recordCount = 0;
    public String invoiceTitle = "";
    public CtripBusinessBean lastRequest = null;
    public String result = "";
    public boolean isExecuteSuccess = false;

    public static String getDefaultInvoiceTitle() {
        return OtherDBUtil.getUserSetting(KEY_DEFAULT_INVOICE_TITLE);
    }

    /** 不超长, 不含 < > " ' & */
    public static boolean checkInvoiceTitleValidity(String title) {
        // Null or empty fails first; otherwise the length reported by getSBCCaseLength must not
        // exceed 100, so a value of 100 passes and 101 fails.
        if (StringUtil.emptyOrNull(title) || StringUtil.getSBCCaseLength(title) > MAX_TITLE_LENGTH) {
            return false;
        }
        for (char c : "<>\"'&".toCharArray()) {
            if (title.indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    /** 修改后的抬头移到列表最前 */
    public void sortInvoiceTitleList(long inforID, String title) {
        // Only the first entry with a matching inforID is renamed and moved, and with no match the
        // list is left unchanged; for example, ids [5, 7, 9] with inforID 9 become [9, 5, 7].
        for (int i = 0; i < invoiceTitleList.size(); i++) {
            CustomerUserInvoiceModel model = invoiceTitleList.get(i);
            if (model.inforID == inforID) {
                model.title = title;
                invoiceTitleList.remove(i);
                invoiceTitleList.add(0, model);
                return;
            }
        }
    }

    public void deleteInvoiceTitleFromList(long inforID) {
        // Removes only the first match and then returns; an unknown id leaves the list as it was.
        for (int i = 0; i < invoiceTitleList.size(); i++) {
            if (invoiceTitleList.get(i).inforID == inforID) {
                invoiceTitleList.remove(i);
                return;
            }
        }
    }
}
