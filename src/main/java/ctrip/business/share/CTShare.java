/*
 * Drives a share to one of several channels. The public entry methods store the business code and
 * client id in the static dictionary used for trace logging. All of them except doOneShare then
 * show the CTShareView dialog, and selecting an item there calls startShare. startShare validates
 * the request, stores the type, model and result listener in fields, gives the model this object's
 * handler and asks it to prepare for the type. The model then posts a status message to the
 * handler, which calls dispatchShare to route the prepared model to the matching CTShareUtil
 * method; the dictionary, CTShareView.shareTypes and dlg, and the entry activities' listener
 * fields are static and shared.
 */
package ctrip.business.share;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import ctrip.business.share.CTShareView.ShareCancelButtonClickedListener;
import ctrip.business.share.CTShareView.ShareItemButtonSelectedListener;
import ctrip.business.share.CTShareView.ShareMoreButtonClickedListener;
import ctrip.business.share.qqapi.TencentEntryActivity;
import ctrip.business.share.system.EmailEntryActivity;
import ctrip.business.share.system.SMSEntryActivity;
import ctrip.business.share.util.CTLocLogUtil;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.util.CTUtil;
import ctrip.business.share.util.ThirdAuth;
import ctrip.business.share.wbsina.WBSinaEntryActivity;
import ctrip.business.share.wxapi.WXBaseEntryActivity;

import java.util.HashMap;

public class CTShare {
    /**
     * Supplies a model per channel. doCustomShare asks once for CTShareTypeOSMore to build the
     * dialog, then asks again for whichever type the user selects, so each channel can get
     * different content.
     */
    public interface CTShareDataSourceListener {
        public CTShareModel getShareModel(CTShareType type);
    }

    /**
     * Receives the outcome of a share. This class reports only the cancel button itself, with
     * CTShareResultCancel and CTShareTypeCancel; for other outcomes the listener is handed to the
     * entry activities.
     */
    public interface CTShareResultListener {
        public void onShareResultBlock(CTShareResult result, CTShareType type,
                                       String message);
    }

    /**
     * Result codes 0 to 4, exposed as integers through getValue.
     */
    public enum CTShareResult {
        CTShareResultNone(0),
        CTShareResultSuccess(1),
        CTShareResultFail(2),
        CTShareResultCancel(3),
        CTShareResultParamError(4);

        private int value;

