/*
 * Carries the outcome of one batch run from SenderTask to the caller, which looks it up by
 * business code. The defaults describe a failed, uncancelled result with no pending child tasks,
 * so a model that was never filled in reads as a failure.
 */
package ctrip.business.viewmodel;

import java.io.Serializable;

/**
 * 一次发送(SenderTask) 的结果, 按 token 交给界面
 */
public class ResponseModel implements Serializable {

    private String businessCode = "";
    private int taskType = 0;
    /**
     * Indices of batch requests that never ran; an empty array by default, and SenderTask fills it
     * with consecutive indices after the last request that ran.
     */
    private int[] childTaskIndexArr = new int[0];
    /**
     * A cancelled batch has canceled true while success stays false, so check this before treating
     * success false as an error.
     */
    private boolean canceled = false;
    private boolean success = false;
    /**
     * SenderTask sets the code and text only when the last response failed; on success or cancel
     * they stay 0 and empty.
     */
    private int errorCode = 0;
    private String errorInfo = "";

    public ResponseModel() {
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int[] getChildTaskIndexArr() {
        return childTaskIndexArr;
    }

    public void setChildTaskIndexArr(int[] childTaskIndexArr) {
        this.childTaskIndexArr = childTaskIndexArr;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
