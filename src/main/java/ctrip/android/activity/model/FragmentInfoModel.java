/*
 * Holds one fragment entry's id and class name. Both start as empty strings, and the constructor
 * sets only the id.
 */
package ctrip.android.activity.model;

/**
 * common_fragmentsinfoconfig中配置的一个fragment
 */
public class FragmentInfoModel {
    public String id = "";
    public String className = "";

    public FragmentInfoModel(String id) {
        this.id = id;
    }
}
