/*
 * Groups constants for a Weibo check: a package name, an auth URL, three result codes and a
 * minimum version number.
 */
package ctrip.business.share.qqapi;

public class TencentAuth {

    public static final String WEIBO_PACKAGE = "com.tencent.WBlog";

    public static final String WEIBO_AUTH_URL = "TencentAuth://weibo";

    public static final int WEIBO_VALIDATE_OK = 0;
    public static final int ERROR_WEIBO_UPGRADE_NEEDED = -1;
    public static final int ERROR_WEIBO_INSTALL_NEEDED = -2;

    public static final int SUPPORT_WEIBO_MIN_VERSION = 44;
}
