/*
 * Reads this app's versionCode and versionName from PackageManager through the application
 * context, and falls back to 0 or an empty string if the lookup throws.
 */
package com.galdarix.hfapp.local_utils;

import android.content.pm.PackageInfo;

import com.galdarix.hfapp.Frame.Application10;

/**
 * The app's own version, from its package info.
 */
public class VersionUtils {

    private static PackageInfo info() throws Exception {
        // Flag 0 asks for the basic package info only.
        return Application10.getAppContext().getPackageManager()
                .getPackageInfo(Application10.getAppContext().getPackageName(), 0);
    }

    public static int getVersionCode() {
        try {
            return info().versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVersionName() {
        try {
            return info().versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
