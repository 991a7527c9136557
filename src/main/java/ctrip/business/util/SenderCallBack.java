package ctrip.business.util;

/**
 * SenderTask 每个请求完成后的回调; 返回 false 时不再执行后面的请求
 */
public interface SenderCallBack {

    public boolean senderSuccess(SenderTask task, int index);

    public boolean senderFail(SenderTask task, int index);
}
