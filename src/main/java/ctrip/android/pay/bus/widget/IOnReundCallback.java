package ctrip.android.pay.bus.widget;

/**
 * 退款回调
 */
public interface IOnReundCallback {

    /**
     * Passed with the refund info to the bus by PayPublicProxy.showRefundWidget.
     */
    void onRefundCallback();
}
