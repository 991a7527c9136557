package ctrip.android.view.home;

import android.app.Activity;
import android.content.Intent;

import ctrip.business.R;
import ctrip.start.PhoneStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * The home's double-back exit (CtripHomeActivity.toastTwiceToExit), with the device's Back key: the first press shows
 * the toast, a second after its 2 s shows it again, a second within them ends the app.
 */
@RunWith(RobolectricTestRunner.class)
public class DoubleBackExitTest {

    @Test
    public void secondBackWithinTheToastsTimeEndsTheApp() throws Exception {
        PhoneStarter starter = new PhoneStarter();
        starter.start(new Intent().setClassName("ctrip.android.watch", CtripSplashActivity.class.getName()));
        Activity home = starter.follow(3000, 20000);
        assertTrue(home instanceof CtripHomeActivity);

        PhoneStarter.pressBack(home);
        android.widget.Toast first = ShadowToast.getLatestToast();
        assertEquals(home.getString(R.string.home_quit), ShadowToast.getTextOfLatestToast());
        // the app's clock is the real one
        Thread.sleep(2100);
        PhoneStarter.pressBack(home);
        assertNotSame(first, ShadowToast.getLatestToast());
        assertEquals(home.getString(R.string.home_quit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        PhoneStarter.pressBack(home);
        assertTrue(home.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
