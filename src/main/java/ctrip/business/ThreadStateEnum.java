/*
 * States a request thread can be recorded in by its token.
 */
package ctrip.business;

/**
 * 请求线程的状态
 */
public enum ThreadStateEnum {
    activite, finish, cancel
}
