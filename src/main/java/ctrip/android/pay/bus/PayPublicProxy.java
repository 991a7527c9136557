/*
 * Static forwarders to payment module Bus routes: one shows the refund widget with a callback, the
 * other looks up a card image resource id.
 */
package ctrip.android.pay.bus;

import android.content.Context;

import ctrip.android.pay.bus.widget.IOnReundCallback;
import ctrip.business.bus.Bus;

public class PayPublicProxy {

    public static void showRefundWidget(Context context, String refundInfo, IOnReundCallback reundCallback) {
        Bus.callData(context, "payment/showRefund", refundInfo, reundCallback);
    }

    public static int getCardResId(String cardType) {

        Object object = Bus.callData(null, "payment/getCardResId", cardType);
        Integer cardID = ProxyUtil.transObjectToT(object, Integer.class);
        // A null or non-Integer Bus result yields 0.
        return cardID == null ? 0 : cardID;
    }
}
