/*
 * Static helpers acting on an activity's window. transparencyBar lets the layout extend under a
 * transparent status bar, and StatusBarLightMode adds the dark-text flag to the flags already set.
 * getStatusBarHeight reads the system dimension, or returns 0 when it isn't found.
 */
package com.galdarix.hfapp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar: transparent, dark text, height.
 */
public class StatusBarUtils {

    /** Dark status-bar text needs Android 6.0. */
    public static boolean isConfigSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Content drawn under a transparent status bar. */
    public static void transparencyBar(Activity activity) {
        Window window = activity.getWindow();
        // The translucent-status flag must be off and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS on for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Replaces any earlier system UI flags. Call this before StatusBarLightMode, which ORs its
        // flag onto the current ones.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Dark status-bar text (for light backgrounds). */
    public static void StatusBarLightMode(Activity activity) {
        if (isConfigSupport()) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when no such resource exists, which gives a height of 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
