// Stand-in for the mini-program container's com.alibaba.ariver.kernel.common.utils.DimensionUtil (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the dimension helper
package com.alibaba.ariver.kernel.common.utils;

import android.content.Context;

/** dp/px conversions and screen sizes. */
public class DimensionUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
