/*
 * Holds one activity entry: its id, implementing class name, type, optional sender settings and
 * page settings; the strings start empty and id then takes the given value.
 */
package ctrip.android.activity.helper;

import ctrip.android.pageinfo.AuthSetting;
import ctrip.android.pageinfo.ShowSetting;
import ctrip.android.pageinfo.URLSInfoModel;

public class ActivityInfoModel {
    public String id;
    public String className;
    public String type;
    public ActivitySenderInfoModel senderInfoModel;
    public AuthSetting authSetting;
    public ShowSetting showSetting;
    public URLSInfoModel urlsInfoModel;

    public ActivityInfoModel(String id) {
        this.id = "";
        this.className = "";
        this.type = "";

        this.id = id;
    }
}
