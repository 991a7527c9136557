/*
 * Checks AddressSender's local rejection of an out-of-range address type. It also checks that an
 * address list answered for one login is dropped when another member has logged in before it
 * arrives. For that, the second test runs its own AppServer whose handler switches the session
 * user while serving the list request.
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
import ctrip.business.system.CustomerAddressSearchRequest;
import ctrip.business.system.model.CustomerAddressItemModel;
import ctrip.sender.StandInServer;
import ctrip.start.PhoneStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static ctrip.sender.StandInServer.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 地址簿: 新增 (90000501) 的地址类型只能是 0-4, 否则不发送.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressSenderTest {

    @Test
    public void addressTypeOutsideZeroToFourIsNotSent() throws Exception {
        // Type "7" is refused before sending, even with an empty address model.
        assertFalse(AddressSender.getInstance().sendAddAddress(new CustomerAddressItemModel(), "7").isCanSender());
    }

    @Test
    public void addressListArrivingAfterAnotherLoginIsNotKept() throws Exception {
        // 启动工作 (含恢复上次保存的登录) 做完后再开始
        PhoneStarter.awaitAppStarted(15000);
        // Other requests go to the normal handler unchanged; only the list request switches the
        // user and empties the session list before the response is built.
        AppServer server = new AppServer(new AppServiceHandler() {
            @Override
            public synchronized CtripBusinessBean handle(String serviceCode, String userID, CtripBusinessBean request) throws ServiceException {
                if (request instanceof CustomerAddressSearchRequest) {
                    // 应答回来之前换了一位会员登录, 其会话从空地址簿开始
                    BusinessController.setAttribute(CacheKeyEnum.user_id, "M00000002");
                    SessionCache.getInstance().put(SessionCache.SessionCacheEnum.addressList, new ArrayList<CustomerAddressItemModel>());
                }
                return super.handle(serviceCode, userID, request);
            }
        }, new AppHttpHandler());
        // Points the app at this server and closes kept-alive connections, so no request goes to
        // an earlier server.
        StandInServer.pointAt(server.start(0));
        KeepAliveManager.getInstance().closeAll();
        assertTrue(await(LoginSender.getInstance().sendLogin("demo", "demo123", SessionCache.LoginWidgetTypeEnum.NormalType)).isSuccess());
        CustomerAddressItemModel address = new CustomerAddressItemModel();
        address.recipient = "张三";
        // Adds one address for the first login, so a kept response would make the list non-empty.
        assertTrue(await(AddressSender.getInstance().sendAddAddress(address, "0")).isSuccess());
        // This refresh sends the CustomerAddressSearchRequest that triggers the user switch.
        AddressDownLoader.getInstance().refreshAddressList(true);
        server.stop();
        // Empty means the list answered for the first user was not stored for the second.
        assertTrue(SessionCache.getInstance().getAddressList().isEmpty());
    }
}
