/*
 * Checked payment error holding only a message, declared by commit and initFastPay.
 */
package ctrip.android.pay.bus.component;

/**
 * 携程支付异常
 */
public class CtripPayException extends Exception {

    public CtripPayException(String message) {
        super(message);
    }
}
