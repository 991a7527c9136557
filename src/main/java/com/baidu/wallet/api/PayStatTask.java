/*
 * Background job that doPay runs on its own thread. It asks WalletPayHelper to fetch its strategy
 * through a proxy built by the same helper, with 3 as the last argument.
 */
package com.baidu.wallet.api;

import android.content.Context;

import com.baidu.wallet.mini.WalletPayHelper;

class PayStatTask implements Runnable {
    final BaiduWallet wallet;
    final Context context;

    PayStatTask(BaiduWallet baiduWallet, Context context) {
        this.wallet = baiduWallet;
        this.context = context;
    }

    @Override
    public void run() {
        WalletPayHelper.getInstance(this.context.getApplicationContext()).fetchStrategy(WalletPayHelper.getInstance(this.context.getApplicationContext()).buildProxy(), 3);
    }
}
