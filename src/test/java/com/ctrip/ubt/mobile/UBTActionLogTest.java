/*
 * Checks end to end that page and click logging through CtripActionLogUtil reaches a local
 * UBTCollector. The collector listens on a free port, the send interval is cut to 100 ms, and the
 * agent is pointed at that port through UBTMobileAgentTest.pointAt.
 */
package com.ctrip.ubt.mobile;

import com.ctrip.ubt.collector.UBTCollector;
import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.protobuf.Package.SubPack;
import com.ctrip.ubt.protobuf.PageView;
import com.ctrip.ubt.protobuf.UserAction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ctrip.base.logical.util.CtripActionLogUtil;

import static org.junit.Assert.assertTrue;

/**
 * 应用启动后（启动时初始化 UBT），页面与点击埋点到达采集服务器
 */
@RunWith(RobolectricTestRunner.class)
public class UBTActionLogTest {
    private UBTCollector collector;

    @After
    public void tearDown() {
        if (collector != null) {
            collector.stop();
        }
    }

    @Test
    public void pageAndCodeLoggedByTheAppArriveAtCollector() throws Exception {
        // Port 0 lets the collector choose a free port; getAddress() returns host:port, so the
        // part after the colon is that port.
        collector = new UBTCollector(0, null);
        DispatcherContext.getInstance().updateConfig("SEND_INTERVAL", "100");
        UBTMobileAgentTest.pointAt(Integer.parseInt(collector.getAddress().split(":")[1]));

        CtripActionLogUtil.logPage("widget_home");
        CtripActionLogUtil.logCode("c_home_search");
        CtripActionLogUtil.logPage("widget_next");

        boolean pv = false, action = false;
        long end = System.currentTimeMillis() + 10000;
        // Scans all received sub-packs every 50 ms until both a widget_home page view and a
        // c_home_search action tagged with widget_home have been seen, or until 10 s have passed.
        while (!(pv && action) && System.currentTimeMillis() < end) {
            for (SubPack subPack : collector.getSubPacks()) {
                for (PageView p : subPack.pv) {
                    pv |= "widget_home".equals(p.page);
                }
                for (UserAction a : subPack.action) {
                    // The action must carry widget_home, the page that was current when the code
                    // was logged, not the widget_next page that was logged after it.
                    action |= "c_home_search".equals(a.action_code) && "widget_home".equals(a.page);
                }
            }
            Thread.sleep(50);
        }
        assertTrue(pv);
        assertTrue(action);
    }
}
