/*
 * Receives the outcome of a payment started through doPay.
 */
package com.baidu.wallet.api;

public interface PayCallBack {
    void onPayResult(int stateCode, String payDesc);

    boolean isHideLoadingDialog();
}
