/*
 * Downloads the account summary after logging in against the local server and checks the values
 * stored in the session's UserInfoViewModel. The second test points the app at an AppServer whose
 * handler switches the session user before answering. It then checks that the late summary is not
 * stored.
 */
package ctrip.sender.widget;

import ctrip.appserver.AppServer;
import ctrip.appserver.handler.AppHttpHandler;
import ctrip.appserver.handler.AppServiceHandler;
import ctrip.business.CtripBusinessBean;
import ctrip.business.cache.SessionCache;
import ctrip.business.comm.KeepAliveManager;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.business.viewmodel.UserInfoViewModel;
import ctrip.sender.StandInServer;
import ctrip.start.PhoneStarter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static ctrip.sender.StandInServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 会员账户汇总 (95003801): 登录后下载, 现金、旅游券和积分写入会话中的用户信息.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoDownLoaderTest {
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void accountSummaryOfTheLoggedInUser() throws Exception {
        assertTrue(await(LoginSender.getInstance().sendLogin("demo", "demo123", SessionCache.LoginWidgetTypeEnum.NormalType)).isSuccess());
        UserInfoDownLoader.getInstance().download(true);
        UserInfoViewModel userInfo = SessionCache.getInstance().getUserInfoViewModel();
        assertEquals("demo", userInfo.userName);
        // Amounts are PriceType hundredths: 12050 is 120.5 and 30000 is 300.
        assertEquals(12050, userInfo.cachAmount.priceValue);
        assertEquals(30000, userInfo.travelmoneyAmount.priceValue);
        assertEquals(1200, userInfo.experience);
    }

    @Test
    public void summaryArrivingAfterAnotherLoginIsNotKept() throws Exception {
        // 启动工作 (含恢复上次保存的登录) 做完后再开始
        PhoneStarter.awaitAppStarted(15000);
        assertTrue(await(LoginSender.getInstance().sendLogin("demo", "demo123", SessionCache.LoginWidgetTypeEnum.NormalType)).isSuccess());
        // Unlike the address test, every request to this server switches the user to M00000002 and
        // resets the session user info.
        AppServer other = new AppServer(new AppServiceHandler() {
            @Override
            public synchronized CtripBusinessBean handle(String serviceCode, String userID, CtripBusinessBean request) throws ServiceException {
                // 应答回来之前换了一位会员登录, 其会话从空的用户信息开始
                BusinessController.setAttribute(CacheKeyEnum.user_id, "M00000002");
                SessionCache.getInstance().put(SessionCache.SessionCacheEnum.userInfoModel, new UserInfoViewModel());
                return super.handle(serviceCode, userID, request);
            }
        }, new AppHttpHandler());
        // Points the app at the new server and closes kept-alive connections to the first one.
        StandInServer.pointAt(other.start(0));
        KeepAliveManager.getInstance().closeAll();
        // cleanCache runs before download(true), so the second download starts without the first
        // summary.
        UserInfoDownLoader.getInstance().cleanCache();
        UserInfoDownLoader.getInstance().download(true);
        other.stop();
        // 0 means the summary answered for the first user was dropped, leaving the empty model put
        // in for the second.
        assertEquals(0, SessionCache.getInstance().getUserInfoViewModel().cachAmount.priceValue);
    }
}
