/*
 * Calls the issue tracking server with plain HTTP POSTs and JSON bodies. post builds the URL from
 * CtripConfig's test host and port, writes the body as UTF-8 and reads the whole reply as a UTF-8
 * string. list wraps post so that any error becomes an empty string. login stores the returned
 * user id in a shared static field, and submitCp4Issue reduces the server's answer to a map with a
 * success or an error entry. Every call blocks the calling thread.
 */
package ctrip.business.baffle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import ctrip.business.controller.CtripConfig;
import ctrip.foundation.util.LogUtil;

/**
 * 问题跟踪(挡板服务器 CtripConfig.Baffle_IP_TEST:Baffle_PORT_TEST) 的 JSON 接口, 同步调用(在后台线程里).
 * 取不到时返回 "" (列表) / false (登录) / {"error": 原因} (提交).
 */
public class Cp4ServerUtil {

    /** 登录后的用户 ID, 作为问题的报告人 */
    public static int mantis_user_id = 0;

    /**
     * Connecting times out after 10 s and reading after 15 s; exceptions from opening, writing or
     * reading propagate to the caller.
     */
    private static String post(String path, JSONObject body) throws Exception {
        URL url = new URL("http://" + CtripConfig.Baffle_IP_TEST + ":" + CtripConfig.Baffle_PORT_TEST + path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try {
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Status 400 and above reads the error stream instead, so an error body comes back as
            // text rather than an exception; a null stream gives an empty string.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            try {
                // read returns -1 at end of stream; the loop stops on any count that is not
                // positive.
                while (in != null && (n = in.read(buffer)) > 0) {
                    result.write(buffer, 0, n);
                }
            } finally {
                if (in != null) {
                    in.close();
                }
            }
            return result.toString("UTF-8");
        } finally {
            // Disconnecting in finally releases the connection whether reading succeeded or threw.
            conn.disconnect();
        }
    }

    private static String list(String path, JSONObject body) {
        try {
            return post(path, body);
        } catch (Exception e) {
            LogUtil.e("Cp4ServerUtil", e);
            return "";
        }
    }

    public static boolean login(String userName) {
        try {
            JSONObject result = new JSONObject(post("/cp4/login", new JSONObject().put("userName", userName)));
            // A missing or non-positive userId sets mantis_user_id to 0 and login returns false.
            // An exception before this line leaves the earlier id in place.
            mantis_user_id = result.optInt("userId", 0);
            return mantis_user_id > 0;
        } catch (Exception e) {
            LogUtil.e("Cp4ServerUtil", e);
            return false;
        }
    }

    /** [{name, key}] */
    public static String getChooiseProduct() {
        return list("/cp4/products", new JSONObject());
    }

    /** [{name, id, flag}] */
    public static String getChooiseProject(String productId) {
        try {
            // This try only guards JSONObject.put; network errors are already turned into ""
            // inside list.
            return list("/cp4/projects", new JSONObject().put("productId", productId));
        } catch (Exception e) {
            return "";
        }
    }

    /** [{name, id}] */
    public static String getChooiseVersion(String projectId, String projectTag) {
        try {
            return list("/cp4/versions", new JSONObject().put("projectId", projectId).put("projectTag", projectTag));
        } catch (Exception e) {
            return "";
        }
    }

    /** {"success": 问题编号} 或 {"error": 原因} */
    public static Map submitCp4Issue(Cp4BugRequest request) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        try {
            // The request is round-tripped through its JSON string to get a JSONObject body.
            JSONObject answer = new JSONObject(post("/cp4/issue", new JSONObject(request.toJSONObjectString())));
            if (answer.has("success")) {
                result.put("success", answer.get("success"));
            } else {
                // A reply with neither key gets a default failure text, and exceptions below carry
                // their message after the same prefix.
                result.put("error", answer.optString("error", "提交失败"));
            }
        } catch (Exception e) {
            result.put("error", "提交失败: " + e.getMessage());
        }
        return result;
    }
}
