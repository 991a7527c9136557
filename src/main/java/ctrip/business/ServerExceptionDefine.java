/*
 * Turns client error codes into user-facing messages; any unlisted code gets the generic busy
 * message.
 */
package ctrip.business;

import ctrip.business.comm.Task;

/**
 * 客户端错误码对应的提示文字
 */
public class ServerExceptionDefine {

    public static String getExceptionMsg(int errorCode) {
        switch (errorCode) {
            case 90002:
                return "网络不给力，请检查网络设置";
            case 90003:
                return "网络连接超时，请稍后再试";
            case 90004:
                return "数据处理异常，请稍后再试";
            case 90005:
                return "请输入验证码";
            case 91002:
                return "暂不支持该服务";
            default:
                return "系统繁忙，请稍后再试";
        }
    }

    /** 提示文字后附上失败类型码, 如 "(-203)" */
    public static String getErrorMessageWithFailTask(int errorCode, Task task) {
        String msg = getExceptionMsg(errorCode);
        if (task != null && !task.isSuccess()) {
            // The fail type code is appended only for a failed task; a null or successful task
            // leaves the message unchanged.
            msg += task.getFailTypeCode();
        }
        return msg;
    }
}
