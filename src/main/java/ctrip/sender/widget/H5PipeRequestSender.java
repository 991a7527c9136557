/*
 * Forwards a pay service call described by a service code and raw head and body strings.
 * sendGetH5PayServiceMap wraps them in a PayServiceMapRequest and, on success, copies the reply's
 * result, message, head and body into the given H5PipeCachebean. The caller keeps that bean and
 * reads it after the request ends; on failure the bean is left untouched. The singleton holds no
 * state of its own.
 */
package ctrip.sender.widget;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.payment.PayServiceMapRequest;
import ctrip.business.payment.PayServiceMapResponse;
import ctrip.business.util.SenderCallBack;
import ctrip.business.util.SenderTask;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.Sender;
import ctrip.sender.SenderResultModel;
import ctrip.viewcache.widget.H5PipeCachebean;

public class H5PipeRequestSender extends Sender{
    private static H5PipeRequestSender instance = null;

    private H5PipeRequestSender(){
        super();
    }

    /**
     * 单例，获取对象实例
     * */
    public static H5PipeRequestSender getInstance(){
        if( instance == null ){
            instance = new H5PipeRequestSender();
        }
        return instance;
    }

    public SenderResultModel sendGetH5PayServiceMap(final H5PipeCachebean cacheBean, final String serviceCode, final String requestHead, final String requestBody){
        SenderResultModel sendModel;
        sendModel = checkValueAndGetSenderResul(new CheckValueInterface() {

            @Override
            public boolean checkValue(String messageInput,
                                      StringBuilder messageOutput) {
                boolean result = false;
                // All four inputs are required and checked in order. The first missing one
                // supplies the message and stops the send, so the callback always has a bean to
                // write to.
                if( cacheBean == null ){
                    messageOutput.append("payCacheBean can't be Null");
                }else if( StringUtil.emptyOrNull(serviceCode) ){
                    messageOutput.append("serviceCode can't be emptyOrNull");
                }else if( StringUtil.emptyOrNull(requestHead) ){
                    messageOutput.append("requestHead can't be emptyOrNull");
                }else if( StringUtil.emptyOrNull(requestBody) ){
                    messageOutput.append("requestBody can't be emptyOrNull");
                }else{
                    result = true;
                }
                return result;
            }},"sendGetH5PayServiceMap");

        if( sendModel.isCanSender() ){
            SenderCallBack callBack = new SenderCallBack() {

                @Override
                public boolean senderSuccess(SenderTask task, int index) {
                    // index picks from the response array the reply this callback
                    // handles.
                    BusinessResponseEntity responseEntity = task.getResponseEntityArr()[index];
                    PayServiceMapResponse response = (PayServiceMapResponse)responseEntity.getResponseBean();
                    // Fields are copied one by one into the caller's bean, which is how the result
                    // reaches the caller.
                    cacheBean.result = response.result;
                    cacheBean.resultMessage = response.resultMessage;
                    cacheBean.resultHead = response.resultHead;
                    cacheBean.resultBody = response.resultBody;
                    return true;
                }

                @Override
                public boolean senderFail(SenderTask task, int index) {
                    // A failed send leaves the bean's earlier values in place.
                    return false;
                }};

            // The request is built only after validation passes.
            BusinessRequestEntity sendBase = BusinessRequestEntity.getInstance();
            PayServiceMapRequest request = new PayServiceMapRequest();
            sendBase.setRequestBean(request);
            request.serviceCode = serviceCode;
            request.head = requestHead;
            request.body = requestBody;
            senderService(sendModel, callBack, sendBase);
        }

        return sendModel;
    }
}
