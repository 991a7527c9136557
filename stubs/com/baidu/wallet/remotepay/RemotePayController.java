// Stand-in for the wallet SDK's remote pay controller (com.baidu.wallet.remotepay.RemotePayController),
// which hands the order to the wallet app or its H5 cash desk. A billing stand-in: every order is answered
// unpaid (state code 2, the user left the cash desk) through PayCallBack.onPayResult, on the main thread.
package com.baidu.wallet.remotepay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.wallet.api.PayCallBack;

import java.util.Map;

public class RemotePayController {
    public static final int PAY_STATE_CANCEL = 2;

    private static final RemotePayController instance = new RemotePayController();

    public static RemotePayController getInstance() {
        return instance;
    }

    public void pay(Context context, final String orderInfo, final PayCallBack callback, String walletPackage, Map extra) {
        if (callback == null) {
            return;
        }
        final String orderNo = getParam(orderInfo, "order_no");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(PAY_STATE_CANCEL, "statecode={" + PAY_STATE_CANCEL + "};order_no={" + orderNo + "};notify={}");
            }
        });
    }

    private static String getParam(String data, String name) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        for (String pair : data.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0 && pair.substring(0, index).equalsIgnoreCase(name)) {
                return pair.substring(index + 1);
            }
        }
        return "";
    }
}
