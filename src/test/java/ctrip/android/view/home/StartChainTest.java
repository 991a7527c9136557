/*
 * Starts the app through the launcher intent and checks the consent screen and what follows it.
 * Agreeing with the box checked stores the never-appear flag and opens the splash. Agreeing with
 * the box unchecked stores nothing. Refusing kills the process and starts no activity. A cold
 * start must reach the home tab, and a second launch must pass the consent screen without
 * stopping. Each outcome is read from the flag, the finishing state, Robolectric's next started
 * activity and the `PhoneStarter` records.
 */
package ctrip.android.view.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import ctrip.base.logical.component.widget.CtripFragmentTabHost;
import ctrip.business.R;
import ctrip.start.PhoneStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone app's start through the manifest's launcher: consent, splash, home tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    /**
     * Reads `KEY_NEVER_APPEAR_FLAG` from the `KEY_MIIT_NOTICE` preferences, defaulting to false
     * when the key is absent.
     */
    private boolean neverAppearFlag() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("KEY_MIIT_NOTICE", Context.MODE_PRIVATE)
                .getBoolean("KEY_NEVER_APPEAR_FLAG", false);
    }

    @Test
    public void agreeStoresFlagAndGoesToSplash() throws Exception {
        PhoneStarter starter = new PhoneStarter();
        Activity consent = starter.start(PhoneStarter.launcherIntent());
        assertTrue(consent instanceof CtripDeclarationActivity);
        assertTrue(PhoneStarter.texts(consent).contains(consent.getString(R.string.miit_agree)));

        assertTrue(PhoneStarter.click(consent, "declaration_agree"));

        assertTrue(neverAppearFlag());
        assertTrue(consent.isFinishing());
        // `getNextStartedActivity` takes the intent that the agree click started, which must name
        // the splash activity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CtripSplashActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void agreeWithBoxUncheckedAsksAgainNextStart() throws Exception {
        PhoneStarter starter = new PhoneStarter();
        Activity consent = starter.start(PhoneStarter.launcherIntent());
        ((CheckBox) consent.findViewById(R.id.declaration_never_appear)).setChecked(false);
        // With the box unchecked, agreeing leaves the flag false, so the consent screen shows
        // again on the next start.
        PhoneStarter.click(consent, "declaration_agree");
        assertFalse(neverAppearFlag());
    }

    @Test
    public void refuseEndsTheApp() throws Exception {
        PhoneStarter starter = new PhoneStarter();
        Activity consent = starter.start(PhoneStarter.launcherIntent());

        assertTrue(PhoneStarter.click(consent, "declaration_refuse"));

        assertTrue(consent.isFinishing());
        // Refusing kills the app's own process id, and no next activity is started.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(neverAppearFlag());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void coldStartReachesHomeTabAndSecondStartSkipsConsent() throws Exception {
        PhoneStarter starter = new PhoneStarter();
        Activity consent = starter.start(PhoneStarter.launcherIntent());
        PhoneStarter.click(consent, "declaration_agree");
        Activity home = starter.follow(3000, 20000);

        assertTrue(home + " " + starter.startedIntents, home instanceof CtripHomeActivity);
        CtripFragmentTabHost tabHost = (CtripFragmentTabHost) home.findViewById(R.id.tab_host);
        // The tab host must open on the "home" tag, and a fragment with that tag must exist.
        assertEquals("home", tabHost.getCurrentTabTag());
        assertNotNull(((CtripHomeActivity) home).getSupportFragmentManager().findFragmentByTag("home"));
        List<String> texts = PhoneStarter.texts(home);
        assertTrue(texts.toString(), texts.contains(home.getString(R.string.home_grid_hotel)));
        assertTrue(texts.toString(), texts.contains(home.getString(R.string.home_grid_flight)));

        // second start: the launcher goes straight on to the splash
        int before = starter.started.size();
        // On the second launch the consent activity is created but is already finishing, and it
        // starts only the splash. So `started` grows by exactly one.
        Activity second = starter.start(PhoneStarter.launcherIntent());
        assertTrue(second instanceof CtripDeclarationActivity);
        assertTrue(second.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CtripSplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(before + 1, starter.started.size());
    }
}
