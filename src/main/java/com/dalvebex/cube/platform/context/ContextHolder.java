/*
 * Static slot for the application Context. It is null until initApplicationContext is called, and
 * each later call replaces the stored value.
 */
package com.dalvebex.cube.platform.context;

import android.content.Context;

public class ContextHolder {
    private static Context mApplicationContext = null;

    public static void initApplicationContext(Context context) {
        mApplicationContext = context;
    }

    public static Context getApplicationContext() {

        return mApplicationContext;
    }
}
