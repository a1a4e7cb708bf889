// Stand-in for the mini-program container's com.alibaba.ariver.kernel.common.utils.ImageUtil (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the bitmap helper
package com.alibaba.ariver.kernel.common.utils;

import android.graphics.Bitmap;

/** Bitmap scaling. */
public class ImageUtil {
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
