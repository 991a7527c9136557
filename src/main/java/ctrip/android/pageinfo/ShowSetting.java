/*
 * Display options for a page, kept as raw attribute strings that default to empty.
 */
package ctrip.android.pageinfo;

public class ShowSetting {

    public String isLocading = "";

    public String isShowCancel = "";

    public String isGoBackAfterCancel = "";

    public String isShowErrorInfo = "";

    public String animateType = "";
}
