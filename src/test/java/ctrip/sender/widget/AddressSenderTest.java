package ctrip.sender.widget;

import ctrip.business.cache.SessionCache;
import ctrip.business.system.model.CustomerAddressItemModel;
import ctrip.sender.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static ctrip.sender.StandInServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 地址簿: 新增 (90000501) 后重新下载 (90000401) 能看到服务端给的 ID; 删除后不再出现.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressSenderTest {
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void savedAddressIsListedAfterAndDeleteRemovesIt() throws Exception {
        assertTrue(await(LoginSender.getInstance().sendLogin("demo", "demo123", SessionCache.LoginWidgetTypeEnum.NormalType)).isSuccess());
        CustomerAddressItemModel address = new CustomerAddressItemModel();
        address.recipient = "李四";
        address.mobilephone = "13900000000";
        address.provinceName = "上海";
        address.cityName = "上海";
        address.cantonName = "浦东新区";
        address.address = "世纪大道 1 号";
        address.postCode = "200120";
        assertFalse(AddressSender.getInstance().sendAddAddress(address, "7").isCanSender());
        assertTrue(await(AddressSender.getInstance().sendAddAddress(address, "1")).isSuccess());

        SessionCache.getInstance().getAddressList().clear();
        AddressDownLoader.getInstance().refreshAddressList(true);
        assertEquals(1, SessionCache.getInstance().getAddressList().size());
        CustomerAddressItemModel listed = SessionCache.getInstance().getAddressList().get(0);
        assertEquals("世纪大道 1 号", listed.address);
        assertEquals(address.inforID, listed.inforID);

        assertTrue(await(AddressSender.getInstance().sendDeleteAddress(listed.inforID)).isSuccess());
        AddressDownLoader.getInstance().refreshAddressList(true);
        assertTrue(SessionCache.getInstance().getAddressList().isEmpty());
        // 已删除的地址再删, 服务端报错
        assertFalse(await(AddressSender.getInstance().sendDeleteAddress(listed.inforID)).isSuccess());
    }
}
