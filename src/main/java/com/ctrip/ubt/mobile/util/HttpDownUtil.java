/*
 * Sends a request body by HTTP POST and returns the reply text. Every failure becomes null, so
 * callers test the result against null.
 */
package com.ctrip.ubt.mobile.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownUtil {
    public static String sendPost(String url, String data) {
        try {
            return post(url, data.getBytes("UTF-8"), "application/json; charset=utf-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return null;
        }
    }

    /** POST 数据，返回响应内容；失败返回 null */
    public static String post(String url, byte[] body, String contentType) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            // Waits at most 5 s to connect and 10 s for each blocking read.
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", contentType);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            // Any status other than 200, including other 2xx codes, counts as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                result.write(buffer, 0, len);
            }
            in.close();
            // An empty 200 reply gives an empty string, not null, so it still counts as a success.
            return result.toString("UTF-8");
        } catch (Exception e) {
            LogCatUtil.w("HttpDownUtil", "post " + url + " fail:" + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                // Disconnect runs on success and on failure alike.
                connection.disconnect();
            }
        }
    }
}
