/*
 * One source field of a page-to-page link and whether it is required.
 */
package ctrip.android.pageinfo;

public class PageToPageParamModel {

    public String fromField;

    public boolean required;
}
