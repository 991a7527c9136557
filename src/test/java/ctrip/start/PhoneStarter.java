package ctrip.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the phone app under Robolectric the way a device would: starts an activity from an intent,
 * lets the main looper run (with the app's own background threads in real time) and follows every
 * activity the app starts, until nothing new is started for a while.
 */
public class PhoneStarter {
    /** the activities started so far, in order */
    public final List<Activity> started = new ArrayList<Activity>();
    /** every intent the app started an activity with, also those of other apps */
    public final List<Intent> startedIntents = new ArrayList<Intent>();
    /** the app's services the starter runs as the system would, by class */
    private final java.util.Map<Class<?>, org.robolectric.android.controller.ServiceController<?>> services =
            new java.util.HashMap<Class<?>, org.robolectric.android.controller.ServiceController<?>>();
    private int startId;
    /** the controllers of the started activities, for the intents the system hands to a running one */
    private final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>> controllers =
            new java.util.HashMap<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>>();
    /** when set (the start), follow prints there each toast the app shows and each intent no screen of the app takes */
    public PrintStream out;
    private int toastsPrinted;

    /**
     * The device the app runs on: the user allows what the app's manifest asks for (as with
     * "Allow", or in the settings the app sends the user to), external storage is mounted with
     * room to spare, and the update service the app binds (DownloadCheck) answers its binds.
     */
    public PhoneStarter() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            String[] requested = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested != null) {
                shadowOf(app).grantPermissions(requested);
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // as the system: an unbind ends the binding without an onServiceDisconnected (that comes only when the service dies)
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // the app's alarms go off when the app's clock reaches them (push: reconnect, heartbeat)
        org.robolectric.shadows.ShadowAlarmManager.setAutoSchedule(true);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 262144, 131072, 131072);
        try {
            offerBinding("ctrip.android.view.zeroflow.CtripFlowService");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the stand-ins of stubs/ the phone app talks to: the app servers (socket protocol and
     * HTTP) on the test-server port the app's database ships (a server already listening there is
     * used as it is).
     */
    public static void startLocalServers(PrintStream out) {
        try {
            int port = startAppServer(true);
            if (out != null) {
                out.println("-- app server stand-in on 127.0.0.1:" + port);
            }
        } catch (Exception e) {
            if (out != null) {
                out.println("-- app server stand-in not started here: " + (e.getCause() != null ? e.getCause() : e));
            }
        }
    }

    /** A fresh app-server stand-in (its own data state) on a free port; returns the port. */
    public static int startOwnAppServer() throws Exception {
        return startAppServer(false);
    }

    private static int startAppServer(boolean onDefaultPort) throws Exception {
        Class<?> server = Class.forName("ctrip.appserver.AppServer");
        Class<?> service = Class.forName("ctrip.appserver.handler.AppServiceHandler");
        Class<?> http = Class.forName("ctrip.appserver.handler.AppHttpHandler");
        Object instance = server.getConstructor(service, http).newInstance(service.newInstance(), http.newInstance());
        return (Integer) server.getMethod("start", int.class).invoke(instance, onDefaultPort ? server.getField("DEFAULT_PORT").getInt(null) : 0);
    }

    public static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return intent;
    }

    /**
     * Parses "component=...;action=...;data=...;category=...;extra.NAME=VALUE" (extras "true"/"false"
     * become booleans, whole numbers ints). An empty spec gives the launcher intent.
     */
    public static Intent parseIntent(String spec) {
        if (spec == null || spec.trim().length() == 0) {
            return launcherIntent();
        }
        Intent intent = new Intent();
        for (String part : spec.split(";")) {
            int eq = part.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = part.substring(0, eq).trim();
            String value = part.substring(eq + 1).trim();
            if (key.equals("component")) {
                intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication().getPackageName(), value));
            } else if (key.equals("action")) {
                intent.setAction(value);
            } else if (key.equals("data")) {
                intent.setData(Uri.parse(value));
            } else if (key.equals("category")) {
                intent.addCategory(value);
            } else if (key.startsWith("extra.")) {
                String name = key.substring(6);
                if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(name, Boolean.parseBoolean(value));
                } else if (value.matches("-?\\d{1,9}")) {
                    intent.putExtra(name, Integer.parseInt(value));
                } else {
                    intent.putExtra(name, value);
                }
            }
        }
        if (intent.getAction() == null && intent.getData() != null) {
            intent.setAction(Intent.ACTION_VIEW);
        }
        return intent;
    }

    /** The activity class the intent names, or the one the manifest resolves it to. */
    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        String name = null;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo != null) {
                name = info.activityInfo.name;
            }
        }
        if (name == null) {
            return null;
        }
        Class<?> cls = Class.forName(name);
        return Activity.class.isAssignableFrom(cls) ? (Class<? extends Activity>) cls : null;
    }

    /** Waits (real time, looper idling) until the app's start work (databases, config files) is done. */
    public static void awaitAppStarted(long timeoutMillis) throws Exception {
        long end = System.nanoTime() / 1000000 + timeoutMillis;
        while (!ctrip.base.logical.component.CtripBaseApplication.getInstance().isCreatedDB
                && System.nanoTime() / 1000000 < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Lets the app run (looper idling, real time for its threads) until the condition holds; fails after 10 s. */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** As waitFor, with the app's clock moving 100 ms a round. */
    public static void waitUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        org.junit.Assert.assertTrue("timed out", condition.call());
    }

    public Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = activityClass(intent);
        if (cls == null) {
            throw new IllegalArgumentException("no activity of the app for " + intent);
        }
        org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        Activity activity = controller.get();
        controllers.put(activity, controller);
        started.add(activity);
        return activity;
    }

    /**
     * Lets the app run: idles the main looper in steps of 100 ms of app time, gives background
     * threads real time, and starts each activity the app asks for. Returns the last activity
     * once nothing new was started for quietMillis (real time), or at the deadline.
     */
    public Activity follow(long quietMillis, long deadlineMillis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.nanoTime() / 1000000 + deadlineMillis;
        long lastChange = System.nanoTime() / 1000000;
        while (System.nanoTime() / 1000000 < end) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                startedIntents.add(next);
                Class<? extends Activity> cls = activityClass(next);
                if (cls != null) {
                    Activity running = runningFor(cls);
                    if (running != null) {
                        // singleTask / singleTop: the system hands the intent to the running screen
                        controllers.get(running).newIntent(next);
                    } else {
                        start(next);
                    }
                    lastChange = System.nanoTime() / 1000000;
                    continue;
                }
                if (out != null) {
                    // another app's: the install view, a browser, SMS, the share chooser
                    out.println("== intent to another app: " + describe(next));
                }
            }
            // the splash waits for the app's start work, then goes on by itself
            runStartedServices();
            if (System.nanoTime() / 1000000 - lastChange >= quietMillis
                    && !(current() instanceof ctrip.android.view.home.CtripSplashActivity)) {
                break;
            }
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        printToasts();
        return current();
    }

    /** action, data, type and extras (an intent among them, as the chooser's, described too) */
    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        text.append(intent.getData() != null ? " " + intent.getData() : "").append(intent.getType() != null ? " type=" + intent.getType() : "");
        for (String key : intent.getExtras() != null ? intent.getExtras().keySet() : new java.util.HashSet<String>()) {
            Object value = intent.getExtras().get(key);
            text.append(' ').append(key).append('=').append(value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
        }
        return text.toString();
    }

    private void printToasts() {
        List<android.widget.Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; out != null && toastsPrinted < toasts.size(); toastsPrinted++) {
            out.println("== toast: " + org.robolectric.util.ReflectionHelpers.getField(
                    org.robolectric.shadow.api.Shadow.extract(toasts.get(toastsPrinted)), "text"));
        }
    }

    /**
     * The device's Back key: its down and up go to the top window, a dialog the activity shows or else the activity,
     * as the window hands them on (onKeyDown/onKeyUp, onBackPressed: a cancelable dialog is cancelled).
     */
    public static void pressBack(Activity activity) {
        android.view.Window.Callback top = activity;
        for (Fragment f : activity instanceof FragmentActivity ? ((FragmentActivity) activity).getSupportFragmentManager().getFragments() : new ArrayList<Fragment>()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                top = ((DialogFragment) f).getDialog();
            }
        }
        for (Dialog dialog : plainDialogs(activity)) {
            top = dialog;
        }
        top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /** The device's GPS on, with a fix at this point: its last known location, also handed to the listeners there are. */
    public static void gpsFix(Context context, double latitude, double longitude) {
        android.location.LocationManager manager = (android.location.LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(fix);
    }

    /** Acts as the system for the app's started services: creates each once, then delivers the start. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue;
            }
            Class cls = Class.forName(intent.getComponent().getClassName());
            org.robolectric.android.controller.ServiceController<?> controller = services.get(cls);
            if (controller == null) {
                controller = Robolectric.buildService(cls, intent).create();
                services.put(cls, controller);
            }
            controller.get().onStartCommand(intent, 0, ++startId);
        }
    }

    /** The app's service of that class as the system keeps it: created once, for its starts and binds. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private android.app.Service service(Class cls) {
        org.robolectric.android.controller.ServiceController<?> controller = services.get(cls);
        if (controller == null) {
            controller = Robolectric.buildService(cls).create();
            services.put(cls, controller);
        }
        return controller.get();
    }

    /** Makes the app's binds of its service by this class (the intent the app binds with) reach it. */
    private void offerBinding(String serviceClassName) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Class<?> cls = Class.forName(serviceClassName);
        Intent intent = new Intent(app, cls);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service(cls).onBind(intent));
    }

    /** Makes a bindService of the app's service reach it (created once), as the system would. */
    public void serveBinding(String serviceClassName) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Class<?> cls = Class.forName(serviceClassName);
        ComponentName name = new ComponentName(app, cls);
        android.os.IBinder binder = service(cls).onBind(new Intent(app, cls));
        shadowOf(app).setComponentNameAndServiceForBindService(name, binder);
        // a bind made while the service was created (PushService.onCreate binds it through PushSDK) got no
        // binder: once its empty answer is through, it is delivered again with the service, as the system would
        ShadowLooper.idleMainLooper();
        for (android.content.ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(name, binder);
        }
    }

    /**
     * The running screen of that class that takes a new intent by its launch mode (singleTask: the
     * screens above it finish; singleTop: when it is on top), or null.
     */
    private Activity runningFor(Class<? extends Activity> cls) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int mode = app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0).launchMode;
        Activity top = current();
        for (int i = started.size() - 1; i >= 0 && mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK; i--) {
            if (started.get(i).getClass() == cls && !started.get(i).isFinishing()) {
                for (int j = i + 1; j < started.size(); j++) {
                    started.get(j).finish();
                }
                return started.get(i);
            }
        }
        return mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP && top != null && top.getClass() == cls && !top.isFinishing() ? top : null;
    }

    /** The newest started activity that is not finishing (or the newest one). */
    public Activity current() {
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).isFinishing()) {
                return started.get(i);
            }
        }
        return started.isEmpty() ? null : started.get(started.size() - 1);
    }

    /**
     * Lets the app run (looper idling, real time for its threads) until the activity shows the
     * text, or stops showing it when present is false; false at the deadline.
     */
    public static boolean awaitText(Activity activity, String text, boolean present, long timeoutMillis) throws Exception {
        long end = System.nanoTime() / 1000000 + timeoutMillis;
        while (texts(activity).contains(text) != present) {
            if (System.nanoTime() / 1000000 > end) {
                return false;
            }
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return true;
    }

    /** Clicks the view with the given id name (a resource id of the app) on the activity. */
    public static boolean click(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        if (view == null) {
            return false;
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
        return true;
    }

    /** Clicks the first visible view showing exactly this text, on the window or its dialogs. */
    public static boolean clickText(Activity activity, String text) {
        List<View> roots = new ArrayList<View>();
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                    roots.add(((DialogFragment) f).getDialog().getWindow().getDecorView());
                }
            }
        }
        for (Dialog dialog : plainDialogs(activity)) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(activity.getWindow().getDecorView());
        for (View root : roots) {
            View view = find(root, text);
            if (view != null) {
                // as a finger: the tap reaches the clickable view around the text, or the list row it is in
                while (!view.isClickable() && view.getParent() instanceof View) {
                    View parent = (View) view.getParent();
                    if (parent instanceof android.widget.AdapterView) {
                        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) parent;
                        int position = list.getPositionForView(view);
                        list.performItemClick(view, position, list.getItemIdAtPosition(position));
                        ShadowLooper.idleMainLooper();
                        return true;
                    }
                    view = parent;
                }
                view.performClick();
                ShadowLooper.idleMainLooper();
                return true;
            }
        }
        return false;
    }

    private static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every visible text on the activity's window and on the dialogs it shows, in view order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment) {
                    Dialog dialog = ((DialogFragment) f).getDialog();
                    if (dialog != null && dialog.getWindow() != null) {
                        collect(dialog.getWindow().getDecorView(), texts);
                    }
                }
            }
        }
        for (Dialog dialog : plainDialogs(activity)) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** The dialogs the activity shows without a DialogFragment (AlertDialog.show(), e.g. the home notice). */
    static List<Dialog> plainDialogs(Activity activity) {
        List<Dialog> dialogs = new ArrayList<Dialog>();
        for (Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            android.content.Context owner = dialog.getOwnerActivity() != null ? dialog.getOwnerActivity() : dialog.getContext();
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && dialog.getWindow() != null && owner == activity) {
                dialogs.add(dialog);
            }
        }
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment) {
                    dialogs.remove(((DialogFragment) f).getDialog());
                }
            }
        }
        return dialogs;
    }

    static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG (needs @GraphicsMode(NATIVE) on the test class). */
    public static File savePng(Activity activity, File file) throws IOException {
        View v = activity.getWindow().getDecorView();
        int w = v.getWidth() > 0 ? v.getWidth() : 480;
        int h = v.getHeight() > 0 ? v.getHeight() : 800;
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        v.draw(canvas);
        // dialogs are windows of their own: drawn over the screen, centred
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                    View d = ((DialogFragment) f).getDialog().getWindow().getDecorView();
                    if (d.getWidth() > 0 && d.getHeight() > 0) {
                        canvas.drawColor(0x66000000);
                        canvas.save();
                        canvas.translate((w - d.getWidth()) / 2f, (h - d.getHeight()) / 2f);
                        d.draw(canvas);
                        canvas.restore();
                    }
                }
            }
        }
        for (Dialog dialog : plainDialogs(activity)) {
            View d = dialog.getWindow().getDecorView();
            if (d.getWidth() > 0 && d.getHeight() > 0) {
                canvas.drawColor(0x66000000);
                canvas.save();
                canvas.translate((w - d.getWidth()) / 2f, (h - d.getHeight()) / 2f);
                d.draw(canvas);
                canvas.restore();
            }
        }
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }

    public static void print(PrintStream out, Activity activity) {
        out.println("== screen: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finished: no screen of the app is left)" : ""));
        for (String t : texts(activity)) {
            out.println("  " + t);
        }
    }
}
