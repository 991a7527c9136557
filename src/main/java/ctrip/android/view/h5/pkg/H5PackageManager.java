/*
 * Runs incremental updates of hybrid web packages. A service request carries the highest data
 * version stored locally and the build ID; the package records it returns are written to the local
 * database, and pending records are then handed to H5DownloadManager. Control goes from a public
 * entry point through requestAndSaveIncrementalPackages to sendPackageServiceRequest, whose sender
 * callbacks report back up the same chain. The stored max version is the shared state that decides
 * what the next request asks for.
 */
package ctrip.android.view.h5.pkg;

import ctrip.android.view.h5.service.H5PackageModel;
import ctrip.android.view.h5.service.H5PackageServiceRequest;
import ctrip.android.view.h5.service.H5PackageServiceResponse;
import ctrip.android.view.h5.util.H5LogUtil;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.controller.AppEnvTypeUtil;
import ctrip.business.util.SenderCallBack;
import ctrip.business.util.SenderTask;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.sender.Sender;
import ctrip.sender.SenderResultModel;

import java.util.ArrayList;

public class H5PackageManager {

    public interface CallBack {
        void onHybridPackageServiceRequestResult(H5PackageServiceResponse responseBean, String callBackMsg);
    }

    /**
     * @Title: sendPackageServiceRequest
     * @Description: 发送请求，获取数据库中最大版本之后的离线包更新信息
     */
    private static SenderResultModel sendPackageServiceRequest(final CallBack callBack) {
        // On success the callback gets the response bean taken from the sender task's entity at
        // the given id, with a null message. On failure it gets a null response and the message
        // Error, so callers test for success by checking that the message is null.
        SenderResultModel senderResultModel = Sender.createSenderResult("HybridPackageServiceRequest", 1);
        senderResultModel.setCanSender(true);
        SenderCallBack senderCallBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask, int id) {
                H5PackageServiceResponse responseBean = (H5PackageServiceResponse) senderTask
                        .getResponseEntityArr()[id].getResponseBean();
                if (callBack != null) {
                    callBack.onHybridPackageServiceRequestResult(responseBean, null);
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int id) {
                if (callBack != null) {
                    callBack.onHybridPackageServiceRequestResult(null, "Error");
                }
                return false;
            }
        };
        BusinessRequestEntity data = BusinessRequestEntity.getInstance();
        H5PackageServiceRequest request = new H5PackageServiceRequest();
        data.setRequestBean(request);
        data.setShortConn(true);
        data.setProtocolBuffer(true);
        // 比较最新的数据版本
        request.dataVersion = H5DBUtil.getMaxHybridModelDataVersion();
        request.buildId = AppEnvTypeUtil.getPackageBuildID();
        Sender.senderService(senderResultModel, senderCallBack, data);
        LogUtil.v("H5PackageManager", "request.buildId = " + request.buildId);
        return senderResultModel;
    }

    /**
     * 请求、存储增量更新，完成后执行回调方法
     * @param callBack
     */
    private static void requestAndSaveIncrementalPackages(final CallBack callBack) {
        sendPackageServiceRequest(new CallBack() {
            @Override
            public void onHybridPackageServiceRequestResult(H5PackageServiceResponse responseBean, String callBackMsg) {
                // Success needs a null message, a response and a non-null model list. The max
                // version is advanced only when the database write succeeded, so after a failed
                // write the version is unchanged and the same records are requested again next
                // time.
                if (callBackMsg == null && responseBean != null && responseBean.hybridPackageModels != null) {
                    boolean success = H5DBUtil.saveToDownloadHybridPackageModelList(responseBean.hybridPackageModels);
                    if (success) {
                        H5DBUtil.saveHybridMaxDBVersion(responseBean.hybridPackageModels);
                    }

                    H5LogUtil.xlgLog(
                            "增量服务成功，服务端返回:" + responseBean.hybridPackageModels.size() + "条，写ctrip.db结果:" + success);
                    // The outer callback gets a null message even when the write failed. It is
                    // called without a null check, and every caller in this class passes one.
                    callBack.onHybridPackageServiceRequestResult(null, null);
                } else {

                    String failedTips = "增量服务失败!";
                    callBack.onHybridPackageServiceRequestResult(null, failedTips);
                }

            }
        });
    }

    /**
     * @Title: requestAndDownloadH5PackageListForAppStart
     * @Description: app启动发出请求，增量更新
     */
    public static void requestAndDownloadH5PackageListForAppStart() {
        CallBack callBack = new CallBack() {
            @Override
            public void onHybridPackageServiceRequestResult(H5PackageServiceResponse responseBean, String callBackMsg) {
                // The response and message are ignored. Pending records are read from the database
                // whether or not the request succeeded, so records left from earlier runs are
                // still downloaded after a service failure.
                ArrayList<H5PackageModel> needToDownloadArrays = H5DBUtil.getToDownloadHybridPackageModelList();

                if (needToDownloadArrays == null || needToDownloadArrays.size() <= 0) {
                    return;
                }
                H5LogUtil.xlgLog("开始下载增量,总共" + needToDownloadArrays.size() + "条");
                String wifi = "WIFI";
                // Off WIFI, only records whose pkgType is Hotfix (in any letter case) are kept;
                // for example, five pending records that include two hotfixes download just those
                // two on a mobile network.
                if (!wifi.equalsIgnoreCase(NetworkStateUtil.getNetworkTypeForHybrid())) {
                    ArrayList<H5PackageModel> temp = new ArrayList<H5PackageModel>();
                    for (H5PackageModel model : needToDownloadArrays) {
                        if ("Hotfix".equalsIgnoreCase(model.pkgType)) {
                            temp.add(model);
                        }
                    }

                    needToDownloadArrays = temp;
                }

                H5DownloadManager.getInstance().startDownloadHybridPackages(needToDownloadArrays);
            }
        };
        requestAndSaveIncrementalPackages(callBack);
    }

    /**
     * 测试用
     * @param callback
     */
    public static void requestAndDownloadAllH5PackageListForTest(final CallBack callback) {
        // Saving 0 first makes the request send dataVersion 0, because sendPackageServiceRequest
        // reads the stored max version.
        H5DBUtil.saveMaxHybridModelDataVersion(0);
        CallBack callBack = new CallBack() {
            @Override
            public void onHybridPackageServiceRequestResult(H5PackageServiceResponse responseBean, String callBackMsg) {
                // Unlike the app start path, this downloads every pending record with no network
                // filter and no empty check, and it passes the request's message on to the caller.
                ArrayList<H5PackageModel> arrays = H5DBUtil.getToDownloadHybridPackageModelList();
                H5DownloadManager.getInstance().startDownloadHybridPackages(arrays);
                if (callback != null) {
                    callback.onHybridPackageServiceRequestResult(null, callBackMsg);
                }
            }
        };
        requestAndSaveIncrementalPackages(callBack);
    }

    /**
     * 将库中所有需要更新的文件下载下来
     */
    public static void startDownloadAllPackagesListIfNeed() {
        // Sends no request: it downloads whatever is already pending in the database, with no
        // network filter.
        ArrayList<H5PackageModel> needToDownloadArrays = H5DBUtil.getToDownloadHybridPackageModelList();
        H5DownloadManager.getInstance().startDownloadHybridPackages(needToDownloadArrays);
    }
}
