/*
 * Shared setup for common info screen tests, usable as a JUnit @Rule or called directly. The first
 * instance in the JVM starts one AppServer with a shared AppServiceHandler, and later instances
 * reuse it. Before each test, startAndLogin waits for the database copy, points the app at that
 * port and logs in the demo member. Tests then open the screen by deep link, read the member's
 * server-side data through query, and drive the UI with the wait, dialog-click and fragment
 * helpers. Each helper runs the main looper in short slices while request threads work.
 */
package ctrip.base.logical.component.commonview;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import ctrip.appserver.AppServer;
import ctrip.appserver.handler.AppHttpHandler;
import ctrip.appserver.handler.AppServiceHandler;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.CtripBusinessBean;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.cache.SessionCache;
import ctrip.sender.StandInServer;
import ctrip.sender.widget.LoginSender;
import ctrip.start.PhoneStarter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 常用信息页测试的共同准备：服务端替身、会员登录（作为 @Rule 时在每个测试前）、深链打开常用信息页
 */
public class CommonInfoTestSupport extends ExternalResource {
    public static final String USER_ID = "M00000001";

    // 替身在本 JVM 里只起一次（应用的连接会复用），各测试用不同的名字互不干扰
    private static AppServiceHandler sharedHandler;
    /**
     * Set together with sharedHandler from what start(0) returns, and reused by every later
     * instance.
     */
    private static int port;

    public final AppServiceHandler handler;
    public final PhoneStarter starter = new PhoneStarter();

    public CommonInfoTestSupport() {
        // Locking on the class keeps two instances from both seeing null and starting two servers.
        synchronized (CommonInfoTestSupport.class) {
            if (sharedHandler == null) {
                sharedHandler = new AppServiceHandler();
                try {
                    port = new AppServer(sharedHandler, new AppHttpHandler()).start(0);
                } catch (java.io.IOException e) {
                    // Rethrown unchecked because the constructor declares no exceptions; a failed
                    // start then fails the instance's creation.
                    throw new IllegalStateException(e);
                }
            }
        }
        handler = sharedHandler;
    }

    /** 指向替身（像控制台那样保存测试服务器地址），以 demo 会员登录 */
    public void startAndLogin() throws Exception {
        // Waits up to 400 times 25 ms, about ten seconds, for the database copy. No assertion
        // follows, so on timeout the login is still attempted.
        for (int i = 0; i < 400 && !CtripBaseApplication.getInstance().isCopyDBFinish; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        StandInServer.pointAt(port);
        // Nothing here waits for the login to finish. The loop below runs the main looper up to
        // 200 times 25 ms, about five seconds, until member login shows, then asserts it.
        LoginSender.getInstance().sendLogin("demo", "demo123", SessionCache.LoginWidgetTypeEnum.NormalType);
        for (int i = 0; i < 200 && ApplicationCache.getInstance().getLoginStatus() != ApplicationCache.LoginStatusEnum.MemberLogin; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals(ApplicationCache.LoginStatusEnum.MemberLogin, ApplicationCache.getInstance().getLoginStatus());
    }

    @Override
    protected void before() throws Throwable {
        startAndLogin();
    }

    /** 服务端替身上 demo 会员的数据（直接问替身） */
    @SuppressWarnings("unchecked")
    public <T> T query(String serviceCode, CtripBusinessBean request) throws Exception {
        // The cast is unchecked: T must match what the handler returns for serviceCode, otherwise
        // a ClassCastException surfaces at the caller.
        return (T) handler.handle(serviceCode, USER_ID, request);
    }

    /** ctrip://wireless/myctrip_commoninfo 打开三个标签的常用信息页 */
    public CommonInfoActivity openCommonInfo(int currentItem) throws Exception {
        starter.start(PhoneStarter.parseIntent("data=ctrip://wireless/myctrip_commoninfo"));
        Activity activity = starter.follow(1000, 15000);
        assertTrue(String.valueOf(activity), activity instanceof CommonInfoActivity);
        // Item 0 is the tab shown at first, so it needs no click; 1 and 2 click the address and
        // invoice tabs. Any value above 2 goes past the array.
        if (currentItem > 0) {
            String[] tabs = {"common_passenger_tab", "common_address_tab", "common_invoice_tab"};
            PhoneStarter.click(activity, tabs[currentItem]);
        }
        // Half a second of looper and request time lets the chosen tab's content load before the
        // activity is returned.
        waitFor(500);
        return (CommonInfoActivity) activity;
    }

    public interface Check {
        boolean ok() throws Exception;
    }

    /** 让主线程和请求线程跑，直到条件成立（最多 millis 毫秒），返回条件最后的结果 */
    public static boolean waitUntil(long millis, Check check) throws Exception {
        // The check runs after each 50 ms idle slice and once more after the deadline, so a
        // condition met right at the end is still reported; millis 0 just evaluates it once.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (check.ok()) {
                return true;
            }
            Thread.sleep(20);
        }
        return check.ok();
    }

    /** 让主线程和请求线程跑一会儿 */
    public static void waitFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // do-while, so at least one 50 ms slice runs even when millis is 0.
        do {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** 点对话框里的按钮（按 id 名，如确认键 right_btn） */
    public static boolean clickInDialog(FragmentActivity activity, String idName) throws Exception {
        // The id is resolved by name so callers can pass names like right_btn.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            android.view.View v = null;
            // A dialog fragment's buttons live in its dialog window, not its fragment view, so the
            // window is searched first; otherwise the fragment's own view is searched.
            if (f instanceof android.support.v4.app.DialogFragment && ((android.support.v4.app.DialogFragment) f).getDialog() != null) {
                v = ((android.support.v4.app.DialogFragment) f).getDialog().getWindow().getDecorView().findViewById(id);
            }
            if (v == null && f.getView() != null) {
                v = f.getView().findViewById(id);
            }
            // Only a shown view is clicked, and the first fragment holding one wins. After the
            // click the looper runs 1.5 s before true is returned.
            if (v != null && v.isShown()) {
                v.performClick();
                waitFor(1500);
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T visibleFragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.isVisible()) {
                return (T) f;
            }
        }
        return null;
    }
}
