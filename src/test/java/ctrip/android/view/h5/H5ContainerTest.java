package ctrip.android.view.h5;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.business.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * H5Container shows a page and answers the page's bridge calls. Robolectric's WebView runs no
 * JavaScript, so the test calls the objects H5WebView registered, as the page would, and reads the
 * __bridge_callback script the app loads back into the page.
 */
@RunWith(RobolectricTestRunner.class)
public class H5ContainerTest {
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    public static ActivityController<H5Container> open(String url, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName("ctrip.android.watch", H5Container.class.getName());
        intent.putExtra("load url", url);
        intent.putExtra("url title", title);
        ActivityController<H5Container> controller = Robolectric.buildActivity(H5Container.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    public static String writePage(String module, String body) throws Exception {
        File dir = new File(H5URL.getHybridWebappAbsolutePath() + module);
        dir.mkdirs();
        File page = new File(dir, "index.html");
        try (OutputStream out = new FileOutputStream(page)) {
            out.write(("<html><head><title>" + module + "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
        }
        return H5URL.getHybridModuleURL(module) + "index.html";
    }

    /** The JSON the app passed to __bridge_callback in the last script it loaded. */
    public static JSONObject lastCallback(H5WebView webView) throws Exception {
        String script = shadowOf((android.webkit.WebView) webView).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:try{ __bridge_callback(\""));
        String b64 = script.substring(script.indexOf('"') + 1, script.lastIndexOf('"'));
        return new JSONObject(new String(Base64.decode(b64, Base64.DEFAULT), StandardCharsets.UTF_8));
    }

    public static Object plugin(H5WebView webView, String name) {
        Object plugin = ((ShadowWebView) shadowOf((android.webkit.WebView) webView)).getJavascriptInterface(name);
        assertNotNull(name, plugin);
        return plugin;
    }

    public static void call(H5WebView webView, String pluginName, String method, String json) throws Exception {
        Object plugin = plugin(webView, pluginName);
        plugin.getClass().getMethod(method, String.class).invoke(plugin, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for an answer made on another thread (HTTP pipe) to reach the page. */
    public static JSONObject awaitCallback(H5WebView webView, String tagname) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String script = shadowOf((android.webkit.WebView) webView).getLastLoadedUrl();
            if (script != null && script.startsWith("javascript:") && tagname.equals(lastCallback(webView).optString("tagname"))) {
                return lastCallback(webView);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer " + tagname);
    }

    @Test
    public void localPageShowsWithTitleAndBridgeAnswers() throws Exception {
        String url = writePage("demo", "hello");
        H5Container activity = open(url, "演示页").get();
        H5WebView webView = activity.h5Fragment.mWebView;

        assertEquals(url + "?from_native_page=1", shadowOf((android.webkit.WebView) webView).getLastLoadedUrl());
        assertEquals("演示页", ((TextView) activity.findViewById(R.id.common_titleview_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.h5container_titleview).getVisibility());

        // Util_a: toast
        call(webView, "Util_a", "showToast", "{\"toast\":\"你好\",\"callback_tagname\":\"toast_1\"}");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        assertEquals("toast_1", lastCallback(webView).getString("tagname"));

        // NavBar_a: the page sets the native title bar
        call(webView, "NavBar_a", "refresh", "{\"center\":[{\"tagname\":\"title\",\"value\":\"订单\"}],\"callback_tagname\":\"nav_1\"}");
        assertEquals("订单", ((TextView) activity.findViewById(R.id.common_titleview_text)).getText().toString());

        // File_a: write then read a file in the page's sandbox
        call(webView, "File_a", "writeTextToFile", "{\"pageUrl\":\"" + url + "\",\"fileName\":\"note.txt\",\"text\":\"abc\",\"callback_tagname\":\"w_1\"}");
        assertTrue(lastCallback(webView).getJSONObject("param").getBoolean("isSuccess"));
        call(webView, "File_a", "readTextFromFile", "{\"pageUrl\":\"" + url + "\",\"fileName\":\"note.txt\",\"callback_tagname\":\"r_1\"}");
        assertEquals("abc", lastCallback(webView).getJSONObject("param").getString("text"));
        assertTrue(new File(H5URL.getHybridWebappAbsolutePath() + "wb_cache/demo/note.txt").exists());

        // Business_a: device info, once the phone-state permission is granted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        call(webView, "Business_a", "getDeviceInfo", "{\"callback_tagname\":\"dev_1\"}");
        assertEquals(Build.VERSION.RELEASE, lastCallback(webView).getJSONObject("param").getString("OSVersion"));

        // Encrypt_a
        call(webView, "Encrypt_a", "md5Hash", "{\"inString\":\"abc\",\"callback_tagname\":\"md5_1\"}");
        assertEquals("900150983cd24fb0d6963f7d28e17f72", lastCallback(webView).getJSONObject("param").getString("outString").toLowerCase());
    }

    @Test
    public void pageFromLocalHttpServerAndHttpPipe() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("<html><body>" + exchange.getRequestMethod() + " " + exchange.getRequestURI() + "</body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        H5Container activity = open(base + "/page/index.html", "服务器页").get();
        H5WebView webView = activity.h5Fragment.mWebView;
        assertEquals(base + "/page/index.html?from_native_page=1", shadowOf((android.webkit.WebView) webView).getLastLoadedUrl());

        call(webView, "Pipe_a", "sendHTTPPipeRequest", "{\"baseURL\":\"" + base + "\",\"path\":\"/api/echo\",\"method\":\"GET\",\"sequenceId\":\"s1\",\"callback_tagname\":\"pipe_1\"}");
        JSONObject answer = awaitCallback(webView, "pipe_1").getJSONObject("param");
        assertEquals("s1", answer.getString("sequenceId"));
        assertTrue(answer.getString("responseString"), answer.getString("responseString").contains("GET /api/echo"));
    }

    @Test
    public void refreshNativePageReloadsThePageOfThatName() throws Exception {
        String url = writePage("orders", "list");
        H5Container activity = open(url, "").get();
        H5WebView webView = activity.h5Fragment.mWebView;
        call(webView, "Page_a", "setPageName", "{\"pageName\":\"order_list\",\"callback_tagname\":\"p_1\"}");
        int reloads = shadowOf((android.webkit.WebView) webView).getReloadInvocations();

        call(webView, "Util_a", "refreshNativePage", "{\"pageName\":\"other\",\"callback_tagname\":\"r_0\"}");
        assertEquals(reloads, shadowOf((android.webkit.WebView) webView).getReloadInvocations());
        call(webView, "Util_a", "refreshNativePage", "{\"pageName\":\"order_list\",\"callback_tagname\":\"r_1\"}");
        assertEquals(reloads + 1, shadowOf((android.webkit.WebView) webView).getReloadInvocations());
    }
    @Test
    public void pageGetsAppInfoClipboardAndBusinessJobs() throws Exception {
        String url = writePage("info", "info");
        H5WebView webView = open(url, "").get().h5Fragment.mWebView;

        call(webView, "Util_a", "checkNetworkStatus", "{\"callback_tagname\":\"net_1\"}");
        assertTrue(lastCallback(webView).getJSONObject("param").has("hasNetwork"));

        call(webView, "Util_a", "copyToClipboard", "{\"copyString\":\"行程单\",\"callback_tagname\":\"copy_1\"}");
        call(webView, "Util_a", "readCopiedStringFromClipboard", "{\"callback_tagname\":\"paste_1\"}");
        assertEquals("行程单", lastCallback(webView).getJSONObject("param").getString("copiedString"));

        call(webView, "User_a", "initMemberH5Info", "{\"callback_tagname\":\"init_1\"}");
        JSONObject info = lastCallback(webView).getJSONObject("param");
        assertEquals("2", info.getString("platform"));
        assertEquals("ctrip.android.watch", info.getString("appId"));

        // doBusinessJob type 1 is answered by the app; the page gets its sequenceId back
        call(webView, "Business_a", "doBusinessJob", "{\"businessType\":1,\"businessCode\":\"setMobileToken\",\"sequenceId\":\"q1\",\"jsonParam\":{\"MobileToken\":\"T9\"},\"callback_tagname\":\"job_1\"}");
        call(webView, "Business_a", "doBusinessJob", "{\"businessType\":1,\"businessCode\":\"getMobileToken\",\"sequenceId\":\"q2\",\"jsonParam\":{},\"callback_tagname\":\"job_2\"}");
        JSONObject job = lastCallback(webView);
        assertEquals("job_2", job.getString("tagname"));
        assertEquals("T9", job.getJSONObject("param").getString("MobileToken"));
        assertEquals("q2", job.getJSONObject("param").getString("sequenceId"));

        // an unknown business type is an error the page can read
        call(webView, "Business_a", "doBusinessJob", "{\"businessType\":9,\"businessCode\":\"x\",\"jsonParam\":{},\"callback_tagname\":\"job_3\"}");
        assertEquals("(-201) businessType不支持", lastCallback(webView).getString("error_code"));
    }
    @Test
    public void pageLocatesFromTheSystemFix() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        String url = writePage("where", "where");
        H5WebView webView = open(url, "").get().h5Fragment.mWebView;
        call(webView, "Locate_a", "locate", "{\"timeout\":5,\"sequenceId\":\"l1\",\"callback_tagname\":\"loc_1\"}");
        JSONObject answer = awaitCallback(webView, "loc_1");
        JSONObject value = answer.getJSONObject("param").getJSONObject("value");
        assertTrue(answer.toString(), value.has("lat"));
        assertEquals(31.2304, Double.parseDouble(value.getString("lat")), 0.01);
        assertEquals(121.4737, Double.parseDouble(value.getString("lng")), 0.01);
    }
}
