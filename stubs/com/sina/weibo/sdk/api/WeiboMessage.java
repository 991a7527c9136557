// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.WeiboMessage).
package com.sina.weibo.sdk.api;

public final class WeiboMessage {
    public BaseMediaObject mediaObject;

    public boolean checkArgs() {
        return mediaObject != null && mediaObject.checkArgs();
    }
}
