/*
 * One sender parameter with its type, and its source links both listed and keyed by fromPage plus
 * businessTag.
 */
package ctrip.android.pageinfo;

import java.util.ArrayList;
import java.util.HashMap;

public class SenderParamInfoModel {

    public String name;

    public String paramType;

    public ArrayList<PageToPageInfoModel> pageToPageInfoModels;

    public HashMap<String, PageToPageInfoModel> hashMap;
}
