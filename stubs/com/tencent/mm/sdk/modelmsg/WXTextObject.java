// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg.WXTextObject).
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    public boolean checkArgs() {
        return text != null && text.length() > 0 && text.length() <= 10240;
    }
}
