package ctrip.sender.widget;

import ctrip.business.system.model.CustomerAddressItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;

/**
 * 地址簿: 新增 (90000501) 的地址类型只能是 0-4, 否则不发送.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressSenderTest {

    @Test
    public void addressTypeOutsideZeroToFourIsNotSent() throws Exception {
        assertFalse(AddressSender.getInstance().sendAddAddress(new CustomerAddressItemModel(), "7").isCanSender());
    }
}
