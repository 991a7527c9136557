/*
 * encrypt takes the UTF-8 bytes, applies EncodeUtil's positional XOR and Base64-encodes the result
 * without line breaks; decrypt undoes the same three steps in reverse order.
 */
package ctrip.foundation.util;

import android.util.Base64;

/**
 * 本地保存的用户名/密码等的加密: EncodeUtil 编码后 Base64
 */
public class EncryptUtil {

    public static String encrypt(String source) throws Exception {
        return Base64.encodeToString(EncodeUtil.Encode(source.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String source) throws Exception {
        return new String(EncodeUtil.Decode(Base64.decode(source, Base64.NO_WRAP)), "UTF-8");
    }
}
