/*
 * Exercises the phone side of the watch link through a TestRelay bound to WearableHost's instance
 * field. Each test connects a WearableNode named watch, waits until it sees exactly one peer (the
 * phone), and sends it messages. Data items the phone puts are collected by the watch's receiver
 * into watchGot and looked up by path. One relay serves the whole class; after each test the watch
 * is closed and the relay's host cleared, so the next test pairs afresh. Cases cover opening the
 * phone app, the itinerary reply before and after login, forwarding a flight push, and ignoring an
 * unknown path.
 */
package ctrip.android.view.wear;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableNode;
import com.google.android.gms.wearable.TestRelay;

import ctrip.android.view.home.CtripBootActivity;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.cache.SessionCache;
import ctrip.sender.widget.LoginSender;
import ctrip.sender.StandInServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static ctrip.start.PhoneStarter.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone side of the watch link (the phone app's own WearableHost and MobileListenerService) against a watch
 * node on the data-layer relay.
 */
@RunWith(RobolectricTestRunner.class)
public class WearableLinkTest {
    private static final TestRelay relay = new TestRelay(WearableHost.class, "instance");
    private WearableNode watch;
    /**
     * Copy-on-write because the receiver may add items while the test iterates over them in
     * watchItem or waitFor.
     */
    private final List<DataMapItem> watchGot = new CopyOnWriteArrayList<DataMapItem>();

    @BeforeClass
    public static void startRelay() throws Exception {
        relay.start();
    }

    @AfterClass
    public static void stopRelay() {
        relay.stop();
    }

    @After
    public void tearDown() throws Exception {
        if (watch != null) {
            watch.close();
        }
        // Clearing the host after closing the watch lets the next test's watch pair with a fresh
        // phone side.
        relay.clearHost();
    }

    private Node startWatch() throws Exception {
        watch = new WearableNode("watch", new WearableNode.Receiver() {
            public void onDataChanged(DataEventBuffer dataEvents) {
                for (DataEvent event : dataEvents) {
                    // Only changed items are kept; deletions are ignored.
                    if (event.getType() == DataEvent.TYPE_CHANGED) {
                        watchGot.add(DataMapItem.fromDataItem(event.getDataItem()));
                    }
                }
            }

            public void onMessageReceived(MessageEvent messageEvent) {
            }

            public void onPeerConnected(Node peer) {
            }

            public void onPeerDisconnected(Node peer) {
            }
        });
        watch.connect(null);
        final List<Node> nodes = new ArrayList<Node>();
        // Retries until the watch sees exactly one connected node, which is returned as the phone.
        // The list is cleared on each try so results from an earlier poll don't count.
        waitFor(() -> {
            nodes.clear();
            nodes.addAll(watch.getConnectedNodes().await().getNodes());
            return nodes.size() == 1;
        });
        return nodes.get(0);
    }

    private DataMapItem watchItem(String path) {
        for (DataMapItem item : watchGot) {
            if (item.getUri().getPath().equals(path)) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void watchOpensPhoneApp() throws Exception {
        Node phone = startWatch();
        // The send itself must succeed, but its effect is asynchronous. The loop below consumes
        // started activities until one targets CtripBootActivity, skipping any others.
        assertTrue(watch.sendMessage(phone.getId(), Path.HOTEL_OPEN, null).await().getStatus().isSuccess());
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(CtripBootActivity.class.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        assertEquals("TRAVEL_SCHEDULE_WATCH", started[0].getAction());
    }

    @Test
    public void watchAsksItinerary() throws Exception {
        // Stopped in finally so a failed assertion does not leave the server running for later
        // tests.
        StandInServer server = new StandInServer().start();
        try {
            // nobody logged in on the phone: no ticket, the service answers "no user"
            Node phone = startWatch();
            watch.sendMessage(phone.getId(), Path.TRAVEL_SCHEDULE_INFO, null).await();
            waitFor(() -> watchItem(Path.TRAVEL_SCHEDULE_INFO) != null);
            assertEquals("nouser", watchItem(Path.TRAVEL_SCHEDULE_INFO).getDataMap().getString("responsestate"));
            // Before login the reply has no list at all, not an empty one.
            assertEquals(null, watchItem(Path.TRAVEL_SCHEDULE_INFO).getDataMap().getDataMapArrayList("TravelAgendaList"));
            // Cleared so the next wait sees only the reply to the second request, not the earlier
            // no-user item.
            watchGot.clear();
            // Logs in through the sender against the server started above; await blocks until the
            // login answers.
            assertTrue(StandInServer.await(LoginSender.getInstance().sendLogin("demo", "demo123", SessionCache.LoginWidgetTypeEnum.NormalType)).isSuccess());
            watch.sendMessage(phone.getId(), Path.TRAVEL_SCHEDULE_INFO, null).await();
            waitFor(() -> watchItem(Path.TRAVEL_SCHEDULE_INFO) != null);
            DataMap answer = watchItem(Path.TRAVEL_SCHEDULE_INFO).getDataMap();
            // After login the reply gets a uuid and the ok state. Every entry must be a flight or
            // hotel type, and both expected product names must be among them.
            assertNotNull(answer.getString("uuid"));
            assertEquals("ok", answer.getString("responsestate"));
            ArrayList<DataMap> list = answer.getDataMapArrayList("TravelAgendaList");
            assertNotNull(list);
            StringBuilder names = new StringBuilder();
            for (DataMap item : list) {
                assertTrue(item.getString("Type").startsWith("Flight") || item.getString("Type").startsWith("Hotel"));
                names.append(item.getString("ProductName")).append(',');
            }
            assertTrue(names.toString(), names.toString().contains("MU5101") && names.toString().contains("上海外滩酒店"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void flightPushGoesToWatch() throws Exception {
        startWatch();
        // With push switched off the receiver shows nothing, so it is turned on first.
        OtherDBUtil.setUserSetting(OtherDBUtil.OPTION_PUSH_OPEN, "T");
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("ctrip.android.view.push.receiver").setPackage(app.getPackageName());
        push.putExtra("PARAM_PUSH_MSG_MID", "m1");
        push.putExtra("PARAM_PUSH_MSG_TITLE", "航班动态");
        push.putExtra("PARAM_PUSH_MSG_BODY", "您的航班HU7605正在登机，登机口12");
        // This typ and jurl route the push to the watch, where it arrives as a /flight_focus item
        // carrying the push title as title and the body as message.
        push.putExtra("PARAM_PUSH_MSG_EXT", "{\"typ\":150075,\"jurl\":\"ctrip://wireless/flight_inland_focus\"}");
        app.sendBroadcast(push);
        waitFor(() -> watchItem("/flight_focus") != null);
        DataMap focus = watchItem("/flight_focus").getDataMap();
        assertEquals("航班动态", focus.getString("title"));
        assertEquals("您的航班HU7605正在登机，登机口12", focus.getString("message"));
    }

    @Test
    public void unknownPathFromWatchIsIgnored() throws Exception {
        Node phone = startWatch();
        // The send must succeed; the phone just must not act on the unknown path.
        assertTrue(watch.sendMessage(phone.getId(), "/no_such_path", "x".getBytes()).await().getStatus().isSuccess());
        // A fixed pause and a looper idle give the phone the chance to react. Afterwards no
        // activity may have started and the watch must have received no data.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(watchGot.isEmpty());
    }
}
