/*
 * Result hook passed to initFastPay, given the Activity and a result string.
 */
package ctrip.android.pay.bus.initpay;

import android.app.Activity;

/**
 * 支付回调接口
 */
public interface IOnPayCallBack {

    boolean onResult(Activity activity, String data);
}
