/*
 * Describes a page's sender class and method, with its parameters kept both as a list and grouped
 * by source key.
 */
package ctrip.android.pageinfo;

import java.util.ArrayList;
import java.util.HashMap;

public class PageSenderInfoModel {

    public String className;

    public String methodName;

    public ArrayList<SenderParamInfoModel> arrayList;

    protected HashMap<String, ArrayList<SenderParamInfoModel>> hashMap;
}
