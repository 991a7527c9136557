package ctrip.base.init;

import com.ctrip.ubt.mobile.Environment;

import ctrip.android.pushsdk.PushSDK;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.foundation.util.LogUtil;

/**
 * 负责启动推送服务
 */
public class PushServiceInit {
    /**
     * The same client id registers both the app and UBT. Logging is turned off before registering,
     * and the push service starts last.
     */
    public static void startPushService(String clientID) {
        PushSDK push = PushSDK
                .getInstance(CtripBaseApplication.getInstance().getApplicationContext());
        push.enableLog(false);
        push.setServerConfig("push.example", 80);
        LogUtil.d("clientID = " + clientID);
        push.registerApp(clientID);
        push.registerUBT("YOUR_UBT_APP_ID", clientID, Environment.PRD);
        push.startPush();
    }
}
