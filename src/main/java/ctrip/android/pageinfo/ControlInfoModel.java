/*
 * Holds only the class name of a control, null until assigned.
 */
package ctrip.android.pageinfo;

public class ControlInfoModel {

    public String className;

}
