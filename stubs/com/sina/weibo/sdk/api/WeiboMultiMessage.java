// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.WeiboMultiMessage).
package com.sina.weibo.sdk.api;

public final class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;

    public boolean checkArgs() {
        return (textObject != null || imageObject != null)
                && (textObject == null || textObject.checkArgs()) && (imageObject == null || imageObject.checkArgs());
    }
}
