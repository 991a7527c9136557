/*
 * Tests page bridge calls that reach past the WebView: locating the device, showing a map,
 * choosing photos and sharing. Locate_a.locate answers several times under one tag, so
 * answersUntil steps the main looper one task at a time and keeps each distinct script. The other
 * calls start activities, which the tests take from nextStarted, build with Robolectric and drive
 * by clicks before reading the page's answer. Setup such as permissions, an installed package, a
 * GPS fix or a local app server is applied before the page opens.
 */
package ctrip.android.view.h5;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;
import android.widget.GridView;
import android.widget.ListView;

import com.amap.api.maps2d.model.Marker;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.location.CTLocationUtil;
import ctrip.android.view.h5.plugin.H5LocatePlugin;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.appserver.AppServer;
import ctrip.appserver.handler.AppHttpHandler;
import ctrip.appserver.handler.AppServiceHandler;
import ctrip.base.logical.picupload.ImagePickerActivity;
import ctrip.base.logical.picupload.ImagePickerTest;
import ctrip.base.logical.util.map.SimpleMapActivity;
import ctrip.business.R;
import ctrip.business.share.system.SMSEntryActivity;
import ctrip.business.share.wxapi.WXBaseEntryActivity;
import ctrip.start.PhoneStarter;

import static ctrip.android.view.h5.H5ContainerTest.awaitCallback;
import static ctrip.android.view.h5.H5ContainerTest.call;
import static ctrip.android.view.h5.H5ContainerTest.lastCallback;
import static ctrip.android.view.h5.H5ContainerTest.nextStarted;
import static ctrip.android.view.h5.H5ContainerTest.open;
import static ctrip.android.view.h5.H5ContainerTest.plugin;
import static ctrip.android.view.h5.H5ContainerTest.writePage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page's calls that reach the device: locate, map, photos, share (each through the H5WebView bridge). */
@RunWith(RobolectricTestRunner.class)
public class H5DeviceCallsTest {

