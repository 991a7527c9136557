/*
 * Runs once at startup on its own thread: when launch is requested it first sends the boot and
 * device-info requests, then picks one login path from the session user and the saved settings.
 * Every request gets mainHandler, and the tokens of the requests sent are kept in fields that
 * callers read through the getters. When no login request is sent, the thread reports message 256
 * to the handler itself. A Looper exists on this thread only for the length of run.
 */
package ctrip.base.logical.component.controler;

import android.os.Handler;
import android.os.Looper;

import ctrip.business.cache.SessionCache;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.viewmodel.UserInfoViewModel;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.system.LoadSender;
import ctrip.sender.widget.LoginSender;

public class AppBootThread extends Thread {
    /**
     * Passed to each request; may be null, so it is checked only before the direct
     * sendEmptyMessage calls.
     */
    private Handler mainHandler;
    /**
     * Token of whichever login request run sent; stays null when no request is sent.
     */
    private String userInfoToken;
    /**
     * Stays null when needLaunch is false, since the boot request is then skipped.
     */
    private String bootToken;
    /**
     * False skips the boot requests and also the ticket check in the session branch.
     */
    private boolean needLaunch = true;

    public AppBootThread(Handler handler, boolean needLaunch) {
        mainHandler = handler;
        this.needLaunch = needLaunch;
    }

    @Override
    public void run() {
        // Prepared so that myLooper() at the end of run is not null; it is quit before the thread
        // ends.
        Looper.prepare();
        LogUtil.d("robin:send init service");
        if (needLaunch) {
            bootToken = LoadSender.getInstance().getClientIDAndServerTimeAndCtripNotice(mainHandler, CtripAppController.getWindowHeight(), CtripAppController.getWindowWidth()).getToken();
            LoadSender.getInstance().sendDeviceExtInfoByHttpPipe();
        }

        // All settings are read up front; each is compared to "T" or tested for emptiness, so a
        // null or missing setting counts as off.
        String isAutoLogin = OtherDBUtil.getUserSetting(OtherDBUtil.OPTION_IS_AUTO_LOGIN);
        String isSavePassWord = OtherDBUtil.getUserSetting(OtherDBUtil.OPTION_IS_SAVE_USER_PWD);
        String userName = OtherDBUtil.getUserSetting(OtherDBUtil.OPTION_USER_ID);
        String userPassWord = OtherDBUtil.getUserSetting(OtherDBUtil.OPTION_USER_PWD);
        String ticket = OtherDBUtil.getUserSetting(OtherDBUtil.OPTION_AUTH_TICKET);
        UserInfoViewModel userInfo = SessionCache.getInstance().getUserInfoViewModel();
        // Branches are tried in order: existing session authentication, then saved name and
        // password, then saved ticket, else nothing to log in with.
        if (userInfo != null && !StringUtil.emptyOrNull(userInfo.authentication)) {
            // Without a network or without launch, the session branch reports 256 at once instead
            // of checking the ticket.
            if (NetworkStateUtil.checkNetworkState() && needLaunch) {
                userInfoToken = LoginSender.getInstance().sendCheckLoginStatusByTicket(userInfo, mainHandler).getToken();
            } else if (mainHandler != null) {
                // 256: auto login finished
                mainHandler.sendEmptyMessage(256);
            }
        } else if ("T".equals(isAutoLogin) && "T".equals(isSavePassWord) && !StringUtil.emptyOrNull(userName) && !StringUtil.emptyOrNull(userPassWord)) {
            // Chosen only when auto login and save password are both "T" and name and password are
            // not empty.
            userInfoToken = LoadSender.getInstance().sendGetUserInfoNew(mainHandler).getToken();
        } else if ("T".equals(isAutoLogin) && !StringUtil.emptyOrNull(ticket)) {
            // Sends the same request as the branch above, here because a ticket is saved without a
            // usable password.
            userInfoToken = LoadSender.getInstance().sendGetUserInfoNew(mainHandler).getToken();
        } else {
            // No request will report completion here, so the finished flag is set and 256 is sent
            // directly.
            CtripAppController.setAUTO_LOGIN_FINISH(true);
            if (mainHandler != null)
                mainHandler.sendEmptyMessage(256);
        }
        Looper.myLooper().quit();
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public void setMainHandler(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    public String getUserInfoToken() {
        return userInfoToken;
    }

    public void setUserInfoToken(String userInfoToken) {
        this.userInfoToken = userInfoToken;
    }

    public String getBootToken() {
        return bootToken;
    }

    public void setBootToken(String bootToken) {
        this.bootToken = bootToken;
    }
}
