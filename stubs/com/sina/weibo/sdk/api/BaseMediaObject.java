// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.BaseMediaObject).
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
    public abstract boolean checkArgs();
}
