/*
 * Starts the app from the splash screen, follows it to the home screen and polls for the
 * message-centre badge to show a positive unread count. It then sends BADGE_UPDATE broadcasts to
 * the app's own package with badge_num 120 and then 0, letting the app run after each before
 * checking the badge text and visibility.
 */
package ctrip.android.view.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import ctrip.business.R;
import ctrip.start.PhoneStarter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Message-centre badge on the home screen: the unread count from the stand-in at the start, then
 * the count a BADGE_UPDATE broadcast carries (99+ above 99, hidden at 0).
 */
@RunWith(RobolectricTestRunner.class)
public class BadgeTest {

    /**
     * Runs once for the class, before the app is started in the test.
     */
    @BeforeClass
    public static void servers() {
        PhoneStarter.startLocalServers(null);
    }

    @Test
    public void badgeShowsCountAndFollowsBadgeUpdate() throws Exception {
        PhoneStarter starter = new PhoneStarter();
        starter.start(new Intent().setClassName("ctrip.android.watch", CtripSplashActivity.class.getName()));
        // follow(3000, 20000) lets the app run and returns the activity it ends up on, taken here
        // as the home screen.
        Activity home = starter.follow(3000, 20000);
        TextView badge = (TextView) home.findViewById(R.id.home_message_center_text);
        // Each round runs the app 100 ms more; at most 100 rounds, about 10 s, pass before the
        // visibility assertion.
        for (int i = 0; i < 100 && badge.getVisibility() != View.VISIBLE; i++) {
            starter.follow(100, 100);
        }
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertTrue(Integer.parseInt(badge.getText().toString()) > 0);

        // setPackage keeps the broadcast inside the app; 120 is above 99, so the badge must read
        // 99+.
        home.sendBroadcast(new Intent("ctrip.android.view.action.BADGE_UPDATE").setPackage(home.getPackageName()).putExtra("badge_num", 120));
        starter.follow(500, 3000);
        assertEquals("99+", badge.getText().toString());

        home.sendBroadcast(new Intent("ctrip.android.view.action.BADGE_UPDATE").setPackage(home.getPackageName()).putExtra("badge_num", 0));
        starter.follow(500, 3000);
        assertEquals(View.GONE, badge.getVisibility());
    }
}
