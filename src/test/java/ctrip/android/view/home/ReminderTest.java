package ctrip.android.view.home;

import android.app.AlarmManager;
import android.app.Activity;
import android.content.Intent;

import ctrip.base.logical.component.controler.CtripAlarmController;
import ctrip.start.PhoneStarter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Local reminders: the home screen's start fetches the offline messages and sets the holiday
 * alarm; a fired wake-up reminder sets the next one a cycle (the message's 7 days) later.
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
    }
}
