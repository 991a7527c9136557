/*
 * Checks how CtripPayProxy and PayPublicProxy behave before and after a BusObject named payment is
 * registered. Bus registration cannot be undone, so one test checks both states in order. First it
 * shows that commit does nothing visible and the card lookup returns 0. Then it registers a fake
 * host and checks that the order string and the Activity reach it through doDataJob and the
 * returned ICtripPay, and that the card lookup now returns the host's value.
 */
package ctrip.android.pay.bus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.pay.bus.initpay.ICtripPay;
import ctrip.business.bus.Bus;
import ctrip.business.bus.BusObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CtripPayProxyTest {

    /** 没有支付模块时调用止于 Bus；注册了 payment 模块后订单交给它提交（Bus 的注册不可撤销，故在一个测试中先后验证） */
    @Test
    public void payEndsAtTheBusUntilAPaymentHostIsRegistered() throws Exception {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        CtripPayProxy.initPay(new Bundle(), null).commit(first);
        // With no payment module registered, the lookup falls back to 0.
        assertEquals(0, PayPublicProxy.getCardResId("VISA"));

        final List<Object> calls = new ArrayList<Object>();
        // The fake host answers by key: payment/initFastPay returns a recording ICtripPay,
        // payment/getCardResId returns 42, and every other key returns null.
        Bus.register(new BusObject("payment") {
            @Override
            public Object doDataJob(Context context, String key, Object... objects) {
                if ("payment/initFastPay".equals(key)) {
                    // objects[0] is the first argument passed to initFastPay, the order string.
                    calls.add(objects[0]);
                    return new ICtripPay() {
                        @Override
                        public void commit(Activity activity) {
                            calls.add(activity);
                        }
                    };
                }
                return "payment/getCardResId".equals(key) ? 42 : null;
            }

            @Override
            public Object doURLJob(Context context, String key) {
                return null;
            }

            @Override
            public void doAsyncURLJob(Context context, String key, AsyncCallResultListener callBack) {
            }

            @Override
            public void doAsyncDataJob(Context context, String key, AsyncCallResultListener callBack, Object... objects) {
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Trace: initFastPay reaches doDataJob, which records "order=1". commit then records this
        // Activity, so calls holds exactly these two items in that order.
        CtripPayProxy.initFastPay("order=1", 1, 2, null).commit(activity);
        assertEquals("order=1", calls.get(0));
        assertSame(activity, calls.get(1));
        assertEquals(42, PayPublicProxy.getCardResId("VISA"));
    }
}
