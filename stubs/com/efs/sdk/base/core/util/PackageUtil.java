// Stand-in for Umeng EFS's PackageUtil (com.efs.sdk, Umeng's own repository, not on Maven Central): the
// app's package name.
package com.efs.sdk.base.core.util;

import android.content.Context;

public class PackageUtil {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
