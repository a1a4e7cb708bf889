// Stand-in for the AMap SDKs' shared core (com.amap.apis.utils.core, not on Maven Central): the
// switch for the SDKs' own data collection (nothing is collected here).
package com.amap.apis.utils.core.api;

public class AMapUtilCoreApi {
    private static boolean collectInfoEnable = true;

    public static void setCollectInfoEnable(boolean enable) {
        collectInfoEnable = enable;
    }
}
