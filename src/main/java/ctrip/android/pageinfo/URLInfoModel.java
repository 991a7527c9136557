/*
 * One URL path entry with its map from business name to URL parameter name.
 */
package ctrip.android.pageinfo;

import java.util.HashMap;

public class URLInfoModel {

    public String path = "";

    public HashMap<String, String> nameMapping;

}
