package com.ctrip.im.orm;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
