package ctrip.android.view.home;

import android.app.AlarmManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import ctrip.base.logical.component.controler.CtripAlarmController;
import ctrip.start.PhoneStarter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Local reminders: the home screen's start fetches the offline messages and sets the holiday
 * alarm; a fired wake-up reminder shows its notification and sets the next one a cycle (the
 * message's 7 days) later.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @BeforeClass
    public static void servers() {
        PhoneStarter.startLocalServers(null);
    }

    private static ShadowAlarmManager.ScheduledAlarm alarm(AlarmManager am, String action) {
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (a.operation != null && action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void startSetsHolidayAlarmAndFiredReminderSetsTheNext() throws Exception {
        PhoneStarter starter = new PhoneStarter();
        starter.start(new Intent().setClassName("ctrip.android.watch", CtripSplashActivity.class.getName()));
        Activity home = starter.follow(3000, 20000);
        // the alarm service the app's alarm controller holds (one per process, made at its first use)
        java.lang.reflect.Field field = CtripAlarmController.class.getDeclaredField("alarmManager");
        field.setAccessible(true);
        AlarmManager am = (AlarmManager) field.get(CtripAlarmController.getInstance());

        ShadowAlarmManager.ScheduledAlarm sale = alarm(am, "ctrip.android.view.SALE_NOTIFY");
        assertTrue(sale != null && sale.getTriggerAtMs() > System.currentTimeMillis());

        long before = System.currentTimeMillis();
        home.sendBroadcast(new Intent("ctrip.android.view.LOCAL_NOTIFY"));
        starter.follow(1000, 5000);
        ShadowAlarmManager.ScheduledAlarm next = alarm(am, "ctrip.android.view.LOCAL_NOTIFY");
        assertTrue(next != null && next.getTriggerAtMs() > before + 6L * 24 * 3600 * 1000);
        // the fired reminder is shown as a notification (PushOpen 'T') that opens what it names
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(nm).size() == 0; i++) {
            starter.follow(100, 200);
        }
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        android.view.View view = shown.contentView.apply(home, null);
        assertEquals("好久没来看看了，新的优惠等着你", ((android.widget.TextView) view.findViewById(
                ctrip.business.R.id.notify_basic_content)).getText().toString());
        Intent target = shadowOf(shown.contentIntent).getSavedIntent().getParcelableExtra("target");
        assertEquals("load url", target.getAction());
    }
}
