/*
 * Drives the whole push path: local servers start, a PushServer is created, its address and port
 * are written into the preferences the app reads for its test push address, and the app is
 * launched and followed until its client id is registered. A message submitted for that id must
 * produce exactly one notification whose basic layout shows the title and body. Resubmitting the
 * same message must be acknowledged by the device but leave the count at one. Every wait is a
 * bounded loop that drives the app through PhoneStarter.follow between checks.
 */
package ctrip.android.view.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ctrip.android.pushsdk.server.PushServer;
import ctrip.business.R;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.start.PhoneStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone app started with the console's push setting pointing at the push stand-in: a message submitted to the
 * stand-in shows as the system notification, and the same message again shows nothing new.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void submittedMessageIsShownOnce() throws Exception {
        PhoneStarter.startLocalServers(null);
        PushServer server = new PushServer(0, 240);
        Application app = RuntimeEnvironment.getApplication();
        // The port is only known once the server exists, so this entry must be written after the
        // server is created and before the app is started below.
        app.getSharedPreferences("test_push_config", Context.MODE_PRIVATE).edit().putString("test_push_ip", "127.0.0.1")
                .putString("test_push_port", String.valueOf(server.getPort())).commit();
        PhoneStarter starter = new PhoneStarter();
        starter.serveBinding("ctrip.android.pushsdk.PushService");
        starter.start(PhoneStarter.launcherIntent());
        starter.follow(3000, 20000);
        String acid = BusinessController.getAttribute(CacheKeyEnum.client_id);
        // Polls at most 150 rounds. The acid is the assertion message, so a failure shows which id
        // never registered.
        for (int i = 0; i < 150 && !server.isRegistered(acid); i++) {
            starter.follow(100, 100);
        }
        assertTrue(acid, server.isRegistered(acid));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        server.submit(acid, "订单通知", "您的订单已出票", "{\"typ\":1}", null);
        // Polls until the first notification is posted or 100 rounds pass. The size check below
        // then also catches a second, unexpected notification.
        for (int i = 0; i < 100 && shadowOf(nm).size() == 0; i++) {
            starter.follow(100, 100);
        }
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        // Inflates the notification's RemoteViews against the application so the title and body
        // can be read through the basic layout's view ids.
        View view = shown.get(0).contentView.apply(app, null);
        assertEquals("订单通知", ((TextView) view.findViewById(R.id.notify_basic_title)).getText().toString());
        assertEquals("您的订单已出票", ((TextView) view.findViewById(R.id.notify_basic_content)).getText().toString());

        // submit returns an id for this message, used to wait for the device's acknowledgement.
        // The extra 500 ms follow after the ack gives the app time to post anything it would, so a
        // duplicate would show in the count.
        String again = server.submit(acid, "订单通知", "您的订单已出票", "{\"typ\":1}", null);
        for (int i = 0; i < 100 && !server.isAcked(again); i++) {
            starter.follow(100, 100);
        }
        starter.follow(500, 500);
        assertTrue(server.isAcked(again));
        assertEquals(1, shadowOf(nm).size());
        server.close();
    }
}
