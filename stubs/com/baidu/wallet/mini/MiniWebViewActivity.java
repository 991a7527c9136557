// Stand-in for the wallet SDK's H5 cash desk screen (com.baidu.wallet.mini.MiniWebViewActivity): holds the
// order being paid and its caller; the page itself (the wallet's servers) is not reached.
package com.baidu.wallet.mini;

import android.app.Activity;

public class MiniWebViewActivity extends Activity {
    String orderInfo;
    String caller;
}
