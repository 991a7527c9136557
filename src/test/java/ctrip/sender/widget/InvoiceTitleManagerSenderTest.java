package ctrip.sender.widget;

import ctrip.sender.StandInServer;
import ctrip.viewcache.widget.InvoiceTitleManagerCacheBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static ctrip.sender.StandInServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 发票抬头: 新增 (95004501) 后列表 (95004601) 有它; 重复的抬头被服务端拒绝, 修改后排在最前.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTitleManagerSenderTest {
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void savedTitlesAreListedAndDuplicatesRefused() throws Exception {
        InvoiceTitleManagerCacheBean cacheBean = new InvoiceTitleManagerCacheBean();
        await(InvoiceTitleManagerSender.getInstance().sendAddInvoiceTitle(cacheBean, "甲公司"));
        assertTrue(cacheBean.isExecuteSuccess);
        await(InvoiceTitleManagerSender.getInstance().sendAddInvoiceTitle(cacheBean, "乙公司"));
        await(InvoiceTitleManagerSender.getInstance().sendAddInvoiceTitle(cacheBean, "甲公司"));
        assertFalse(cacheBean.isExecuteSuccess);
        assertEquals("发票抬头已存在", cacheBean.result);

        assertTrue(await(InvoiceTitleManagerSender.getInstance().sendGetInvoiceTitleList(cacheBean)).isSuccess());
        assertEquals(2, cacheBean.recordCount);
        assertEquals("乙公司", cacheBean.invoiceTitleList.get(0).title);

        long firstId = cacheBean.invoiceTitleList.get(1).inforID;
        await(InvoiceTitleManagerSender.getInstance().sendEditInvoiceTitle(cacheBean, "甲公司上海分公司", firstId));
        assertTrue(await(InvoiceTitleManagerSender.getInstance().sendGetInvoiceTitleList(cacheBean)).isSuccess());
        assertEquals("甲公司上海分公司", cacheBean.invoiceTitleList.get(0).title);
        assertEquals(firstId, cacheBean.invoiceTitleList.get(0).inforID);
    }
}
