/*
 * Configures and starts the push SDK for a client id: logging off, server address taken from a
 * test override in private preferences when present or else a fixed default host, then app and UBT
 * registration, then start.
 */
package ctrip.base.init;

import android.content.Context;
import android.content.SharedPreferences;

import com.ctrip.ubt.mobile.Environment;

import ctrip.android.pushsdk.PushSDK;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.foundation.util.LogUtil;

/**
 * 负责启动推送服务
 */
public class PushServiceInit {
    public static void startPushService(String clientID) {
        PushSDK push = PushSDK
                .getInstance(CtripBaseApplication.getInstance().getApplicationContext());
        push.enableLog(false);
        // 开发者设置(SettingCtripIpConfigFragment)保存的推送服务器, 重启app生效
        SharedPreferences testPush = CtripBaseApplication.getInstance().getSharedPreferences("test_push_config", Context.MODE_PRIVATE);
        if (testPush.contains("test_push_ip")) {
            // The port is stored as a string and parsed, defaulting to "80" when missing; a
            // non-numeric port throws NumberFormatException here, before any registration.
            push.setServerConfig(testPush.getString("test_push_ip", ""), Integer.parseInt(testPush.getString("test_push_port", "80")));
        } else {
            push.setServerConfig("push.example", 80);
        }
        LogUtil.d("clientID = " + clientID);
        // Registration follows server configuration and comes before startPush, so the service
        // starts with the server and client id already set.
        push.registerApp(clientID);
        push.registerUBT("YOUR_UBT_APP_ID", clientID, Environment.PRD);
        push.startPush();
    }
}
