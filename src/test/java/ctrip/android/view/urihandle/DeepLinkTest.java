package ctrip.android.view.urihandle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.commonview.CommonInfoActivity;
import ctrip.base.logical.component.commonview.invoicetitle.InvoiceTitleListActivity;
import ctrip.business.cache.ApplicationCache;
import ctrip.start.PhoneStarter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Deep links (ctrip://wireless/...) through the manifest's intent filter into IntentUriHandlerActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    private PhoneStarter starter;

    @Before
    public void setUp() throws Exception {
        starter = new PhoneStarter();
        PhoneStarter.awaitAppStarted(15000);
    }

    private Activity open(String url) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Only the package is set, so the manifest's intent filter has to pick the handler
        // activity, which is what the assertion below checks.
        intent.setPackage("ctrip.android.watch");
        Activity first = starter.start(intent);
        assertTrue(first instanceof IntentUriHandlerActivity);
        return starter.follow(1500, 8000);
    }

    private boolean startedClass(Class<?> cls) {
        // Intents without a component, that is implicit ones, are skipped, so only explicit starts
        // of cls count.
        for (Intent i : starter.startedIntents) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void commonInfoLinkOpensCommonInfoScreen() throws Exception {
        Activity screen = open("ctrip://wireless/myctrip_commoninfo");
        assertTrue(screen instanceof CommonInfoActivity);
    }

    @Test
    public void linkHandledWhileNoScreenIsCurrentOpensItsScreen() throws Exception {
        // With no current activity, isJumpByUrl must still start the target screen itself, which
        // follow then reaches.
        CtripBaseApplication.getInstance().setCurrentActivity(null);
        assertTrue(IntentHandlerUtil.isJumpByUrl("ctrip://wireless/myctrip_commoninfo"));
        assertTrue(starter.follow(1500, 8000) instanceof CommonInfoActivity);
    }

    @Test
    public void configuredPageBehindLoginGateDoesNotOpenWhenLoggedOut() throws Exception {
        // logged out (tests of other screens may have logged in in this process)
        ApplicationCache.getInstance().put(ApplicationCache.ApplicationCacheEnum.loginStatusEnum, ApplicationCache.LoginStatusEnum.LogOUT);
        // Only the recorded intents are checked: whatever opens instead, the invoice title list
        // must not be among them.
        open("ctrip://wireless/myctrip_invoicetitle");
        assertFalse(startedClass(InvoiceTitleListActivity.class));
    }

    @Test
    public void otherUrlGoesToTheBrowser() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.org/page"));
        // The class is set explicitly because an https URL would not match the handler's ctrip
        // filter.
        intent.setClassName("ctrip.android.watch", IntentUriHandlerActivity.class.getName());
        starter.start(intent);
        starter.follow(1000, 4000);
        boolean toBrowser = false;
        for (Intent i : starter.startedIntents) {
            if (Intent.ACTION_VIEW.equals(i.getAction()) && "https://www.example.org/page".equals(String.valueOf(i.getData()))) {
                // Each matching intent overwrites the flag, so the last VIEW for this URL decides.
                // It must carry no component, leaving the system to pick a browser.
                toBrowser = i.getComponent() == null;
            }
        }
        assertTrue(toBrowser);
        assertEquals(1, starter.started.size());
    }
}
