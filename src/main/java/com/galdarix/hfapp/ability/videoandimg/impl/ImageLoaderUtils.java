/*
 * Reports whether a Context is usable for a request, returning false only when it is an Activity,
 * or directly wraps one, that is finishing or destroyed.
 */
package com.galdarix.hfapp.ability.videoandimg.impl;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ImageLoaderUtils {
    /**
     * 判断请求所在的Activity是否仍然有效
     */
    public static boolean assertValidRequest(Context ctx) {
        // Only one ContextWrapper level is unwrapped; an Activity nested deeper falls through to
        // true.
        if (ctx instanceof Activity) {
            return !isDestroy((Activity) ctx);
        } else if (ctx instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) ctx;
            if (contextWrapper.getBaseContext() instanceof Activity) {
                Activity activity = (Activity) contextWrapper.getBaseContext();
                return !isDestroy(activity);
            }
        }
        // Contexts with no Activity behind them, such as an application context, count as valid.
        return true;
    }

    /**
     * A null Activity counts as destroyed.
     */
    private static boolean isDestroy(Activity activity) {
        if (activity == null) {
            return true;
        } else {
            return activity.isFinishing() || activity.isDestroyed();
        }
    }
}
