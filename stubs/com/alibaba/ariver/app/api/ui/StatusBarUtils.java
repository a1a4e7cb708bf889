// Stand-in for the mini-program container's com.alibaba.ariver.app.api.ui.StatusBarUtils (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the status bar helper
package com.alibaba.ariver.app.api.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Status bar height, colour and light mode. */
public class StatusBarUtils {
    public static boolean isSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isConfigSupport() {
        return isSupport();
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setTransparentColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void transparencyBar(Activity activity) {
        setTransparentColor(activity, Color.TRANSPARENT);
    }

    public static int StatusBarLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return 3;
    }

    public static float pxToRpx(Context context, float px) {
        return px * 750f / context.getResources().getDisplayMetrics().widthPixels;
    }
}
