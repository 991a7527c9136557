/*
 * Abstract callback told whether notice fetching succeeded; it is called once, then dropped.
 */
package ctrip.base.logical.component.controler;

public abstract class GetNoticeListener {
    public abstract void getNotice(boolean success);
}
