/*
 * Callback that CtripAppController calls once per order-info send, passing its boolean.
 */
package ctrip.base.logical.component.controler;

/**
 * 订单数量变化监听类。
 *
 */
public interface OrderInfoChangeListener {
    void getOrderInfo(boolean hasError);
}
