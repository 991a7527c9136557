package ctrip.android.view.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import ctrip.android.fragment.dialog.CtripUpgradeDialogFragmentV2;
import ctrip.start.PhoneStarter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * App update: the check at the home screen's start finds the stand-in's newer version and the
 * home screen shows the upgrade dialog.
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
    }
}
