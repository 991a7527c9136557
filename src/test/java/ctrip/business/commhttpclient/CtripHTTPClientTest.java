package ctrip.business.commhttpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import android.app.Application;

import ctrip.appserver.AppServer;
import ctrip.appserver.handler.AppHttpHandler;
import ctrip.appserver.handler.AppServiceHandler;
import ctrip.business.comm.CommConfig;

/**
 * An HTTP JSON call the home screen makes (home ads), with an absolute URL from the code: in the
 * test environment it goes to the test server, here the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CtripHTTPClientTest {

    private AppServer server;
    private int port;
    private CommConfig.EnvTypeEnum env = CommConfig.EnvTypeEnum.ENV_TYPE_TEST;
    private CommConfig.ICommConfigSource appSource;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(new AppServiceHandler(), new AppHttpHandler());
        port = server.start(0);
        appSource = CommConfig.getInstance().getCommConfigSource();
        CommConfig.getInstance().setCommConfigSource((CommConfig.ICommConfigSource) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{CommConfig.ICommConfigSource.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String name = method.getName();
                        if (name.equals("getCurrentEnvType")) {
                            return env;
                        } else if (name.equals("getTestMainIP")) {
                            return "127.0.0.1";
                        } else if (name.equals("getTestMainPort")) {
                            return port;
                        } else if (name.equals("getLoginTikcet")) {
                            return null;
                        }
                        return method.getReturnType() == String.class ? "x" : null;
                    }
                }));
    }

    @After
    public void tearDown() throws Exception {
        CommConfig.getInstance().setCommConfigSource(appSource);
        server.stop();
    }

    private static final class Result implements CtripHTTPCallback {
        final CountDownLatch done = new CountDownLatch(1);
        String body;
        IOException failure;

        @Override
        public void onFailure(Request request, IOException e) {
            failure = e;
            done.countDown();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            body = response.body().string();
            done.countDown();
        }
    }

    @Test
    public void homeAdsPostIsAnsweredByTheStandIn() throws Exception {
        JSONObject request = new JSONObject();
        request.put("head", CtripHTTPClient.buildRequestHead(null));
        request.put("GlobalBusinessInfo", new JSONArray().put(new JSONObject().put("BizType", "0").put("PageCode", "1")));
        Result result = new Result();
        String tag = CtripHTTPClient.getNewClient().asyncPostWithTimeout(
                "https://m.travel.example/restapi/soa2/10245/json/GetGlobalADListV3", request.toString(), result, 5000);
        assertTrue(tag.length() > 0);
        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        assertNull(result.failure);
        JSONObject ad = new JSONObject(result.body).getJSONArray("Ads").getJSONObject(0);
        assertEquals("1", ad.getJSONObject("GlobalBusinessInfo").getString("PageCode"));
        assertEquals("1001", ad.getJSONArray("ADContentList").getJSONObject(0).getString("AID"));
    }

    @Test
    public void headCarriesAnEmptyTicketWhenLoggedOut() throws Exception {
        assertEquals("", CtripHTTPClient.buildRequestHead(null).getString("auth"));
    }

    @Test
    public void onlyTheTestEnvironmentRewritesTheAddress() {
        assertEquals("http://127.0.0.1:" + port + "/restapi/a.json?x=1",
                CtripHTTPClient.toServerURL("https://m.app.example/restapi/a.json?x=1"));
        env = CommConfig.EnvTypeEnum.ENV_TYPE_PRODUCT;
        assertEquals("https://m.app.example/restapi/a.json", CtripHTTPClient.toServerURL("https://m.app.example/restapi/a.json"));
    }

    @Test
    public void stoppedServerReportsFailure() throws Exception {
        server.stop();
        Result result = new Result();
        CtripHTTPClient.getNewClient().asyncPost("https://m.service.example/restapi/soa2/10919/GetHomepageNotification.json",
                "{}", result);
        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        assertTrue(result.failure != null);
    }
}
