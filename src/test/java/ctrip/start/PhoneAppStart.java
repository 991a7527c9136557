package ctrip.start;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * The phone app's start (README): boots the manifest's Application, starts the launcher or the
 * intent of -Dstart.intent, lets the app run, prints the texts on screen and saves
 * target/phone-screen.png. Options: -Dstart.click=id1,id2 (an id name, or else a text shown on the
 * screen or its dialog, e.g. 清空; clicked on the screen reached, then the
 * app runs on; an item id=text types the text into that field), -Dstart.restart=true (starts the launcher again afterwards: a second start),
 * -Dstart.wait=ms (longest run, default 20000), -Dstart.stay=ms (keeps the app running that long
 * after the last screen, e.g. for the watch app's start to talk to it), -Dpush.port=N (the push
 * stand-in on 127.0.0.1:N, or the one already running there, saved as the console's push setting before
 * the app's push start; with -Dstart.stay the notifications the app posts are printed, and tapped with
 * -Dpush.tap=true),
 * -Dstart.login=name:password (a member login once the app's start work is done, before its first screen, e.g. demo:demo123),
 * -Dstart.location=lat,lon (the device's GPS on with that fix, e.g. 31.23,121.47). The click back presses the device's Back key.
 * Each toast the app shows and each intent it starts that no screen of the app takes are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneAppStart {
    /** stdout as the test runner set it up, kept before the app's start replaces System.out */
    private static PrintStream out;

    @BeforeClass
    public static void keepStdout() throws Exception {
        out = new PrintStream(System.out, true, "UTF-8");
        // before the app boots: its start already talks to the servers
        PhoneStarter.startLocalServers(out);
    }

    /**
     * The analytics collector stand-in of stubs/ (what arrives goes to target/ubt_collected.jsonl),
     * with the agent pointed at it, and the city lookup of the locate path on the app server.
     */
    private static void startCollector(PrintStream out) {
        try {
            Class<?> collector = Class.forName("com.ctrip.ubt.collector.UBTCollector");
            Object instance = collector.getConstructor(int.class, File.class).newInstance(0, new File("target/ubt_collected.jsonl"));
            String address = (String) collector.getMethod("getAddress").invoke(instance);
            Class<?> context = Class.forName("com.ctrip.ubt.mobile.common.DispatcherContext");
            context.getMethod("updateConfig", String.class, String.class).invoke(context.getMethod("getInstance").invoke(null), "UBT_SERVER_IPLIST", address);
            Class<?> ping = Class.forName("com.ctrip.ubt.mobile.util.ConnectionIPByPing");
            ping.getMethod("getConfigServerIPList").invoke(ping.getMethod("getInstance").invoke(null));
            out.println("-- analytics collector stand-in on " + address + " (target/ubt_collected.jsonl)");
        } catch (Exception e) {
            out.println("-- analytics collector stand-in not started: " + (e.getCause() != null ? e.getCause() : e));
        }
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("ctlocation_config", android.content.Context.MODE_PRIVATE).edit()
                .putString("ctrip_city_url", "http://127.0.0.1:18080/restapi/soa2/10398/json/GetCityByLocation").commit();
    }

    /** The push stand-in of stubs/ on the port, and the console's push setting pointing at it. */
    private void startPushServer(int port) {
        try {
            Class<?> server = Class.forName("ctrip.android.pushsdk.server.PushServer");
            server.getConstructor(int.class, int.class).newInstance(port, 240);
            out.println("-- push stand-in on 127.0.0.1:" + port);
        } catch (Exception e) {
            out.println(e.getCause() instanceof java.net.BindException ? "-- push stand-in already on 127.0.0.1:" + port + ", used as it is"
                    : "-- push stand-in not started here: " + (e.getCause() != null ? e.getCause() : e));
        }
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("test_push_config", android.content.Context.MODE_PRIVATE).edit()
                .putString("test_push_ip", "127.0.0.1").putString("test_push_port", String.valueOf(port)).commit();
    }

    /**
     * The stay with -Dpush.port: prints each notification the app posts (its texts and the intent its tap
     * leads to) and, with -Dpush.tap=true, taps it and prints the screen it opens.
     */
    private Activity stayForPush(PhoneStarter starter, long stay) throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        java.util.Set<android.app.Notification> seen = new java.util.HashSet<android.app.Notification>();
        long end = System.nanoTime() / 1000000 + stay;
        Activity screen = starter.current();
        while (System.nanoTime() / 1000000 < end) {
            screen = starter.follow(500, 500);
            for (android.app.Notification n : org.robolectric.Shadows.shadowOf(nm).getAllNotifications()) {
                if (!seen.add(n)) {
                    continue;
                }
                java.util.List<String> texts = new java.util.ArrayList<String>();
                PhoneStarter.collect(n.contentView.apply(app, null), texts);
                android.content.Intent tap = org.robolectric.Shadows.shadowOf(n.contentIntent).getSavedIntent();
                android.content.Intent target = tap.getParcelableExtra("target");
                out.println("-- notification: " + texts + ", tap: " + (target != null ? target.toUri(0) : tap.toUri(0)));
                if (Boolean.parseBoolean(System.getProperty("push.tap", "false"))) {
                    n.contentIntent.send();
                    screen = starter.follow(3000, 20000);
                    PhoneStarter.print(out, screen);
                }
            }
        }
        return screen;
    }

    /**
     * -Dstart.login=name:password: the member login that the login module's screen (absent, reached
     * via Bus) makes through LoginSender, answered by the app-server stand-in; the app keeps the
     * ticket and the user as after a login on the phone.
     */
    private static void login(String login) throws Exception {
        String[] nameAndPassword = login.split(":", 2);
        ctrip.sender.SenderResultModel result = ctrip.sender.widget.LoginSender.getInstance().sendLogin(nameAndPassword[0],
                nameAndPassword.length > 1 ? nameAndPassword[1] : "", ctrip.business.cache.SessionCache.LoginWidgetTypeEnum.NormalType);
        ctrip.business.viewmodel.ResponseModel response = null;
        for (int i = 0; i < 500 && result.isCanSender() && response == null; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            response = ctrip.business.controller.BusinessController.getResponseModel(result.getToken());
        }
        out.println("-- login " + nameAndPassword[0] + ": " + (response != null && response.isSuccess()
                ? "user " + ctrip.business.controller.BusinessController.getAttribute(ctrip.business.controller.CacheKeyEnum.user_id)
                : "failed " + (response != null ? response.getErrorInfo() : result.getErrorInfo())));
    }

    /** Types the text into the view of that id name: an EditText, or the first one inside it. */
    private static boolean type(Activity screen, String idName, String text) {
        int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
        android.widget.EditText edit = editText(id == 0 ? null : screen.findViewById(id));
        if (edit != null) {
            edit.setText(text);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        return edit != null;
    }

    private static android.widget.EditText editText(android.view.View view) {
        if (view instanceof android.widget.EditText) {
            return (android.widget.EditText) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.widget.EditText edit = editText(((android.view.ViewGroup) view).getChildAt(i));
            if (edit != null) {
                return edit;
            }
        }
        return null;
    }

    @Test
    public void start() throws Exception {
        if (out == null) {
            // the app sends System.out/err to a null stream at its start
            out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        }
        // everything printed also goes to target/phone-screen.txt
        final PrintStream console = out;
        final FileOutputStream file = new FileOutputStream(new File("target/phone-screen.txt"));
        out = new PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) throws java.io.IOException {
                console.write(b);
                file.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) throws java.io.IOException {
                // whole lines at once, so the console decodes characters of several bytes
                console.write(b, off, len);
                file.write(b, off, len);
            }
        }, true, "UTF-8");
        long wait = Long.parseLong(System.getProperty("start.wait", "20000"));
        PhoneStarter starter = new PhoneStarter();
        starter.out = out;
        String location = System.getProperty("start.location", "");
        if (location.length() > 0) {
            PhoneStarter.gpsFix(org.robolectric.RuntimeEnvironment.getApplication(), Double.parseDouble(location.split(",")[0].trim()), Double.parseDouble(location.split(",")[1].trim()));
            out.println("-- GPS fix " + location);
        }
        String pushPort = System.getProperty("push.port", "");
        if (pushPort.length() > 0) {
            startPushServer(Integer.parseInt(pushPort));
        }
        startCollector(out);
        // the push SDK binds its service at the app's start
        try {
            starter.serveBinding("ctrip.android.pushsdk.PushService");
        } catch (Exception e) {
            out.println("-- push service not bound: " + e);
        }
        if (System.getProperty("start.login", "").length() > 0) {
            PhoneStarter.awaitAppStarted(20000);
            login(System.getProperty("start.login"));
        }
        starter.start(PhoneStarter.parseIntent(System.getProperty("start.intent", "")));
        Activity screen = starter.follow(3000, wait);
        String clicks = System.getProperty("start.click", "");
        for (String id : clicks.split(",")) {
            if (id.trim().length() == 0) {
                continue;
            }
            PhoneStarter.print(out, screen);
            int eq = id.indexOf('=');
            if (id.trim().equals("back")) {
                out.println("-- key back");
                PhoneStarter.pressBack(screen);
                // a second press within the home's 2 s ends the app
                screen = starter.follow(1000, wait);
                continue;
            }
            if (eq > 0) {
                out.println("-- type " + id.trim() + (type(screen, id.substring(0, eq).trim(), id.substring(eq + 1).trim()) ? "" : " (not on this screen)"));
                continue;
            }
            out.println("-- click " + id.trim() + (PhoneStarter.click(screen, id.trim())
                    || PhoneStarter.clickText(screen, id.trim()) ? "" : " (not on this screen)"));
            screen = starter.follow(3000, wait);
        }
        if (Boolean.parseBoolean(System.getProperty("start.restart", "false"))) {
            PhoneStarter.print(out, screen);
            out.println("-- second start (launcher)");
            starter.start(PhoneStarter.launcherIntent());
            screen = starter.follow(3000, wait);
        }
        long stay = Long.parseLong(System.getProperty("start.stay", "0"));
        if (stay > 0) {
            out.println("-- app running for " + stay + " ms");
            screen = pushPort.length() > 0 ? stayForPush(starter, stay) : starter.follow(stay, stay);
        }
        PhoneStarter.print(out, screen);
        File png = PhoneStarter.savePng(screen, new File("target/phone-screen.png"));
        out.println("-- screen saved: " + png.getPath() + " (texts: target/phone-screen.txt)");
        out.flush();
        file.close();
        out = console;
    }
}
