/*
 * Tests of UBTMobileAgent sending traces and events to a local UBTCollector. Before each test the
 * agent and UBT are initialised against the fresh Robolectric Application, and the send interval
 * is set to 100 ms. pointAt then replaces the server IP list with a single localhost port, and
 * findAction and waitForAction search the collector's received sub-packs, waiting up to 10 s. The
 * tests cover a trace's extra data, events kept while no collector listens, dropping an event with
 * a blank code, and processURL rejecting a bind link to another port while accepting one to the
 * collector.
 */
package com.ctrip.ubt.mobile;

import android.content.Context;

import com.ctrip.ubt.collector.UBTCollector;
import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.protobuf.Package.SubPack;
import com.ctrip.ubt.protobuf.UserAction;
import com.ctrip.ubt.protobuf.UserTrace;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UBTMobileAgentTest {
    private UBTCollector collector;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        UBTMobileAgent.getInstance().init(context, "5001", "cid", true, Environment.PRD);
        // 每个测试有新的 Application：UBT 上下文与数据库随之重新初始化
        UBTInitiator.getInstance().initializeUBT(context, true, Environment.PRD);
        DispatcherContext.getInstance().updateConfig("SEND_INTERVAL", "100");
    }

    @After
    public void tearDown() {
        if (collector != null) {
            collector.stop();
        }
    }

    static void pointAt(int port) {
        DispatcherContext.getInstance().updateConfig("UBT_SERVER_IPLIST", "127.0.0.1:" + port);
        com.ctrip.ubt.mobile.util.ConnectionIPByPing.getInstance().getConfigServerIPList();
    }

    private UserAction findAction(String code) {
        for (SubPack subPack : collector.getSubPacks()) {
            for (UserAction action : subPack.action) {
                if (code.equals(action.action_code)) {
                    // Any sub-pack that carries the wanted action must also carry its common
                    // header.
                    assertNotNull(subPack.common);
                    return action;
                }
            }
        }
        return null;
    }

    private boolean waitForAction(String code) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (findAction(code) != null) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void traceArrivesAtCollector() throws Exception {
        collector = new UBTCollector(0, null);
        pointAt(Integer.parseInt(collector.getAddress().split(":")[1]));

        Map<String, Object> trace = new HashMap<String, Object>();
        trace.put("cityId", 2);
        UBTMobileAgent.getInstance().trace("o_test_trace", trace);

        long end = System.currentTimeMillis() + 10000;
        UserTrace found = null;
        while (found == null && System.currentTimeMillis() < end) {
            for (SubPack subPack : collector.getSubPacks()) {
                for (UserTrace t : subPack.trace) {
                    if ("o_test_trace".equals(t.trace_code)) {
                        found = t;
                    }
                }
            }
            Thread.sleep(50);
        }
        assertNotNull(found);
        // The integer 2 put into the map must come back as the string "2" in the first extra_data
        // entry.
        assertEquals("cityId", found.extra_data.get(0).key);
        assertEquals("2", found.extra_data.get(0).value);
    }

    @Test
    public void collectorAwayKeepsEventsAndSendsThemLater() throws Exception {
        // Binding a free port and closing it straight away gives a port where nothing listens when
        // the event is sent.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        pointAt(port);

        UBTMobileAgent.getInstance().sendEvent("c_offline_click", "control", "click", null);
        // The event is sent while nothing listens; the collector is then started on that same port
        // and must still receive the event.
        Thread.sleep(1000);

        collector = new UBTCollector(port, null);
        assertTrue(waitForAction("c_offline_click"));
    }

    @Test
    public void eventWithoutTypeIsDropped() throws Exception {
        collector = new UBTCollector(0, null);
        pointAt(Integer.parseInt(collector.getAddress().split(":")[1]));
        // The loss counter must rise by exactly one for an event whose code is only whitespace.
        long before = MsgLoseMetric.ERRORArg_Num.get();
        UBTMobileAgent.getInstance().sendEvent(" ", "control", "click", null);
        assertEquals(before + 1, MsgLoseMetric.ERRORArg_Num.get());
        // A valid event is sent afterwards and waited for, so any upload of the blank event would
        // have shown up by then.
        UBTMobileAgent.getInstance().sendEvent("c_after_drop", "control", "click", null);
        assertTrue(waitForAction("c_after_drop"));
        assertFalse(findAction(" ") != null);
    }

    @Test
    public void scannedLinkPostsOnlyToTheCollector() throws Exception {
        collector = new UBTCollector(0, null);
        pointAt(Integer.parseInt(collector.getAddress().split(":")[1]));
        // The port of a closed socket gives an address that is not the collector's.
        ServerSocket other = new ServerSocket(0);
        other.close();
        // The first link targets that other port and must be rejected; the second targets the
        // collector's own address.
        assertFalse(UBTMobileAgent.getInstance().processURL("ctrip-ubt://bind?http://127.0.0.1:" + other.getLocalPort() + "/bind"));
        assertTrue(UBTMobileAgent.getInstance().processURL("ctrip-ubt://bind?http://" + collector.getAddress() + "/ubt/bind"));
    }
}
