/*
 * Holds the class name and method read from a Sender element; both strings start empty, while the
 * parameter list and map start null.
 */
package ctrip.android.activity.helper;

import ctrip.android.pageinfo.SenderParamInfoModel;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivitySenderInfoModel {
    public String senderClassName;
    public String senderMethod;
    public ArrayList<SenderParamInfoModel> arrayList;
    public HashMap<String, ArrayList<SenderParamInfoModel>> hashMap;

    public ActivitySenderInfoModel() {
        senderClassName = "";
        senderMethod = "";
    }
}
