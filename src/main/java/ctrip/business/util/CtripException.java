package ctrip.business.util;

/**
 * 业务执行异常; exceptionCode 1 表示请求已被取消
 */
public class CtripException extends Exception {

    private int exceptionCode;

    public CtripException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
