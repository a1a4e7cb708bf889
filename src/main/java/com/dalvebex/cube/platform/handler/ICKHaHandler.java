package com.dalvebex.cube.platform.handler;

import android.view.View;

/**
 * High-availability check of a rendered root view.
 */
public interface ICKHaHandler {

    void onHighAvailableCheck(String rootKey, View rootView, int flag);
}
