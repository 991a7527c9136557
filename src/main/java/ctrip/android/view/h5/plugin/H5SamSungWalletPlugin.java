/*
 * Bridges page JavaScript to an external wallet app so a ticket can be saved, viewed or checked,
 * and returns each outcome to the page as JSON. The three JavascriptInterface methods post their
 * work to the main looper. Each one stores the callback tag for its kind of request, then hands
 * the ticket ID to the wallet app, by starting one of its activities or, for the check, by sending
 * a broadcast. Each request names a result action. msgReciever is registered in the constructor
 * for those three actions; it turns the RESULT_CODE extra into an error text and answers under the
 * tag last stored for that kind. clear() unregisters the receiver.
 */
package ctrip.android.view.h5.plugin;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import ctrip.android.view.h5.view.H5Fragment;

import org.json.JSONException;
import org.json.JSONObject;

public class H5SamSungWalletPlugin extends H5Plugin {

    public static String TAG = "SamSungWallet_a";
    // 存入三星钱包Action
    private static final String kDownloadTicketID = "com.ctrip.partners.action.DOWNLOAD_TICKET_RESULT";
    // 预览三星钱包Action
    private static final String kShowTicketID = "com.ctrip.partners.action.VIEW_TICKET_RESULT";
    // 查询三星钱包Action
    private static final String kCheckTicketID = "com.ctrip.partners.action.CHECK_TICKET_RESULT";
    /**
     * JavascriptInterface methods are called on a WebView background thread, so each one posts its
     * work to this main-looper handler.
     */
    private Handler mHandler;

    private IntentFilter intentFilter;
    /**
     * Only the latest tag per kind is kept. If a second request of the same kind is made before
     * the first result arrives, both results go to the newer tag.
     */
    private String downloadCallbackTagName;
    private String showCallbackTagName;
    private String checkCallbackTagName;