    /** the page's answers, one main-looper task at a time, until one of that type (or an error) arrives */
    private static List<JSONObject> answersUntil(H5WebView webView, String type) throws Exception {
        // Running one task at a time matters: idling the looper fully would run every posted
        // answer, and only the last loaded script could be read. A script equal to the previous
        // one is skipped, so two identical answers in a row count once. While the looper is idle,
        // the loop sleeps 20 ms to let worker threads post; after 10 s it fails, listing the
        // answers seen so far.
        List<JSONObject> answers = new ArrayList<JSONObject>();
        String last = null;
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(20);
                continue;
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
            String script = shadowOf(webView).getLastLoadedUrl();
            if (script != null && script.startsWith("javascript:") && !script.equals(last)) {
                last = script;
                JSONObject answer = lastCallback(webView);
                answers.add(answer);
                JSONObject param = answer.optJSONObject("param");
                // Any answer with error_code ends the loop as well, so a failing locate returns
                // early with its error in the list. The size assertion then prints that list.
                if (answer.has("error_code") || (param != null && type.equals(param.optString("type")))) {
                    return answers;
                }
            }
        }
        throw new AssertionError("no " + type + " answer: " + answers);
    }

    @Test
    public void locateAnswersCoordinateAddressAndCity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer server = new AppServer(new AppServiceHandler(), new AppHttpHandler());
        // start(0) binds a free port and returns it; the city-lookup URL saved next points the
        // location code at this server.
        int port = server.start(0);
        try {
            app.getSharedPreferences(CTLocationUtil.CONFIG, Context.MODE_PRIVATE).edit().putString("ctrip_city_url",
                    "http://127.0.0.1:" + port + AppHttpHandler.PATH_LOCATE_CITY).commit();
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            // The fine-location permission is granted before the fix is set, and both are in place
            // before the page opens.
            PhoneStarter.gpsFix(app, 39.9087, 116.3975);

            H5WebView webView = open(writePage("near", "near"), "").get().h5Fragment.mWebView;
            ((H5LocatePlugin) plugin(webView, "Locate_a")).locate("{\"timeout\":10,\"isNeedCtripCity\":true,\"sequenceId\":\"L1\",\"callback_tagname\":\"loc_1\"}");
            // the coordinate, then the address, then the app's city, each answered under the page's tag
            List<JSONObject> answers = answersUntil(webView, "CtripCity");
            // Exactly three answers are expected: geo, then the address, then CtripCity, whose
            // type ends the loop.
            assertEquals(answers.toString(), 3, answers.size());
            for (JSONObject answer : answers) {
                assertEquals("loc_1", answer.getString("tagname"));
            }
            JSONObject geo = answers.get(0).getJSONObject("param");
            assertEquals("geo", geo.getString("type"));
            // The latitude is compared as a string and matches the gpsFix value exactly.
            assertEquals("39.9087", geo.getJSONObject("value").getString("lat"));
            JSONObject address = answers.get(1).getJSONObject("param").getJSONObject("value");
            assertEquals("116.3975", address.getString("lng"));
            assertEquals("北京", address.getString("city"));
            assertEquals("中国", address.getString("country"));
            JSONObject city = answers.get(2).getJSONObject("param").getJSONObject("value");
            assertTrue(city.toString(), city.toString().contains("北京"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void showMapOpensTheMapScreenWithItsMarker() throws Exception {
        H5WebView webView = open(writePage("poi", "poi"), "").get().h5Fragment.mWebView;
        call(webView, "Locate_a", "showMap", "{\"latitude\":31.2304,\"longitude\":121.4737,\"title\":\"外滩\",\"subtitle\":\"中山东一路\",\"callback_tagname\":\"map_1\"}");
        // The page is answered at once, before the map activity is even built.
        assertEquals("map_1", lastCallback(webView).getString("tagname"));
        SimpleMapActivity map = Robolectric.buildActivity(SimpleMapActivity.class, nextStarted(SimpleMapActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<Marker> markers = map.mAMap.getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertEquals("外滩", markers.get(0).getTitle());
        // The longitude is compared with a tolerance of 1e-6, since it went through a double.
        assertEquals(121.4737, markers.get(0).getPosition().longitude, 1e-6);
    }

    @Test
    public void choosePhotoReturnsTheChosenPhotos() throws Exception {
        // Called before the page opens; the clicks below then select positions 0 and 1 of the
        // first album's grid.
        ImagePickerTest.galleryWith(2);

        H5WebView webView = open(writePage("photo", "photo"), "").get().h5Fragment.mWebView;
        call(webView, "Util_a", "choosePhoto", "{\"maxPhotoCount\":2,\"callback_tagname\":\"photo_1\"}");
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, nextStarted(ImagePickerActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView albums = (ListView) picker.findViewById(R.id.lv_album);
        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
        // Opening the album fills the grid through posted tasks, so the looper is idled before the
        // grid's adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) picker.findViewById(R.id.album_pic_gv);
        for (int i = 0; i < 2; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.album_pic_select_btn).performClick();
        }
        picker.findViewById(R.id.album_done_btn).performClick();

        // The answer is not read with lastCallback but awaited, because it can arrive from a
        // worker thread after the done click.
        JSONObject answer = awaitCallback(webView, "photo_1");
        JSONArray photos = answer.getJSONObject("param").getJSONArray("photoList");
        assertEquals(2, photos.length());
        // Each photoList entry is a Base64 image. Decoding the second one and checking for a
        // positive width proves real image bytes came back, not just an entry.
        byte[] jpeg = Base64.decode(photos.getString(1), Base64.DEFAULT);
        assertTrue(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth() > 0);
    }

    @Test
    public void weChatShareAnswersThePageAndSmsShareOpensTheSmsScreen() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WXAPIFactory.WECHAT_PACKAGE;
        // A package registered under WXAPIFactory.WECHAT_PACKAGE lets the share call find WeChat
        // installed; the storage permission is granted as well before the page opens.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        H5WebView webView = open(writePage("trip", "trip"), "").get().h5Fragment.mWebView;

        // the WeChat stand-in answers through the app's own entry activity
        call(webView, "Share_a", "callOneShare", "{\"shareType\":\"WeixinFriend\",\"title\":\"行程\",\"text\":\"我的行程\",\"linkUrl\":\"http://127.0.0.1/trip\",\"callback_tagname\":\"share_1\"}");
        // The started intent names a class other than WXBaseEntryActivity, so it is matched by
        // string. Building the entry activity with setup() is what produces the page's answer read
        // next.
        Robolectric.buildActivity(WXBaseEntryActivity.class, nextStarted("ctrip.android.watch.wxapi.WXEntryActivity")).setup();
        JSONObject answer = lastCallback(webView);
        assertEquals("share_1", answer.getString("tagname"));
        assertFalse(answer.toString(), answer.has("error_code"));
        assertEquals("WeixinFriend", answer.getJSONObject("param").getString("shareType"));

        call(webView, "Share_a", "callOneShare", "{\"shareType\":\"SMS\",\"title\":\"行程\",\"text\":\"我的行程\",\"linkUrl\":\"http://127.0.0.1/trip\",\"callback_tagname\":\"share_2\"}");
        SMSEntryActivity sms = Robolectric.buildActivity(SMSEntryActivity.class, nextStarted(SMSEntryActivity.class)).setup().get();
        // The SMS entry activity starts the system SMS screen itself. The body is the text and the
        // link joined with no separator.
        Intent smsScreen = shadowOf(sms).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, smsScreen.getAction());
        assertEquals("smsto:", smsScreen.getDataString());
        assertEquals("我的行程http://127.0.0.1/trip", smsScreen.getStringExtra("sms_body"));
    }
}
