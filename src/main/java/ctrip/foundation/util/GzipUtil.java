/*
 * compress writes head then body into one gzip stream, so uncompress returns their concatenation
 * with no boundary between them; null parts are skipped. Both methods log failures and return null
 * instead of throwing.
 */
package ctrip.foundation.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 报文压缩: compress(head, body) 把两段连起来 gzip, uncompress 还原
 */
public class GzipUtil {

    public static byte[] compress(byte[] head, byte[] body) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            if (head != null) {
                gzip.write(head);
            }
            if (body != null) {
                gzip.write(body);
            }
            // close must come before toByteArray so the gzip trailer is flushed into out; reading
            // earlier would give an incomplete stream.
            gzip.close();
            return out.toByteArray();
        } catch (Exception e) {
            LogUtil.e("GzipUtil", e);
            return null;
        }
    }

    public static byte[] uncompress(byte[] data) {
        GZIPInputStream gzip = null;
        try {
            // Null or non-gzip data throws here and is reported as null.
            gzip = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = gzip.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            LogUtil.e("GzipUtil", e);
            return null;
        } finally {
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
