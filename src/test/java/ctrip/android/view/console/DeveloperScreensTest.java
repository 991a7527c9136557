/*
 * Drives the developer screens under Robolectric. The server fields on
 * SettingCtripIpConfigFragment are saved into CtripConfig and OtherDBUtil. Ports that are not
 * numbers must not crash the save, and a bad push port is not written to preferences. The H5 test
 * menu opens H5Setting, which opens H5Container with the typed URL. The console root toggles the
 * action-log flag and opens the server settings fragment. CtripConfig fields are static, so values
 * saved in one test remain visible in the others.
 */
package ctrip.android.view.console;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import ctrip.android.view.console.fragment.SettingCtripIpConfigFragment;
import ctrip.android.view.console.fragment.SettingCtripIpFragment;
import ctrip.android.view.h5.H5ContainerTest;
import ctrip.android.view.h5.debug.H5Setting;
import ctrip.android.view.h5.debug.H5TestActivity;
import ctrip.android.view.h5.view.H5Container;
import ctrip.business.R;
import ctrip.business.controller.CtripConfig;
import ctrip.business.database.OtherDBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Developer screens: the server address saved on the console screen is the one the app then
 * uses; the H5 test menu opens the URL tester, which opens a page in the H5 container.
 */
@RunWith(RobolectricTestRunner.class)
public class DeveloperScreensTest {

    @Test
    public void serverAddressIsSavedAndUsed() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SettingCtripIpConfigFragment fragment = new SettingCtripIpConfigFragment();
        // commitNow attaches the fragment and creates its view at once, so getView is not null on
        // the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "ip").commitNow();

        ((EditText) fragment.getView().findViewById(R.id.show_testIP_content)).setText("127.0.0.1");
        ((EditText) fragment.getView().findViewById(R.id.show_testport_content)).setText("5389");
        ((EditText) fragment.getView().findViewById(R.id.show_payment_testIP_content)).setText("");
        ((EditText) fragment.getView().findViewById(R.id.show_payment_testport_content)).setText("");
        // The idle lets any work the save posts to the main looper finish before the checks.
        fragment.getView().findViewById(R.id.save_serverIPAndPort).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("127.0.0.1", CtripConfig.SERVER_IP_TEST);
        // The port ends up as an int in CtripConfig but as the string "5389" in the database
        // below.
        assertEquals(5389, CtripConfig.PORT_TEST);
        assertEquals("127.0.0.1", OtherDBUtil.getSystemParamValueByName(OtherDBUtil.SERVERIPPARAMNAME));
        assertEquals("5389", OtherDBUtil.getSystemParamValueByName(OtherDBUtil.SERVERPORTPARAMNAME));
    }

    /** 端口不是数字：保存服务器不崩溃、其余设置照存；推送端口不保存（重启推送和下次启动都要解析它） */
    @Test
    public void nonNumericPortsDoNotCrashAndPushPortIsNotStored() {
        // A fresh activity and fragment for each half, so the push save does not see the first
        // half's views.
        View ip = openIpConfig();
        ((EditText) ip.findViewById(R.id.show_payment_testport_content)).setText("80a");
        ((EditText) ip.findViewById(R.id.show_baffle_testIP_content)).setText("10.0.0.7");
        ip.findViewById(R.id.save_serverIPAndPort).performClick();
        // The baffle IP is still saved even though the payment port "80a" is not a number.
        assertEquals("10.0.0.7", CtripConfig.Baffle_IP_TEST);

        View push = openIpConfig();
        ((EditText) push.findViewById(R.id.push_server_ip)).setText("10.0.0.9");
        ((EditText) push.findViewById(R.id.push_server_port)).setText("80a");
        push.findViewById(R.id.save_push_server).performClick();
        // The push port is checked as absent, not as holding some value.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("test_push_config", 0).contains("test_push_port"));
    }

    private static View openIpConfig() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SettingCtripIpConfigFragment fragment = new SettingCtripIpConfigFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    @Test
    public void h5TestMenuOpensUrlTesterWhichOpensContainer() {
        H5TestActivity menu = Robolectric.buildActivity(H5TestActivity.class).setup().get();
        menu.findViewById(R.id.testUrl).performClick();
        // The click should start H5Setting; the next started activity must be that class.
        Intent next = H5ContainerTest.nextStarted(H5Setting.class);
        assertEquals(H5Setting.class.getName(), next.getComponent().getClassName());

        H5Setting setting = Robolectric.buildActivity(H5Setting.class, next).setup().get();
        ((EditText) setting.findViewById(R.id.h5_path)).setText("http://127.0.0.1:8/devtester/index.html");
        setting.findViewById(R.id.load_h5).performClick();
        Intent page = H5ContainerTest.nextStarted(H5Container.class);
        assertEquals(H5Container.class.getName(), page.getComponent().getClassName());
        // The URL reaches the container in the "load url" extra.
        assertEquals("http://127.0.0.1:8/devtester/index.html", page.getStringExtra("load url"));
    }
    @Test
    public void consoleRootSwitchesAndOpensServerSettings() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SettingCtripIpFragment console = new SettingCtripIpFragment();
        // Tagged with its own TAG so the fragment can be found by tag.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, console, SettingCtripIpFragment.TAG).commitNow();

        ViewGroup bar = (ViewGroup) console.getView().findViewById(R.id.show_action_log_switch);
        boolean before = CtripConfig.IS_ACTIONLOG_SHOW;
        // Clicks every CompoundButton in the switch bar. The assertion expects the flag to end up
        // flipped, so the clicks must add up to one net toggle.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof CompoundButton) {
                bar.getChildAt(i).performClick();
            }
        }
        assertEquals(!before, CtripConfig.IS_ACTIONLOG_SHOW);

        console.getView().findViewById(R.id.show_serveripset_set).performClick();
        // The click commits its transaction asynchronously; running pending transactions makes the
        // new fragment findable by tag.
        host.getSupportFragmentManager().executePendingTransactions();
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("SettingCtripIpConfigFragment") instanceof SettingCtripIpConfigFragment);
    }
}
