/*
 * Requests destination and default city data in one request that carries the locally stored
 * destination-city version. On success it hands the returned city list to the database helper. The
 * result model from the base-class check is returned to the caller, and the database write happens
 * in the success callback.
 */
package ctrip.sender.system;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.database.DBToolsUtil;
import ctrip.business.database.IncrementDBUtil;
import ctrip.business.other.OtherCityDataSynchronizeRequest;
import ctrip.business.other.OtherCityDataSynchronizeResponse;
import ctrip.business.util.SenderCallBack;
import ctrip.business.util.SenderTask;
import ctrip.sender.Sender;
import ctrip.sender.SenderResultModel;

/**
 * 目的地城市增量数据 (95001001, dataFor 16 目的地城市 | 512 默认城市), 由 IncrementDBUtil 入库.
 */
public class IncrementDataSender extends Sender {
    /**
     * Created on first use by getInstance. The private constructor stops other code from making
     * more instances.
     */
    private static IncrementDataSender instance;

    private IncrementDataSender() {
    }

    public static IncrementDataSender getInstance() {
        if (instance == null) {
            instance = new IncrementDataSender();
        }
        return instance;
    }

    public SenderResultModel sendGetDestinaCityData() {
        SenderResultModel resultModel = checkValueAndGetSenderResul(null, "sendGetDestinaCityData");
        OtherCityDataSynchronizeRequest request = new OtherCityDataSynchronizeRequest();
        // Both flags are combined into one value, 528, so a single request covers both city sets.
        request.dataFor = 16 | 512;
        // Uses LoadSender's version helper, which gives 0 when no valid version is stored.
        request.dataVersion = LoadSender.getLocalDataVersion(DBToolsUtil.KEY_DESTINANATION_CITY_VERSION_NAME);
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        senderService(resultModel, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                // index selects this request's response from the task's response array.
                OtherCityDataSynchronizeResponse response = (OtherCityDataSynchronizeResponse) task.getResponseEntityArr()[index].getResponseBean();
                // Writes the response's city list through the database helper.
                IncrementDBUtil.updateDestinationCityNoTx(response.cityDataList);
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                // Returning false reports the failure to the base class, and nothing is written.
                return false;
            }
        }, requestEntity);
        return resultModel;
    }
}
