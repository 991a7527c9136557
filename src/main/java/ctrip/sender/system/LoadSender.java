/*
 * Handles start-up and reference-data requests. The boot call and getServerTime send the same
 * update-check request. The boot call stores every returned field in the shared boot-service model
 * and posts result codes to the caller's Handler, while getServerTime refreshes only the two time
 * fields. Each sync method reads its local data version, sends it with the request, and on success
 * writes the new version through saveData. Canton and nation syncs also write the returned rows in
 * that same transaction. Device information goes out in a separate HTTP post whose result is only
 * logged or discarded.
 */
package ctrip.sender.system;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.comm.Executors;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.business.controller.BusinessCommonParameter;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.business.database.AdvertiseMentDBUtils;
import ctrip.business.database.DBToolsUtil;
import ctrip.business.database.OtherDBUtil;
import ctrip.business.orm.DB;
import ctrip.business.orm.DbManage;
import ctrip.business.orm.DbModelUtil;
import ctrip.business.orm.SqliteException;
import ctrip.business.other.OtherCantonDataSynchronizeRequest;
import ctrip.business.other.OtherCantonDataSynchronizeResponse;
import ctrip.business.other.OtherCityDataSynchronizeRequest;
import ctrip.business.other.OtherCityDataSynchronizeResponse;
import ctrip.business.other.OtherNationDataSynchronizeRequest;
import ctrip.business.other.OtherNationDataSynchronizeResponse;
import ctrip.business.other.OtherSyncADDataSearchRequest;
import ctrip.business.other.OtherSyncADDataSearchResponse;
import ctrip.business.other.OtherUpdateCheckRequest;
import ctrip.business.other.OtherUpdateCheckResponse;
import ctrip.business.other.model.OtherCantonDataSynchronizeModel;
import ctrip.business.other.model.OtherNationDataSynchronizeModel;
import ctrip.business.util.SenderCallBack;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.business.util.SenderTask;
import ctrip.business.viewmodel.BootServiceDataModel;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.Sender;
import ctrip.sender.SenderResultModel;
import ctrip.sender.widget.LoginSender;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 启动与基础数据: ClientID、服务器时间和版本检查 (95002001)、自动登录、城市/行政区/国家/广告数据同步.
 */
public class LoadSender extends Sender {
    // 通知主线程的消息, 失败为成功值 | 4096
    private static final int MSG_BOOT_SUCCESS = 5;
    /**
     * Receivers can mask off the 4096 bit to get back the base code: 4101 with 4096 cleared is 5.
     */
    private static final int MSG_BOOT_FAIL = 5 | 4096;
    private static final int MSG_SERVER_TIME = 19;
    private static final int MSG_NOTICE_FINISH = 20;
    /**
     * Uses a different flag bit, 65536, from the boot failure's 4096.
     */
    private static final int MSG_NOTICE_FAIL = 20 | 65536;

    private static LoadSender instance;
    // 上次取到登录票据的时间, null 表示需要重新加载
    private static String localTicketTime;

    private LoadSender() {
    }

    /**
     * Created on first use; the private constructor stops other code from making more instances.
     */
    public static LoadSender getInstance() {
        if (instance == null) {
            instance = new LoadSender();
        }
        return instance;
    }

    /**
     * Static, so other code can set or reset the ticket time without the instance.
     */
    public static void setLocalTicketTime(String time) {
        localTicketTime = time;
    }

    /**
     * 像素密度系数 (density 取整, 至少 1)
     */
    public static int getDisplayMetricRela() {
        DisplayMetrics metrics = BusinessController.getApplication().getResources().getDisplayMetrics();
        // Rounds the density and clamps it to at least 1: 1.5 gives 2, and 0.4 rounds to 0 and is
        // raised to 1.
        return Math.max(1, Math.round(metrics.density));
    }

