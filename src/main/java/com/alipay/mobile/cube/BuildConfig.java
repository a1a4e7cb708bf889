package com.alipay.mobile.cube;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 200;
    public static final String VERSION_NAME = "2.0.0";
    public static final String BUNDLE_NAME = "android-phone-wallet-cube";
    public static final String BUNDLE_VERSION = "2021.0.1.241107111411";
}
