// Stand-in for Umeng's UMConfigure (com.umeng.commonsdk, Umeng's own repository, not on Maven Central):
// keeps the app key and channel given to preInit / init; there is no analytics service to report to.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static String appKey;
    private static String channel;
    private static boolean initialized;

    public static void preInit(Context context, String key, String ch) {
        appKey = key;
        channel = ch;
    }

    public static void init(Context context, String key, String ch, int deviceType, String pushSecret) {
        appKey = key;
        channel = ch;
        initialized = true;
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static boolean isInit() {
        return initialized;
    }
}
