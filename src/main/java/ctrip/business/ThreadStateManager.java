/*
 * Keeps a process-wide, synchronized map from request token to thread state; a null token or state
 * is ignored on write and reads as not canceled.
 */
package ctrip.business;

import java.util.Hashtable;

/**
 * 按 token 记录请求线程的状态; 界面取消请求时置为 cancel, 通讯层据此放弃结果
 */
public class ThreadStateManager {

    private static final Hashtable<String, ThreadStateEnum> threadStates = new Hashtable<String, ThreadStateEnum>();

    public static void setThreadState(String token, ThreadStateEnum state) {
        if (token != null && state != null) {
            threadStates.put(token, state);
        }
    }

    public static boolean isThreadStateCancel(String token) {
        // Only an explicit cancel counts; an unknown or removed token returns false.
        return token != null && threadStates.get(token) == ThreadStateEnum.cancel;
    }

    public static void removeThreadState(String token) {
        if (token != null) {
            threadStates.remove(token);
        }
    }
}
