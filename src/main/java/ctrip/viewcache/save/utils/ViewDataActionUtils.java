/*
 * Loads view-data settings from raw XML resources into one shared map, keyed by each top-level
 * child element's name attribute, with all of that element's attributes as the value. readXmlRes
 * can be called with several resource IDs and merges them into the same map, and getViewData then
 * looks entries up by name. Both methods lock on the map for each put and get.
 */
package ctrip.viewcache.save.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

import android.util.Xml;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

/**
 * 页面数据保存配置: 读 raw 下的 <ViewDatas> 文件, 每个子元素按 name 属性记下它的属性
 */
public class ViewDataActionUtils {

    private static ViewDataActionUtils instance;
    private final HashMap<String, HashMap<String, String>> viewDatas = new HashMap<String, HashMap<String, String>>();

    public static synchronized ViewDataActionUtils getInstance() {
        if (instance == null) {
            instance = new ViewDataActionUtils();
        }
        return instance;
    }

    public void readXmlRes(int[] rawIds) {
        for (int rawId : rawIds) {
            InputStream in = null;
            try {
                XmlPullParser parser = Xml.newPullParser();
                in = FoundationContextHolder.context.getResources().openRawResource(rawId);
                parser.setInput(in, "UTF-8");
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    // Depth 2 picks only direct children of the root element; deeper elements are
                    // skipped.
                    if (parser.getEventType() == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                        HashMap<String, String> attributes = new HashMap<String, String>();
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                        }
                        synchronized (viewDatas) {
                            // An element without a name attribute is stored under the null key,
                            // and a later element or file with the same name replaces the earlier
                            // entry.
                            viewDatas.put(attributes.get("name"), attributes);
                        }
                    }
                }
            } catch (Exception e) {
                // A parse error is logged and ends only that file; entries already read stay, and
                // the loop moves on to the next raw ID.
                LogUtil.e("ViewDataActionUtils", e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /** name 对应的保存配置, 没有时为 null */
    public HashMap<String, String> getViewData(String name) {
        // The same lock that guards writes, so a lookup never overlaps a put.
        synchronized (viewDatas) {
            return viewDatas.get(name);
        }
    }
}
