/*
 * Reports an "end" statistics event for an H5 payment. run builds signed stat parameters from the
 * activity's orderInfo and caller plus the given payParams as the result, turns them into a stat
 * URL, and requests it through the proxy from buildProxy.
 */
package com.baidu.wallet.mini;

class EndStatRunnable implements Runnable {

    final MiniWebViewActivity activity;
    final String payParams;

    EndStatRunnable(MiniWebViewActivity activity, String payParams) {
        this.activity = activity;
        this.payParams = payParams;
    }

    public void run() {
        // The budget of 3 is never fully spent: fetchUrlWithRetry retries only once, going direct,
        // after an IOException through a proxy on a non-wifi network, so at most two requests are
        // made.
        WalletPayHelper.getInstance(this.activity)
                       .fetchUrlWithRetry(WalletPayHelper.getInstance(this.activity).buildProxy(), 3, WalletPayHelper.getInstance(this.activity)
                                                                                                                      .buildStatUrl(WalletPayHelper.getInstance(
                                                                                                                              this.activity)
                                                                                                                                                  .buildStatParams("end", this.activity.orderInfo, this.activity.caller, "h5", this.payParams)));
    }
}