        CTShareResult(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Each type holds a distinct single bit, so a set of types fits in one int. For example,
     * WeixinFriend (1) plus SinaWeibo (4) gives 0b101, that is 5, the kind of int the
     * three-argument doCustomShare stores in CTShareView.shareTypes.
     */
    public enum CTShareType {
        CTShareTypeNone("None", 0b0),
        CTShareTypeWeixinFriend("WeixinFriend", 0b1),
        CTShareTypeWeixinCircle("WeixinCircle", 0b10),
        CTShareTypeSinaWeibo("SinaWeibo", 0b100),
        CTShareTypeQQ("QQ", 0b1000),
        CTShareTypeQQZone("QQZone", 0b10000),
        CTShareTypeSMS("SMS", 0b100000),
        CTShareTypeEmail("Email", 0b1000000),
        CTShareTypeCopy("Copy", 0b10000000),
        CTShareTypeOSMore("OSMore", 0b100000000),
        CTShareTypeCancel("Cancel", 0b1000000000),
        CTShareTypeCancelTotal("CancelTotal", 0b10000000000);

        private String name;
        private int value;

        CTShareType(String n, int v) {
            name = n;
            value = v;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /**
         * Linear, case-sensitive match on the name; an unknown or null name returns
         * CTShareTypeNone rather than null.
         */
        public static CTShareType getShareTypeByName(String name) {
            for (CTShareType item : CTShareType.values()) {
                if (item.getName().equals(name)) {
                    return item;
                }
            }
            return CTShareTypeNone;
        }
    }

    private Context context;
    private String businessCode;
    private String clientID;
    /**
     * These three fields are written by startShare and read later by dispatchShare when the
     * handler fires, so only the most recent startShare gets dispatched.
     */
    private CTShareResultListener shareResultListener;
    private CTShareModel shareModel;
    private CTShareType shareType;

    /**
     * Keys under which values are stored in the static dictionary that is sent with each trace
     * event.
     */
    public String BUSINESSCODE = "businessCode";
    public String CLIENTID = "clientId";
    public String SHARETYPE = "shareType";

    /**
     * Status codes carried in Message.arg1 from CTShareModel.sendResult. The handler dispatches
     * the share for all three, so a failed image download still shares.
     */
    public final static int DOWNLOAD_SUCCESS = 1;
    public final static int DOWNLOAD_FAIL = 2;
    public final static int DOWNLOAD_NOT = 3;

    /**
     * Static and shared by all instances. Each entry method overwrites the business code and
     * client id, and SHARETYPE keeps whichever type was last clicked, cancelled or dismissed.
     */
    public static HashMap<String, Object> dictionary = new HashMap<String, Object>();

    /**
     * Creates the share directory and initializes the ThirdAuth singleton with the context before
     * any share can start.
     */
    public CTShare(Context context, String businessCode) {
        this.context = context;
        this.businessCode = businessCode;
        CTUtil.mkShareDir(context);
        ThirdAuth.getInstance(context);
    }

    public void doCommonShare(final CTShareModel shareModel,
                              final CTShareResultListener resultListener) {
        // Resets the static shareTypes so that a value set by an earlier three-argument
        // doCustomShare does not carry over.
        CTShareView.shareTypes = 0;
        dictionary.put(BUSINESSCODE, businessCode);
        dictionary.put(CLIENTID, getClientID());
        CTLocLogUtil.logTrace("c_share_init", dictionary);

        showShareView(new ShareItemButtonSelectedListener() {
            @Override
            public void onItemButtonSelected(CTShareType type) {
                // The same model serves every channel the user can pick.
                startShare(type, shareModel, resultListener);
            }
        }, shareModel, resultListener);
    }

    /**
     * Skips the dialog and the c_share_init trace and shares straight to the given type;
     * CTShareView.shareTypes is left as it was.
     */
    public void doOneShare(final CTShareModel shareModel, final CTShareType type, final CTShareResultListener resultListener) {
        dictionary.put(BUSINESSCODE, businessCode);
        dictionary.put(CLIENTID, getClientID());
        startShare(type, shareModel, resultListener);
    }

    public void doCustomShare(final CTShareDataSourceListener dataSourceListener, final CTShareResultListener resultListener) {
        CTShareView.shareTypes = 0;
        dictionary.put(BUSINESSCODE, businessCode);
        dictionary.put(CLIENTID, getClientID());
        CTLocLogUtil.logTrace("c_share_init", dictionary);

        // This model drives the dialog and the more button; the selected channel gets its own
        // model from the data source.
        CTShareModel tempModel = dataSourceListener.getShareModel(CTShareType.CTShareTypeOSMore);

        showShareView(new ShareItemButtonSelectedListener() {
            @Override
            public void onItemButtonSelected(CTShareType type) {
                startShare(type, dataSourceListener.getShareModel(type),
                        resultListener);
            }
        }, tempModel, resultListener);
    }

    public void doCustomShare(final CTShareDataSourceListener dataSourceListener, final CTShareResultListener resultListener, int shareTypes) {
        // Stores the caller's int of CTShareType bits in place of the reset to 0 that the other
        // entry methods do.
        CTShareView.shareTypes = shareTypes;
        dictionary.put(BUSINESSCODE, businessCode);
        dictionary.put(CLIENTID, getClientID());
        CTLocLogUtil.logTrace("c_share_init", dictionary);

        CTShareModel tempModel = dataSourceListener.getShareModel(CTShareType.CTShareTypeOSMore);

        showShareView(new ShareItemButtonSelectedListener() {
            @Override
            public void onItemButtonSelected(CTShareType type) {
                startShare(type, dataSourceListener.getShareModel(type),
                        resultListener);
            }
        }, tempModel, resultListener);
    }


    private void showShareView(ShareItemButtonSelectedListener selectedListener, final CTShareModel shareModel, final CTShareResultListener resultListener) {
        // With a null context no dialog is shown and no callback fires.
        if (context != null) {
            ShareMoreButtonClickedListener shareMoreButtonClickedListener = new ShareMoreButtonClickedListener() {

                @Override
                public void onMoreButtonClicked() {
                    // The more button bypasses startShare. It logs OSMore and passes the dialog
                    // model's title and message directly, without the permission check or
                    // formatWithShareType.
                    dictionary.put(SHARETYPE,
                            CTShareType.CTShareTypeOSMore);
                    CTLocLogUtil.logTrace("c_share_operation_click", dictionary);

                    CTShareUtil.getInstance(context).shareInfoToMore(
                            shareModel.getTitle(), shareModel.getMessage());
                }
            };

            ShareCancelButtonClickedListener shareCancelButtonClickedListener = new ShareCancelButtonClickedListener() {
                @Override
                public void onCancelButtonClicked() {
                    dictionary.put(SHARETYPE,
                            CTShareType.CTShareTypeCancel);
                    CTLocLogUtil.logTrace("c_share_operation_click", dictionary);

                    // Cancel is the only path on which this class reports a result directly.
                    resultListener
                            .onShareResultBlock(CTShareResult.CTShareResultCancel,
                                    CTShareType.CTShareTypeCancel, "收起浮层");
                }
            };

            // Shows a new dialog only if none is currently showing; otherwise the call does
            // nothing and the listeners built above are dropped.
            if (CTShareView.dlg == null || !CTShareView.dlg.isShowing()) {
                CTShareView.showAlert(context, shareModel, selectedListener,
                        shareMoreButtonClickedListener,
                        shareCancelButtonClickedListener);

                if (CTShareView.dlg != null) {
                    // Fires on any dismissal of the dialog and logs CancelTotal to the trace.
                    CTShareView.dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            dictionary.put(SHARETYPE,
                                    CTShareType.CTShareTypeCancelTotal);
                            CTLocLogUtil.logTrace("c_share_operation_click", dictionary);
                        }
                    });
                }
            }
        }
    }

