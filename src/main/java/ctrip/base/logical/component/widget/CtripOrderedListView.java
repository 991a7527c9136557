/*
 * WebView that shows a list of strings as a numbered HTML ordered list, with vertical scrollbars
 * on and horizontal ones off.
 */
package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;

/**
 * Description:支持有序列表的WEBVIEW
 *
 */
public class CtripOrderedListView extends WebView {

    public CtripOrderedListView(Context context) {
        super(context);
        setVerticalScrollBarEnabled(true);
        setHorizontalScrollBarEnabled(false);

    }

    public CtripOrderedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(true);
        setHorizontalScrollBarEnabled(false);
    }

    public void setStringList(ArrayList<String> itemList) {
        if (itemList != null) {
            // A null list is ignored. The page is loaded as UTF-8 text/html with no base URL.
            String html = creatHTMLString(itemList);
            loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
    }

    public String creatHTMLString(ArrayList<String> itemList) {
        StringBuilder sb = new StringBuilder();
        String html = "<!doctype html><html><body><ol type=\"1\">";
        sb.append(html);

        for (String item : itemList) {
            sb.append("<li>");
            // Newlines become <br/> tags; the rest of the item text goes into the HTML as given.
            sb.append(item.replace("\n", "<br/>"));
            sb.append("</li>");
        }

        sb.append("</ol></body></html>");
        return sb.toString();
    }
}
