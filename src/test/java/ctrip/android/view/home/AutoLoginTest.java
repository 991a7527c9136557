/*
 * Each test drives the boot auto-login: beforeBoot waits for the app's start work, starts a
 * StandInServer, logs out whatever an earlier test in the process left, and registers a listener
 * that writes the auto-login result into loggedIn. The test then leaves saved credentials, a saved
 * ticket or a rejected ticket, and boot waits for the listener before reading the login status
 * from ApplicationCache. Because loggedIn starts null, boot cannot return before the auto-login
 * has reported.
 */
package ctrip.android.view.home;

import ctrip.android.activity.manager.CtripLoginManager;
import ctrip.base.logical.component.controler.CtripAppController;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.cache.SessionCache;
import ctrip.business.database.OtherDBUtil;
import ctrip.businessprocess.system.BusinessProcessOfSystem;
import ctrip.sender.StandInServer;
import ctrip.sender.widget.LoginSender;
import ctrip.start.PhoneStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ctrip.start.PhoneStarter.waitFor;

/**
 * The boot's auto-login (AppBootThread, run three seconds after the app's start work): what the
 * last login saved logs the user in at start; a refused one leaves the user logged out.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {
    /**
     * One-element array so the listener lambda can write into it; null means no result yet,
     * otherwise the success flag.
     */
    private final Boolean[] loggedIn = new Boolean[1];

    /** 启动工作做完, 开机线程还没读保存的登录信息: 指向替身; 进程里前一个测试的登录态先退出 */
    private void beforeBoot() throws Exception {
        PhoneStarter.awaitAppStarted(15000);
        new StandInServer().start();
        BusinessProcessOfSystem.logOut();
        CtripAppController.registerAutoLoginChangeListener(success -> loggedIn[0] = success);
    }

    private ApplicationCache.LoginStatusEnum boot() throws Exception {
        // waitFor polls until the listener has written a result; only then is the status read, so
        // a status from before the auto-login is never returned.
        waitFor(() -> loggedIn[0] != null);
        return ApplicationCache.getInstance().getLoginStatus();
    }

    @Test
    public void savedNameAndPasswordLogInAtStart() throws Exception {
        beforeBoot();
        CtripLoginManager.loginSuccess("demo", "demo123");
        assertEquals(ApplicationCache.LoginStatusEnum.MemberLogin, boot());
        assertTrue(loggedIn[0]);
    }

    @Test
    public void savedTicketLogsInAtStart() throws Exception {
        beforeBoot();
        // Logs in once through LoginSender and waits for the reply, so an auth ticket is saved in
        // user settings for the next line to read.
        StandInServer.await(LoginSender.getInstance().sendLogin("demo", "demo123", SessionCache.LoginWidgetTypeEnum.NormalType));
        String ticket = OtherDBUtil.getUserSetting(OtherDBUtil.OPTION_AUTH_TICKET);
        // 只留下票据, 如同上次登录后重启
        BusinessProcessOfSystem.logOut();
        OtherDBUtil.setUserSetting(OtherDBUtil.OPTION_AUTH_TICKET, ticket);
        assertEquals(ApplicationCache.LoginStatusEnum.MemberLogin, boot());
        assertTrue(loggedIn[0]);
    }

    @Test
    public void refusedTicketLeavesUserLoggedOut() throws Exception {
        beforeBoot();
        // The StandInServer refuses the ticket value expired, so the status must stay LogOUT and
        // the listener must report false.
        OtherDBUtil.setUserSetting(OtherDBUtil.OPTION_AUTH_TICKET, "expired");
        assertEquals(ApplicationCache.LoginStatusEnum.LogOUT, boot());
        assertFalse(loggedIn[0]);
    }
}
