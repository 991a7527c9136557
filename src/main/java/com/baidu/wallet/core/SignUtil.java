/*
 * Signs text by taking its HashUtils digest, so null input gives an empty string.
 */
package com.baidu.wallet.core;

import com.baidu.wallet.utils.HashUtils;

/**
 * 上传数据签名
 */
public final class SignUtil {
    public static String sign(String src) {
        return HashUtils.hash(src);
    }
}