    public H5SamSungWalletPlugin(H5Fragment h5fragment) {
        super(h5fragment);

        // The filter holds exactly the three actions that the requests pass as RESULT_ACTION.
        intentFilter = new IntentFilter();
        mHandler = new Handler(Looper.getMainLooper());
        intentFilter.addAction(kShowTicketID);
        intentFilter.addAction(kDownloadTicketID);
        intentFilter.addAction(kCheckTicketID);
        try {
            if(null != h5Activity){
                // Registered once per plugin instance and unregistered in clear(). If registration
                // throws or h5Activity is null, no wallet result ever reaches the page.
                // 结果由钱包应用发来, Android 13+ 需注册为导出
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    h5Activity.registerReceiver(msgReciever, intentFilter, android.content.Context.RECEIVER_EXPORTED);
                } else {
                    h5Activity.registerReceiver(msgReciever, intentFilter);
                }
            }
        } catch (Exception e) {}
    }

    private BroadcastReceiver msgReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {

                // A missing RESULT_CODE extra gives null, which getErrorInfo maps to an empty
                // string, so it counts as a failure.
                String intentAction = intent.getAction();
                String retCode = intent.getStringExtra("RESULT_CODE");
                if (kDownloadTicketID.equals(intentAction)) {

                    // Example: code "100" gives a null errorInfo and isDownloadSuccess true. Code
                    // "300" gives that code's message and false. An unlisted code gives "" and
                    // false.
                    String errorInfo = getErrorInfo(retCode);
                    JSONObject result = new JSONObject();
                    try {
                        // JSONObject.put with a null value removes the key, so on success the page
                        // gets no errorInfo field.
                        result.put("errorInfo",errorInfo);
                        if(errorInfo != null)
                            result.put("isDownloadSuccess",false);
                        else
                            result.put("isDownloadSuccess",true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callBackToH5(downloadCallbackTagName,result);
                } else if (kShowTicketID.equals(intentAction)) {

                    // A show result carries only errorInfo, with no success flag.
                    String errorInfo = getErrorInfo(retCode);
                    JSONObject result = new JSONObject();
                    try {
                        result.put("errorInfo",errorInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callBackToH5(showCallbackTagName,result);
                } else if (kCheckTicketID.equals(intentAction)) {

                    String errorInfo;
                    // For a check, code 200 gets its own message in place of the download text
                    // that getErrorInfo holds for it, and it still counts as not present.
                    if("200".equals(retCode))
                        errorInfo = "票券ID不存在";
                    else
                        errorInfo = getErrorInfo(retCode);
                    JSONObject result = new JSONObject();
                    try {
                        result.put("errorInfo",errorInfo);
                        // Any non-null text counts as not present, the empty string included, so
                        // only "100" yields true.
                        if(errorInfo != null)
                            result.put("isInSamSungWallet",false);
                        else
                            result.put("isInSamSungWallet",true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callBackToH5(checkCallbackTagName,result);
                }
            }

        }
    };
    /**
     * Maps "100" to null, meaning success, and each of 200 to 600 to a fixed failure message. Any
     * other code, null included, becomes the empty string, which callers treat as a failure
     * because it is not null.
     */
    private String getErrorInfo(String retCode){
        String errorInfo = "";
        if("100".equals(retCode)){
            errorInfo = null;
        }else if("200".equals(retCode)){
            errorInfo = "下载票券失败";
        }else if("300".equals(retCode)){
            errorInfo = "网络链接中断，下载票券失败";
        }else if("400".equals(retCode)){
            errorInfo = "手机钱包内部错误，下载票券失败";
        }else if("500".equals(retCode)){
            errorInfo = "票务数据过大，下载票券失败";
        }else if("600".equals(retCode)){
            errorInfo = "同步错误，下载票券失败";
        }
        return errorInfo;
    }
    @Override
    public void clear() {
        super.clear();
        try {
            // The exception is swallowed, for example when the receiver was never registered
            // because h5Activity was null in the constructor.
            h5Activity.unregisterReceiver(msgReciever);
        } catch (Exception e) {}
    }

    @JavascriptInterface
    public void downloadTicketInSamSungWallet(final String param){
        writeLog(param);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The argument is parsed inside the posted task, on the main thread.
                H5URLCommand command = new H5URLCommand(param);
                JSONObject args = command.getArgumentsDict();
                // A missing ticketID is sent as an empty string.
                String ticketID = args.optString("ticketID", "");
                // The tag is stored before the wallet is launched; the receiver reads this field
                // when the result comes back.
                downloadCallbackTagName = command.getCallbackTagName();
                Intent intent = new Intent();
                intent.setComponent(
                        new ComponentName("com.sec.android.wallet", "com.sec.android.wallet.ui.activity.ticket.ExternalTicketDownloadActivity")
                        );
                intent.putExtra("TICKET_ID", ticketID);
                // BOUNCE_ID is the current time in milliseconds, as a string.
                intent.putExtra("BOUNCE_ID", "" + System.currentTimeMillis());
                // This is the action the constructor's filter listens for, so a reply broadcast
                // under it reaches the download branch.
                intent.putExtra("RESULT_ACTION", kDownloadTicketID);
                if(null != h5Activity) {
                    h5Activity.startActivity(intent);
                }
            }
        });
    }

    @JavascriptInterface
    public void showTicketInSamSungWallet(final String param) {
        writeLog(param);
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                H5URLCommand command = new H5URLCommand(param);
                // The show request's tag is used by the kShowTicketID branch of the receiver.
                showCallbackTagName = command.getCallbackTagName();
                JSONObject args = command.getArgumentsDict();
                String ticketID = args.optString("ticketID", "");

                Intent intent = new Intent();
                intent.setComponent(
                        new ComponentName("com.sec.android.wallet", "com.sec.android.wallet.ui.activity.ticket.ExternalTicketDetailViewActivity")
                );
                intent.putExtra("TICKET_ID", ticketID);
                intent.putExtra("BOUNCE_ID", "" + System.currentTimeMillis());
                intent.putExtra("RESULT_ACTION", kShowTicketID);
                if(null != h5Activity) {
                    h5Activity.startActivity(intent);
                }
            }
        });
    }

    @JavascriptInterface
    public void checkTicketInSamSungWallet(final String param) {
        writeLog(param);
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                H5URLCommand command = new H5URLCommand(param);
                JSONObject args = command.getArgumentsDict();
                String ticketID = args.optString("ticketID", "");
                checkCallbackTagName = command.getCallbackTagName();
                Intent intent = new Intent();
                // The check is an implicit broadcast rather than an activity start, so no wallet
                // screen is opened.
                intent.setAction("com.sec.android.wallet.action.CHECK_TICKET");
                intent.putExtra("TICKET_ID", ticketID);
                intent.putExtra("BOUNCE_ID", "" + System.currentTimeMillis());
                // A reply under kCheckTicketID reaches the check branch, which reports
                // isInSamSungWallet.
                intent.putExtra("RESULT_ACTION", kCheckTicketID);
                if(null != h5Activity) {
                    h5Activity.sendBroadcast(intent);
                }
            }
        });
    }
}
