package ctrip.sender.widget;

import ctrip.business.cache.SessionCache;
import ctrip.business.viewmodel.UserInfoViewModel;
import ctrip.sender.StandInServer;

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
        assertEquals(12050, userInfo.cachAmount.priceValue);
        assertEquals(30000, userInfo.travelmoneyAmount.priceValue);
        assertEquals(1200, userInfo.experience);
    }
}
