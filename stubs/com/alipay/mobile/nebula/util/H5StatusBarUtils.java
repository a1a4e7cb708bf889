// Stand-in for the mini-program container's com.alipay.mobile.nebula.util.H5StatusBarUtils (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the status bar helper
package com.alipay.mobile.nebula.util;

import android.content.Context;

/** The status bar height. */
public class H5StatusBarUtils {
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