    /**
     * Validates and starts one share. A null type or model, a QQ or QQ Zone type, or a missing
     * external-storage write permission ends the share with a toast or silently, and the result
     * listener is not called.
     */
    private void startShare(CTShareType type, CTShareModel model, CTShareResultListener resultListener) {
        Log.d("CTShare", "startToShare: " + model);

        if ((type != null) && (model != null)) {
            if ((type == CTShareType.CTShareTypeQQ)
                    || (type == CTShareType.CTShareTypeQQZone)) {
                CTUtil.showToast(context, "暂不支持QQ好友及QQ空间分享方式！");
                return;
            }

            // 判断是否有SD读写权限
            if (PermissionChecker.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                CTUtil.showToast(context, "请到设置->应用->权限中打开SD卡读写权限！");
                return;
            }

            dictionary.put(SHARETYPE, type);
            CTLocLogUtil.logTrace("c_share_operation_click", dictionary);

            this.shareType = type;
            this.shareModel = model;
            this.shareResultListener = resultListener;
            // The handler must be set before formatWithShareType, because each path there ends in
            // sendResult, which posts through it.
            this.shareModel.setHandler(handler);
            this.shareModel.formatWithShareType(context, this.shareType);
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs this CTShare, and dispatchShare runs on that thread. arg1 values 1 to 3 all
     * dispatch; any other value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int result = msg.arg1;
            switch (result) {
                case DOWNLOAD_SUCCESS:
                case DOWNLOAD_FAIL:
                case DOWNLOAD_NOT:
                    dispatchShare();
                    break;

                default:
                    break;
            }
        }
    };

    private void dispatchShare() {
        // shareType is set here, because startShare assigns it before the model is given this
        // handler.
        switch (shareType) {
            case CTShareTypeWeixinFriend:
            case CTShareTypeWeixinCircle:
                // Static fields on the entry activity are set before each share call so that the
                // activity handling the channel's reply can reach the listener; Sina Weibo gets
                // only the listener.
                WXBaseEntryActivity.shareTypeEnum = shareType;
                WXBaseEntryActivity.shareResultListener = shareResultListener;
                WXBaseEntryActivity.isShowResultToast = shareModel.isShowResultToast();
                CTShareUtil.getInstance(context).shareToWeiXin(shareModel,
                        shareType == CTShareType.CTShareTypeWeixinCircle);
                break;

            case CTShareTypeSinaWeibo:
                WBSinaEntryActivity.shareResultListener = shareResultListener;
                CTShareUtil.getInstance(context).shareToSinaWB(shareModel);
                break;

            case CTShareTypeQQ:
                TencentEntryActivity.shareTypeEnum = shareType;
                TencentEntryActivity.shareResultListener = shareResultListener;
                CTShareUtil.getInstance(context).shareToQQ(shareModel);
                break;

            case CTShareTypeQQZone:
                TencentEntryActivity.shareTypeEnum = shareType;
                TencentEntryActivity.shareResultListener = shareResultListener;
                CTShareUtil.getInstance(context).shareToQzone(shareModel);
                break;


            case CTShareTypeSMS:
                SMSEntryActivity.shareTypeEnum = shareType;
                SMSEntryActivity.shareResultListener = shareResultListener;
                CTShareUtil.getInstance(context).shareToSMS(shareModel);
                break;

            case CTShareTypeEmail:
                EmailEntryActivity.shareTypeEnum = shareType;
                EmailEntryActivity.shareResultListener = shareResultListener;
                CTShareUtil.getInstance(context).shareToEmail(shareModel);
                break;

            // Copy sets no listener. Types not listed, such as OSMore, fall to default and nothing
            // is shared.
            case CTShareTypeCopy:
                CTShareUtil.getInstance(context).shareToClipboard(shareModel);
                break;
            default:
                break;
        }
    }

    /**
     * Must be set before an entry method runs, since each one copies it into the dictionary;
     * otherwise null is stored.
     */
    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getClientID() {
        return clientID;
    }

    /**
     * Delegates to CTShareUtil to decide whether the button for this type should be shown.
     */
    public boolean isThirdAppInstallWithShareType(CTShareType type) {
        return (CTShareUtil.getInstance(context)
                .isShowShareBtWithShareType(type));
    }
}
