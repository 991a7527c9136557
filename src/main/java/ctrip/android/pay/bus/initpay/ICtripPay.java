package ctrip.android.pay.bus.initpay;

import android.app.Activity;

import ctrip.android.pay.bus.component.CtripPayException;

/**
 * 携程支付接口
 */
public interface ICtripPay {

    /**
     * 调用支付
     */
    void commit(Activity activity) throws CtripPayException;

}
