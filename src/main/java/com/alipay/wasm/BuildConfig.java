package com.alipay.wasm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    @Deprecated
    public static final String APPLICATION_ID = "com.alipay.wasm";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final String LIBRARY_PACKAGE_NAME = "com.alipay.wasm";
    public static final String WASM_BUILD_ENV = "user=admin ndk=/home/admin/android-ndk-r18b ver=Found(revision=18.1.5063045) cmake=3.6.4111459 stamp=2024.01.17 16:25:50";
    public static final String WASM_RELEASE_VERSION = "1.0.12.[10.2.80_crystal]:1413f62";
}
