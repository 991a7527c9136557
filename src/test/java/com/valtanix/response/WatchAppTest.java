/*
 * Robolectric tests of the watch app against a second WearableNode called phone, joined to the
 * data-layer relay that TestRelay starts once for the whole class. startPhone connects that node
 * and, while phoneAnswers is set, answers a TRAVEL_SCHEDULE_INFO message by putting a data item
 * with three itinerary entries. Every message the phone receives is queued in phoneGot so tests
 * can check what the watch sent. The tests cover itinerary cards in MainActivity's GridViewPager,
 * flight and hotel data items turned into notifications, the message shown with no phone, a
 * timeout when the phone stays silent, and ignoring an unknown path. After each test the phone is
 * closed, TravelScheduleCache is emptied and the host singleton is reset.
 */
package com.valtanix.response;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.support.wearable.view.GridViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.WearableNode;
import com.google.android.gms.wearable.TestRelay;
import com.valtanix.google.WearableHost;
import com.valtanix.notification.DisplayActionService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ctrip.start.PhoneStarter.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * The watch app (WearApplication) against a phone node on the data-layer relay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class)
public class WatchAppTest {
    private static final TestRelay relay = new TestRelay(WearableHost.class, "sInstance");
    private WearableNode phone;
    /**
     * A blocking queue, so tests can wait for a message with poll and a timeout.
     */
    private final BlockingQueue<MessageEvent> phoneGot = new LinkedBlockingQueue<MessageEvent>();
    /**
     * phoneSilentTimesOut clears this flag, so the phone still records the request but never
     * replies.
     */
    private boolean phoneAnswers = true;

    @BeforeClass
    public static void startRelay() throws Exception {
        relay.start();
    }

    @AfterClass
    public static void stopRelay() {
        relay.stop();
    }

