/*
 * Probes each URL listed in the CDN_CHECK_URLS setting with one HTTP request, one after another on
 * the calling thread. Each elapsed time and status code is reported as a metric through the agent.
 */
package com.ctrip.ubt.mobile.metric;

import android.content.Context;

import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.common.DispatcherContext;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * CDN 检测：对配置 CDN_CHECK_URLS(逗号分隔) 中的地址各请求一次，发送耗时与结果
 */
public class CDNCheck {
    private static final CDNCheck instance = new CDNCheck();

    public static CDNCheck getInstance() {
        return instance;
    }

    public void init(Context context) {
        String urls = DispatcherContext.getInstance().getConfigString("CDN_CHECK_URLS", "");
        for (String url : urls.split(",")) {
            // An empty setting splits into a single empty entry, which is skipped here, so nothing
            // is probed.
            if (url.trim().length() == 0) {
                continue;
            }
            long start = System.currentTimeMillis();
            // Stays -1 when connecting or reading the status fails, so failed probes are still
            // reported with their elapsed time.
            int code = -1;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url.trim()).openConnection();
                // Allows up to 5 s to connect plus 5 s to read, per URL.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                code = connection.getResponseCode();
                connection.disconnect();
            } catch (Exception ignored) {
            }
            Map<String, String> tag = new HashMap<String, String>();
            tag.put("url", url.trim());
            tag.put("code", String.valueOf(code));
            UBTMobileAgent.getInstance().sendMetric("fx.ubt.mobile.cdncheck", System.currentTimeMillis() - start, tag);
        }
    }
}
