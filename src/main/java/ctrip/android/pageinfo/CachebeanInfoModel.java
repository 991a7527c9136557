/*
 * Describes a cached bean's class, its field list and per-key lists of fields to copy.
 */
package ctrip.android.pageinfo;

import java.util.ArrayList;
import java.util.HashMap;

public class CachebeanInfoModel {

    public String className;

    public ArrayList<FieldInfoModel> arrayList;

    //内存缓存数据格式
    protected HashMap<String, ArrayList<FieldInfoModel>> hashMap;

    /**
     * Returns null both when the map was never set and when the key is absent.
     */
    public ArrayList<FieldInfoModel> getAllCopyField(String key) {
        if (hashMap != null) {
            return hashMap.get(key);
        }
        return null;
    }

}