    /**
     * 设备扩展信息 (机型、系统、屏幕等) 经 HTTP 上报, 不等待结果
     */
    public static void sendDeviceExtInfoByHttpPipe() {
        JSONObject json = new JSONObject();
        // An error while adding fields is only logged, and the post still goes out with the fields
        // set so far.
        try {
            json.put("head", CtripHTTPClient.buildRequestHead(null));
            json.put("ClientID", BusinessController.getAttribute(CacheKeyEnum.client_id));
            json.put("DeviceInfo", DeviceInfoUtil.getDeviceInfo());
        } catch (Exception e) {
            LogUtil.d("Exception", e);
        }
        CtripHTTPClient.getNewClient().asyncPost("https://m.travel.example/restapi/soa2/10290/json/SaveDeviceExtInfo", json.toString(), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.d("LoadSender", "sendDeviceExtInfoByHttpPipe fail");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Closes the body unread so the connection is released. The response content is
                // ignored.
                response.body().close();
            }
        });
    }

    /**
     * Built fresh for each call. The boot call and getServerTime both send this same version and
     * source ID.
     */
    private static OtherUpdateCheckRequest buildUpdateCheckRequest() {
        OtherUpdateCheckRequest request = new OtherUpdateCheckRequest();
        request.version = BusinessCommonParameter.VERSION;
        request.sourceID = BusinessCommonParameter.SOURCEID;
        return request;
    }

    /**
     * 版本检查结果写入 ApplicationCache 的启动数据 (服务器时间、新版本信息)
     */
    public static BootServiceDataModel saveBootServiceData(OtherUpdateCheckResponse response) {
        // Copies every update-check field from the response onto the model read from the cache. It
        // then stores that model under the boot-service key and returns it.
        BootServiceDataModel model = ApplicationCache.getInstance().getBootServiceDataModel();
        model.localDateTime = response.localDateTime;
        model.utcDateTime = response.utcDateTime;
        model.isNeedUpdate = response.isNeedUpdate;
        model.isForceUpdate = response.isForceUpdate;
        model.serverVersion = response.serverVersion;
        model.disPlayVersion = response.disPlayVersion;
        model.updateURL = response.updateURL;
        model.updateRemark = response.updateRemark;
        model.packageSize = response.packageSize;
        model.integratedPKGMD5 = response.integratedPKGMD5;
        ApplicationCache.getInstance().put(ApplicationCache.ApplicationCacheEnum.bootserviceInfoModel, model);
        return model;
    }

    /**
     * 启动请求: 先取 ClientID (需要时), 再取服务器时间和版本信息; 结果通知 handler (5 / 4101, 公告 20 / 65556)
     */
    public SenderResultModel getClientIDAndServerTimeAndCtripNotice(final Handler handler, int height, int width) {
        // The result model comes from the base-class check under this method's name and is what
        // the caller gets back.
        SenderResultModel resultModel = checkValueAndGetSenderResul(null, "getClientIDAndServerTimeAndCtripNotice");
        Executors.refreshClientIDIfNeed();
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(buildUpdateCheckRequest());
        // Sent in protocol-buffer form, the same as in getServerTime.
        requestEntity.setProtocolBuffer(true);
        senderService(resultModel, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                // Saves before posting the messages, so a handler that reacts to code 5 already
                // finds the new boot data in the cache.
                saveBootServiceData((OtherUpdateCheckResponse) task.getResponseEntityArr()[index].getResponseBean());
                LoginSender.sendMessage(handler, MSG_BOOT_SUCCESS);
                // The notice-finish code follows the boot code on every successful check.
                LoginSender.sendMessage(handler, MSG_NOTICE_FINISH);
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                // Both failure codes are sent together, so a caller waiting on either step is
                // released.
                LoginSender.sendMessage(handler, MSG_BOOT_FAIL);
                LoginSender.sendMessage(handler, MSG_NOTICE_FAIL);
                return false;
            }
        }, requestEntity);
        return resultModel;
    }

    /**
     * 取服务器时间, 成功通知 handler 19
     */
    public SenderResultModel getServerTime(final Handler handler) {
        SenderResultModel resultModel = checkValueAndGetSenderResul(null, "getServerTime");
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(buildUpdateCheckRequest());
        requestEntity.setProtocolBuffer(true);
        senderService(resultModel, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                OtherUpdateCheckResponse response = (OtherUpdateCheckResponse) task.getResponseEntityArr()[index].getResponseBean();
                // Only the two time fields are changed on the cached model. The update flags keep
                // their previous values, unlike in saveBootServiceData.
                BootServiceDataModel model = ApplicationCache.getInstance().getBootServiceDataModel();
                model.localDateTime = response.localDateTime;
                model.utcDateTime = response.utcDateTime;
                LoginSender.sendMessage(handler, MSG_SERVER_TIME);
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                // Failure sends no Handler message, so a caller waiting for code 19 gets nothing.
                return false;
            }
        }, requestEntity);
        return resultModel;
    }

    /**
     * 自动登录取用户信息
     */
    public SenderResultModel sendGetUserInfoNew(Handler handler) {
        // The login request itself is delegated; this method only adds the timestamp.
        SenderResultModel resultModel = LoginSender.getInstance().sendAutoLogin(handler);
        // Records the current epoch milliseconds as a string right after starting the login,
        // whatever its result, so the ticket time is no longer null.
        localTicketTime = String.valueOf(System.currentTimeMillis());
        return resultModel;
    }

    /**
     * 城市类数据同步: 带本地版本号, 成功后记下服务端版本 (数据表属各业务模块)
     */
    private SenderResultModel sendCityDataSync(String key, final String... versionKeys) {
        // The result model is keyed by the caller's name for the data set, and every request below
        // shares it.
        SenderResultModel resultModel = checkValueAndGetSenderResul(null, key);
        // One request entity per version key. The callback's index equals the key's position,
        // which is how each response is matched to its key.
        BusinessRequestEntity[] entities = new BusinessRequestEntity[versionKeys.length];
        for (int i = 0; i < versionKeys.length; i++) {
            OtherCityDataSynchronizeRequest request = new OtherCityDataSynchronizeRequest();
            // The version key's text also serves as the dataFor value, converted with
            // StringUtil.toInt.
            request.dataFor = StringUtil.toInt(versionKeys[i]);
            request.dataVersion = getLocalDataVersion(versionKeys[i]);
            entities[i] = BusinessRequestEntity.getInstance();
            entities[i].setRequestBean(request);
        }
        senderService(resultModel, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                OtherCityDataSynchronizeResponse response = (OtherCityDataSynchronizeResponse) task.getResponseEntityArr()[index].getResponseBean();
                // Passes a null table and list, so only the new version is written for these data
                // sets.
                saveData(versionKeys[index], response.dataVersion, null, null);
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                return false;
            }
        }, entities);
        return resultModel;
    }

    /**
     * 本地数据版本号, 没有时为 0
     */
    static int getLocalDataVersion(String versionKey) {
        // Clamps negative results to 0, so a value such as -1 becomes 0.
        return Math.max(0, StringUtil.toInt(OtherDBUtil.getCityListVersionByKey(versionKey)));
    }

    /**
     * 在一个事务里写入同步数据 (命名语句 insert/update/delete + 表名, 按 operateType 1 增加 2 删除 4 修改) 和版本号
     */
    private static void saveData(final String versionKey, final int version, final String tableName, final ArrayList<? extends CtripBusinessBean> list) {
        try {
            // The row writes and the version update all run on the transaction passed in as tx.
            DbManage.getInstance(DbManage.DBType.ctripBusiness).doInOneTx(new DB.IDoInTx() {
                @Override
                public void doInTx(SQLiteDatabase tx) throws SqliteException {
                    if (list != null) {
                        for (CtripBusinessBean model : list) {
                            // A row is read as a nation model when it is one, and as a canton
                            // model otherwise.
                            int operateType = model instanceof OtherNationDataSynchronizeModel ? ((OtherNationDataSynchronizeModel) model).operateType
                                    : ((OtherCantonDataSynchronizeModel) model).operateType;
                            // Maps 2 to delete and 4 to update, and any other value, including 1,
                            // to insert. For example, operateType 4 on the canton table runs the
                            // statement named updatecanton.
                            String operate = operateType == 2 ? "delete" : operateType == 4 ? "update" : "insert";
                            DbManage.getInstance(DbManage.DBType.ctripBusiness).excuteBySqlAndMapNoTx(tx, operate + tableName, DbModelUtil.getPropMap(model));
                        }
                    }
                    // Written after the rows in the same transaction. The version string fills two
                    // version fields and "0" fills the last.
                    OtherDBUtil.updateListVersionByKeyNoTX(tx, versionKey, "" + version, "" + version, "0");
                }
            });
        } catch (SqliteException e) {
            // A database error is only logged, so the caller's success callback still returns
            // true.
            LogUtil.d("Exception", e);
        }
    }

    public SenderResultModel sendGetAirportCityData() {
        // Shares the flight-city version key with sendGetAllFlightCityData.
        return sendCityDataSync("sendGetAirportCityData", DBToolsUtil.KEY_FLIGHTCITY_VERSION_NAME);
    }

    public SenderResultModel sendGetAllFlightCityData() {
        // Two keys produce two requests in one send. The callback pairs each response with its key
        // by index.
        return sendCityDataSync("sendGetAllFlightCityData", DBToolsUtil.KEY_FLIGHTCITY_VERSION_NAME, DBToolsUtil.KEY_GLOBALFLIGHTCITY_VERSION_NAME);
    }

    public SenderResultModel sendGetIntlCityData() {
        // Shares the global flight-city version key with sendGetAllFlightCityData.
        return sendCityDataSync("sendGetIntlCityData", DBToolsUtil.KEY_GLOBALFLIGHTCITY_VERSION_NAME);
    }

    public SenderResultModel sendGetAirportStrategtData() {
        return sendCityDataSync("sendGetAirportStrategtData", DBToolsUtil.KEY_AIRPORTSTRATEGY_VERSION_NAME);
    }

    public SenderResultModel sendGetAirlineData() {
        return sendCityDataSync("sendGetAirlineData", DBToolsUtil.KEY_FLIGHTCOMPANY_VERSION_NAME);
    }

    public SenderResultModel sendGetTrainStationData() {
        return sendCityDataSync("sendGetTrainStationData", DBToolsUtil.KEY_RAILCITY_VERSION_NAME);
    }

    public SenderResultModel sendGetSGTCityData() {
        return sendCityDataSync("sendGetSGTCityData", DBToolsUtil.KEY_SELFGUIDEDTOUR_VERSION_NAME);
    }

    public SenderResultModel sendGetCardData() {
        return sendCityDataSync("sendGetCardData", DBToolsUtil.KEY_CARDTYPE_VERSION_NAME);
    }

    /**
     * 行政区 (省市区) 同步, 存入 canton 表
     */
    public SenderResultModel sendGetCantonData(int dataType) {
        SenderResultModel resultModel = checkValueAndGetSenderResul(null, "sendGetCantonData");
        OtherCantonDataSynchronizeRequest request = new OtherCantonDataSynchronizeRequest();
        // The caller's dataType is passed through unchanged. The version always comes from the
        // address key.
        request.dataType = dataType;
        request.dataVersion = getLocalDataVersion(DBToolsUtil.KEY_ADDRESS_VERSION_NAME);
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        senderService(resultModel, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                OtherCantonDataSynchronizeResponse response = (OtherCantonDataSynchronizeResponse) task.getResponseEntityArr()[index].getResponseBean();
                // Rows go to the canton table, so the statements used are insertcanton,
                // deletecanton and updatecanton.
                saveData(DBToolsUtil.KEY_ADDRESS_VERSION_NAME, response.dataVersion, "canton", response.cantonDataList);
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                return false;
            }
        }, requestEntity);
        return resultModel;
    }

    /**
     * 国家/地区同步, 存入 nation 表
     */
    public SenderResultModel sendNationDataSynchronize() {
        SenderResultModel resultModel = checkValueAndGetSenderResul(null, "sendNationDataSynchronize");
        OtherNationDataSynchronizeRequest request = new OtherNationDataSynchronizeRequest();
        request.dataVersion = getLocalDataVersion(DBToolsUtil.KEY_NATION_VERSION_NAME);
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        senderService(resultModel, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                OtherNationDataSynchronizeResponse response = (OtherNationDataSynchronizeResponse) task.getResponseEntityArr()[index].getResponseBean();
                // Rows go to the nation table, and the new version is stored under the nation
                // version key.
                saveData(DBToolsUtil.KEY_NATION_VERSION_NAME, response.dataVersion, "nation", response.nationDataList);
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                return false;
            }
        }, requestEntity);
        return resultModel;
    }

    /**
     * 广告活动数据同步, 存入广告活动表
     */
    public SenderResultModel sendGetADActivityData() {
        SenderResultModel resultModel = checkValueAndGetSenderResul(null, "sendGetADActivityData");
        OtherSyncADDataSearchRequest request = new OtherSyncADDataSearchRequest();
        request.dataVersion = getLocalDataVersion(DBToolsUtil.KEY_ADACTIVITY_INFO_VERSION_NAME);
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        senderService(resultModel, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                OtherSyncADDataSearchResponse response = (OtherSyncADDataSearchResponse) task.getResponseEntityArr()[index].getResponseBean();
                // The ad rows are written by their own helper, outside saveData's transaction.
                // saveData then records only the version.
                AdvertiseMentDBUtils.updateTableAdActivity(response.adDataList);
                saveData(DBToolsUtil.KEY_ADACTIVITY_INFO_VERSION_NAME, response.dataVersion, null, null);
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                // Returning false reports the failure, and neither the ad table nor the version
                // changes.
                return false;
            }
        }, requestEntity);
        return resultModel;
    }
}
