/*
 * Reads the status bar height in px once and caches it statically for all later calls, and
 * converts px to rpx against a 750-unit screen width.
 */
package com.mpaas.cube.extension.jsapi.mp;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;

import com.dalvebex.cube.platform.systeminfo.MFSystemInfo;

/**
 * 状态栏相关工具类
 */

public class StatusBarUtils {

    /**
     * Shared cache across all callers; any value below 3 counts as unknown and triggers another
     * read.
     */
    private static int sStatusBarHeight=0;

    public static int getStatusBarHeight(Context context) {
        if (sStatusBarHeight<3) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            sStatusBarHeight = resources.getDimensionPixelSize(resourceId);

            // 资源值过小时改从窗口可见区域获取
            if (sStatusBarHeight < 3 && context instanceof Activity) {
                try {
                    Rect rect = new Rect();
                    //通过Rect得到需要的信息
                    ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    // The top of the visible frame is taken as the status bar height; any failure
                    // leaves the resource value unchanged.
                    sStatusBarHeight = rect.top;
                } catch (Throwable t) {

                }
            }
        }

        return sStatusBarHeight;
    }

    public static int pxToRpx( int pxValue) {
        // On a 1500 px portrait width the ratio is 0.5, so 80 px becomes 40 rpx; the cast then
        // drops any fraction.
        float rpxPerPx = 750.0f / MFSystemInfo.getPortraitScreenWidth();
        return (int) (pxValue*rpxPerPx);
    }


}
