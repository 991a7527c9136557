/*
 * Connects JavaScript calls from a hybrid web page to native features: invoice title selection,
 * voice search, device and channel info, SMS verification codes, address book contacts, usage
 * logging, A/B test lookup and pluggable business jobs. Each bridge method logs the raw command
 * URL, parses it into an H5URLCommand, and usually posts the work through the inherited mHandler
 * so it runs off the JavaScript bridge thread. Results go back through callBackToH5 under the
 * command's callback tag. Requests that need a runtime permission only start the permission check;
 * a separate public method sends the reply once it has a command or result.
 */
package ctrip.android.view.h5.plugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.base.core.util.ContactsUtil;
import ctrip.base.logical.component.commonview.invoicetitle.InvoiceTitleListBaseFragment;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.base.logical.util.SMSFetchManagerUtil;
import ctrip.business.bus.Bus;
import ctrip.business.util.ChannelUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.commonality.httpsender.system.CtripABTestingManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5BusinessPlugin extends H5Plugin {
    public static final String TAG = "Business_a";
    /**
     * Callback tag of the pending invoice title request. It is kept because the reply comes later,
     * from the selection listener or from emptyInvoiceTitleCallback. Both clear it after replying.
     */
    private String selectInvoiceTitleCallbackName = null;
    /**
     * Callback tag saved by chooseContactFromAddressbook and used by callbackAddressToHybrid,
     * which runs after the contact picker returns.
     */
    private String chooseContactFromAddressbookCallbackName = null;

    /**
     * Created lazily by readSMS and unregistered in clear. It stays null if no SMS read was ever
     * requested.
     */
    private SMSFetchManagerUtil smsFetcher;

    /**
     * 选择发票抬头的回调
     */
    private InvoiceTitleListBaseFragment.InvoiceTitleSelectInterface minvoiceTitleSelectInterface = new InvoiceTitleListBaseFragment.InvoiceTitleSelectInterface() {
        @Override
        public void onTitleSelected(String mInvoiceTitleStr) {//发票抬头
            // Sends {"selectedInvoiceTitle": title} to the page. It then drops the fragment
            // reference and the tag, so a later selection cannot reply under a stale tag.
            JSONObject data = new JSONObject();
            try {
                data.put("selectedInvoiceTitle", mInvoiceTitleStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBackToH5(selectInvoiceTitleCallbackName, data);
            h5Fragment.setInvoiceTitleFragment(null);
            selectInvoiceTitleCallbackName = null;
        }
    };

    public H5BusinessPlugin() {
        super();
    }

    public H5BusinessPlugin(H5WebView webview) {
        super(webview);
    }

    public H5BusinessPlugin(H5Fragment fragment) {
        super(fragment);
    }

    @Override
    public void clear() {
        super.clear();
        // smsFetcher may never have been created. Any exception here is swallowed so that teardown
        // always finishes.
        try {
            smsFetcher.unRegSMSfetch();
        } catch (Exception e) {

        }

    }

    /**
     * Replies to the pending invoice title request with no data and forgets the tag, so the page
     * is not left waiting.
     */
    public void emptyInvoiceTitleCallback() {
        callBackToH5(selectInvoiceTitleCallbackName, null);
        selectInvoiceTitleCallbackName = null;
    }

    @JavascriptInterface
    @SuppressLint("NewApi")
    public void chooseInvoiceTitle(String url) {
        writeLog(url);
        final H5URLCommand command = new H5URLCommand(url);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                selectInvoiceTitleCallbackName = command.getCallbackTagName();
                String selectedInvoiceTitle = command.getArgumentsDict().optString("selectedInvoiceTitle", "");
                Bundle mBundle = new Bundle();
                mBundle.putInt("key_of_show_type", InvoiceTitleListBaseFragment.ShowType.SELECT.ordinal());
                mBundle.putString("key_of_title_data", selectedInvoiceTitle);
                InvoiceTitleListBaseFragment mInvoiceTitleListBaseFragment = InvoiceTitleListBaseFragment.getNewInstance(mBundle);
                mInvoiceTitleListBaseFragment.setInvoiceTitleSelectInterface(minvoiceTitleSelectInterface);
                if (h5Fragment != null && h5Activity != null) {
                    h5Fragment.setInvoiceTitleFragment(mInvoiceTitleListBaseFragment);
                    CtripFragmentExchangeController.addFragment(h5Activity.getSupportFragmentManager(), mInvoiceTitleListBaseFragment, mInvoiceTitleListBaseFragment.getTagName());
                }
            }
        });

    }

    @JavascriptInterface
    public void showVoiceSearch(String url) {
        writeLog(url);
        final H5URLCommand command = new H5URLCommand(url);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int businessType = command.getArgumentsDict().optInt("businessType", 0);
                if (h5Activity != null) {
                    Bus.callData(h5Activity, "voice/showVoiceFromInquire", businessType);
                }
                callBackToH5(command.getCallbackTagName(), null);
            }
        });
    }

    @JavascriptInterface
    public void getDeviceInfo(String url) {
        writeLog(url);
        urlCommand = new H5URLCommand(url);
        if (h5Fragment != null) {
            h5Fragment.checkPermissions(REQUEST_CODE_READ_PHONE_STATE, new String[]{Manifest.permission.READ_PHONE_STATE});
        }
    }

    /**
     * Sends DeviceInfoUtil's device info object as the result under the given command's callback
     * tag.
     */
    public void getDeviceInfoByFragment(H5URLCommand command) {
        callBackToH5(command.getCallbackTagName(), DeviceInfoUtil.getDeviceInfo());
    }

    @JavascriptInterface
    public void readVerificationCodeFromSMS(String url) {
        writeLog(url);
        urlCommand = new H5URLCommand(url);
        if (h5Fragment != null) {
            h5Fragment.checkPermissions(REQUEST_CODE_READ_SMS, new String[]{Manifest.permission.READ_SMS});
        }
    }

    /**
     * Re-arms the fetcher for a new request. It clears the old pattern and unregisters, then
     * registers again, then sets the page-supplied "pattern". Each step has its own try block, so
     * a failure in one does not skip the rest. The listener replies {"verificationCode": code},
     * then clears the pattern and unregisters, so one request yields at most one reply.
     */
    public void readSMS(final H5URLCommand command) {
        if (smsFetcher == null) {
            smsFetcher = SMSFetchManagerUtil.getInstance(mContext);
        }
        if (smsFetcher != null) {
            try {
                smsFetcher.clearPattern();
                smsFetcher.unRegSMSfetch();
            } catch (Exception e) {
                LogUtil.e("error:" + e.getMessage());
            }

            try {
                smsFetcher.regSMSfetch();
            } catch (Exception e) {
                LogUtil.e("error:" + e.getMessage());
            }

            try {
                // optString returns "" when "pattern" is absent, so the fetcher receives an empty
                // pattern rather than null.
                String pattern = command.getArgumentsDict().optString("pattern");
                smsFetcher.setPattern(pattern);
            } catch (Exception e) {
                LogUtil.e("error:" + e.getMessage());
            }

            SMSFetchManagerUtil.FetchSMSInfoListener fetchSMSInfoListener = new SMSFetchManagerUtil.FetchSMSInfoListener() {
                @Override
                public void fetchSMSInfoCallback(String verificationCode) {
                    JSONObject outJson = new JSONObject();
                    try {
                        outJson.put("verificationCode", verificationCode);
                        smsFetcher.clearPattern();
                        smsFetcher.unRegSMSfetch();
                    } catch (Exception e) {
                    }
                    callBackToH5(command.getCallbackTagName(), outJson);
                }
            };
            smsFetcher.setFetchSMSInfoListener(fetchSMSInfoListener);
        }
    }


    @JavascriptInterface
    public void checkAppPackageInfo(String url) {
        writeLog(url);
        H5URLCommand command = new H5URLCommand(url);
        callBackToH5(command.getCallbackTagName(), null);
    }

    @JavascriptInterface
    public void logGoogleRemarking(String url) {
        writeLog(url);
        H5URLCommand command = new H5URLCommand(url);
        JSONObject json = command.getArgumentsDict();
        String screenName = json.optString("screenName", "");
        String newScreenName = H5FilePath.getRelativeFilePath(screenName);
        if (StringUtil.emptyOrNull(newScreenName)) return;
        CtripActionLogUtil.logPage4Hybrid(newScreenName, null);
    }

    /**
     * Builds {"name", "phoneList", "emailList"} for the picked contact. A null Uri (picker
     * cancelled) sends a null result. Each list entry is a one-key object mapping the label to its
     * value; entries with an empty number or address are skipped. A missing label falls back to a
     * fixed default. For example, phones [{LABEL "Mobile", NUMBER "123"}, {LABEL "", NUMBER ""}]
     * give phoneList [{"Mobile":"123"}]. If a JSONException occurs, no callback is sent at all.
     */
    public void callbackAddressToHybrid(Uri contactData) {
        if (contactData == null) {
            callBackToH5(chooseContactFromAddressbookCallbackName, null);
            return;
        }
        JSONObject json = new JSONObject();
        long contacterId = ContactsUtil.getCurrentContacterId(h5Activity, contactData);

        try {
            json.putOpt("name", ContactsUtil.getContacterName(h5Activity, contacterId));

            List<ContactsUtil.Phone> phones = ContactsUtil.getContacterPhoneNumbers(h5Activity, contacterId);

            JSONArray phonesJsonArr = new JSONArray();
            LogUtil.d(TAG, "phones :" + phones.size());
            for (ContactsUtil.Phone phone : phones) {
                LogUtil.d(TAG, "phone :" + phone);
                if (TextUtils.isEmpty(phone.NUMBER)) {
                    continue;
                }
                String key = phone.LABEL;
                if (TextUtils.isEmpty(key) || key == null) {
                    key = "电话";
                }

                String value = phone.NUMBER;
                JSONObject phoneJson = new JSONObject();
                phoneJson.put(key, value);
                phonesJsonArr.put(phoneJson);
            }
            json.put("phoneList", phonesJsonArr);

            List<ContactsUtil.Email> mails = ContactsUtil.getContacterEmails(h5Activity, contacterId);
            JSONArray mailsJsonArr = new JSONArray();
            LogUtil.d(TAG, "mails :" + mails.size());
            for (ContactsUtil.Email mail : mails) {
                LogUtil.d(TAG, "mail :" + mail);
                if (TextUtils.isEmpty(mail.DATA)) {
                    continue;
                }
                String key = mail.LABEL;
                if (TextUtils.isEmpty(key) || key == null) {
                    key = "email";
                }
                String value = mail.DATA;
                JSONObject mailJson = new JSONObject();
                mailJson.put(key, value);
                mailsJsonArr.put(mailJson);
            }
            json.put("emailList", mailsJsonArr);

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.d(TAG, "callbackAddressToHybrid()--->JSON Exception");
            return;
        }

        LogUtil.d(TAG, "callbackAddressToHybrid()--->JSON :" + json.toString());
        callBackToH5(chooseContactFromAddressbookCallbackName, json);
    }

    @JavascriptInterface
    public void chooseContactFromAddressbook(String url) {
        writeLog(url);
        H5URLCommand command = new H5URLCommand(url);
        chooseContactFromAddressbookCallbackName = command.getCallbackTagName();
        if (h5Fragment != null) {
            h5Fragment.checkPermissions(REQUEST_CODE_READ_CONTACT, new String[]{Manifest.permission.READ_CONTACTS});
        }
    }

    public void readContact(){
        // Asks for one contact item by MIME type. The result arrives in h5Fragment under
        // REQUEST_CODE_obtain_contacts; without a fragment, nothing is launched.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("vnd.android.cursor.item/contact");
        if (h5Fragment != null) {
            h5Fragment.startActivityForResult(intent, H5Fragment.REQUEST_CODE_obtain_contacts);
        }
    }

    /**
     * Turns each JSON value into its toString form, for example {"a":1,"b":true} becomes
     * {"a":"1","b":"true"}. A null input returns null, not an empty map. If a JSONException stops
     * the loop, the entries copied so far are still returned.
     */
    private HashMap<String, String> hashMapFromJSONObject(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        HashMap<String, String> tags = new HashMap<String, String>();
        if (obj == null) {
            return tags;
        }

        Iterator<String> it = obj.keys();
        if (it == null) {
            return tags;
        }

        String key;
        try {
            while (it.hasNext()) {
                key = it.next();
                tags.put(key, obj.get(key).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tags;
    }

    @JavascriptInterface
    public void sendUBTLog(String url) {
        writeLog(url);
        final H5URLCommand command = new H5URLCommand(url);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject responseJson = command.getArgumentsDict();
                if (responseJson == null) {
                    return;
                }

                JSONObject tagsJson = responseJson.optJSONObject("tags");
                CtripActionLogUtil.logHybridDataFlowWithTags(hashMapFromJSONObject(tagsJson));
                callBackToH5(command.getCallbackTagName(), null);
            }
        });
    }

    @JavascriptInterface
    public void sendUBTTrace(String url) {
        writeLog(url);
        final H5URLCommand command = new H5URLCommand(url);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject responseJson = command.getArgumentsDict();
                if (responseJson == null) {
                    return;
                }
                JSONObject tagsJson = responseJson.optJSONObject("tags");

                String traceName = responseJson.optString("traceName", "");

                CtripActionLogUtil.logTrace(traceName, hashMapFromJSONObject(tagsJson));
                callBackToH5(command.getCallbackTagName(), null);
            }
        });
    }

    @JavascriptInterface
    public void sendUBTMetrics(String url) {
        writeLog(url);
        final H5URLCommand command = new H5URLCommand(url);
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                JSONObject responseJson = command.getArgumentsDict();
                if (responseJson == null) {
                    return;
                }

                JSONObject tagsJson = responseJson.optJSONObject("tags");
                String metricsName = responseJson.optString("metricsName", "");
                double numvalue = responseJson.optDouble("numValue", 0);
                HashMap<String, String> extMap = hashMapFromJSONObject(tagsJson);
                CtripActionLogUtil.logMetrics(metricsName, numvalue, extMap);
                callBackToH5(command.getCallbackTagName(), null);
            }
        });
    }

    /**
     * Maps a failed job result to the page's error text: not-exist gives -202 and failed gives
     * -203. Null and success both give "".
     */
    private String getBusinessResultCodeDesc(H5BusinessJob.eBusinessResultCode businessResultCode) {
        String desc = "";
        if (businessResultCode == null) {
            desc = "";
        } else if (businessResultCode == H5BusinessJob.eBusinessResultCode.BusinessResultCode_Sucess) {
        } else if (businessResultCode == H5BusinessJob.eBusinessResultCode.BusinessResultCode_BusinessCode_Not_Exist) {
            desc = "(-202) businessCode不支持";
        } else if (businessResultCode == H5BusinessJob.eBusinessResultCode.BusinessResultCode_Faild) {
            desc = "(-203) 业务处理失败";
        }
        return desc;
    }

    /**
     * callBackToH5 is always invoked from a runnable posted to mHandler, because job listeners may
     * report from any thread.
     */
    private void callbackToH5InMainThread(final String tagName, final String errorCode, final JSONObject jsonObj) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBackToH5(tagName, errorCode, jsonObj);
            }
        });
    }

    /**
     * Replies to a business job in priority order. A non-empty customErrorCode wins, for example
     * "X" is sent as "(-204)X". Any non-success code is sent next as its description. Only success
     * sends outJsonObj, with the page's sequenceId added so the page can match replies. An empty
     * tag means no reply.
     */
    private void callbackBusinessResultToH5(String sequenceId, String tagName, H5BusinessJob.eBusinessResultCode businessResultCode, JSONObject outJsonObj, String customErrorCode) {
        if (StringUtil.emptyOrNull(tagName)) return;
        if (outJsonObj == null) {
            outJsonObj = new JSONObject();
        }
        try {
            outJsonObj.put("sequenceId", sequenceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!StringUtil.emptyOrNull(customErrorCode)) {
            callbackToH5InMainThread(tagName, "(-204)" + customErrorCode, null);
        } else if (businessResultCode != H5BusinessJob.eBusinessResultCode.BusinessResultCode_Sucess) {
            callbackToH5InMainThread(tagName, getBusinessResultCodeDesc(businessResultCode), null);
        } else {
            callbackToH5InMainThread(tagName, null, outJsonObj);
        }
    }

    @JavascriptInterface
    public void doBusinessJob(String url) {
        writeLog(url);
        final H5URLCommand command = new H5URLCommand(url);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                H5BusinessJob job = null;
                JSONObject responseJson = command.getArgumentsDict();
                if (responseJson == null) {
                    return;
                }
                int businessType = responseJson.optInt("businessType", 0);
                final String businessCode = responseJson.optString("businessCode", "");
                final String sequenceId = responseJson.optString("sequenceId", "");
                JSONObject jsonParamObj = responseJson.optJSONObject("jsonParam");
                if (jsonParamObj == null) return;
                switch (businessType) {
                    case 1:
                        job = new H5CommonBusinessJob();
                        break;
                    case 2:
                        // The route result is cast to H5BusinessJob. If it is null, no job runs
                        // and the page gets no callback.
                        job = (H5BusinessJob) Bus.callData(null, "hotel/hybridBusinessJob");
                        break;
                    case 3:
                        job = (H5BusinessJob) Bus.callData(null, "flight/hybridBusinessJob");
                        break;
                    case 4:
                        job = (H5BusinessJob) Bus.callData(null, "payment/hybridBusinessJob");
                        break;
                    case 5:
                        job = (H5BusinessJob) Bus.callData(null, "train/hybridBusinessJob");
                        break;
                    case 6:
                        job = (H5BusinessJob) Bus.callData(null, "destination/hybridBusinessJob");
                        break;
                    default:
                        callBackToH5(command.getCallbackTagName(), "(-201) businessType不支持", null);
                        break;
                }
                if (job != null) {
                    // The job receives h5Fragment and the parameters; its listener may fire later,
                    // and callbackBusinessResultToH5 posts that reply back through mHandler.
                    job.doBusinessJob(businessCode, h5Fragment, jsonParamObj, new H5BusinessJob.BusinessResultListener() {
                        @Override
                        public void businessResult(H5BusinessJob.eBusinessResultCode businessResultCode, JSONObject outJsonObj, String customErrorCode) {
                            callbackBusinessResultToH5(sequenceId, command.getCallbackTagName(), businessResultCode, outJsonObj, customErrorCode);
                        }
                    });
                }
            }
        });
    }

    @JavascriptInterface
    public void getChannelInfo(String url) {
        writeLog(url);
        final H5URLCommand command = new H5URLCommand(url);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ChannelUtil.ChannelInfo channelInfo = ChannelUtil.getChannelInfo(mContext);
                JSONObject outJson = new JSONObject();
                try {
                    outJson.put("alianceId", channelInfo.alianceId);
                    outJson.put("ouId", channelInfo.ouId);
                    outJson.put("sourceId", channelInfo.sourceId);
                    outJson.put("telephone", channelInfo.telephone);
                    outJson.put("sId", channelInfo.sId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackToH5(command.getCallbackTagName(), outJson);
            }
        });
    }

    @JavascriptInterface
    public void getABTestingInfo(String url) {
        writeLog(url);
        final H5URLCommand command = new H5URLCommand(url);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject outJson = null;
                JSONObject argumentsDict = command.getArgumentsDict();
                if (argumentsDict != null) {
                    String expCode = argumentsDict.optString("expCode", "");
                    JSONObject extJSON = argumentsDict.optJSONObject("statisticsMeta");
                    HashMap<String, Object> extData = null;
                    if (extJSON != null) {
                        extData = new HashMap<>();
                        Iterator<String> iterator = extJSON.keys();
                        while (iterator.hasNext()) {
                            String rawKey = iterator.next();
                            String key = rawKey.trim();
                            Object data = null;
                            try {
                                data = extJSON.get(rawKey);
                                extData.put(key, data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    CtripABTestingManager.CtripABTestResultModel ctripABTestResultModel = CtripABTestingManager.getInstance().getABTestResultModelByExpCode(expCode, extData);
                    if (ctripABTestResultModel != null) {
                        outJson = new JSONObject();
                        try {
                            outJson.put("ExpCode", ctripABTestResultModel.expCode);
                            outJson.put("BeginTime", ctripABTestResultModel.beginTime);
                            outJson.put("EndTime", ctripABTestResultModel.endTime);
                            outJson.put("ExpVersion", ctripABTestResultModel.expVersion);
                            outJson.put("ExpDefaultVersion", ctripABTestResultModel.expDefaultVersion);
                            outJson.put("State", ctripABTestResultModel.state);
                            outJson.put("Attrs", ctripABTestResultModel.attrs);
                            outJson.put("ExpResult", ctripABTestResultModel.expResult);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                callBackToH5(command.getCallbackTagName(), outJson);
            }
        });
    }

    /**
     * Unlike hashMapFromJSONObject, this uses optString with a "" default, so reading a value
     * never throws. A null object still returns null.
     */
    private static HashMap<String, String> JSONObjectToHashMap(JSONObject obj) {
        if (obj == null) return null;
        HashMap<String, String> retMap = new HashMap<String, String>();
        Iterator<String> it = obj.keys();
        String key;
        while (it.hasNext()) {
            key = it.next();
            retMap.put(key, obj.optString(key, ""));
        }
        return retMap;
    }

    @JavascriptInterface
    public void trackUBTJSLog(String url) {
        writeLog(url);
        final H5URLCommand command = new H5URLCommand(url);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject argumentsDict = command.getArgumentsDict();
                String errorCode = argumentsDict.optString("code", "");
                HashMap<String, String> tags = JSONObjectToHashMap(argumentsDict.optJSONObject("tags"));

                UBTMobileAgent.getInstance().trackJSLog(errorCode, tags);
                callBackToH5(command.getCallbackTagName(), null);
            }
        });
    }
}
