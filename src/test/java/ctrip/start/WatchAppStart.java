package ctrip.start;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.valtanix.response.MainActivity;
import com.valtanix.response.WearApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The watch app's start (README): boots WearApplication, starts com.valtanix.response.MainActivity
 * (or the intent of -Dstart.intent), lets the app run for -Dstart.wait ms (default 30000) while it
 * talks to the phone app through the data-layer relay (-Dwearable.relay.port, default 48787; the
 * first program started hosts it), prints the texts on screen, the toasts and notifications, and
 * saves target/watch-screen.png (the texts also in target/watch-screen.txt). MainActivity is
 * singleTop: an intent for it reaches onNewIntent. -Dstart.swipe=up,left,... swipes the screen reached
 * (up: the next row of cards, left: the next card of the row), then -Dstart.click=id-or-text,... clicks
 * there; each screen on the way is printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class, qualifiers = "w320dp-h320dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchAppStart {

    /** A finger moving across the middle of the screen: up (the next row), down, left (the next column), right. */
    private static void swipe(Activity screen, String direction) {
        android.view.View root = screen.getWindow().getDecorView();
        float x = root.getWidth() / 2f;
        float y = root.getHeight() / 2f;
        float dx = direction.equals("left") ? -x : direction.equals("right") ? x : 0;
        float dy = direction.equals("up") ? -y : direction.equals("down") ? y : 0;
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 100, android.view.MotionEvent.ACTION_UP, x + dx * 0.9f, y + dy * 0.9f, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void start() throws Exception {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(text, true, "UTF-8");
        long wait = Long.parseLong(System.getProperty("start.wait", "30000"));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = PhoneStarter.parseIntent(System.getProperty("start.intent", ""));
        if (intent.getComponent() == null) {
            intent = new Intent(app, MainActivity.class);
        }
        Class<? extends Activity> cls = PhoneStarter.activityClass(intent);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        long end = System.currentTimeMillis() + wait;
        long last = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            // the app's clock follows real time, as the phone's answer does
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS);
            last = now;
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                out.println("-- started " + next);
                ComponentName target = next.getComponent();
                if (target != null && target.getClassName().equals(controller.get().getClass().getName())) {
                    controller.newIntent(next);
                } else if (PhoneStarter.activityClass(next) != null) {
                    controller = Robolectric.buildActivity(PhoneStarter.activityClass(next), next).setup();
                }
            }
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        Activity screen = controller.get();
        for (String swipe : System.getProperty("start.swipe", "").split(",")) {
            if (swipe.trim().length() > 0) {
                PhoneStarter.print(out, screen);
                out.println("-- swipe " + swipe.trim());
                swipe(screen, swipe.trim());
            }
        }
        for (String click : System.getProperty("start.click", "").split(",")) {
            if (click.trim().length() > 0) {
                PhoneStarter.print(out, screen);
                out.println("-- click " + click.trim() + (PhoneStarter.click(screen, click.trim())
                        || PhoneStarter.clickText(screen, click.trim()) ? "" : " (not on this screen)"));
                // what the click sends goes out through the relay meanwhile
                Thread.sleep(1000);
                ShadowLooper.idleMainLooper();
            }
        }
        PhoneStarter.print(out, screen);
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            CharSequence body = n.extras.getCharSequence(Notification.EXTRA_TEXT);
            out.println("== notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + (body != null ? body : n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)));
        }
        File png = PhoneStarter.savePng(screen, new File("target/watch-screen.png"));
        out.println("-- screen saved: " + png.getPath() + ", texts: target/watch-screen.txt");
        FileOutputStream file = new FileOutputStream("target/watch-screen.txt");
        file.write(text.toByteArray());
        file.close();
        System.out.print(text.toString("UTF-8"));
    }
}
