// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest).
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
    public WeiboMultiMessage multiMessage;

    boolean checkArgs() {
        return multiMessage != null && multiMessage.checkArgs();
    }
}
