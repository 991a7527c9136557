/*
 * Robolectric tests of the wallet SDK against a local WalletStatServer that is installed before
 * each test and stopped after it. One test starts two payments back to back and expects only the
 * first to be answered, with state code 2 and its order number. After that it expects a strategy
 * request carrying cuid_1 to reach the server. The other test sets a one-second session timeout,
 * logs a page with an event, and expects that session to be uploaded once a later page starts.
 */
package com.baidu.wallet;

import android.app.Activity;
import android.os.Looper;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.api.PayCallBack;
import com.baidu.wallet.base.stastics.StatService;
import com.baidu.wallet.server.WalletStatServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaiduWalletTest {
    private WalletStatServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new WalletStatServer();
        server.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void paymentIsAnsweredUnpaidAndRepeatWithin500msIgnored() throws Exception {
        final List<String> answers = new ArrayList<String>();
        PayCallBack callBack = new PayCallBack() {
            @Override
            public void onPayResult(int stateCode, String payDesc) {
                answers.add(stateCode + " " + payDesc);
            }

            @Override
            public boolean isHideLoadingDialog() {
                return true;
            }
        };
        BaiduWallet.getInstance().doPay(activity, "sp_no=1001&order_no=20261216001", callBack, new HashMap());
        BaiduWallet.getInstance().doPay(activity, "sp_no=1001&order_no=20261216002", callBack, new HashMap());
        // The second doPay is expected to get no answer; idling the main looper runs the posted
        // callbacks, so onPayResult has already fired before the answers are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        assertTrue(answers.get(0).startsWith("2 "));
        // The description must carry the first order number wrapped in braces, which ties the one
        // answer to the first payment.
        assertTrue(answers.get(0).contains("order_no={20261216001}"));

        // 支付后取策略：经 SDK 的代理设置到达本地服务
        long end = System.currentTimeMillis() + 10000;
        // The strategy fetch runs asynchronously, so this polls every 50 ms for up to 10 s and
        // then asserts that exactly one request arrived.
        while (server.getStrategyRequests().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(1, server.getStrategyRequests().size());
        assertTrue(new JSONObject(server.getStrategyRequests().get(0)).has("cuid_1"));
    }

    @Test
    public void sessionStatisticsAreSent() throws Exception {
        StatService.setSessionTimeOut(1);
        StatService.onPageStart(activity, "wallet_cashier");
        StatService.onEvent(activity, "wallet_pay_click", "card");
        StatService.onPageEnd(activity, "wallet_cashier");
        // Sleeping 1.5 s goes past the 1 s session timeout set above, so the next onPageStart
        // counts as a new session.
        Thread.sleep(1500);
        // 超过会话间隔后的新页面：上一会话写入并发送
        StatService.onPageStart(activity, "wallet_result");

        // Waits, with a 15000 ms limit, for an upload; the first upload must contain both the
        // logged event name and a dim_sess_id field.
        assertTrue(server.waitForStatistics(1, 15000));
        String sent = server.getStatistics().get(0);
        assertTrue(sent, sent.contains("wallet_pay_click") && sent.contains("dim_sess_id"));
    }
}
