/*
 * Converts between dp, sp and pixels using the device density. findScale first snaps that density
 * up to the nearest of 1, 1.5, 2 or 3 and leaves values above 3 as they are.
 */
package com.dalvebex.cube.antcrystal.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = findScale(context.getResources().getDisplayMetrics().density);
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel; for
        // example, density 2.75 snaps to 3.0, so 10 dp gives (int)(30.5) = 30.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = findScale(context.getResources().getDisplayMetrics().density);
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        final float fontScale = getScale(context);
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = getScale(context);
        return (int) (spValue * fontScale + 0.5f);
    }

    private static float getScale(Context context) {
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Font conversions use scaledDensity, which includes the user's font size setting, instead
        // of density.
        float scale = dm.scaledDensity;
        return findScale(scale);

    }

    private static float findScale(float scale) {
        if (scale <= 1){
            scale = 1.0f;
        }else if (scale <= 1.5){
            scale = 1.5f;
        }else if (scale <= 2){
            scale = 2.0f;
        }else if (scale <= 3){
            scale = 3.0f;
        }
        return scale;
    }
}
