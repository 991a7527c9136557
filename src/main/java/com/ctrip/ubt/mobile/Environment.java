package com.ctrip.ubt.mobile;

/**
 * UBT 运行环境
 */
public enum Environment {
    PRD
}
