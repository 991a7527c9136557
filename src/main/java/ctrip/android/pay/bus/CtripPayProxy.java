/*
 * Obtains a payment object from the payment module through Bus routes and wraps it. Each factory
 * calls one route with its own arguments and keeps the result only if it implements ICtripPay. It
 * then returns a new proxy, and commit forwards to that object. A lookup that yields null or
 * another type gives a proxy whose commit does nothing.
 */
package ctrip.android.pay.bus;

import android.app.Activity;
import android.os.Bundle;

import ctrip.android.pay.bus.component.CtripPayException;
import ctrip.android.pay.bus.initpay.ICtripPay;
import ctrip.android.pay.bus.initpay.ICtripPayCallBack;
import ctrip.android.pay.bus.initpay.IOnPayCallBack;
import ctrip.business.bus.Bus;

/**
 * 携程支付bus代理类
 */
public class CtripPayProxy {

    /**
     * Null when the Bus result was null or not an ICtripPay; commit checks for this before
     * forwarding.
     */
    private ICtripPay ctripPay;

    private CtripPayProxy(ICtripPay pay) {
        this.ctripPay = pay;
    }

    /**
     * 获取CtripPay代理对象
     */
    public static CtripPayProxy initPay(Bundle bundle, ICtripPayCallBack callBack) {
        Object result = Bus.callData(null, "payment/initCtripPay", bundle, callBack);
        ICtripPay pay = ProxyUtil.transObjectToT(result, ICtripPay.class);
        return new CtripPayProxy(pay);
    }

    /**
     *携程支付入口
     */
    public static CtripPayProxy initFastPay(String orderInfo,
                                int operateCode,int caller, IOnPayCallBack onPayCallBack) throws CtripPayException {
        Object result = Bus.callData(null, "payment/initFastPay", orderInfo, operateCode, caller, onPayCallBack);
        ICtripPay pay = ProxyUtil.transObjectToT(result, ICtripPay.class);
        return new CtripPayProxy(pay);
    }

    /**
     * 调用支付，未获取到支付对象时不做处理
     */
    public void commit(Activity activity) throws CtripPayException {
        if (this.ctripPay != null) {
            this.ctripPay.commit(activity);
        }
    }
}
