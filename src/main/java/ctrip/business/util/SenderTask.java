/*
 * Runs a batch of business requests in order on whatever thread executes it, and stops at the
 * first failure, cancellation or callback veto. Each response is stored at the same index as its
 * request, and lastIndex tracks the request being run. When the loop ends, normally or by
 * exception, a ResponseModel is published under token through BusinessController. That model sums
 * up the last response and lists the indices that were never run.
 */
package ctrip.business.util;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.controller.BusinessController;
import ctrip.business.viewmodel.ResponseModel;

/**
 * 一次发送: 依次执行各请求, 每个请求后回调 SenderCallBack, 最后把结果 ResponseModel 按 token 放入 BusinessController
 */
public class SenderTask implements Runnable {

    /**
     * Key under which the result is stored, and the value passed to ThreadPool.takeExeName once
     * the run ends.
     */
    private String token;
    private int taskType;
    private SenderCallBack callBack;
    private BusinessRequestEntity[] requestEntityArr;
    /**
     * Parallel to requestEntityArr: slot i holds the response of request i, or null if that
     * request never ran.
     */
    private BusinessResponseEntity[] responseEntityArr;
    /** 最后执行的请求序号 */
    private int lastIndex = -1;

    public SenderTask(String token, int taskType, SenderCallBack callBack, BusinessRequestEntity[] requestEntityArr) {
        this.token = token;
        this.taskType = taskType;
        this.callBack = callBack;
        this.requestEntityArr = requestEntityArr;
        // Sized from the request array so indices line up; a null request array throws here.
        this.responseEntityArr = new BusinessResponseEntity[requestEntityArr.length];
    }

    @Override
    public void run() {
        try {
            for (int i = 0; i < requestEntityArr.length; i++) {
                // Set before the call, so if excuteData or a callback throws, the catch block's
                // replacement lands in this request's slot.
                lastIndex = i;
                responseEntityArr[i] = BusinessController.excuteData(requestEntityArr[i]);
                boolean goOn;
                // On success the callback decides whether to continue; with no callback, every
                // request runs until one does not succeed.
                if (BusinessResponseEntity.RESPONSE_SUCCES.equals(responseEntityArr[i].getResponseState())) {
                    goOn = callBack == null || callBack.senderSuccess(this, i);
                } else {
                    // A cancelled response ends the batch without senderFail; any other
                    // non-success state reports the failure, and either way the loop stops.
                    if (callBack != null && !BusinessResponseEntity.RESPONSE_CANCEL.equals(responseEntityArr[i].getResponseState())) {
                        callBack.senderFail(this, i);
                    }
                    goOn = false;
                }
                if (!goOn) {
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception in the loop becomes a failure response with error code 90004 and the
            // message ServerExceptionDefine gives for it, written into the slot of the request in
            // progress.
            ctrip.foundation.util.LogUtil.e("SenderTask", e);
            BusinessResponseEntity failEntity = BusinessResponseEntity.getInstance();
            failEntity.setResponseState(BusinessResponseEntity.RESPONSE_FAIL);
            failEntity.setErrorCode(90004);
            failEntity.setErrorInfo(ctrip.business.ServerExceptionDefine.getExceptionMsg(90004));
            modifyLastResponseEntity(failEntity, false);
        }
        // Runs on every path, so a result is published even after an exception; the model is
        // stored before ThreadPool.takeExeName is called.
        BusinessController.putResponseModel(token, buildResponseModel());
        ThreadPool.getInstance().takeExeName(token, token);
    }

    /**
     * Status comes from the last run response only. Null, meaning nothing ran, or a failure state
     * gives success false; a cancel state sets canceled and leaves success false; success sets
     * success true. Error code and text are copied only for failures.
     */
    private ResponseModel buildResponseModel() {
        ResponseModel model = new ResponseModel();
        model.setBusinessCode(token);
        model.setTaskType(taskType);
        BusinessResponseEntity last = lastIndex >= 0 ? responseEntityArr[lastIndex] : null;
        if (last == null) {
            model.setSuccess(false);
        } else if (BusinessResponseEntity.RESPONSE_CANCEL.equals(last.getResponseState())) {
            model.setCanceled(true);
        } else if (BusinessResponseEntity.RESPONSE_SUCCES.equals(last.getResponseState())) {
            model.setSuccess(true);
        } else {
            model.setSuccess(false);
            model.setErrorCode(last.getErrorCode());
            model.setErrorInfo(last.getErrorInfo());
        }
        // 没有执行到的子请求
        int notRun = requestEntityArr.length - lastIndex - 1;
        // Example: with three requests and a stop after index 0, lastIndex is 0, notRun is 2 and
        // the array is {1, 2}; when all requests run, or an empty batch runs none, notRun is 0 and
        // the array is empty.
        int[] childIndexArr = new int[Math.max(notRun, 0)];
        for (int i = 0; i < childIndexArr.length; i++) {
            childIndexArr[i] = lastIndex + 1 + i;
        }
        model.setChildTaskIndexArr(childIndexArr);
        return model;
    }

    /** 用 entity 代替最后执行的请求的结果 */
    public void modifyLastResponseEntity(BusinessResponseEntity entity, boolean isSuccess) {
        // Before any request has run, the replacement goes to slot 0.
        if (lastIndex < 0) {
            lastIndex = 0;
        }
        // With isSuccess false, a success state is downgraded to failure so buildResponseModel
        // reports it as failed; other states are kept as given.
        if (!isSuccess && BusinessResponseEntity.RESPONSE_SUCCES.equals(entity.getResponseState())) {
            entity.setResponseState(BusinessResponseEntity.RESPONSE_FAIL);
        }
        responseEntityArr[lastIndex] = entity;
    }

    public String getToken() {
        return token;
    }

    public int getTaskType() {
        return taskType;
    }

    public BusinessRequestEntity[] getRequestEntityArr() {
        return requestEntityArr;
    }

    public BusinessResponseEntity[] getResponseEntityArr() {
        return responseEntityArr;
    }
}
