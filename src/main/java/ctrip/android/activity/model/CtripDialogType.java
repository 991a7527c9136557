package ctrip.android.activity.model;

/**
 * dialog类型
 */
public enum CtripDialogType {
    /** 单按钮 */
    SINGLE,
    /** 双按钮 */
    EXCUTE,
    /** 进度 */
    PROGRESS,
    /** 升级 */
    UPGRADE,
    /** 自定义布局 */
    CUSTOMER
}
