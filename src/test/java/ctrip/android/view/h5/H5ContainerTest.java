/*
 * Tests H5Container, the activity that loads a page into H5WebView and answers the page's bridge
 * calls; its static helpers are also used by the gallery and device-call tests. writePage saves
 * HTML under the hybrid webapp directory and returns its module URL. open builds the container
 * from the "load url" and "url title" extras. call invokes a registered bridge object's method by
 * reflection and then drains the main looper. lastCallback or awaitCallback decode the answer from
 * the last loaded script. nextStarted consumes the application's queue of started activities, so
 * what one call skips is gone for later calls in the same test.
 */
package ctrip.android.view.h5;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingLayout;
import ctrip.business.R;
import ctrip.business.cache.SessionCache;
import ctrip.sender.StandInServer;
import ctrip.sender.widget.LoginSender;

import org.json.JSONArray;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * H5Container shows a page and answers the page's bridge calls. Robolectric's WebView runs no
 * JavaScript, so the test calls the objects H5WebView registered, as the page would, and reads the
 * __bridge_callback script the app loads back into the page.
 */
@RunWith(RobolectricTestRunner.class)
public class H5ContainerTest {
    /**
     * Only pageFromLocalHttpServerAndHttpPipe assigns this. tearDown stops it with no delay even
     * when an assertion failed, so the port does not stay bound.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * setup() takes the activity through create, start and resume. The extra idle then runs work
     * the container posted to the main looper, so getLastLoadedUrl is set when this returns. The
     * controller is returned so callers can take the activity with get().
     */
    public static ActivityController<H5Container> open(String url, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName("ctrip.android.watch", H5Container.class.getName());
        intent.putExtra("load url", url);
        intent.putExtra("url title", title);
        ActivityController<H5Container> controller = Robolectric.buildActivity(H5Container.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** the next start of that activity (the app's own start may start others meanwhile) */
    public static Intent nextStarted(Class<?> activity) {
        // Each polled intent is removed from the queue; starts of other activities that come
        // before the match are dropped for good.
        return nextStarted(activity.getName());
    }

    public static Intent nextStarted(String activity) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Implicit intents have no component and are skipped. Matching is by class name only,
            // so an intent addressed by a string name (see the WeChat test) can be found this way
            // as well.
            if (intent.getComponent() != null && activity.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        // Reached once the queue is empty. A second start of the same activity needs a second
        // start by the app, not just a second call here.
        throw new AssertionError(activity + " not started");
    }

    /**
     * mkdirs' result is not checked and index.html is overwritten, so reusing a module name
     * replaces the page. The body is pasted into the HTML unescaped. The returned URL comes from
     * getHybridModuleURL, so the container treats it as a local hybrid page.
     */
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
        String script = shadowOf(webView).getLastLoadedUrl();
        // The app answers by loading a javascript: URL that calls __bridge_callback with one
        // quoted Base64 argument. The assertion message is the script itself, which shows what was
        // loaded instead.
        assertTrue(script, script.startsWith("javascript:try{ __bridge_callback(\""));
        // The first double quote is the one opening the argument, and the last one closes it.
        // Base64 text contains no quotes, so the substring is exactly the encoded JSON.
        String b64 = script.substring(script.indexOf('"') + 1, script.lastIndexOf('"'));
        return new JSONObject(new String(Base64.decode(b64, Base64.DEFAULT), StandardCharsets.UTF_8));
    }

    public static Object plugin(H5WebView webView, String name) {
        // Returns the object the WebView registered under that name through
        // addJavascriptInterface; the assertion's message names the missing interface.
        Object plugin = shadowOf(webView).getJavascriptInterface(name);
        assertNotNull(name, plugin);
        return plugin;
    }

    public static void call(H5WebView webView, String pluginName, String method, String json) throws Exception {
        Object plugin = plugin(webView, pluginName);
        // The bridge method must be public and take a single String. An exception thrown inside it
        // arrives wrapped in InvocationTargetException. The idle afterwards runs the answer the
        // plugin posted, so lastCallback can read it right away.
        plugin.getClass().getMethod(method, String.class).invoke(plugin, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for an answer made on another thread (HTTP pipe) to reach the page. */
    public static JSONObject awaitCallback(H5WebView webView, String tagname) throws Exception {
        // Polls for up to 10 s. Each round idles the main looper first, because answers built on
        // worker threads reach the WebView through main-looper tasks. Matching on tagname keeps an
        // earlier, unrelated answer from ending the wait.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String script = shadowOf(webView).getLastLoadedUrl();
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

        // The container appends the from_native_page=1 query to the URL it was given before
        // loading it.
        assertEquals(url + "?from_native_page=1", shadowOf(webView).getLastLoadedUrl());
        assertEquals("演示页", ((TextView) activity.findViewById(R.id.common_titleview_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.h5container_titleview).getVisibility());

        // Util_a: toast
        call(webView, "Util_a", "showToast", "{\"toast\":\"你好\",\"callback_tagname\":\"toast_1\"}");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        // Every answer echoes the caller's callback_tagname at the top level of the decoded JSON.
        assertEquals("toast_1", lastCallback(webView).getString("tagname"));

        // NavBar_a: the page sets the native title bar
        call(webView, "NavBar_a", "refresh", "{\"center\":[{\"tagname\":\"title\",\"value\":\"订单\"}],\"callback_tagname\":\"nav_1\"}");
        assertEquals("订单", ((TextView) activity.findViewById(R.id.common_titleview_text)).getText().toString());

        // File_a: write then read a file in the page's sandbox
        call(webView, "File_a", "writeTextToFile", "{\"pageUrl\":\"" + url + "\",\"fileName\":\"note.txt\",\"text\":\"abc\",\"callback_tagname\":\"w_1\"}");
        assertTrue(lastCallback(webView).getJSONObject("param").getBoolean("isSuccess"));
        call(webView, "File_a", "readTextFromFile", "{\"pageUrl\":\"" + url + "\",\"fileName\":\"note.txt\",\"callback_tagname\":\"r_1\"}");
        assertEquals("abc", lastCallback(webView).getJSONObject("param").getString("text"));
        // The sandbox directory is wb_cache/ followed by the module name, here "demo" from
        // writePage.
        assertTrue(new File(H5URL.getHybridWebappAbsolutePath() + "wb_cache/demo/note.txt").exists());
        // the sandbox is the loaded page's, whichever page the call names
        call(webView, "File_a", "writeTextToFile", "{\"pageUrl\":\"" + H5URL.getHybridModuleURL("other") + "index.html\",\"fileName\":\"n2.txt\",\"text\":\"x\",\"callback_tagname\":\"w_2\"}");
        assertTrue(new File(H5URL.getHybridWebappAbsolutePath() + "wb_cache/demo/n2.txt").exists());

        // Business_a: device info, once the phone-state permission is granted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        call(webView, "Business_a", "getDeviceInfo", "{\"callback_tagname\":\"dev_1\"}");
        // OSVersion is the release string of the SDK that Robolectric runs under.
        assertEquals(Build.VERSION.RELEASE, lastCallback(webView).getJSONObject("param").getString("OSVersion"));

        // Util_a: open another page in a new container
        call(webView, "Util_a", "openUrl", "{\"openUrl\":\"" + url + "#detail\",\"targetMode\":2,\"title\":\"详情\",\"callback_tagname\":\"open_1\"}");
        Intent next = nextStarted(H5Container.class);
        assertEquals(url + "#detail", next.getStringExtra("load url"));
        assertEquals("详情", next.getStringExtra("url title"));

        // Encrypt_a
        call(webView, "Encrypt_a", "md5Hash", "{\"inString\":\"abc\",\"callback_tagname\":\"md5_1\"}");
        // The expected value is the standard MD5 hex digest of "abc". It is lowercased so that the
        // plugin's choice of hex letter case does not matter.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", lastCallback(webView).getJSONObject("param").getString("outString").toLowerCase());
    }

    @Test
    public void pageFromLocalHttpServerAndHttpPipe() throws Exception {
        // Binding to port 0 lets the system pick a free port, which is read back below. The
        // handler echoes the method and URI, so any response shows which request reached it.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("<html><body>" + exchange.getRequestMethod() + " " + exchange.getRequestURI() + "</body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            // The exact body length is sent in the headers before the body is written; close()
            // then ends the exchange.
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        H5Container activity = open(base + "/page/index.html", "服务器页").get();
        H5WebView webView = activity.h5Fragment.mWebView;
        assertEquals(base + "/page/index.html?from_native_page=1", shadowOf(webView).getLastLoadedUrl());

        // The HTTP pipe answers from another thread, so awaitCallback is used instead of
        // lastCallback.
        call(webView, "Pipe_a", "sendHTTPPipeRequest", "{\"baseURL\":\"" + base + "\",\"path\":\"/api/echo\",\"method\":\"GET\",\"sequenceId\":\"s1\",\"callback_tagname\":\"pipe_1\"}");
        JSONObject answer = awaitCallback(webView, "pipe_1").getJSONObject("param");
        assertEquals("s1", answer.getString("sequenceId"));
        // The response text contains "GET /api/echo" only if the request went to the given baseURL
        // plus path using the given method.
        assertTrue(answer.getString("responseString"), answer.getString("responseString").contains("GET /api/echo"));
    }

    @Test
    public void otherSitesGetNoBridge() throws Exception {
        // a site whose address merely holds the test marker
        assertNull(shadowOf(open("https://www.example.org/devtester/a.html", "").get().h5Fragment.mWebView).getJavascriptInterface("User_a"));
        // an app page that goes on to another site
        H5WebView webView = open(writePage("away", "away"), "").get().h5Fragment.mWebView;
        // This simulates the WebView moving on to an outside host. The interface object stays
        // registered, since call() still finds it, but neither call below loads an answer script,
        // so the last loaded URL stays unchanged.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://www.example.org/", null);
        String last = shadowOf(webView).getLastLoadedUrl();
        call(webView, "User_a", "finishedLogin", "{\"userInfoJson\":{\"uid\":\"X9\"},\"callback_tagname\":\"in_9\"}");
        call(webView, "User_a", "initMemberH5Info", "{\"callback_tagname\":\"init_9\"}");
        assertEquals(last, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void refreshNativePageReloadsThePageOfThatName() throws Exception {
        String url = writePage("orders", "list");
        H5Container activity = open(url, "").get();
        H5WebView webView = activity.h5Fragment.mWebView;
        call(webView, "Page_a", "setPageName", "{\"pageName\":\"order_list\",\"callback_tagname\":\"p_1\"}");
        // The baseline is taken after setPageName, so only reloads caused by refreshNativePage are
        // counted.
        int reloads = shadowOf(webView).getReloadInvocations();

        call(webView, "Util_a", "refreshNativePage", "{\"pageName\":\"other\",\"callback_tagname\":\"r_0\"}");
        // A pageName that differs from the one set causes no reload.
        assertEquals(reloads, shadowOf(webView).getReloadInvocations());
        call(webView, "Util_a", "refreshNativePage", "{\"pageName\":\"order_list\",\"callback_tagname\":\"r_1\"}");
        // A matching name causes exactly one reload.
        assertEquals(reloads + 1, shadowOf(webView).getReloadInvocations());
    }
    @Test
    public void pageGetsAppInfoClipboardAndBusinessJobs() throws Exception {
        String url = writePage("info", "info");
        H5WebView webView = open(url, "").get().h5Fragment.mWebView;

        call(webView, "Util_a", "checkNetworkStatus", "{\"callback_tagname\":\"net_1\"}");
        // Only the key's presence is asserted, not its value.
        assertTrue(lastCallback(webView).getJSONObject("param").has("hasNetwork"));

        call(webView, "Util_a", "copyToClipboard", "{\"copyString\":\"行程单\",\"callback_tagname\":\"copy_1\"}");
        call(webView, "Util_a", "readCopiedStringFromClipboard", "{\"callback_tagname\":\"paste_1\"}");
        // The paste returns what the previous call copied, which shows both calls go through the
        // same clipboard.
        assertEquals("行程单", lastCallback(webView).getJSONObject("param").getString("copiedString"));

        call(webView, "User_a", "initMemberH5Info", "{\"callback_tagname\":\"init_1\"}");
        JSONObject info = lastCallback(webView).getJSONObject("param");
        // platform is answered as the string "2" and appId as the app's package name.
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
        // For an unsupported type the error is a top-level error_code holding both the code and
        // the message, not a field inside param.
        assertEquals("(-201) businessType不支持", lastCallback(webView).getString("error_code"));
    }
    @Test
    public void pageMetaWithoutPageIdIsAnsweredAsFailed() throws Exception {
        H5WebView webView = open(writePage("meta", "meta"), "").get().h5Fragment.mWebView;
        // Asking for page meta before any page id exists fails with code -203, and the tagname is
        // still echoed.
        call(webView, "Business_a", "doBusinessJob", "{\"businessType\":1,\"businessCode\":\"read_ubt_page_meta\",\"sequenceId\":\"m1\",\"jsonParam\":{},\"callback_tagname\":\"meta_1\"}");
        JSONObject answer = lastCallback(webView);
        assertEquals("meta_1", answer.getString("tagname"));
        assertEquals("(-203) 业务处理失败", answer.getString("error_code"));
    }
    @Test
    public void brightnessWithoutValueStillAnswersThePage() throws Exception {
        H5WebView webView = open(writePage("bright", "bright"), "").get().h5Fragment.mWebView;
        // The payload has no brightness value; the bridge still answers under the tag.
        call(webView, "Util_a", "setScreenBrightness", "{\"callback_tagname\":\"bright_1\"}");
        assertEquals("bright_1", lastCallback(webView).getString("tagname"));
    }
    @Test
    public void loadingViewThenErrorViewWithRetry() throws Exception {
        String url = writePage("slow", "slow");
        // The intent names no class or title. is_show_loading_page makes the container show the
        // loading layout until the page finishes.
        Intent intent = new Intent();
        intent.putExtra("load url", url);
        intent.putExtra("is_show_loading_page", true);
        H5Container activity = Robolectric.buildActivity(H5Container.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        H5WebView webView = activity.h5Fragment.mWebView;
        CtripLoadingLayout loading = (CtripLoadingLayout) activity.findViewById(R.id.promotion_loading_content);
        assertTrue(loading.getLoadingViewVisible());

        // the page finishes; it is no Lizard page, so the loading view goes
        ShadowWebView shadowWebView = shadowOf(webView);
        WebViewClient client = shadowWebView.getWebViewClient();
        client.onPageFinished(webView, url);
        // Robolectric runs no script, so the test plays the page and feeds "false" to the callback
        // the container passed to evaluateJavascript. The idle then runs what the container does
        // with that result.
        shadowWebView.getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.getLoadingViewVisible());
        assertFalse(loading.getErrorViewVisible());

        // a failed load shows the error view; its button loads the page again
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", url);
        client.onPageFinished(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading.getErrorViewVisible());
        assertEquals(View.GONE, webView.getVisibility());
        int reloads = shadowWebView.getReloadInvocations();
        // The refresh button reloads exactly once and hides the error view again.
        loading.findViewById(R.id.load_layout_refreash_btn).performClick();
        assertEquals(reloads + 1, shadowWebView.getReloadInvocations());
        assertFalse(loading.getErrorViewVisible());
    }
    @Test
    public void serverPipeAnsweredByTheAppServer() throws Exception {
        // The app server is stopped in finally, so a failed assertion does not leave it running
        // for later tests.
        StandInServer appServer = new StandInServer().start();
        try {
            // The login must succeed first; memberAutoLogin below answers with its Auth ticket
            // under param.data.
            assertTrue(StandInServer.await(LoginSender.getInstance().sendLogin("demo", "demo123", SessionCache.LoginWidgetTypeEnum.NormalType)).isSuccess());
            String url = writePage("pay", "pay");
            H5WebView webView = open(url, "").get().h5Fragment.mWebView;
            // the page sends the app's login ticket in the inner head and asks for the user's hotel orders
            call(webView, "User_a", "memberAutoLogin", "{\"callback_tagname\":\"auto_1\"}");
            // The pipe header is a JSON string carrying that ticket under "auth"; it is sent as a
            // string, not as a nested object.
            String head = new JSONObject().put("auth", lastCallback(webView).getJSONObject("param").getJSONObject("data").getString("Auth")).toString();
            call(webView, "Pipe_a", "sendH5PipeRequest", new JSONObject().put("sequenceId", "p1").put("serviceCode", "12000101").put("header", head)
                    .put("data", "{\"Type\":\"HotelDomestic\"}").put("pipeType", 1).put("callback_tagname", "pipe_2").toString());
            JSONObject answer = awaitCallback(webView, "pipe_2").getJSONObject("param");
            assertEquals("p1", answer.getString("sequenceId"));
            // result 0 marks success. resultHead comes back equal to the header sent, and
            // resultBody is a JSON string that must be parsed again.
            assertEquals(0, answer.getInt("result"));
            assertEquals(head, answer.getString("resultHead"));
            JSONArray orders = new JSONObject(answer.getString("resultBody")).getJSONArray("Orders");
            assertEquals(1, orders.length());
            assertEquals("H2001", orders.getJSONObject(0).getString("OrderID"));

            // an inner service the server does not know: the app turns the refusal into the page's error
            call(webView, "Pipe_a", "sendH5PipeRequest", "{\"sequenceId\":\"p2\",\"serviceCode\":\"99999999\",\"header\":\"H2\",\"data\":\"{}\",\"pipeType\":1,\"callback_tagname\":\"pipe_3\"}");
            JSONObject failed = awaitCallback(webView, "pipe_3").getJSONObject("param");
            assertEquals("p2", failed.getString("sequenceId"));
            // The failure keeps the request's sequenceId, and the server's message is passed
            // through as errorInformation.
            assertEquals("服务 99999999 不存在", failed.getString("errorInformation"));
        } finally {
            appServer.stop();
        }
    }
    @Test
    public void pageLogsInAndOutThroughTheApp() throws Exception {
        String url = writePage("member", "member");
        H5WebView webView = open(url, "").get().h5Fragment.mWebView;

        // finishedLogin takes the user info as a nested object; memberAutoLogin afterwards answers
        // with data that contains its uid.
        call(webView, "User_a", "finishedLogin", "{\"userInfoJson\":{\"uid\":\"M2046\",\"uname\":\"张三\",\"phone\":\"13800000000\"},\"callback_tagname\":\"in_1\"}");
        assertEquals("in_1", lastCallback(webView).getString("tagname"));
        call(webView, "User_a", "memberAutoLogin", "{\"callback_tagname\":\"auto_1\"}");
        JSONObject loggedIn = lastCallback(webView);
        assertTrue(loggedIn.toString(), loggedIn.getJSONObject("param").toString().contains("M2046"));

        call(webView, "User_a", "userLogout", "{\"callback_tagname\":\"out_1\"}");
        call(webView, "User_a", "memberAutoLogin", "{\"callback_tagname\":\"auto_2\"}");
        JSONObject loggedOut = lastCallback(webView);
        assertEquals("auto_2", loggedOut.getString("tagname"));
        // After logout, memberAutoLogin still answers under its tag but carries no param member at
        // all.
        assertFalse(loggedOut.toString(), loggedOut.has("param"));
    }
}