    private void startPhone() throws Exception {
        // Sends Robolectric log output to standard out while these tests run.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        phone = new WearableNode("phone", new WearableNode.Receiver() {
            public void onDataChanged(DataEventBuffer dataEvents) {
            }

            public void onMessageReceived(MessageEvent messageEvent) {
                phoneGot.add(messageEvent);
                if (phoneAnswers && messageEvent.getPath().equals(Path.TRAVEL_SCHEDULE_INFO)) {
                    // The reply goes back as a data item on the same path, not as a message.
                    PutDataMapRequest put = PutDataMapRequest.create(Path.TRAVEL_SCHEDULE_INFO);
                    ArrayList<DataMap> list = new ArrayList<DataMap>();
                    list.add(item("FlightDomestic", "HU7605", "首都", "虹桥", "2015-09-05 08:25:00"));
                    // The hotel entry has no from address, so null is passed for it.
                    list.add(item("HotelDomestic", "上海新德领酒家", null, "北翟路2910-2912号", "2015-08-31 20:00:00"));
                    // The app is expected to drop this train entry, which leaves two cards.
                    list.add(item("Train", "G1", "北京", "上海", "2015-08-31 20:00:00"));
                    put.getDataMap().putDataMapArrayList("TravelAgendaList", list);
                    put.getDataMap().putString("responsestate", "ok");
                    phone.putDataItem(put.asPutDataRequest());
                }
            }

            public void onPeerConnected(Node peer) {
            }

            public void onPeerDisconnected(Node peer) {
            }
        });
        phone.connect(null);
        // Waits up to 5 s for the connected-nodes lookup to succeed, so a test only goes on once
        // the phone is on the relay.
        assertTrue(phone.getConnectedNodes().await(5, TimeUnit.SECONDS).getStatus().isSuccess());
    }

    private static DataMap item(String type, String name, String from, String to, String time) {
        DataMap m = new DataMap();
        m.putString("Type", type);
        m.putString("ProductName", name);
        m.putString("FromAddress", from);
        m.putString("ToAddress", to);
        m.putString("DepartTime", time);
        // The same time is used for departure and arrival, and every entry gets boarding gate
        // "12".
        m.putString("ArriveTime", time);
        m.putString("BoardingGate", "12");
        return m;
    }

    @After
    public void tearDown() throws Exception {
        if (phone != null) {
            phone.close();
        }
        // TravelScheduleCache is static and outlives the test, so it is emptied here to let the
        // next test start from size 0.
        TravelScheduleCache.clear();
        relay.clearHost();
    }

    /**
     * Collects, depth first, the text of every TextView under v, each followed by "|"; other leaf
     * views add nothing, so a group holding TextViews "A" and "B" gives "A|B|".
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private Notification notification(final int id) throws Exception {
        final NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until the shadow NotificationManager holds a notification with this id, then
        // returns it.
        waitFor(() -> shadowOf(nm).getNotification(id) != null);
        return shadowOf(nm).getNotification(id);
    }

    private static Application context() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    @Test
    public void itineraryFromPhoneShowsCards() throws Exception {
        startPhone();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        // Setting up MainActivity must send TRAVEL_SCHEDULE_INFO to the phone within 5 s.
        MessageEvent asked = phoneGot.poll(5, TimeUnit.SECONDS);
        assertNotNull(asked);
        assertEquals(Path.TRAVEL_SCHEDULE_INFO, asked.getPath());

        // the listener service restarts MainActivity (singleTop) with notify_data_change
        final Intent[] next = new Intent[1];
        // The lambda saves the started Intent through the array, because a lambda can only assign
        // through an effectively final reference.
        waitFor(() -> (next[0] = shadowOf(context()).getNextStartedActivity()) != null);
        assertTrue(next[0].getBooleanExtra(MainActivity.NOTIFY_DATA_CHANGE, false));
        controller.newIntent(next[0]);
        // Idling 200 ms of main-looper time runs the work posted by the new intent before the
        // cache and the pager are checked.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);

        // flight and hotel kept, the train dropped
        assertEquals(2, TravelScheduleCache.size());
        GridViewPager pager = (GridViewPager) activity.findViewById(ctrip.android.watch.R.id.pager);
        // There are two rows, one per kept entry; in the row of the second entry, page 0 shows its
        // name and page 1 shows the open-on-phone text.
        assertEquals(2, pager.getAdapter().getRowCount());
        assertTrue(texts(pager), texts(pager).contains("HU7605"));
        // setCurrentItem takes the row first and then the column.
        pager.setCurrentItem(1, 0, false);
        assertTrue(texts(pager), texts(pager).contains("上海新德领酒家"));
        pager.setCurrentItem(1, 1, false);
        assertTrue(texts(pager), texts(pager).contains("在手机上查看"));

        // 从可点的"在手机上查看"上开始的滑动归翻页, 不算点击; 点一下才让手机打开
        View screen = activity.getWindow().getDecorView();
        // A drag of half the screen width to the right, starting on the open-on-phone page of row
        // 1.
        finger(screen, screen.getWidth() / 2f);
        // getCurrentItem returns (column, row), so the swipe paged from column 1 back to column 0
        // in row 1, and the drag was not taken as a tap.
        assertEquals(new Point(0, 1), pager.getCurrentItem());
        // Allows 300 ms for any open message sent by mistake to arrive before asserting that none
        // did.
        Thread.sleep(300);
        assertFalse(openSent());
        pager.setCurrentItem(1, 1, false);
        // Back on column 1, a touch with no movement counts as a tap and must send
        // TRAVEL_SCHEDULE_OPEN to the phone.
        finger(screen, 0);
        waitFor(this::openSent);
    }

    /** A finger put on the middle of the screen, moved dx to the side and lifted. */
    private static void finger(View screen, float dx) {
        // Idles first so that pending layout and paging work has finished before the touch events
        // are dispatched.
        shadowOf(Looper.getMainLooper()).idle();
        float x = screen.getWidth() / 2f;
        float y = screen.getHeight() / 2f;
        // Event times of 0, 50 and 100 ms give a down, then one move and an up, both at the same
        // shifted x.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    private boolean openSent() {
        // Reads the queued messages without removing them, so it can be polled repeatedly while
        // waiting.
        return phoneGot.stream().anyMatch(e -> e.getPath().equals(Path.TRAVEL_SCHEDULE_OPEN));
    }

    @Test
    public void flightPushBecomesNotification() throws Exception {
        startPhone();
        Robolectric.buildActivity(MainActivity.class).setup();
        PutDataMapRequest put = PutDataMapRequest.create("/flight_focus");
        put.getDataMap().putString("title", "航班动态");
        put.getDataMap().putString("message", "您的航班HU7605正在登机，登机口12");
        put.getDataMap().putString("uuid", "1");
        phone.putDataItem(put.asPutDataRequest());

        // A flight push is expected to be posted under notification id 102.
        Notification n = notification(102);
        assertEquals("航班动态", n.extras.getString(Notification.EXTRA_TITLE));
        // The first action's saved intent must carry, as NOTIFY_INTENT, the flight number taken
        // from the message text.
        Intent open = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        assertEquals("HU7605", open.getStringExtra(MainActivity.NOTIFY_INTENT));
    }

    @Test
    public void hotelNotificationOpensOnPhone() throws Exception {
        startPhone();
        PutDataMapRequest put = PutDataMapRequest.create("/hotel_notification");
        put.getDataMap().putString("HotelName", "上海新德领酒家");
        put.getDataMap().putString("HotelAddress", "北翟路2910-2912号");
        put.getDataMap().putAsset("Hotelmap", Asset.createFromBytes(new byte[]{1, 2, 3}));
        phone.putDataItem(put.asPutDataRequest());

        Notification n = notification(101);
        assertTrue(n.extras.getString(Notification.EXTRA_TEXT).contains("上海新德领酒家"));
        // The action is read from the WearableExtender's own list; its saved intent is then
        // started on DisplayActionService by hand, which must send HOTEL_OPEN to the phone.
        Notification.Action action = new Notification.WearableExtender(n).getActions().get(0);
        Intent service = shadowOf(action.actionIntent).getSavedIntent();
        Robolectric.buildService(DisplayActionService.class, service).create().startCommand(0, 1);
        waitFor(() -> !phoneGot.isEmpty());
        MessageEvent got = phoneGot.poll();
        assertEquals(Path.HOTEL_OPEN, got.getPath());
    }

    @Test
    public void noPhoneConnectedShowsMessage() throws Exception {
        // startPhone is not called, so MainActivity finds no connected node.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("蓝牙连接失败，请重试…", ShadowToast.getTextOfLatestToast());
        assertTrue(TravelScheduleCache.getTravelList().get(0).toString().contains("0"));
    }

    @Test
    public void phoneSilentTimesOut() throws Exception {
        phoneAnswers = false;
        startPhone();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(phoneGot.poll(5, TimeUnit.SECONDS));
        // Advancing 26 s of main-looper time with no reply from the phone must bring the timeout
        // text into the pager.
        shadowOf(Looper.getMainLooper()).idleFor(26, TimeUnit.SECONDS);
        assertTrue(texts(activity.findViewById(ctrip.android.watch.R.id.pager)).contains("超时"));
    }

    @Test
    public void unknownPathIsIgnored() throws Exception {
        startPhone();
        PutDataMapRequest put = PutDataMapRequest.create("/no_such_path");
        put.getDataMap().putString("title", "x");
        phone.putDataItem(put.asPutDataRequest());
        // The real sleep lets the data item cross the relay; idling then runs any main-thread work
        // before checking that nothing was posted or cached.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
        assertEquals(0, TravelScheduleCache.size());
    }
}
