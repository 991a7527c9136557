/*
 * Sends JSON, GET and multipart requests asynchronously through OkHttp and returns a tag for each
 * request, which cancelRequest accepts. Every request URL goes through toServerURL, which in the
 * test environment swaps scheme, host and port for the configured test server and keeps the rest.
 * Each call clones the shared OkHttpClient and sets its own timeouts on the clone.
 * buildRequestHead assembles the common JSON request head from the registered CommConfig source.
 */
package ctrip.business.commhttpclient;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import android.net.Uri;

import ctrip.business.comm.CommConfig;
import ctrip.foundation.util.LogUtil;

/**
 * HTTP JSON 服务的客户端(OkHttp). 测试环境(已保存测试服务器地址)下, 所有绝对地址都改发到测试服务器
 * (http://测试服务器IP:端口, 保留路径和参数).
 */
public class CtripHTTPClient {

    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final int DEFAULT_TIMEOUT = 15000;
    private static final OkHttpClient sharedClient = new OkHttpClient();
    /**
     * newTag increments this under the class lock, giving CtripHTTP_1, CtripHTTP_2 and so on,
     * unique within one process run.
     */
    private static int tagIndex = 0;

    public static CtripHTTPClient getNewClient() {
        return new CtripHTTPClient();
    }

    /** 请求头: 客户端、版本、渠道、系统码、语言、登录票据(auth) */
    public static JSONObject buildRequestHead(Map<String, String> extension) {
        JSONObject head = new JSONObject();
        try {
            // A config source must be registered before this is called; only JSONException is
            // caught.
            CommConfig.ICommConfigSource source = CommConfig.getInstance().getCommConfigSource();
            head.put("cid", source.getClientID());
            // ctok is always sent as an empty string.
            head.put("ctok", "");
            head.put("cver", source.getVersion());
            head.put("lang", source.getLanguage());
            head.put("sid", source.getSourceID());
            head.put("syscode", source.getSystemCode());
            String ticket = source.getLoginTikcet();
            // A null login ticket is sent as an empty auth value, so the key is always present.
            head.put("auth", ticket == null ? "" : ticket);
            // Extension entries become an array of {name, value} objects; a null map leaves the
            // key out, and an empty map sends an empty array.
            if (extension != null) {
                org.json.JSONArray list = new org.json.JSONArray();
                for (Map.Entry<String, String> entry : extension.entrySet()) {
                    list.put(new JSONObject().put("name", entry.getKey()).put("value", entry.getValue()));
                }
                head.put("extension", list);
            }
        } catch (JSONException e) {
            LogUtil.e("CtripHTTPClient", e);
        }
        return head;
    }

    /** 测试环境下把地址改到测试服务器 */
    public static String toServerURL(String url) {
        CommConfig.ICommConfigSource source = CommConfig.getInstance().getCommConfigSource();
        // Product and special environments, or no registered source, keep the URL unchanged.
        if (source == null || source.getCurrentEnvType() != CommConfig.EnvTypeEnum.ENV_TYPE_TEST) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String rest = url.substring(url.indexOf(uri.getEncodedAuthority()) + uri.getEncodedAuthority().length());
        return "http://" + source.getTestMainIP() + ":" + source.getTestMainPort() + rest;
    }

    private static synchronized String newTag() {
        return "CtripHTTP_" + (++tagIndex);
    }

    private String enqueue(Request.Builder builder, CtripHTTPCallback callback, int timeout) {
        String tag = newTag();
        // Timeouts are set on a clone so each call's timeout applies only to that call; the same
        // value is used for connect and read.
        OkHttpClient client = sharedClient.clone();
        client.setConnectTimeout(timeout, TimeUnit.MILLISECONDS);
        client.setReadTimeout(timeout, TimeUnit.MILLISECONDS);
        // enqueue returns at once, and OkHttp runs the callback on its own worker thread, not the
        // caller's.
        client.newCall(builder.tag(tag).build()).enqueue(callback);
        return tag;
    }

    public String asyncPost(String url, String json, CtripHTTPCallback callback) {
        // DEFAULT_TIMEOUT gives 15 s for both connect and read.
        return asyncPostWithTimeout(url, json, callback, DEFAULT_TIMEOUT);
    }

    /** @return 请求标记, 用于 cancelRequest */
    public String asyncPostWithTimeout(String url, String json, CtripHTTPCallback callback, int timeout) {
        Request.Builder builder = new Request.Builder().url(toServerURL(url)).post(RequestBody.create(JSON_TYPE, json));
        return enqueue(builder, callback, timeout);
    }

    public String asyncGetWithTimeout(String url, Map<String, String> headers, CtripHTTPCallback callback, int timeout) {
        Request.Builder builder = new Request.Builder().url(toServerURL(url)).get();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // header replaces any earlier value with the same name, so the map decides each
                // header's single value.
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return enqueue(builder, callback, timeout);
    }

    public String asyncMultiPost(String url, MultipartBuilder multipartBuilder, CtripHTTPCallback callback, int timeout) {
        Request.Builder builder = new Request.Builder().url(toServerURL(url)).post(multipartBuilder.build());
        return enqueue(builder, callback, timeout);
    }

    public void addFormDataPart(MultipartBuilder builder, String name, String value) {
        builder.addFormDataPart(name, value);
    }

    public void addFormDataPart(MultipartBuilder builder, String name, String fileName, RequestBody body) {
        builder.addFormDataPart(name, fileName, body);
    }

    public void cancelRequest(String tag) {
        // Cancels by the tag that the post and get methods returned, through the shared client.
        sharedClient.cancel(tag);
    }
}
