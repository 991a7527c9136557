package ctrip.base.core.util.permission;

/**
 * Callbacks for a permission request, matched by requestCode. Which method fires, and how
 * grantResults lines up with the permission arguments, is decided by the code that invokes them.
 */
public interface PermissionListener {

    /**
     * 授权过程中出现异常
     *
     * @param requestCode
     * @param grantResults
     * @param anyError          异常错误
     * @param deniedPermissions
     */
    void onPermissionsError(int requestCode, int[] grantResults, String anyError, String... deniedPermissions);

    /**
     * 成功获取指定授权
     *
     * @param requestCode
     * @param grantResults
     * @param grantedPermissions
     */
    void onPermissionsGranted(int requestCode, int[] grantResults, String... grantedPermissions);

    /**
     * 授权未全部成功获取
     *
     * @param requestCode
     * @param grantResults
     * @param deniedPermissions
     */
    void onPermissionsDenied(int requestCode, int[] grantResults, String... deniedPermissions);

    /**
     * 再次请求时，如果取消过权限
     *
     * @param requestCode
     * @param denyGrantSpecialAttentionHelpTip
     * @param deniedPermissions
     */
    void onShowRequestPermissionRationale(int requestCode, boolean denyGrantSpecialAttentionHelpTip, String... deniedPermissions);
}
