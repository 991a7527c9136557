/*
 * Tests for the guide pages, the desktop shortcut, the captcha dialog and shaking on the home
 * screen, run against one AppServer built from AppServiceHandler and AppHttpHandler.
 * pointAtStandIn starts that server once per process on a free port, waits for the app to start,
 * then points CtripConfig's test address and port at it before every test. The captcha tests read
 * the issued code out of the handler's private captchas map and type it into the dialog; one
 * starts its own server and stops it to lose the connection mid-check. The shake test registers a
 * hotel bus object that records the keys it is called with, feeds accelerometer events and a GPS
 * fix, and waits for the call.
 */
package ctrip.android.view.home;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.appserver.AppServer;
import ctrip.appserver.handler.AppHttpHandler;
import ctrip.appserver.handler.AppServiceHandler;
import ctrip.base.init.AppShortcutInit;
import ctrip.business.R;
import ctrip.business.bus.Bus;
import ctrip.business.bus.BusObject;
import ctrip.business.comm.CommConfig;
import ctrip.business.controller.CtripConfig;
import ctrip.business.database.OtherDBUtil;
import ctrip.start.PhoneStarter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static ctrip.start.PhoneStarter.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rest of the home screen: the two-page guide, the desktop shortcut, the anti-bot captcha
 * dialog against the app-server stand-in, and shake for nearby hotels up to its module-bus call.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideAndCaptchaTest {

    /**
     * Static and created once, so every test in the process shares one server and one port.
     */
    private static AppServer server;
    /**
     * The handler whose captchas map currentCaptcha reads.
     */
    private static AppHttpHandler http;
    private static int port;
    /**
     * JUnit makes a new instance per test, so each test has its own starter; startedIntents lists
     * the intents it has started.
     */
    private final PhoneStarter starter = new PhoneStarter();

    @Before
    public void pointAtStandIn() throws Exception {
        // Locking on the class keeps two instances from both creating the server; start(0) binds a
        // free port and returns it.
        synchronized (GuideAndCaptchaTest.class) {
            if (server == null) {
                http = new AppHttpHandler();
                server = new AppServer(new AppServiceHandler(), http);
                port = server.start(0);
            }
        }
        PhoneStarter.awaitAppStarted(15000);
        // Set on every test because captchaCheckWithoutNetworkLetsUserRetry moves PORT_TEST to its
        // own server, which it then stops.
        CtripConfig.SERVER_IP_TEST = "127.0.0.1";
        CtripConfig.PORT_TEST = port;
    }

    /**
     * Explicit intent for NewFunctionActivity in the ctrip.android.watch package, used for both
     * guide openings.
     */
    private Intent guideIntent() {
        return new Intent().setClassName("ctrip.android.watch", NewFunctionActivity.class.getName());
    }

    private static int dotColor(View dot) {
        // Takes the dot's current drawable state as a GradientDrawable and returns its fill
        // colour, so dots can be compared by colour.
        return ((GradientDrawable) ((ImageView) dot).getDrawable().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void guideLeadsHomeOncePerVersion() throws Exception {
        // 新版本第一次: 进入按钮直达首页
        Activity guide = starter.start(guideIntent());
        // 引导图可见; 页码指示器的当前页与其他页颜色不同
        assertNotNull(((ImageView) guide.findViewById(R.id.v612p1)).getDrawable());
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.new_function_page);
        assertNotEquals(dotColor(dots.getChildAt(0)), dotColor(dots.getChildAt(1)));
        assertEquals(View.VISIBLE, guide.findViewById(R.id.new_function_enter_home).getVisibility());
        assertTrue(PhoneStarter.click(guide, "new_function_enter_home"));
        Activity home = starter.follow(2000, 15000);
        assertTrue(String.valueOf(home), home instanceof CtripHomeActivity);
        // The guide finishes itself once it has led home.
        assertTrue(guide.isFinishing());

        // 同一版本再看: 只有关闭按钮, 关闭后不进首页
        Thread.sleep(1100);
        Activity again = starter.start(guideIntent());
        assertEquals(View.VISIBLE, again.findViewById(R.id.new_function_close).getVisibility());
        assertFalse(again.findViewById(R.id.new_function_enter_home).getVisibility() == View.VISIBLE);
        // Counting started intents before the close click lets the test show that closing starts
        // nothing, not even the home screen.
        int before = starter.startedIntents.size();
        assertTrue(PhoneStarter.click(again, "new_function_close"));
        // Lets the app run up to 2 s, so any start after the close would already be recorded.
        starter.follow(500, 2000);
        assertTrue(again.isFinishing());
        assertEquals(before, starter.startedIntents.size());
    }

    /**
     * Collects the launcher INSTALL_SHORTCUT broadcasts the application has sent so far in this
     * process.
     */
    private List<Intent> shortcutBroadcasts() {
        List<Intent> found = new ArrayList<Intent>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    @Test
    public void shortcutIsInstalledOnVersionChangeOnly() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // 应用启动时已装过一次
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shortcutBroadcasts().size() == 1;
            }
        });
        // The shortcut must open CtripSplashActivity, and the stored shortcut_version_code must be
        // 612 after the install at start.
        Intent target = shortcutBroadcasts().get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(new ComponentName(app, CtripSplashActivity.class), target.getComponent());
        assertEquals(612, PreferenceManager.getDefaultSharedPreferences(app).getInt("shortcut_version_code", 0));

        // 版本没变: 不再装
        AppShortcutInit.asyncInitShortcut(app);
        // A fixed 500 ms gives the call time to finish before asserting that no second broadcast
        // was sent.
        Thread.sleep(500);
        assertEquals(1, shortcutBroadcasts().size());

        // 版本变了: 再装
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("shortcut_version_code", 611).commit();
        // With 611 stored, unlike the 612 seen above, the call installs again; waitUntil waits for
        // the second broadcast.
        AppShortcutInit.asyncInitShortcut(app);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shortcutBroadcasts().size() == 2;
            }
        });
    }

    /** 替身当前发出的验证码 */
    @SuppressWarnings("unchecked")
    private static String currentCaptcha() throws Exception {
        Field field = AppHttpHandler.class.getDeclaredField("captchas");
        field.setAccessible(true);
        // Reads under the handler's monitor; returns the code, the first element of the only
        // entry's array, or null when the map holds zero or several entries, so callers wait until
        // exactly one code is issued.
        synchronized (http) {
            Map<String, Object[]> captchas = (Map<String, Object[]>) field.get(http);
            return captchas.size() == 1 ? (String) captchas.values().iterator().next()[0] : null;
        }
    }

    /**
     * Returns the first recorded dialog that is still showing and holds identify_img, or null
     * while none is up.
     */
    private static Dialog captchaDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.identify_img) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void captchaDialogVerifiesTypedCode() throws Exception {
        starter.start(new Intent().setClassName("ctrip.android.watch", CtripSplashActivity.class.getName()));
        Activity home = starter.follow(3000, 20000);
        assertTrue(String.valueOf(home), home instanceof CtripHomeActivity);

        // 通信层收到防刷应答时调用的入口
        CommConfig.getInstance().getCommConfigSource().antiBot();
        // Waits until the dialog is up, its image has loaded and the server has issued exactly one
        // code.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Dialog d = captchaDialog();
                return d != null && ((ImageView) d.findViewById(R.id.identify_img)).getDrawable() != null
                        && currentCaptcha() != null;
            }
        });
        final Dialog dialog = captchaDialog();
        // Kept so the wrong-entry step can show that a new, different code was issued.
        final String first = currentCaptcha();

        // 输错: 提示并换一张
        ((EditText) dialog.findViewById(R.id.enter_code)).setText("0000");
        dialog.findViewById(R.id.identify_sure_btn).performClick();
        // Waits for both the failure hint and a changed code, so the code typed in the next step
        // is the current one.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return dialog.findViewById(R.id.identify_failed_hint).getVisibility() == View.VISIBLE
                        && currentCaptcha() != null && !currentCaptcha().equals(first);
            }
        });
        // The hint must be exactly the app's wrong-code text, and the dialog stays open for
        // another try.
        assertEquals("验证码不正确，请重新输入", ((TextView) dialog.findViewById(R.id.identify_failed_hint)).getText().toString());
        assertTrue(dialog.isShowing());

        // 输对: 验证通过, 对话框关闭
        Thread.sleep(300);
        ((EditText) dialog.findViewById(R.id.enter_code)).setText(currentCaptcha());
        // Types the code held in the map right now, so the check passes and the dialog closes.
        dialog.findViewById(R.id.identify_sure_btn).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
    }

    @Test
    public void captchaCheckWithoutNetworkLetsUserRetry() throws Exception {
        starter.start(new Intent().setClassName("ctrip.android.watch", CtripSplashActivity.class.getName()));
        starter.follow(3000, 20000);
        // A separate server, so stopping it leaves the shared one running; pointAtStandIn resets
        // PORT_TEST for the next test.
        AppServer own = new AppServer(new AppServiceHandler(), new AppHttpHandler());
        CtripConfig.PORT_TEST = own.start(0);
        CommConfig.getInstance().getCommConfigSource().antiBot();
        waitUntil(() -> captchaDialog() != null && ((ImageView) captchaDialog().findViewById(R.id.identify_img)).getDrawable() != null);
        final Dialog dialog = captchaDialog();
        // 提交时服务器连不上: 提示网络, 提交按钮回来
        own.stop();
        ((EditText) dialog.findViewById(R.id.enter_code)).setText("1234");
        dialog.findViewById(R.id.identify_sure_btn).performClick();
        waitUntil(() -> dialog.findViewById(R.id.identify_failed_hint).getVisibility() == View.VISIBLE);
        assertEquals("网络不给力，请刷新图片后重试", ((TextView) dialog.findViewById(R.id.identify_failed_hint)).getText().toString());
        // After the failed check the submit button must be visible again, so the user can retry.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.identify_sure_btn).getVisibility());
        dialog.findViewById(R.id.identify_close_btn).performClick();
    }

    @Test
    public void threeShakesLocateThenCallHotelModule() throws Exception {
        final List<String> calls = new ArrayList<String>();
        // The hotel bus object records every key passed to doDataJob and returns null; its other
        // jobs do nothing.
        Bus.register(new BusObject("hotel") {
            public Object doDataJob(Context context, String key, Object... objects) {
                calls.add(key);
                return null;
            }

            public Object doURLJob(Context context, String key) {
                return null;
            }

            public void doAsyncURLJob(Context context, String key, AsyncCallResultListener callBack) {
            }

            public void doAsyncDataJob(Context context, String key, AsyncCallResultListener callBack, Object... objects) {
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        // Enables hotel shake in user settings and grants location permissions before the home
        // screen is created.
        OtherDBUtil.setUserSetting(OtherDBUtil.OPTION_ENABLE_HOTEL_SHAKE, "T");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<CtripHomeActivity> controller = Robolectric.buildActivity(CtripHomeActivity.class,
                new Intent().setClassName("ctrip.android.watch", CtripHomeActivity.class.getName())).create();
        SensorManager sensorManager = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensorManager);
        // 定位管理器是进程内单例, 记着最先用它的那个 Application
        Field appContext = ctrip.android.location.CTLocationManager.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        // The location manager may hold the Application of an earlier test, so permissions are
        // granted there too and the GPS fix is sent to it.
        Application locatingApp = (Application) appContext.get(ctrip.android.location.CTLocationManager.getInstance(app));
        shadowOf(locatingApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // 设备上的位置 (上海)
        PhoneStarter.gpsFix(locatingApp, 31.2304, 121.4737);
        // 地址由应用服务器按坐标给出
        app.getSharedPreferences(ctrip.android.location.CTLocationUtil.CONFIG, Context.MODE_PRIVATE).edit().putString("ctrip_city_url",
                "http://127.0.0.1:" + port + AppHttpHandler.PATH_LOCATE_CITY).commit();
        // The accelerometer is added before start and resume, so the home screen can register as
        // its listener, which the assertion after idling checks.
        final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.addSensor(accelerometer);
        controller.start().resume().visible();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowSensors.hasListener(controller.get()));

        // 前两次晃动不够
        for (int i = 0; i < 3; i++) {
            // Sends x values 0, 100, 0 at 150 ms intervals: two swings of 100, which must not yet
            // call the hotel module.
            shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{i % 2 == 0 ? 0 : 100, 0, 0}).build());
            Thread.sleep(150);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(calls.isEmpty());
        Thread.sleep(150);

        // 第三次: 定位, 然后交给酒店模块 (模块不在本应用里, 总线答 null)
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{100, 0, 0}).build());
        // The fourth event, 100 after 0, is the third swing; the test waits for
        // hotel/shake_action, and a cached geo address shows locating ran as well.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return calls.contains("hotel/shake_action");
            }
        });
        assertNotNull(ctrip.android.location.CTLocationUtil.getCachedGeoAddress());
    }
}
