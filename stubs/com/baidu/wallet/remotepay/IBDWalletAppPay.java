// Stand-in for the wallet app's remote pay service interface (com.baidu.wallet.remotepay.IBDWalletAppPay);
// its class name is the action the SDK looks for among the installed apps' services.
package com.baidu.wallet.remotepay;

public interface IBDWalletAppPay {
}
