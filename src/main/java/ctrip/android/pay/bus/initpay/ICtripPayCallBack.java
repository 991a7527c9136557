/*
 * Callback contract handed to CtripPayProxy.initPay and passed on through the Bus call. Success,
 * failure and cancel cover the main payment flow, and a separate trio covers third-party payment.
 * Each receives the current Activity; failure also gets an error code and message and returns a
 * boolean.
 */
package ctrip.android.pay.bus.initpay;

import android.app.Activity;
import android.os.Bundle;

/**
 * 携程支付回调接口
 */
public interface ICtripPayCallBack {

    /**
     * 取消原因标识
     */
    int CANCLE_LEAVE = 0;
    int CANCLE_ERROR = 1;

    /********************
     *   try to pay     *
     *******************/
    /**
     * 成功
     */
    void ctripPaySuccess(Activity activity, Bundle bundle);

    /**
     * 失败
     */
    boolean ctripPayFailed(Activity activity, Bundle bundle,int errorCode,String errorMsg);


    /**
     * 取消
     */
    void ctripPayCancel(Activity activity, int point);


    /********************
     *   third pay      *
     *******************/
    /**
     * 第三方支付成功
     */
    void thirdPaySuccess(Activity activity, Bundle bundle);

    /**
     * 第三方支付失败
     */
    void thirdPayFail(Activity activity, Bundle bundle);

    /**
     * 第三方支付取消
     */
    void thirdPayCancel(Activity activity, Bundle bundle);
}
