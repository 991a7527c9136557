/*
 * Holds one parsed Page entry: its name and type plus the control, settings, sender, cache bean
 * and URL data attached while parsing.
 */
package ctrip.android.pageinfo;

public class PageInfoModel {

    public String name;

    public String type;

    protected AuthSetting authSetting;

    protected ShowSetting showSetting;

    public ControlInfoModel controlInfoModel;

    public PageSenderInfoModel senderInfoModel;

    public CachebeanInfoModel cachebeanInfoModel;

    public URLSInfoModel urlsInfoModel;

    public PageInfoModel(String pageName) {
        this.name = pageName;
    }
}
