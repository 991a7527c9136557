/*
 * Posts a captcha id and code, together with the client ID and the device IP, as one JSON body,
 * and reports the outcome to an IdentifyFragmentDialog rather than returning it. A single shared
 * instance is kept, but each getInstance call rebinds its dialog and button. The response callback
 * reads the dialog field when it fires, so the dialog notified is whichever one was bound most
 * recently.
 */
package ctrip.sender.commonality.httpsender.system;

import android.widget.Button;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.view.home.fragment.IdentifyFragmentDialog;
import ctrip.business.comm.CommConfig;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.foundation.util.NetworkStateUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CommitIdentifyManager {
    String baseUrl ;
    private Button button;
    private IdentifyFragmentDialog dialog;

    /**
     * Declares the three outcomes; the callback below calls the same-named methods on the dialog.
     */
    public interface OnCommitIdentify {
        void OnIdentifySuccess();

        void OnIdentifyFailed();

        void OnIdentifyTimeOut();
    }

    private static CommitIdentifyManager commitIdentifyManager = null;
    /**
     * Double-checked lazy creation builds the instance once, then every call overwrites dialog and
     * button, including the first call, which sets them twice.
     */
    public static CommitIdentifyManager getInstance(IdentifyFragmentDialog dialog, Button btn){
        if(commitIdentifyManager == null){
            synchronized (CommitIdentifyManager.class){
                if(commitIdentifyManager == null){
                    commitIdentifyManager = new CommitIdentifyManager(dialog,btn);
                }
            }
        }
        commitIdentifyManager.dialog = dialog;
        commitIdentifyManager.button = btn;
        return commitIdentifyManager;
    }

    private CommitIdentifyManager(IdentifyFragmentDialog dialog, Button btn) {
        this.button = btn;
        this.dialog = dialog;
    }

    /**
     * Always returns an empty string; the real result arrives later and asynchronously through the
     * dialog callbacks.
     */
    public String commitIdentifyCode(String catchaId, String catchaCode) {
        baseUrl = "http://ws.seccenter.infosec.corp.example/captcha/ws/verificate";
        JSONObject json = new JSONObject();
        try {
            json.put("captchaId",catchaId);
            json.put("captchaCode",catchaCode);
            json.put("clientId",CommConfig.getInstance().getCommConfigSource().getClientID());
            json.put("ip", NetworkStateUtil.getIPAddress(true));
            // The trailing 10000 is the timeout handed to the client, and a transport failure or
            // timeout lands in onFailure.
            CtripHTTPClient.getNewClient().asyncPostWithTimeout(baseUrl,json.toString(), new CtripHTTPCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    dialog.OnIdentifyTimeOut();
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    ResponseBody body = response.body();
                    // The body is decoded as UTF-8 and compared exactly, so only "OK" counts as
                    // success and only "WRONG" as a wrong code.
                    String str = new String(body.bytes(),"utf-8");
                    if(str.equals("OK")){
                        dialog.OnIdentifySuccess();
                    }else if (str.equals("WRONG")){
                        dialog.OnIdentifyFailed();
                    }else{
                        dialog.OnIdentifyTimeOut();
                    }

                }
            },10000);

        } catch (JSONException e) {
            // If building the JSON fails, nothing is posted and the dialog is never told.
            e.printStackTrace();
        }
        return "";
    }

}
