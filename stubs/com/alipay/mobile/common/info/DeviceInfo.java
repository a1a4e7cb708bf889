// Stand-in for the mPaaS DeviceInfo (not on Maven Central): device brand/model/OS from
// android.os.Build and the network type from ConnectivityManager.
package com.alipay.mobile.common.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class DeviceInfo {
    private static volatile DeviceInfo sInstance;
    private final Context context;

    private DeviceInfo(Context context) {
        this.context = context;
    }

    public static DeviceInfo createInstance(Context context) {
        if (sInstance == null || sInstance.context == null) {
            sInstance = new DeviceInfo(context == null ? null : context.getApplicationContext());
        }
        return sInstance;
    }

    public static DeviceInfo getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceInfo(null);
        }
        return sInstance;
    }

    public String getmMobileBrand() {
        return Build.BRAND;
    }

    public String getmMobileModel() {
        return Build.MODEL;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The active network's type name ("WIFI", "MOBILE"...), or "NONE". */
    public String getAccessPoint() {
        if (context == null) {
            return "NONE";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "NONE" : info.getTypeName();
    }
}
