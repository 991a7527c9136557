/*
 * Tests the receiving end of a push without a server. Each case broadcasts the intent
 * PushMsgCenter sends and lets the main looper deliver it. If the receiver started a service, the
 * test runs CtripNotificationService by hand and polls for the notification it posts. setUp turns
 * the push user setting on before each test; one case turns it off again, and the unknown-type
 * case expects a rebroadcast instead of a notification. Layout ids are looked up by resource name
 * and compared with the notification's RemoteViews to tell the notification kinds apart.
 */
package ctrip.android.view.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import ctrip.android.view.home.CtripBootActivity;
import ctrip.base.logical.component.commonview.notification.CtripNotificationService;
import ctrip.business.database.OtherDBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push handed on by PushMsgCenter: PushReceiver -> CtripNotificationService -> the notification of its kind.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver honours this setting (see pushSwitchedOffShowsNothing), so it is reset to
        // on before every test.
        OtherDBUtil.setUserSetting(OtherDBUtil.OPTION_PUSH_OPEN, "T");
    }

    /** Sends the push as PushMsgCenter does, runs the notification service it starts, returns the notification. */
    private Notification push(String title, String body, String ext) throws Exception {
        Intent push = new Intent("ctrip.android.view.push.receiver").setPackage(app.getPackageName());
        // A fresh id per call keeps several pushes within one test distinct from each other.
        push.putExtra("PARAM_PUSH_MSG_MID", "m" + System.nanoTime());
        push.putExtra("PARAM_PUSH_MSG_TITLE", title);
        push.putExtra("PARAM_PUSH_MSG_BODY", body);
        push.putExtra("PARAM_PUSH_MSG_EXT", ext);
        // Clearing first makes the notification found below the one this push produced.
        nm.cancelAll();
        app.sendBroadcast(push);
        // Broadcast delivery is queued on the main looper; idling it runs the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        // No started service means the receiver did not hand the push to the notification service,
        // and the caller gets null.
        if (service == null) {
            return null;
        }
        assertEquals(CtripNotificationService.class.getName(), service.getComponent().getClassName());
        // The notification can appear after startCommand returns, so the loop polls up to 250
        // times 20 ms, about five seconds, before giving up with null.
        Robolectric.buildService(CtripNotificationService.class, service).create().startCommand(0, 1);
        for (int i = 0; i < 250 && shadowOf(nm).size() == 0; i++) {
            Thread.sleep(20);
        }
        List<Notification> all = shadowOf(nm).getAllNotifications();
        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * getIdentifier yields 0 for an unknown name, so a misspelt layout makes the equality checks
     * fail rather than match.
     */
    private static int layout(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "layout", RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void basicPushOpensApp() throws Exception {
        Notification n = push("订单通知", "您的订单已出票", "{\"typ\":1}");
        assertNotNull(n);
        assertEquals(layout("common_notification_basic"), n.contentView.getLayoutId());
        // The tap PendingIntent's saved intent carries the activity to open in its target extra.
        // The from-push flag and the message body travel along with it.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        Intent target = tap.getParcelableExtra("target");
        assertEquals(CtripBootActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("UNKOWN_MESSAGE", target.getAction());
        assertTrue(target.getBooleanExtra(PushReceiver.FROMPUSHINTENT, false));
        assertEquals("您的订单已出票", target.getStringExtra("message"));
    }

    @Test
    public void kindsFromUiext() throws Exception {
        // The uiext type picks the layout. Type 5 gives the button layout and 6 the update layout.
        // Type 1 keeps the basic collapsed view and puts the product layout into bigContentView.
        Notification button = push("限时特惠", "机票5折起", "{\"typ\":1,\"uiext\":{\"type\":5,\"btn\":{\"title\":\"去看看\",\"action\":\"ctrip://wireless/flight\"}}}");
        assertEquals(layout("common_notification_button"), button.contentView.getLayoutId());
        Notification product = push("酒店推荐", "外滩酒店", "{\"typ\":1,\"uiext\":{\"type\":1,\"icon\":\"common_ic_notification\",\"pmap\":\"common_ic_notification\","
                + "\"btns\":[{\"icon\":\"common_ic_notification\",\"title\":\"预订\",\"action\":\"a0\"},{\"icon\":\"common_ic_notification\",\"title\":\"收藏\",\"action\":\"a1\"}]}}");
        assertEquals(layout("common_notification_basic"), product.contentView.getLayoutId());
        assertEquals(layout("common_notification_product"), product.bigContentView.getLayoutId());
        Notification update = push("新版本", "携程旅行有新版本", "{\"typ\":1,\"uiext\":{\"type\":6,\"btn\":{\"title\":\"立即升级\",\"action\":\"update\",\"icon\":\"common_ic_notification\"}}}");
        assertEquals(layout("common_notification_update"), update.contentView.getLayoutId());
    }

    @Test
    public void pushSwitchedOffShowsNothing() throws Exception {
        OtherDBUtil.setUserSetting(OtherDBUtil.OPTION_PUSH_OPEN, "F");
        // With push off, push returns null: either no service was started or none posted a
        // notification.
        assertNull(push("订单通知", "您的订单已出票", "{\"typ\":1}"));
    }

    @Test
    public void unknownTypeIsRebroadcast() throws Exception {
        // Type 777 produces no notification. Instead the receiver rebroadcasts the push under an
        // action that ends with the typ value.
        assertNull(push("t", "b", "{\"typ\":777}"));
        boolean found = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // |= keeps found true once any broadcast matches, whatever order the broadcasts were
            // sent in.
            found |= "ctrip.android.view.push.receiver.1.777".equals(i.getAction());
        }
        assertTrue(found);
    }
}
