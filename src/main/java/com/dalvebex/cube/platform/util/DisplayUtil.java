/*
 * Converts between dp and pixels using the application's display density, adding 0.5 before
 * truncating so positive values round to nearest; at density 2.75, 10 dp becomes 28 px.
 */
package com.dalvebex.cube.platform.util;

import com.dalvebex.cube.platform.context.ContextHolder;

public class DisplayUtil {
    public static int dp2px(float dp) {
        float density = ContextHolder.getApplicationContext().getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5f);
    }

    public static int px2dp(float px) {
        float density = ContextHolder.getApplicationContext().getResources().getDisplayMetrics().density;
        return (int)(px / density + 0.5f);
    }
}
