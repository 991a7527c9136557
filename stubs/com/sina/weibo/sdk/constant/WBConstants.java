// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.constant.WBConstants).
package com.sina.weibo.sdk.constant;

public final class WBConstants {
    public static final class ErrorCode {
        public static final int ERR_OK = 0;
        public static final int ERR_CANCEL = 1;
        public static final int ERR_FAIL = 2;
    }
}
