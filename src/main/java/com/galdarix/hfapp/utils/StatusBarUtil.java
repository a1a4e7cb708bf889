package com.galdarix.hfapp.utils;

import android.app.Activity;

/**
 * Immersive screens: content under a transparent status bar.
 */
public class StatusBarUtil {

    public static void immersive(Activity activity) {
        if (activity != null) {
            StatusBarUtils.transparencyBar(activity);
        }
    }
}
