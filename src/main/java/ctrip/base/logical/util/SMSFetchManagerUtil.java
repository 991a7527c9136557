/*
 * Listens for incoming SMS and pulls a numeric verification code out of matching messages, then
 * hands it to a registered callback. One shared instance is kept, bound to the application
 * context. Callers set an optional regex and a listener, then call regSMSfetch. They must call
 * unRegSMSfetch afterwards, which also drops the listener. Each received message body is checked
 * by extractCode, and every non-empty result is stored in fetchedCode and passed to the listener.
 */
package ctrip.base.logical.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import ctrip.foundation.util.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * add short message be fetched in auto-fill mould
 * <p/>
 * the client app should use the api in the following order:
 * <p/>
 * 1.setPattern(regex)
 * <p/>
 * 2.setFetchSMSInfoListener
 * <p/>
 * 3.regSMSfetch
 * <p/>
 * point out:
 * <p/>
 * 4.must be unRegistered after being used
 */
public class SMSFetchManagerUtil {

    private static SMSFetchManagerUtil sInstance = null;
    private BroadcastReceiver receiver;
    private String fetchedCode = "0000";
    private Context context = null;
    private IntentFilter intentFilter;
    private FetchSMSInfoListener listener;
    private String pattern;

    public interface FetchSMSInfoListener {
        void fetchSMSInfoCallback(String code);
    }

    public SMSFetchManagerUtil(Context context) {
        this.context = context;
    }

    private void initReceiver() {
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Maximum priority lets this receiver get the broadcast ahead of receivers registered with
        // lower priority.
        intentFilter.setPriority(Integer.MAX_VALUE);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SmsMessage msg = null;

                // SMS_RECEIVED carries its PDUs under "pdus". Each one is decoded separately, so a
                // message split into parts is checked part by part.
                if (null != intent.getExtras() && null != intent.getExtras().get("pdus")) {
                    Object[] pdus = (Object[]) intent.getExtras().get("pdus");

                    for (Object pdu : pdus) {
                        msg = SmsMessage.createFromPdu((byte[]) pdu);
                        String smsContent = msg.getMessageBody();
                        LogUtil.d("logo", "message     received");

                        String smsSender = msg.getOriginatingAddress();
                        LogUtil.d("logo", "from     " + smsSender);
                        // Messages with an empty sender address are ignored.
                        if (!TextUtils.isEmpty(smsSender)) {
                            String curCode = extractCode(smsContent);
                            if (!TextUtils.isEmpty(curCode)) {
                                fetchedCode = curCode;
                                if (null != listener) {
                                    listener.fetchSMSInfoCallback(fetchedCode);
                                }
                            }
                        }
                    }
                }
            }

        };
    }

    private String extractCode(String content) {
        String rst = null;
        // Only bodies containing the fixed marker text are searched.
        if (!TextUtils.isEmpty(content) && content.contains("示例旅行")) {
            // A caller-supplied pattern replaces the defaults, and its first whole match is
            // returned.
            if (!TextUtils.isEmpty(pattern)) {
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(content);
                if (m.find()) {
                    rst = m.group();
                }
            } else {
                // The lookarounds require exactly six digits not inside a longer digit run: "code
                // 123456." yields "123456", while "1234567" yields nothing here.
                Pattern reg0 = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");
                Matcher m = reg0.matcher(content);
                if (m.find()) {
                    rst = m.group();
                } else {
                    // Falls back to a standalone four-digit run when no six-digit one exists.
                    reg0 = Pattern.compile("(?<!\\d)\\d{4}(?!\\d)");
                    m = reg0.matcher(content);
                    if (m.find())
                        rst = m.group();
                }
            }
        }

        return rst;
    }

    public static SMSFetchManagerUtil getInstance(Context context) {
        // The application context is stored, not the caller's context, and it replaces the stored
        // one if it differs.
        Context appContext = context.getApplicationContext();
        if (null == sInstance) {
            sInstance = new SMSFetchManagerUtil(appContext);
        }
        if (!appContext.equals(sInstance.context)) {
            sInstance.context = appContext;
        }
        return sInstance;
    }

    public void regSMSfetch() {
        if (context != null) {
            // A receiver left from an earlier call is unregistered first, so repeated calls never
            // leave two receivers registered.
            if (receiver != null) {
                context.unregisterReceiver(receiver);
            }
            initReceiver();
            context.registerReceiver(receiver, intentFilter);
        }
    }

    public void unRegSMSfetch() {
        if (context != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
            // The listener is cleared, so setFetchSMSInfoListener must be called again before the
            // next registration.
            listener = null;
        }
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void clearPattern() {
        this.pattern = null;
    }

    public void setFetchSMSInfoListener(FetchSMSInfoListener listener) {
        this.listener = listener;
    }

}
