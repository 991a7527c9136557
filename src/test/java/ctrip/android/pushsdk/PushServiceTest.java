/*
 * Runs the push client against a local PushServer over real sockets. PushSDK binds to a
 * PushService built by Robolectric. Intents the SDK starts for the service are handed to
 * onStartCommand by hand, and broadcast alarms are fired by hand. The tests cover: dropping a
 * repeated message and an expired one, answering a heartbeat, reconnecting after the server
 * restarts on the same port, starting on boot, and closing the connection on a bad frame. Shared
 * state is the server, the service controller, a start id that keeps growing, and the PushSDK
 * singleton, which tearDown clears through reflection.
 */
package ctrip.android.pushsdk;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import ctrip.android.pushsdk.server.PushServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ctrip.start.PhoneStarter.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push SDK (PushSDK -> PushService -> LongConnection -> PushMsgCenter) against the push server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServiceTest {
    /**
     * The app id the client registers with and the server addresses messages to.
     */
    private static final String ACID = "12001000000000000001";
    private PushServer server;
    private Application app;
    private ServiceController<PushService> controller;
    /**
     * Increased on every onStartCommand so each call gets a new start id, as the system would
     * give.
     */
    private int startId;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port, which later tests read back through getPort.
        server = new PushServer(0, 240);
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildService(PushService.class);
        // the system binds PushSDK to PushService
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class), controller.get().onBind(null));
        controller.create();
    }

    @After
    public void tearDown() throws Exception {
        // Stops the service first, then closes the server. The PushSDK singleton is reset last so
        // the next test's getInstance builds a new one instead of reusing this test's state.
        controller.get().onStartCommand(new Intent(PushService.STOP_ACTION), 0, ++startId);
        server.close();
        Field instance = PushSDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** PushServiceInit's start, pointed at the stand-in by the server address setting. */
    private void startPush(int port) throws Exception {
        PushSDK push = PushSDK.getInstance(app);
        // Runs the main-looper work queued by getInstance, such as the service binding, before the
        // SDK is configured.
        idle();
        // The address must be set before registerApp and startPush, which connect using it.
        push.setServerConfig("127.0.0.1", port);
        push.registerApp(ACID);
        push.startPush();
        runStartedServices();
    }

    /** As the system would: hand PushService the intents started for it. */
    private void runStartedServices() {
        Intent intent;
        List<Intent> others = new ArrayList<Intent>();
        // Drains the queue of started services and runs only those aimed at PushService; other
        // intents are set aside.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(PushService.class.getName())) {
                controller.get().onStartCommand(intent, 0, ++startId);
            } else {
                others.add(intent);
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Intent> toPushReceiver() {
        List<Intent> found = new ArrayList<Intent>();
        // Keeps only the broadcasts the client sends to the app's push receiver, each one a
        // message the app would be shown.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("ctrip.android.view.push.receiver".equals(i.getAction())) {
                found.add(i);
            }
        }
        return found;
    }

    private static String in(long millis) {
        // Formats the current time plus an offset, which can be negative, in the form the server
        // expects for an expiry.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + millis));
    }

    @Test
    public void repeatedAndExpiredMessagesAreDropped() throws Exception {
        startPush(server.getPort());
        waitFor(() -> server.isRegistered(ACID));
        // nanoTime makes the text unique to this run, so only the duplicate sent in this test can
        // match it.
        String body = "航班变更 " + System.nanoTime();
        // Expires one hour from now.
        final String first = server.submit(ACID, "t", body, "{\"typ\":1}", in(3600000));
        waitFor(() -> server.isAcked(first));
        waitFor(() -> toPushReceiver().size() == 1);
        // the same text again (another id) within 24 h, and an expired message
        final String again = server.submit(ACID, "t", body, "{\"typ\":1}", in(3600000));
        // Expired one minute ago.
        final String expired = server.submit(ACID, "t", "过期 " + System.nanoTime(), "{\"typ\":1}", in(-60000));
        waitFor(() -> server.isAcked(again) && server.isAcked(expired));
        // Both later messages are already acknowledged. The sleep and idle give any late delivery
        // time to post, so the count of one proves they were dropped rather than delayed.
        Thread.sleep(200);
        idle();
        assertEquals(1, toPushReceiver().size());
    }

    @Test
    public void heartbeatIsAnswered() throws Exception {
        startPush(server.getPort());
        waitFor(() -> server.isRegistered(ACID));
        // the heartbeat alarm starts PushService with HEARTBEAT_ACTION
        controller.get().onStartCommand(new Intent(app, PushService.class).setAction(PushService.HEARTBEAT_ACTION), 0, ++startId);
        waitFor(() -> server.getHeartbeatCount() >= 1);
    }

    @Test
    public void reconnectsWhenServerComesBack() throws Exception {
        // The port is kept so the restarted server listens where the client last connected.
        int port = server.getPort();
        startPush(port);
        waitFor(() -> server.isRegistered(ACID));
        server.close();
        // the connection breaks: LongConnection sets its reconnect alarm (5 s at first)
        final AlarmManager am = (AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
        Thread.sleep(500);
        // The sleep gives the client time to see the broken connection before the server comes
        // back.
        server = new PushServer(port, 240);
        waitFor(() -> {
            // Each pass fires the next broadcast alarm by hand, such as the reconnect alarm, until
            // a reconnect registers the app again.
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
            if (alarm != null && alarm.operation != null && alarm.operation.isBroadcast()) {
                // The alarm is removed before it is sent so the next pass fires the next alarm and
                // not the same one again.
                shadowOf(am).getScheduledAlarms().remove(alarm);
                alarm.operation.send();
            }
            return server.isRegistered(ACID);
        });
    }

    @Test
    public void bootStartsPushService() throws Exception {
        // as the system delivers the boot broadcast to the manifest's DaemonReceiver (sent for real it also
        // reaches the phone app's other boot receivers, which need the phone Application)
        new DaemonReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started;
        boolean found = false;
        // Goes through every started service; the test passes if any of them is PushService with
        // START_ACTION.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            found |= PushService.class.getName().equals(started.getComponent().getClassName())
                    && PushService.START_ACTION.equals(started.getAction());
        }
        assertTrue(found);
    }

    @Test
    public void badFrameFromServerClosesConnection() throws Exception {
        // Port 0 gives a free port for a server that sends one frame the client must reject.
        final ServerSocket bad = new ServerSocket(0);
        final List<Socket> accepted = new ArrayList<Socket>();
        Thread t = new Thread(() -> {
            try {
                Socket s = bad.accept();
                accepted.add(s);
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                // A header with a value other than 0xFFFF, then length 2 and a two-byte JSON body.
                out.writeShort(0x1234);
                out.writeShort(2);
                out.write("{}".getBytes());
                out.flush();
                // Blocks until the client closes the socket, so the thread ends only once the
                // client drops the connection.
                s.getInputStream().read(new byte[1024]);
            } catch (Exception e) {
            }
        });
        t.start();
        startPush(bad.getLocalPort());
        waitFor(() -> !accepted.isEmpty());
        // the client drops the connection after the frame without the 0xFFFF marker
        t.join(10000);
        assertTrue(!t.isAlive());
        bad.close();
    }
}
