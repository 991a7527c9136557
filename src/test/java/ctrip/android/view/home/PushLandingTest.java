/*
 * Sends push and link intents to the boot activity and checks where the app lands once the started
 * activities settle. The `push` helper builds a boot intent that carries the push flag, and each
 * test adds the payload its kind needs. Each test then either reads the home screen's text or
 * scans the intents that `PhoneStarter` recorded. The local servers start once for the class, so
 * every chain that a test starts can reach them.
 */
package ctrip.android.view.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.push.PushReceiver;
import ctrip.start.PhoneStarter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Push landings: a notification opens CtripBootActivity with the push action and extras; on a cold
 * start they travel through the splash to the home screen, which routes them.
 */
@RunWith(RobolectricTestRunner.class)
public class PushLandingTest {

    /**
     * Runs once before any test in the class, so every chain reaches servers that are already
     * listening.
     */
    @BeforeClass
    public static void servers() {
        PhoneStarter.startLocalServers(null);
    }

    /**
     * The action names the push kind, and the `FROMPUSHINTENT` extra set to true marks the intent
     * as coming from a notification; callers add that kind's payload extras.
     */
    private static Intent push(String action) {
        Intent intent = new Intent(action);
        intent.setClassName("ctrip.android.watch", CtripBootActivity.class.getName());
        intent.putExtra(PushReceiver.FROMPUSHINTENT, true);
        return intent;
    }

    @Test
    public void unknownMessageIsShownInADialogOnHome() throws Exception {
        // The message text for this kind travels in the "message" extra and must come out
        // unchanged in the dialog on the home screen.
        Intent intent = push("UNKOWN_MESSAGE");
        intent.putExtra("message", "您的订单已出票");
        PhoneStarter starter = new PhoneStarter();
        starter.start(intent);
        Activity home = starter.follow(3000, 20000);

        assertTrue(String.valueOf(home), home instanceof CtripHomeActivity);
        // `awaitText` polls for up to 10000 ms because the dialog can appear after the home
        // activity is already in front; on failure the message lists the texts on screen.
        assertTrue(PhoneStarter.texts(home).toString(), PhoneStarter.awaitText(home, "您的订单已出票", true, 10000));
    }

    @Test
    public void linkOfNoHandledKindEndsTheBootScreen() throws Exception {
        PhoneStarter starter = new PhoneStarter();
        starter.start(new Intent().setClassName("ctrip.android.watch", CtripSplashActivity.class.getName()));
        Activity home = starter.follow(3000, 20000);
        assertTrue(String.valueOf(home), home instanceof CtripHomeActivity);

        // A view link of a kind the boot screen does not route; the test only expects the boot
        // activity to end.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("ctrip://hotelDetail?hotelId=1"));
        intent.setClassName("ctrip.android.watch", CtripBootActivity.class.getName());
        // Declared final so the anonymous `Callable` below can poll this activity.
        final Activity boot = starter.start(intent);
        PhoneStarter.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return boot.isFinishing();
            }
        });
    }

    @Test
    public void loadUrlOpensTheH5Container() throws Exception {
        Intent intent = push("load url");
        intent.putExtra("load url", "https://m.travel.example/webapp/promo/index.html");
        PhoneStarter starter = new PhoneStarter();
        starter.start(intent);
        starter.follow(3000, 20000);

        // The recorded intents also include the splash and home starts, so the loop keeps the last
        // one whose component is `H5Container`.
        Intent h5 = null;
        for (Intent i : starter.startedIntents) {
            if (i.getComponent() != null && H5Container.class.getName().equals(i.getComponent().getClassName())) {
                h5 = i;
            }
        }
        assertTrue(String.valueOf(starter.startedIntents), h5 != null);
        // The URL must pass unchanged from the push extra, through splash and home, into the
        // container's own "load url" extra.
        assertEquals("https://m.travel.example/webapp/promo/index.html", h5.getStringExtra("load url"));
    }
}
