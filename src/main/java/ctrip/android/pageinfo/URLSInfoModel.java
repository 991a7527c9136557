/*
 * A page's URL entries, kept in document order and also keyed by each comma-separated path piece.
 */
package ctrip.android.pageinfo;

import java.util.ArrayList;
import java.util.HashMap;

public class URLSInfoModel {

    public ArrayList<URLInfoModel> arrayList = new ArrayList<URLInfoModel>();

    public HashMap<String, URLInfoModel> hashMap = new HashMap<String, URLInfoModel>();

}
