package ctrip.base.logical.component.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 首页tab: setUp显示第一个tab, 切换时上一个Fragment detach、新的add或重新attach; 没有页面类的tab(模块不在)不切换
 */
@RunWith(RobolectricTestRunner.class)
public class CtripFragmentTabHostTest {

    public static class HomeFragment extends Fragment {
    }

    public static class MyFragment extends Fragment {
    }

    @Test
    public void tabsSwitchFragmentsByTag() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CtripFragmentTabHost tabHost = new CtripFragmentTabHost(activity);
        activity.setContentView(tabHost);
        Bundle args = new Bundle();
        args.putString("tag", "**0**");
        tabHost.addTab("home", HomeFragment.class, args);
        tabHost.addTab("voice", null, null);
        tabHost.addTab("myctrip", MyFragment.class, null);

        FragmentManager fm = activity.getSupportFragmentManager();
        tabHost.setUp(activity, fm);
        assertEquals("home", tabHost.getCurrentTabTag());
        Fragment home = fm.findFragmentByTag("home");
        assertNotNull(home);
        assertEquals("**0**", home.getArguments().getString("tag"));

        tabHost.setCurrentTabByTag("voice");
        assertEquals("home", tabHost.getCurrentTab().tag);

        tabHost.setCurrentTabByTag("myctrip");
        assertEquals("myctrip", tabHost.getCurrentTabTag());
        assertTrue(home.isDetached());
        assertNotNull(fm.findFragmentByTag("myctrip"));

        tabHost.setCurrentTabByTag("home");
        assertSame(home, fm.findFragmentByTag("home"));
        assertTrue(!home.isDetached());
        assertTrue(fm.findFragmentByTag("myctrip").isDetached());
    }
}
