/*
 * Describes where a value comes from: source page, business tag, copy mode, required flag and
 * source fields.
 */
package ctrip.android.pageinfo;

import java.util.ArrayList;

public class PageToPageInfoModel {

    public String businessTag;

    public String fromPage;

    public String copyType = "copyValue";

    public boolean required;

    public ArrayList<PageToPageParamModel> arrayList;

}
