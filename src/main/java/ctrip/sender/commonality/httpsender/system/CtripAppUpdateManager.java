/*
 * A lazily created singleton sends the version check and handles the downloaded package.
 * sendAppUpdateRequest sends one request through Sender's task path; on success the response goes
 * to LoadSender.saveBootServiceData before AppUpdateCallBack receives 0 and the update remark, and
 * on failure the listener gets the entity's error code and text. upgradeApp checks the file
 * against integratedPKGMD5 from ApplicationCache's boot data, then either starts the installer or
 * hands the path to NotifyAfBsdCallBack. Listeners live on the singleton, so each setter replaces
 * the previous one.
 */
package ctrip.sender.commonality.httpsender.system;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.controller.BusinessCommonParameter;
import ctrip.business.controller.BusinessController;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.other.OtherUpdateCheckRequest;
import ctrip.business.other.OtherUpdateCheckResponse;
import ctrip.business.util.SenderCallBack;
import ctrip.business.util.SenderTask;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.Sender;
import ctrip.sender.SenderResultModel;
import ctrip.sender.system.LoadSender;

import java.io.File;

/**
 * 版本检查 (95002001) 与安装包校验安装.
 */
public class CtripAppUpdateManager extends Sender {

    public enum UpdateRequestType {
        /**
         * Each constant maps to a fixed int from 1 to 3, held in requestType.
         */
        HOME_START(1), ZERO_FLOW(2), MYCTRIP_ABOUT(3);

        public int requestType;

        UpdateRequestType(int requestType) {
            this.requestType = requestType;
        }
    }

    public interface AppUpdateCallBack {
        /**
         * @param resultType 0 成功, 其它为错误码
         */
        void appUpdateDelegate(int resultType, String updateDesc);
    }

    public interface Md5CheckFailCallBack {
        void onMd5CheckFail();
    }

    /**
     * 后台下载完成后 (不直接安装时) 的通知
     */
    public interface NotifyAfBsdCallBack {
        void onNotify(String filePath);
    }

    private static CtripAppUpdateManager instance;
    /**
     * Only one update listener is kept; setting a new one replaces the old one for later
     * responses.
     */
    private AppUpdateCallBack appUpdateCallBack;
    private NotifyAfBsdCallBack notifyCallBack;

    private CtripAppUpdateManager() {
    }

    public static synchronized CtripAppUpdateManager getInstance() {
        if (instance == null) {
            instance = new CtripAppUpdateManager();
        }
        return instance;
    }

    public void setAppUpdateCallBack(AppUpdateCallBack appUpdateCallBack) {
        this.appUpdateCallBack = appUpdateCallBack;
    }

    public void setNotifyCallBack(NotifyAfBsdCallBack notifyCallBack) {
        this.notifyCallBack = notifyCallBack;
    }

    /**
     * 检查新版本, 结果写入 ApplicationCache 启动数据后回调
     */
    public SenderResultModel sendAppUpdateRequest(int requestType) {
        // With no checker canSender stays true; the token becomes counter_sendAppUpdateRequest and
        // the sender type is 1.
        SenderResultModel resultModel = checkValueAndGetSenderResul(null, "sendAppUpdateRequest");
        OtherUpdateCheckRequest request = new OtherUpdateCheckRequest();
        request.version = BusinessCommonParameter.VERSION;
        request.sourceID = BusinessCommonParameter.SOURCEID;
        request.requestType = requestType;
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        requestEntity.setProtocolBuffer(true);
        senderService(resultModel, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                // index picks this request's response from the task's entities; this call passes a
                // single entity.
                OtherUpdateCheckResponse response = (OtherUpdateCheckResponse) task.getResponseEntityArr()[index].getResponseBean();
                // Saving happens before the listener is called.
                LoadSender.saveBootServiceData(response);
                if (appUpdateCallBack != null) {
                    appUpdateCallBack.appUpdateDelegate(0, response.updateRemark);
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                if (appUpdateCallBack != null) {
                    // Error code and text come from the same response entity that success reads.
                    appUpdateCallBack.appUpdateDelegate(task.getResponseEntityArr()[index].getErrorCode(),
                            task.getResponseEntityArr()[index].getErrorInfo());
                }
                return false;
            }
        }, requestEntity);
        // Returned at once, before any response arrives; its token identifies this request.
        return resultModel;
    }

    public void upgradeApp(String filePath, String downloadUrl, FragmentManager fragmentManager, String tag, Md5CheckFailCallBack md5CheckFailCallBack) {
        // Always installs after a passing check; the other overload can defer to
        // NotifyAfBsdCallBack instead.
        upgradeApp(filePath, downloadUrl, fragmentManager, tag, true, md5CheckFailCallBack);
    }

    /**
     * 校验下载的安装包 MD5 (版本检查给出 MD5 时, 一致才可用), 然后安装或通知
     *
     * @param isInstall false 时只通知 NotifyAfBsdCallBack (后台下载)
     */
    public void upgradeApp(String filePath, String downloadUrl, FragmentManager fragmentManager, String tag, boolean isInstall, Md5CheckFailCallBack md5CheckFailCallBack) {
        // A null path becomes an empty one, which does not exist, so it falls into the failure
        // branch.
        File apk = new File(filePath == null ? "" : filePath);
        String md5 = ApplicationCache.getInstance().getBootServiceDataModel().integratedPKGMD5;
        // The MD5 is compared, case-insensitively, only when the boot data holds a non-blank
        // value; otherwise any existing file passes.
        if (!apk.exists() || (!StringUtil.emptyOrNull(md5) && !md5.equalsIgnoreCase(CtripHomeAdsManager.getFileMD5(apk)))) {
            LogUtil.d("CtripAppUpdateManager", "md5 check fail: " + downloadUrl);
            // A mismatched file is deleted so it cannot be installed later; deleting a missing
            // file just returns false.
            apk.delete();
            if (md5CheckFailCallBack != null) {
                md5CheckFailCallBack.onMd5CheckFail();
            }
            return;
        }
        if (!isInstall) {
            if (notifyCallBack != null) {
                notifyCallBack.onNotify(filePath);
            }
            return;
        }
        // Started from the application context, which is why the intent carries
        // FLAG_ACTIVITY_NEW_TASK.
        BusinessController.getApplication().startActivity(getInstallIntent(BusinessController.getApplication(), apk));
    }

    /**
     * 安装下载的安装包: 以清单中 FileProvider 的 content:// 交给安装程序 (API 24 起不能传 file://)
     */
    public static Intent getInstallIntent(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match a FileProvider declared in the manifest, and the file must lie
        // under its configured paths, or getUriForFile throws IllegalArgumentException.
        intent.setDataAndType(FileProvider.getUriForFile(context, "ctrip.android.watch.fileprovider", apk), "application/vnd.android.package-archive");
        // setFlags replaces any earlier flags; the read grant lets the installer open the content
        // URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
