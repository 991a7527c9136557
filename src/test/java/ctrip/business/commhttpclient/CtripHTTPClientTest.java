/*
 * Sends JSON requests through the async HTTP client while the source rule routes addresses to a
 * local app server. Each call reports through one Result, whose latch lets the test thread wait
 * for whichever callback fires. One test posts a home-ads request and checks the decoded answer.
 * The other stops the server first and expects a failure.
 */
package ctrip.business.commhttpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import android.app.Application;

import ctrip.business.comm.StandInConfigSource;

/**
 * An HTTP JSON call the home screen makes (home ads), with an absolute URL from the code: in the
 * test environment it goes to the test server, here the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CtripHTTPClientTest {

    /**
     * Starts the local app server on a free port and swaps in a config source that reports the
     * test environment, so the absolute URLs below are expected to reach that server.
     */
    @Rule
    public final StandInConfigSource source = new StandInConfigSource();

    /**
     * Either callback counts the latch down once. Fields are set before countDown, so after await
     * the test thread sees body or failure.
     */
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
            // The body is read inside the callback because the response body is a stream that can
            // be read only once.
            body = response.body().string();
            done.countDown();
        }
    }

    @Test
    public void homeAdsPostIsAnsweredByTheStandIn() throws Exception {
        JSONObject request = new JSONObject();
        // The request has a head built with a null argument plus one business-info entry with
        // BizType "0" and PageCode "1".
        request.put("head", CtripHTTPClient.buildRequestHead(null));
        request.put("GlobalBusinessInfo", new JSONArray().put(new JSONObject().put("BizType", "0").put("PageCode", "1")));
        Result result = new Result();
        // The 5000 timeout applies to this post only. A non-empty tag is expected to come back at
        // once, before the callback fires.
        String tag = CtripHTTPClient.getNewClient().asyncPostWithTimeout(
                "https://m.travel.example/restapi/soa2/10245/json/GetGlobalADListV3", request.toString(), result, 5000);
        assertTrue(tag.length() > 0);
        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        assertNull(result.failure);
        // The first ad must echo PageCode "1" from the request and carry content with AID "1001".
        JSONObject ad = new JSONObject(result.body).getJSONArray("Ads").getJSONObject(0);
        assertEquals("1", ad.getJSONObject("GlobalBusinessInfo").getString("PageCode"));
        assertEquals("1001", ad.getJSONArray("ADContentList").getJSONObject(0).getString("AID"));
    }

    @Test
    public void stoppedServerReportsFailure() throws Exception {
        // Stopping the server before posting leaves nothing listening on the routed port. The call
        // must end in onFailure within 10 seconds.
        source.server.stop();
        Result result = new Result();
        CtripHTTPClient.getNewClient().asyncPost("https://m.service.example/restapi/soa2/10919/GetHomepageNotification.json",
                "{}", result);
        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        assertTrue(result.failure != null);
    }
}
