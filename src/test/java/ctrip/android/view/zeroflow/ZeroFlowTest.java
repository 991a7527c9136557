/*
 * Follows the zero-flow update from boot to install prompt. Local servers and the app are started,
 * Wi-Fi is made the active network, and a boot broadcast to ZeroFlowReceiver schedules an alarm.
 * The test fires that alarm by hand, then keeps driving the app and firing the
 * install-notification alarm whenever it is scheduled, until notification id 0 appears. That
 * notification's tap intent must open an APK through a content URI whose stream holds at least one
 * byte.
 */
package ctrip.android.view.zeroflow;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ctrip.start.PhoneStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The zero-flow download: after boot the receiver sets the night alarm; when it goes off on Wi-Fi
 * the service checks for an update, downloads the stand-in's package and schedules the install
 * notification, which offers the install of the downloaded file.
 */
@RunWith(RobolectricTestRunner.class)
public class ZeroFlowTest {

    /** the app's alarm whose intent has this action or receiver class */
    private static ShadowAlarmManager.ScheduledAlarm alarm(AlarmManager am, String name) {
        // Matches on the action first; an intent without an action matches by its component's
        // class name. Returns null when no scheduled alarm matches.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            Intent intent = shadowOf(a.operation).getSavedIntent();
            if (name.equals(intent.getAction()) || intent.getAction() == null && name.equals(intent.getComponent().getClassName())) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void bootAlarmOnWifiDownloadsAndNotifiesInstall() throws Exception {
        PhoneStarter.startLocalServers(null);
        PhoneStarter.awaitAppStarted(15000);
        Application app = RuntimeEnvironment.getApplication();
        // Wi-Fi must be active before the alarm fires, since the download runs only on Wi-Fi.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        PhoneStarter starter = new PhoneStarter();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, ZeroFlowReceiver.class));
        starter.follow(200, 1000);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm night = alarm(am, ZeroFlowReceiver.class.getName());
        // The night alarm must lie in the future; the test sends it at once instead of waiting for
        // it.
        assertTrue(night.getTriggerAtMs() > System.currentTimeMillis());
        night.operation.send();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Shadow alarms never fire by themselves, so each of up to 100 rounds sends the
        // install-notification alarm if it has been scheduled by then.
        for (int i = 0; i < 100 && shadowOf(nm).getNotification(0) == null; i++) {
            starter.follow(100, 200);
            ShadowAlarmManager.ScheduledAlarm morning = alarm(am, ZeroFlowReceiver.INSTALL_NOTIFICATION_ACTION);
            if (morning != null) {
                morning.operation.send();
            }
        }
        Notification install = shadowOf(nm).getNotification(0);
        Intent open = shadowOf(install.contentIntent).getSavedIntent();
        assertEquals("application/vnd.android.package-archive", open.getType());
        assertEquals("content", open.getData().getScheme());
        // read returns -1 only at end of stream, so this proves the downloaded file is non-empty
        // and readable through its URI.
        assertTrue(app.getContentResolver().openInputStream(open.getData()).read() != -1);
    }
}
