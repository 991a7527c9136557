/*
 * Holds a single authorization level string, empty until assigned.
 */
package ctrip.android.pageinfo;

/**
 * 授权设置
 *
 */
public class AuthSetting {

    public String authLevel = "";

}
