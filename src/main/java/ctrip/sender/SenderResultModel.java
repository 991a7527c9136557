/*
 * Sender.createSenderResult fills it with a token of the form counter_key, such as
 * "7_sendAppUpdateRequest", and marks it sendable; Sender.senderService returns without sending
 * when canSender is false. Token and type are fixed after construction.
 */
package ctrip.sender;

import java.io.Serializable;

/**
 * Sender 方法的返回: 请求的 token, 能否发送(及原因), 是否异步等待结果
 */
public class SenderResultModel implements Serializable {

    private String token;
    private int senderType;
    /**
     * False by default, so a model built directly is not sent until setCanSender(true) is called.
     */
    private boolean canSender = false;
    private boolean unSync = true;
    private String errorInfo = "";

    public SenderResultModel(String token, int senderType) {
        this.token = token;
        this.senderType = senderType;
    }

    public String getToken() {
        return token;
    }

    public int getSenderType() {
        return senderType;
    }

    public boolean isCanSender() {
        return canSender;
    }

    public void setCanSender(boolean canSender) {
        this.canSender = canSender;
    }

    public boolean isUnSync() {
        return unSync;
    }

    public void setUnSync(boolean unSync) {
        this.unSync = unSync;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
