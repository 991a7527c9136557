package ctrip.android.view.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import ctrip.business.controller.CtripConfig;
import ctrip.start.PhoneStarter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * Browse history (ctrip://wireless/myctrip_viewhistory): the list from the app-server stand-in, and
 * clearing it through the title button and the confirm dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @BeforeClass
    public static void servers() {
        PhoneStarter.startLocalServers(null);
    }

    @Test
    public void historyListsAndClears() throws Exception {
        int port = PhoneStarter.startOwnAppServer();
        PhoneStarter.awaitAppStarted(15000);
        // the test-server setting (as the console saves it), at this test's own stand-in: clearing
        // the history changes no other test's server
        CtripConfig.PORT_TEST = port;
        PhoneStarter starter = new PhoneStarter();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("ctrip://wireless/myctrip_viewhistory"));
        intent.setPackage("ctrip.android.watch");
        starter.start(intent);
        Activity history = starter.follow(2000, 15000);
        assertTrue(String.valueOf(history), history instanceof CtripHistoryActivity);
        assertTrue(PhoneStarter.texts(history).toString(), PhoneStarter.awaitText(history, "上海外滩酒店", true, 15000));

        assertTrue(PhoneStarter.clickText(history, "清空"));
        assertTrue(PhoneStarter.texts(history).toString(), PhoneStarter.clickText(history, "确定"));
        assertTrue(PhoneStarter.texts(history).toString(), PhoneStarter.awaitText(history, "上海外滩酒店", false, 15000));
    }
}
