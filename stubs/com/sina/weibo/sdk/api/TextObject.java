// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.TextObject).
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;

    public boolean checkArgs() {
        return text != null && text.length() > 0 && text.length() <= 1024;
    }
}
