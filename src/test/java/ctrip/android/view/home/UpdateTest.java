package ctrip.android.view.home;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import ctrip.android.fragment.dialog.CtripUpgradeDialogFragmentV2;
import ctrip.start.PhoneStarter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * App update: the check at the home screen's start finds the stand-in's newer version and the
 * home screen shows the upgrade dialog; "upgrade now" downloads the package (progress notification)
 * and starts its install.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @BeforeClass
    public static void servers() {
        PhoneStarter.startLocalServers(null);
    }

    @Test
    public void newerVersionBringsTheUpgradeDialog() throws Exception {
        PhoneStarter starter = new PhoneStarter();
        starter.start(new Intent().setClassName("ctrip.android.watch", CtripSplashActivity.class.getName()));
        Activity home = starter.follow(3000, 20000);
        assertTrue(String.valueOf(home), home instanceof CtripHomeActivity);

        assertTrue(PhoneStarter.texts(home).toString(),
                PhoneStarter.awaitText(home, home.getString(ctrip.business.R.string.update_now), true, 15000));
        Fragment dialog = ((CtripHomeActivity) home).getSupportFragmentManager().findFragmentByTag(CtripHomeActivity.TAG_NEW_VERSION);
        assertTrue(String.valueOf(dialog), dialog instanceof CtripUpgradeDialogFragmentV2);

        // "upgrade now": the stand-in's package is downloaded with progress in the notification, then installed
        assertTrue(PhoneStarter.clickText(home, home.getString(ctrip.business.R.string.update_now)));
        Intent install = null;
        for (int i = 0; i < 100 && install == null; i++) {
            starter.follow(100, 200);
            for (Intent started : starter.startedIntents) {
                if ("application/vnd.android.package-archive".equals(started.getType())) {
                    install = started;
                }
            }
        }
        assertTrue(String.valueOf(starter.startedIntents), install != null && "content".equals(install.getData().getScheme())
                && home.getContentResolver().openInputStream(install.getData()).read() != -1);
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        android.view.View progress = shadowOf(nm).getNotification(0).contentView.apply(home, null);
        assertEquals("100%", ((TextView) progress.findViewById(ctrip.business.R.id.tvSize)).getText().toString());
        // the notification's "install" button hands the package on as content://, which a file:// URI can't be on API 24+
        starter.startedIntents.clear();
        assertTrue(progress.findViewById(ctrip.business.R.id.tv_install).performClick());
        starter.follow(100, 200);
        assertEquals("content", starter.startedIntents.get(0).getData().getScheme());
    }
}
