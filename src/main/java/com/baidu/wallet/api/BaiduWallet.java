/*
 * Starts a payment through one lazily created instance. doPay drops any call that comes under 500
 * ms after the last accepted one. An accepted call sets up statistics on the application context
 * and hands the payment to RemotePayController, along with the package WalletPayHelper picks. It
 * then starts a PayStatTask on a new thread.
 */
package com.baidu.wallet.api;

import android.content.Context;

import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.stastics.StatService;
import com.baidu.wallet.mini.WalletPayHelper;
import com.baidu.wallet.remotepay.RemotePayController;

import java.util.Map;

public final class BaiduWallet {
    private static BaiduWallet instance = null;
    private static long lastPayTime = 0;

    private BaiduWallet() {
    }

    public static BaiduWallet getInstance() {
        if (instance == null) {
            instance = new BaiduWallet();
        }
        return instance;
    }

    public void doPay(Context context, String storeId, PayCallBack callback, Map extra) {
        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - lastPayTime;
        // Ignore calls made within 500 ms of the previous one
        if (elapsed <= 0 || elapsed >= 500) {
            // Only accepted calls move this mark. After an accepted call at t, calls at t+300,
            // t+600 and t+900 are dropped, accepted and dropped.
            lastPayTime = currentTime;
            PayStatisticsUtil.initMTJForOnce(context.getApplicationContext());
            StatService.setSendLogStrategy(context.getApplicationContext(), 1, true);
            RemotePayController.getInstance().pay(context.getApplicationContext(), storeId, callback, WalletPayHelper.getInstance(context.getApplicationContext()).getBestPackage(), extra);
            new Thread(new PayStatTask(this, context)).start();
        }
    }
}
